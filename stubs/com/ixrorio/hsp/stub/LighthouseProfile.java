// Stand-in for the HSP platform servers' profile, social and game services on the Lighthouse. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGames;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetIdpFriends;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberIdpIds;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberProfiles;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGames;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetIdpFriends;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberIdpIds;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberProfiles;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.GameInfo;
import com.ixrorio.hsp.xdr.hsp13.response.MemberProfile;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;

import XDR.IMessage;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.java_websocket.WebSocket;

/**
 * Profiles and my-profile reports, IdP ids and friends, the game list and game logs, kept in memory.
 * Nicknames and IdP ids are the member table's. A login records its game (the request header's gameNo):
 * last login, played games, current game. Age, gender and the current game show to others only when exposed;
 * the ixrorio ID, phone number and address-book flag only to the member. IdP ids and friends are those of the
 * asking member's IdP; a guest has none. The certification number "sent" to a phone is its last four digits.
 */
final class LighthouseProfile {
	static final int OTHER_GAME_NO = 900001;
	private static final DateTimeFormatter YMDT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** What the member table lacks. */
	private static final class Profile {
		String todayWords = "";
		LocalDate birthDate;
		int gender;
		String phoneNo = "";
		String certificationPhoneNo;
		boolean nicknameChanged;
		boolean onlineExposed = true;
		boolean ageExposed;
		boolean genderExposed;
		boolean useAddressBook;
		String lastLogin = "";
		int recentGameNo;
		final Map<Integer, String> gameUserData = new HashMap<Integer, String>();
		/** gameNo -> { first, last played } */
		final Map<Integer, String[]> played = new LinkedHashMap<Integer, String[]>();
	}

	private final Lighthouse lh;
	private final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
	/** The platform's games: gameNo -> bundle id. */
	private final Map<Integer, String> games = new TreeMap<Integer, String>();

	LighthouseProfile(Lighthouse lh) {
		this.lh = lh;
		games.put(OTHER_GAME_NO, "com.ixrorio.hsp.other");
		for (int id : new int[] { ReqToastGuestLogin.nMsgID, ReqToastAutoLogin.nMsgID, ReqToastLoginByOAuth.nMsgID,
				ReqToastUpdateLoginStatus.nMsgID, ReqToastSetOnline.nMsgID }) {
			Lighthouse.Handler login = lh.handlers.get(id);
			lh.handlers.put(id, (frame, h, conn) -> {
				IMessage ans = login.on(frame, h, conn);
				Member m = lh.byConn.get(conn);
				if (h.status == 0 && m != null) {
					// the header's gameNo follows the message id, 4 version shorts
					loggedIn(m, ByteBuffer.wrap(frame).getInt(12));
				}
				return ans;
			});
		}
		lh.handlers.put(ReqGetMemberProfiles.nMsgID, this::getProfiles);
		lh.handlers.put(ReqSetMyProfile.nMsgID, this::setMyProfile);
		lh.handlers.put(ReqGetMemberIdpIds.nMsgID, this::getIdpIds);
		lh.handlers.put(ReqGetIdpFriends.nMsgID, this::getIdpFriends);
		lh.handlers.put(ReqGetGames.nMsgID, this::getGames);
	}

	private Profile profile(long memberNo) {
		return profiles.computeIfAbsent(memberNo, no -> new Profile());
	}

	private void loggedIn(Member m, int gameNo) {
		games.putIfAbsent(gameNo, "com.ixrorio.hsp");
		Profile p = profile(m.memberNo);
		p.lastLogin = YMDT.format(LocalDateTime.now(ZoneOffset.UTC));
		p.recentGameNo = gameNo;
		p.played.computeIfAbsent(gameNo, g -> new String[] { p.lastLogin, null })[1] = p.lastLogin;
	}

	private static int age(LocalDate birthDate) {
		return birthDate == null ? 0 : Period.between(birthDate, LocalDate.now(ZoneOffset.UTC)).getYears();
	}

	private static int certificationNo(String phoneNo) {
		String digits = phoneNo.replaceAll("\\D", "");
		return Integer.parseInt(digits.substring(digits.length() - 4));
	}

	// ---- handlers

