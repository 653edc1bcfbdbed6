package com.ixrorio.hsp.xdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import XDR.IMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/** Round-trips every XDR message written for the callers: fill, save, check length, load, compare. */
public class XdrMessagesTest {
	private static final String P = "com.ixrorio.hsp.xdr.";
	private static final String[] REQUEST = {
		"LoginReqCommonData", "RankingScore", "ReqDeleteGameMail2", "ReqGetNewGameMailCount",
		"ReqGetNewMsg", "ReqGetReceivedGameMails4", "ReqGetReceivedMsgs", "ReqGetRecommendLoginType",
		"ReqGetSentGameMails2", "ReqGetServerGMTTime", "ReqGetShortTermTicket", "ReqHeartBeat2",
		"ReqModifyGameMail2", "ReqNotifySyncMemberInfo", "ReqPaymentProductInfo", "ReqSendGameMail",
		"ReqSendMsg", "ReqSendPacket", "ReqSendPushMsg", "ReqSetAchieved", "ReqSetOffline",
		"ReqSetRankingScoreList", "ReqToastAutoLogin", "ReqToastCheckLoginStatus",
		"ReqToastGetDefaultMemberNo", "ReqToastGuestLogin", "ReqToastLoginByOAuth", "ReqToastLogout",
		"ReqToastMappingByOAuth", "ReqToastReMappingByOAuth", "ReqToastResetDevice", "ReqToastSetOnline",
		"ReqToastUpdateLoginStatus", "ReqToastWithdrawAccount", "ToastLoginReqBiData",
		"ToastLoginReqOAuthData", "ToastLoginReqOAuthProfile"
	};
	private static final String[] RESPONSE = {
		"AnsDeleteGameMail2", "AnsGetNewGameMailCount", "AnsGetNewMsg", "AnsGetReceivedGameMails4",
		"AnsGetReceivedMsgs", "AnsGetRecommendLoginType", "AnsGetSentGameMails2", "AnsGetServerGMTTime",
		"AnsGetShortTermTicket", "AnsModifyGameMail2", "AnsNotifySyncMemberInfo",
		"AnsPaymentAddItemByMashup", "AnsPaymentProductInfo", "AnsSendGameMail", "AnsSendMsg",
		"AnsSendPacket", "AnsSendPushMsg", "AnsSetAchieved", "AnsSetOffline", "AnsSetRankingScoreList",
		"AnsToastAutoLogin", "AnsToastCheckLoginStatus", "AnsToastGetDefaultMemberNo",
		"AnsToastGuestLogin", "AnsToastLoginByOAuth", "AnsToastLogout", "AnsToastMappingByOAuth",
		"AnsToastReMappingByOAuth", "AnsToastResetDevice", "AnsToastSetOnline",
		"AnsToastUpdateLoginStatus", "AnsToastWithdrawAccount", "ItemInfo", "Mail", "MsgInfo",
		"PaymentResult", "ProductInfo", "ProductInfoResult", "Profile", "ToastLoginAnsMemberData"
	};
	private static final String[] SERVERPUSH = {
		"AnsServerPushMsg", "AnsServerPushPacket", "ServerPushMsgInfo"
	};
	/** Element type of each Vector field, by field name. */
	private static final Map<String, String> ELEMENTS = new HashMap<String, String>();
	static {
		ELEMENTS.put("mailList", "hsp13.response.Mail");
		ELEMENTS.put("msgList", "hsp13.response.MsgInfo");
		ELEMENTS.put("productInfoList", "hsp13.response.ProductInfo");
		ELEMENTS.put("itemInfoList", "hsp13.response.ItemInfo");
		ELEMENTS.put("scoreList", "hsp13.request.RankingScore");
	}

	private int seed;

