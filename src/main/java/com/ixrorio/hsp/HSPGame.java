package com.ixrorio.hsp;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGames;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGames;
import com.ixrorio.hsp.xdr.hsp13.response.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 플랫폼의 게임 정보와 게임 실행/스토어 이동.
 */
public final class HSPGame {
	private static final String TAG = "HSPGame";
	private static final String MARKET_URL_PREFIX = "market://details?id=";

	public interface HSPLoadGamesCB {
		void onGamesLoad(List<HSPGame> games, HSPResult result);
	}

	// 게임 정보 목록, 실패하면 null
	interface GameInfosCB {
		void onGameInfosReceive(List<GameInfo> infos, HSPResult result);
	}

	private final GameInfo mInfo;

	private HSPGame(GameInfo info) {
		mInfo = info;
	}

	public int getGameNo() {
		return mInfo.gameNo;
	}

	public String getGameID() {
		return mInfo.gameId;
	}

	public String getGameName() {
		return mInfo.gameName;
	}

	public String getGameIconURL() {
		return mInfo.iconUrl;
	}

	public String getStatusCode() {
		return mInfo.statusCode;
	}

	public long getAdminMemberNo() {
		return mInfo.adminMemberNo;
	}

	public String getRedirectionURL() {
		return mInfo.redirectionUrl;
	}

	public String getBundleID() {
		return mInfo.bundleId;
	}

	public String getCustomURL() {
		return mInfo.customUrl;
	}

	/**
	 * @return Android 패키지가 있는 게임이면 true
	 */
	public boolean isSupported() {
		return !TextUtils.isEmpty(mInfo.bundleId);
	}

	public boolean isInstalled() {
		return AppUtil.isExistApp(mInfo.customUrl, mInfo.bundleId);
	}

	public boolean launchApp(String userTrackingID) {
		return AppUtil.launchApp(mInfo.gameNo, mInfo.customUrl, mInfo.bundleId, userTrackingID);
	}

	public boolean launchStore(String userTrackingID) {
		return AppUtil.launchStore(mInfo.gameNo, MARKET_URL_PREFIX + mInfo.bundleId, mInfo.redirectionUrl,
				userTrackingID);
	}

	public boolean launchAppOrStore(Activity activity, String userTrackingID) {
		return AppUtil.launchAppOrStore(activity, mInfo.gameNo, mInfo.customUrl, mInfo.bundleId,
				MARKET_URL_PREFIX + mInfo.bundleId, mInfo.redirectionUrl, userTrackingID);
	}

	/**
	 * 플랫폼의 게임 목록에서 offset(0부터)부터 length개를 가져온다.
	 */
	public static void loadGames(int offset, int length, HSPLoadGamesCB callback) {
		Log.i(TAG, "loadGames(offset=" + offset + ",length=" + length + ")");
		requestGames(0, null, offset, length, gamesCB(callback));
	}

	public static void loadGames(List<Integer> gameNos, HSPLoadGamesCB callback) {
		Log.i(TAG, "loadGames(" + gameNos + ")");
		requestGames(0, gameNos, 0, 0, gamesCB(callback));
	}

	private static GameInfosCB gamesCB(final HSPLoadGamesCB callback) {
		return new GameInfosCB() {
			@Override
			public void onGameInfosReceive(List<GameInfo> infos, HSPResult result) {
				if (callback == null) {
					return;
				}
				List<HSPGame> games = null;
				if (infos != null) {
					games = new ArrayList<HSPGame>();
					for (GameInfo info : infos) {
						games.add(new HSPGame(info));
					}
				}
				callback.onGamesLoad(games, result);
			}
		};
	}

	/**
	 * gameNos가 있으면 그 게임들을, 없으면 startIdx부터 count개 게임을 가져온다.
	 * memberNo가 0이 아니면 각 게임에 그 멤버의 플레이 기록이 담긴다.
	 */
	static void requestGames(long memberNo, List<Integer> gameNos, int startIdx, int count,
			final GameInfosCB callback) {
		ReqGetGames reqMsg = new ReqGetGames();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = memberNo;
		if (gameNos != null) {
			reqMsg.gameNoList.addAll(gameNos);
		}
		reqMsg.startIdx = startIdx;
		reqMsg.count = count;
		MashupMessageUtil.request(reqMsg, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (!result.isSuccess()) {
					callback.onGameInfosReceive(null, result);
					return;
				}
				AnsGetGames ansMsg = new AnsGetGames();
				MashupMessageUtil.load(ansMsg, resData);
				if (ansMsg.header.status != 0) {
					callback.onGameInfosReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
					return;
				}
				List<GameInfo> infos = new ArrayList<GameInfo>();
				for (Object obj : ansMsg.gameList) {
					infos.add((GameInfo) obj);
				}
				callback.onGameInfosReceive(infos, result);
			}
		});
	}
}
