package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.response.GameInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 멤버가 게임을 처음/마지막으로 플레이한 기록.
 */
public final class HSPGameLog {
	private static final String TAG = "HSPGameLog";

	public interface HSPLoadGameLogsCB {
		void onGameLogsLoad(List<HSPGameLog> gameLogs, HSPResult result);
	}

	private final int mGameNo;
	private final Date mFirstPlayedDate;
	private final Date mLastPlayedDate;

	private HSPGameLog(GameInfo info) {
		mGameNo = info.gameNo;
		mFirstPlayedDate = CalendarUtil.convertString14ToDate(info.firstPlayedYmdt);
		mLastPlayedDate = CalendarUtil.convertString14ToDate(info.lastPlayedYmdt);
	}

	public int getGameNo() {
		return mGameNo;
	}

	public Date getFirstPlayedDate() {
		return mFirstPlayedDate;
	}

	public Date getLastPlayedDate() {
		return mLastPlayedDate;
	}

	/**
	 * gameNos 중 memberNo가 플레이한 게임의 기록을 가져온다.
	 */
	public static void loadGameLogs(List<Integer> gameNos, long memberNo, final HSPLoadGameLogsCB callback) {
		Log.i(TAG, "loadGameLogs(" + gameNos + ",memberNo=" + memberNo + ")");
		HSPGame.requestGames(memberNo, gameNos, 0, 0, new HSPGame.GameInfosCB() {
			@Override
			public void onGameInfosReceive(List<GameInfo> infos, HSPResult result) {
				if (callback == null) {
					return;
				}
				List<HSPGameLog> gameLogs = null;
				if (infos != null) {
					gameLogs = new ArrayList<HSPGameLog>();
					for (GameInfo info : infos) {
						if (!TextUtils.isEmpty(info.firstPlayedYmdt)) {
							gameLogs.add(new HSPGameLog(info));
						}
					}
				}
				callback.onGameLogsLoad(gameLogs, result);
			}
		});
	}
}