	@Test
	public void roundTripsEveryMessage() throws Exception {
		Set<Integer> ids = new HashSet<Integer>();
		int count = 0;
		for (String[] names : new String[][] { REQUEST, RESPONSE, SERVERPUSH }) {
			String pkg = names == REQUEST ? "hsp13.request." : names == RESPONSE ? "hsp13.response." : "serverpush.";
			for (String name : names) {
				Class<?> c = Class.forName(P + pkg + name);
				IMessage m = (IMessage) c.getDeclaredConstructor().newInstance();
				fill(m);
				assertEquals(name, m.GetName());
				assertTrue(name + " id not unique", ids.add(m.GetID()));

				byte[] saved = m.Save();
				assertEquals(name, m.GetLength(), saved.length);
				assertEquals(name, m.GetID(), java.nio.ByteBuffer.wrap(saved).getInt());
				IMessage loaded = (IMessage) c.getDeclaredConstructor().newInstance();
				assertEquals(name, saved.length, loaded.Load(saved, 0));
				compare(name, m, loaded);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				m.Save(out);
				assertArrayEquals(name, saved, out.toByteArray());
				IMessage streamed = (IMessage) c.getDeclaredConstructor().newInstance();
				streamed.Load(new ByteArrayInputStream(out.toByteArray()));
				compare(name, m, streamed);
				count++;
			}
		}
		assertEquals(80, count);
	}

	@Test
	public void serverPushIdsMatchServerPushService() throws Exception {
		assertEquals(225332890, Class.forName(P + "serverpush.AnsServerPushMsg").getField("nMsgID").getInt(null));
		assertEquals(235854330, Class.forName(P + "serverpush.AnsServerPushPacket").getField("nMsgID").getInt(null));
	}

	@SuppressWarnings("unchecked")
	private void fill(Object m) throws Exception {
		for (Field f : fields(m)) {
			Class<?> t = f.getType();
			int s = ++seed;
			if (t == int.class) f.setInt(m, s * 7);
			else if (t == long.class) f.setLong(m, s * 10000000007L);
			else if (t == short.class) f.setShort(m, (short) (s + 300));
			else if (t == byte.class) f.setByte(m, (byte) s);
			else if (t == boolean.class) f.setBoolean(m, true);
			else if (t == double.class) f.setDouble(m, s + 0.25);
			else if (t == String.class) f.set(m, "v" + s + "-" + f.getName());
			else if (IMessage.class.isAssignableFrom(t)) fill(f.get(m));
			else if (t == HashMap.class) {
				((HashMap<String, String>) f.get(m)).put("k" + s, "a" + s);
				((HashMap<String, String>) f.get(m)).put("k" + s + "b", "b" + s);
			} else if (t == Vector.class) {
				Vector<Object> v = (Vector<Object>) f.get(m);
				String e = ELEMENTS.get(f.getName());
				for (int i = 0; i < 2; i++) {
					if (e == null) {
						v.add(Byte.valueOf((byte) (s + i)));
					} else {
						Object o = Class.forName(P + e).getDeclaredConstructor().newInstance();
						fill(o);
						v.add(o);
					}
				}
			} else throw new AssertionError("unhandled field type " + t + " " + f);
		}
	}

	private void compare(String where, Object a, Object b) throws Exception {
		for (Field f : fields(a)) {
			Object va = f.get(a);
			Object vb = f.get(b);
			String at = where + "." + f.getName();
			if (va instanceof IMessage) {
				compare(at, va, vb);
			} else if (va instanceof Vector) {
				Vector<?> x = (Vector<?>) va;
				Vector<?> y = (Vector<?>) vb;
				assertEquals(at, x.size(), y.size());
				for (int i = 0; i < x.size(); i++) {
					if (x.get(i) instanceof IMessage) compare(at + "[" + i + "]", x.get(i), y.get(i));
					else assertEquals(at, x.get(i), y.get(i));
				}
			} else {
				assertEquals(at, va, vb);
			}
		}
	}

	private static Field[] fields(Object m) {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Field f : m.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) list.add(f);
		}
		return list.toArray(new Field[0]);
	}
}
