/*
 * Reads game-log fields for Unity by tracking ID and loads logs for a list of games. Unlike the
 * other wrappers it keeps no instance: each static getter looks the object up again. A getter
 * returns -1 or null when the ID does not resolve to an HSPGameLog, and dates come back as strings
 * from Util.convertDateToString.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGameLog;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.util.List;

public class HspGameLog
{
	public static int hspGetGameLogGameNo(int objTrackingID)
	{
		Object obj = ObjectManager.getObject(objTrackingID);
		if (obj != null && obj instanceof HSPGameLog)
		{
			return ((HSPGameLog)obj).getGameNo();
		}
		else
		{
			return -1;
		}
	}
	
	public static String hspGetGameLogFirstPlayedDate(int objTrackingID)
	{
		Object obj = ObjectManager.getObject(objTrackingID);
		if (obj != null && obj instanceof HSPGameLog)
		{
			return Util.convertDateToString(((HSPGameLog)obj).getFirstPlayedDate());
		}
		else
		{
			return null;
		}
	}
	
	public static String hspGetGameLogLastPlayedDate(int objTrackingID)
	{
		Object obj = ObjectManager.getObject(objTrackingID);
		if (obj != null && obj instanceof HSPGameLog)
		{
			return Util.convertDateToString(((HSPGameLog)obj).getLastPlayedDate());
		}
		else
		{
			return null;
		}
	}
	
	public static void hspLoadGameLogs(int[] gameNoList, long memberNo, final int key)
	{
		// The int array is turned into a List<Integer> because loadGameLogs takes a list; the logs
		// come back as an object list in onGameLogsLoad.
		List<Integer> aGameNoList = Util.convertArrayToList(gameNoList);
		
		HSPGameLog.loadGameLogs(aGameNoList, memberNo, new HSPGameLog.HSPLoadGameLogsCB()
		{
			public void onGameLogsLoad(List<HSPGameLog> gamelogs, HSPResult result)
			{
				UnityMessage msg = new UnityMessage("onGameLogsLoad");
				msg.addObjectList(gamelogs);
				msg.sendMessage(key, result);
			}
		});
	}
}