	/** One profile per asked member, in order; an unknown member's is not valid. */
	private IMessage getProfiles(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetMemberProfiles req = Lighthouse.load(new ReqGetMemberProfiles(), frame);
		AnsGetMemberProfiles ans = new AnsGetMemberProfiles();
		ans.header = h;
		for (Object no : req.memberNoList) {
			MemberProfile mp = new MemberProfile();
			mp.memberNo = (Long) no;
			Member m = lh.members.get(mp.memberNo);
			if (m != null) {
				boolean self = mp.memberNo == req.memberNo;
				Profile p = profile(mp.memberNo);
				mp.valid = true;
				mp.nickname = m.nickname;
				mp.onlineExposed = p.onlineExposed;
				mp.lastLoginTimestamp = p.lastLogin;
				mp.recentPlayedGameNo = p.recentGameNo;
				mp.currentGameNo = m.online && (self || p.onlineExposed) ? p.recentGameNo : 0;
				mp.nicknameChanged = p.nicknameChanged;
				mp.age = self || p.ageExposed ? age(p.birthDate) : 0;
				mp.gender = self || p.genderExposed ? p.gender : 0;
				mp.todayWords = p.todayWords;
				mp.ageExposed = p.ageExposed;
				mp.genderExposed = p.genderExposed;
				mp.playedGameNoList.addAll(p.played.keySet());
				mp.gameUserData = p.gameUserData.get(req.gameNo);
				if (self) {
					mp.ixrorioID = "ixrorio".equals(m.idType) ? m.userId : "";
					mp.phoneNo = p.phoneNo;
					mp.useAddressBook = p.useAddressBook;
				}
			}
			ans.profileList.add(mp);
		}
		return ans;
	}

	/** Sets one item of the asking member's profile and answers its new value (the age for a birth date). */
	private IMessage setMyProfile(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqSetMyProfile req = Lighthouse.load(new ReqSetMyProfile(), frame);
		AnsSetMyProfile ans = new AnsSetMyProfile();
		ans.header = h;
		Member m = lh.members.get(req.memberNo);
		if (m == null) {
			h.status = Lighthouse.ERR_UNKNOWN_MEMBER;
			return ans;
		}
		Profile p = profile(m.memberNo);
		String v = req.value == null ? "" : req.value;
		ans.value = v;
		try {
			switch (String.valueOf(req.key)) {
			case "nickname":
				m.nickname = v;
				p.nicknameChanged = true;
				break;
			case "todayWords":
				p.todayWords = v;
				break;
			case "gameUserData":
				p.gameUserData.put(req.gameNo, v);
				break;
			case "certificationPhoneNo":
				System.out.println("[Lighthouse] SMS to " + v + ": certification number " + certificationNo(v));
				p.certificationPhoneNo = v;
				break;
			case "certificationNo":
				if (p.certificationPhoneNo == null || Integer.parseInt(v) != certificationNo(p.certificationPhoneNo)) {
					throw new IllegalArgumentException(v);
				}
				p.phoneNo = p.certificationPhoneNo;
				p.certificationPhoneNo = null;
				ans.value = p.phoneNo;
				break;
			case "birthDate":
				LocalDate birthDate = LocalDate.parse(v, DateTimeFormatter.BASIC_ISO_DATE);
				if (age(birthDate) < 0) {
					throw new IllegalArgumentException(v);
				}
				p.birthDate = birthDate;
				ans.value = String.valueOf(age(birthDate));
				break;
			case "gender":
				int gender = Integer.parseInt(v);
				if (gender < 0 || gender > 2) {
					throw new IllegalArgumentException(v);
				}
				p.gender = gender;
				break;
			case "exposeOnline":
				p.onlineExposed = Boolean.parseBoolean(v);
				ans.value = String.valueOf(p.onlineExposed);
				break;
			case "exposeAge":
				p.ageExposed = Boolean.parseBoolean(v);
				ans.value = String.valueOf(p.ageExposed);
				break;
			case "exposeGender":
				p.genderExposed = Boolean.parseBoolean(v);
				ans.value = String.valueOf(p.genderExposed);
				break;
			case "useAddressBook":
				p.useAddressBook = Boolean.parseBoolean(v);
				ans.value = String.valueOf(p.useAddressBook);
				break;
			default:
				throw new IllegalArgumentException(req.key);
			}
		} catch (RuntimeException e) {
			h.status = Lighthouse.ERR_BAD_REQUEST;
			ans.value = null;
		}
		return ans;
	}

