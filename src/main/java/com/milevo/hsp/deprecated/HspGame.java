/*
 * Exposes HSPGame data and app launching to Unity. The constructor resolves a tracking ID to an
 * HSPGame once, and each getter and launch method then delegates to it. If the ID did not resolve
 * to an HSPGame, they return null, -1, 0L or false instead. The two static loaders query games
 * either by page (offset and length) or by an explicit list of game numbers. Both report through a
 * UnityMessage named onGamesLoad, so the name alone does not tell which loader answered; only the
 * key passed in goes back with the result.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGame;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class HspGame
{
	HSPGame game = null;
	
	public HspGame(int objTrackingID)
	{
		Object obj = ObjectManager.getObject(objTrackingID);
		if (obj != null && obj instanceof HSPGame)
		{
			game = (HSPGame)obj;
		}
	}
	
	public int getGameNo()
	{
		return game != null ? game.getGameNo() : -1;
	}
	
	public String getGameID()
	{
		return game != null ? game.getGameID() : null;
	}
	
	public String getGameName()
	{
		return game != null ? game.getGameName() : null;
	}
	
	public String getGameIconURL()
	{
		return game != null ? game.getGameIconURL() : null;
	}
	
	public String getStatusCode()
	{
		return game != null ? game.getStatusCode() : null;
	}
	
	public long getAdminMemberNo()
	{
		return game != null ? game.getAdminMemberNo() : 0L;
	}
	
	public String getRedirectionURL()
	{
		return game != null ? game.getRedirectionURL() : null;
	}
	
	public String getBundleID()
	{
		return game != null ? game.getBundleID() : null;
	}
	
	public String getCustomURL()
	{
		return game != null ? game.getCustomURL() : null;
	}
	
	public boolean isSupported()
	{
		return game != null ? game.isSupported() : false;
	}
	
	public boolean isInstalled()
	{
		return game != null ? game.isInstalled() : false;
	}
	
	public boolean launchApp(String userTrackingID)
	{
		return game != null ? game.launchApp(userTrackingID) : false;
	}
	
	public boolean launchStore(String userTrackingID)
	{
		return game != null ? game.launchStore(userTrackingID) : false;
	}
	
	public boolean launchAppOrStore(String userTrackingID)
	{
		// Unlike the other launch methods this one needs an Activity, which is taken from
		// UnityPlayer.currentActivity at the moment of the call.
		return game != null ? game.launchAppOrStore(UnityPlayer.currentActivity, userTrackingID) : false;
	}
	
	public static void hspLoadGames(int offset, int length, final int key)
	{
		HSPGame.loadGames(offset, length, new HSPGame.HSPLoadGamesCB()
		{
			public void onGamesLoad(List<HSPGame> games, HSPResult result)
			{
				UnityMessage msg = new UnityMessage("onGamesLoad");
				msg.addObjectList(games);
				msg.sendMessage(key, result);
			}
		});
	}
	
	public static void hspLoadGames2(int[] gameNoList, final int key)
	{
		// The library takes a List<Integer>, so the primitive array coming from Unity is converted
		// first.
		List<Integer> aGameNoList = Util.convertArrayToList(gameNoList);
		
		HSPGame.loadGames(aGameNoList, new HSPGame.HSPLoadGamesCB()
		{
			public void onGamesLoad(List<HSPGame> games, HSPResult result)
			{
				UnityMessage msg = new UnityMessage("onGamesLoad");
				msg.addObjectList(games);
				msg.sendMessage(key, result);
			}
		});
	}
}
