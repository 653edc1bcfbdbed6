package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.social.SocialFriendProfile;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetIdpFriends;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberIdpIds;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetIdpFriends;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberIdpIds;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * 회원번호와 IdP 아이디 사이의 조회, IdP(SNS) 친구 목록.
 * IdP 아이디는 로그인한 멤버의 IdP 기준이다.
 */
public final class HSPSocial {
	private static final String TAG = "HSPSocial";

	/** 친구 목록을 가져올 IdP */
	public enum GlobalIdp {
		FRIEND_IDP_FACEBOOK("facebook"),
		FRIEND_IDP_GOOGLEPLUS("google"),
		FRIEND_IDP_APPLE_GAMECENTER("gamecenter");

		String mName;

		GlobalIdp(String name) {
			mName = name;
		}
	}

	private HSPSocial() {
	}

	/** IdP 아이디들의 회원번호를 받는다. 회원이 아닌 아이디는 map에 없다. */
	public static void queryHSPMemberNos(List<String> idpIds, final HSPQueryHSPMemeberNosCB callback) {
		Log.i(TAG, "queryHSPMemberNos(idpIds=" + idpIds + ")");
		requestIdpIds(Collections.<Long>emptyList(), idpIds, (ansMsg, result) -> {
			Map<String, Long> map = null;
			if (ansMsg != null) {
				map = new HashMap<String, Long>();
				for (int i = 0; i < ansMsg.idpIdList.size(); i++) {
					map.put((String) ansMsg.idpIdList.elementAt(i), (Long) ansMsg.memberNoList.elementAt(i));
				}
			}
			if (callback != null) {
				callback.onHSPMemberNosReceive(map, result);
			}
		});
	}

	/** 회원번호들의 IdP 아이디를 받는다. IdP 아이디가 없는 회원은 map에 없다. */
	public static void queryIdpIds(List<Long> memberNos, final HSPQueryIdpIdsCB callback) {
		Log.i(TAG, "queryIdpIds(memberNos=" + memberNos + ")");
		requestIdpIds(memberNos, Collections.<String>emptyList(), (ansMsg, result) -> {
			Map<Long, String> map = null;
			if (ansMsg != null) {
				map = new HashMap<Long, String>();
				for (int i = 0; i < ansMsg.memberNoList.size(); i++) {
					map.put((Long) ansMsg.memberNoList.elementAt(i), (String) ansMsg.idpIdList.elementAt(i));
				}
			}
			if (callback != null) {
				callback.onOauthIDsReceive(map, result);
			}
		});
	}

	/** idp의 친구 목록에서 startIdx(0부터)부터 count명을 받는다. */
	public static void loadFriends(GlobalIdp idp, int startIdx, int count, final HSPLoadFriendsCB callback) {
		Log.i(TAG, "loadFriends(idp=" + idp + ",startIdx=" + startIdx + ",count=" + count + ")");
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetIdpFriends ansMsg = new AnsGetIdpFriends();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							List<SocialFriendProfile> friends = new ArrayList<SocialFriendProfile>();
							for (Object obj : ansMsg.friendList) {
								ToastLoginAnsMemberData friend = (ToastLoginAnsMemberData) obj;
								friends.add(new SocialFriendProfile(friend.oAuthUserID, friend.nickname, friend.photoURL));
							}
							callback.onCompletion(friends, result);
						} else {
							callback.onCompletion(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onCompletion(null, result);
					}
				}
			}
		};
		ReqGetIdpFriends reqMsg = new ReqGetIdpFriends();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.idpCode = idp.mName;
		reqMsg.startIndex = startIdx;
		reqMsg.count = count;
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	/** 회원번호와 IdP 아이디의 짝을 서버에 묻는다. 실패하면 done은 null 응답을 받는다. */
	private static void requestIdpIds(List<Long> memberNos, List<String> idpIds,
			final BiConsumer<AnsGetMemberIdpIds, HSPResult> done) {
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (result.isSuccess()) {
					AnsGetMemberIdpIds ansMsg = new AnsGetMemberIdpIds();
					MashupMessageUtil.load(ansMsg, resData);
					if (ansMsg.header.status == 0) {
						done.accept(ansMsg, result);
					} else {
						done.accept(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
					}
				} else {
					done.accept(null, result);
				}
			}
		};
		ReqGetMemberIdpIds reqMsg = new ReqGetMemberIdpIds();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.memberNoList.addAll(memberNos);
		reqMsg.idpIdList.addAll(idpIds);
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	public interface HSPQueryHSPMemeberNosCB {
		void onHSPMemberNosReceive(Map<String, Long> map, HSPResult result);
	}

	public interface HSPQueryIdpIdsCB {
		void onOauthIDsReceive(Map<Long, String> map, HSPResult result);
	}

	public interface HSPLoadFriendsCB {
		void onCompletion(List<SocialFriendProfile> list, HSPResult result);
	}
}