	/** Pairs (member number, IdP id) for the asked members or ids that have an account on the asker's IdP. */
	private IMessage getIdpIds(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetMemberIdpIds req = Lighthouse.load(new ReqGetMemberIdpIds(), frame);
		AnsGetMemberIdpIds ans = new AnsGetMemberIdpIds();
		ans.header = h;
		Member me = lh.members.get(req.memberNo);
		String idp = me == null ? "" : me.idType;
		for (Object no : req.memberNoList) {
			Member m = lh.members.get(no);
			if (m != null && !idp.isEmpty() && idp.equals(m.idType)) {
				ans.memberNoList.add(m.memberNo);
				ans.idpIdList.add(m.userId);
			}
		}
		for (Object id : req.idpIdList) {
			for (Member m : lh.members.values()) {
				if (!idp.isEmpty() && idp.equals(m.idType) && m.userId.equals(id)) {
					ans.memberNoList.add(m.memberNo);
					ans.idpIdList.add(m.userId);
				}
			}
		}
		return ans;
	}

	/** The asker's friends on an IdP it is signed in with: the other members of that IdP, by member number. */
	private IMessage getIdpFriends(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetIdpFriends req = Lighthouse.load(new ReqGetIdpFriends(), frame);
		AnsGetIdpFriends ans = new AnsGetIdpFriends();
		ans.header = h;
		Member me = lh.members.get(req.memberNo);
		if (me == null || me.idType.isEmpty() || !me.idType.equals(req.idpCode)) {
			return ans;
		}
		int index = 0;
		for (Member m : lh.members.values()) {
			if (m != me && m.idType.equals(me.idType) && index++ >= req.startIndex && ans.friendList.size() < req.count) {
				ToastLoginAnsMemberData friend = new ToastLoginAnsMemberData();
				Lighthouse.fill(friend, m);
				friend.photoURL = HspServerStub.HTTP_URL + "image/" + m.memberNo;
				friend.thumbnailURL = HspServerStub.HTTP_URL + "image_resize/" + m.memberNo;
				ans.friendList.add(friend);
			}
		}
		return ans;
	}

	/**
	 * The asked games (unknown ones left out), or the games from startIdx, count of them, by game number.
	 * With a member number, each game played by that member carries its first and last played times.
	 */
	private IMessage getGames(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetGames req = Lighthouse.load(new ReqGetGames(), frame);
		AnsGetGames ans = new AnsGetGames();
		ans.header = h;
		if (req.memberNo != 0 && lh.members.get(req.memberNo) == null) {
			h.status = Lighthouse.ERR_UNKNOWN_MEMBER;
			return ans;
		}
		games.putIfAbsent(req.gameNo, "com.ixrorio.hsp");
		List<Integer> gameNos = new ArrayList<Integer>();
		if (!req.gameNoList.isEmpty()) {
			for (Object no : req.gameNoList) {
				if (games.containsKey(no)) {
					gameNos.add((Integer) no);
				}
			}
		} else {
			List<Integer> all = new ArrayList<Integer>(games.keySet());
			int from = Math.min(Math.max(req.startIdx, 0), all.size());
			gameNos = all.subList(from, Math.min(all.size(), from + Math.max(req.count, 0)));
		}
		Profile p = req.memberNo == 0 ? null : profile(req.memberNo);
		for (int no : gameNos) {
			GameInfo g = new GameInfo();
			g.gameNo = no;
			g.gameId = "GAME" + no;
			g.gameName = no == OTHER_GAME_NO ? "Other Game" : "Game " + no;
			g.iconUrl = HspServerStub.HTTP_URL + "image/game/" + no;
			g.statusCode = "OPEN";
			g.redirectionUrl = HspServerStub.HTTP_URL + "web/gameRedirectionUrl?gameNo=" + no;
			g.bundleId = games.get(no);
			g.customUrl = "";
			String[] played = p == null ? null : p.played.get(no);
			if (played != null) {
				g.firstPlayedYmdt = played[0];
				g.lastPlayedYmdt = played[1];
			}
			ans.gameList.add(g);
		}
		return ans;
	}
}
