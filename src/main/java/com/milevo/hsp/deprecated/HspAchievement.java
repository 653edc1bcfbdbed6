/*
 * Bridges achievement data from the HSPAchievement library to Unity. An instance looks up an
 * HSPAchievement by tracking ID once, in its constructor, and then answers field queries from it.
 * When the lookup found nothing, or found an object of another type, the getters fall back to
 * null, -1 or false. The static load and report methods start the library's asynchronous call. In
 * the callback they pack the results into a UnityMessage named after that callback and send it
 * with the caller's key and the HSPResult.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPAchievement;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

public class HspAchievement
{
	/**
	 * Stays null unless the constructor found an HSPAchievement, and every getter checks it before
	 * delegating.
	 */
	HSPAchievement achievement = null;
	
	public HspAchievement(int objTrackingID)
	{
		Object obj = ObjectManager.getObject(objTrackingID);
		if (obj != null && obj instanceof HSPAchievement)
		{
			achievement = (HSPAchievement)obj;
		}
	}
	
	public String getAchievementID()
	{
		return achievement != null ? achievement.getAchievementID() : null;
	}
	
	public String getTitle()
	{
		return achievement != null ? achievement.getTitle() : null;
	}
	
	public String getDetail()
	{
		return achievement != null ? achievement.getDetail() : null;
	}
	
	public int getScore()
	{
		return achievement != null ? achievement.getScore() : -1;
	}
	
	public String getAchievedIconURL()
	{
		return achievement != null ? achievement.getAchievedIconURL() : null;
	}
	
	public String getUnachievedIconURL()
	{
		return achievement != null ? achievement.getUnachievedIconURL() : null;
	}
	
	public boolean isAchieved()
	{
		return achievement != null ? achievement.isAchieved() : false;
	}
	
	public static void hspLoadAchievements(int gameNo, long memberNo, final int key)
	{
		HSPAchievement.loadAchievements(gameNo, memberNo, new HSPAchievement.HSPLoadAchievementsCB()
		{
			// Values are appended in a fixed order: the achievement list, then total count, total
			// score, achieved count and achieved score. The receiving side must read them in that
			// same order.
			public void onAchievementsLoad(List<HSPAchievement> achievements, int all_ach_count, int all_ach_score, int achieved_ach_count, int achieved_ach_score, HSPResult result)
			{
				UnityMessage msg = new UnityMessage("onAchievementsLoad");
				msg.addObjectList(achievements);
				msg.addIntValue(all_ach_count);
				msg.addIntValue(all_ach_score);
				msg.addIntValue(achieved_ach_count);
				msg.addIntValue(achieved_ach_score);
				msg.sendMessage(key, result);
			}
		});
	}
	
	public static void hspLoadAchievedInfo(int gameNo, long memberNo, final int key)
	{
		HSPAchievement.loadAchievedInfo(gameNo, memberNo, new HSPAchievement.HSPLoadAchievedInfoCB()
		{
			public void onAchievedInfoLoad(int achieved_ach_count, int achieved_ach_score, HSPResult result)
			{
				UnityMessage msg = new UnityMessage("onAchievedInfoLoad");
				msg.addIntValue(achieved_ach_count);
				msg.addIntValue(achieved_ach_score);
				msg.sendMessage(key, result);
			}
		});
	}
	
	public static void hspReportAchievement(String achievementID, final int key)
	{
		HSPAchievement.reportAchievement(achievementID, new HSPAchievement.HSPReportAchievementCB()
		{
			public void onAchievementReport(HSPResult result)
			{
				UnityMessage msg = new UnityMessage("onAchievementReport");
				msg.sendMessage(key, result);
			}
		});
	}
}
