// Stand-in for the HSP platform servers' account services on the Lighthouse (reset, withdraw, mapping, transfer). Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;
import com.ixrorio.hspls.MemberServerErrorTypes;

import XDR.IMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.WebSocket;

/**
 * Reset forgets the device's member there (a guest altogether); withdraw forgets the token's member everywhere.
 * Mapping ties the OAuth token's IdP account ("idp:accessToken", as loginByOAuth reads it) to the token's member
 * in place of its last IdP. An IdP account tied to another member is refused with ERR_ALREADY_MAPPED and that
 * member in the reply, unless a remapping says overwriteYN "Y": then it moves, and the other member keeps no IdP.
 * A transfer key lives validTime seconds; the transfer moves its member to the asking device (its device ids and
 * token), once; an unknown or expired key is refused.
 */
final class LighthouseAccount {
	/** The IdP account is mapped to another member (the client reports that member number). */
	static final int ERR_ALREADY_MAPPED = 1310829;
	static final int ERR_INVALID_TRANSFER_KEY = 0x140003;

	private static final class TransferKey {
		final Member member;
		final long expireAt;

		TransferKey(Member member, long expireAt) {
			this.member = member;
			this.expireAt = expireAt;
		}
	}

	private final Lighthouse lh;
	private final Map<String, TransferKey> transferKeys = new HashMap<String, TransferKey>();

	LighthouseAccount(Lighthouse lh) {
		this.lh = lh;
		lh.handlers.put(ReqToastResetDevice.nMsgID, this::resetDevice);
		lh.handlers.put(ReqToastWithdrawAccount.nMsgID, this::withdraw);
		lh.handlers.put(ReqToastMappingByOAuth.nMsgID, this::mapping);
		lh.handlers.put(ReqToastReMappingByOAuth.nMsgID, this::remapping);
		lh.handlers.put(ReqGetTransferKey.nMsgID, this::getTransferKey);
		lh.handlers.put(ReqTransferAccount.nMsgID, this::transfer);
	}

	private void unbind(Member m) {
		lh.byDevice.values().removeIf(v -> v == m);
		lh.byToken.values().removeIf(v -> v == m);
		lh.byConn.values().removeIf(v -> v == m);
		m.token = null;
		m.online = false;
	}

	private void forget(Member m) {
		unbind(m);
		lh.members.remove(m.memberNo);
		lh.byIdp.values().removeIf(v -> v == m);
		transferKeys.values().removeIf(k -> k.member == m);
	}

	private IMessage resetDevice(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastResetDevice req = Lighthouse.load(new ReqToastResetDevice(), frame);
		Member m = lh.device(req.machineID, req.udid);
		if (m != null && m.idType.isEmpty()) {
			forget(m);
		} else if (m != null) {
			unbind(m);
		}
		AnsToastResetDevice ans = new AnsToastResetDevice();
		ans.header = h;
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	private IMessage withdraw(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastWithdrawAccount req = Lighthouse.load(new ReqToastWithdrawAccount(), frame);
		AnsToastWithdrawAccount ans = new AnsToastWithdrawAccount();
		ans.header = h;
		Member m = lh.byToken.get(req.token);
		if (m == null) {
			ans.returnMessage = Lighthouse.fail(h, Lighthouse.ERR_INVALID_TOKEN);
			return ans;
		}
		forget(m);
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}

	private IMessage mapping(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastMappingByOAuth req = Lighthouse.load(new ReqToastMappingByOAuth(), frame);
		AnsToastMappingByOAuth ans = new AnsToastMappingByOAuth();
		ans.header = h;
		ans.returnMessage = map(req.token, req.oAuthData, req.oAuthProfile, false, h, ans.memberData);
		if (h.status == 0) {
			ans.token = lh.login(lh.byToken.get(req.token), conn);
		}
		return ans;
	}

	private IMessage remapping(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqToastReMappingByOAuth req = Lighthouse.load(new ReqToastReMappingByOAuth(), frame);
		AnsToastReMappingByOAuth ans = new AnsToastReMappingByOAuth();
		ans.header = h;
		ans.returnMessage = map(req.token, req.oAuthData, req.oAuthProfile, "Y".equals(req.overwriteYN), h, ans.memberData);
		if (h.status == 0) {
			ans.token = lh.login(lh.byToken.get(req.token), conn);
		}
		return ans;
	}

	/** Ties the OAuth data's IdP account to the token's member; fills the reply's member data, answers the return message. */
	private String map(String token, ToastLoginReqOAuthData oAuth, ToastLoginReqOAuthProfile profile, boolean overwrite,
			AnsHeader h, ToastLoginAnsMemberData d) {
		Member m = lh.byToken.get(token);
		if (m == null || Lighthouse.empty(oAuth.token)) {
			return Lighthouse.fail(h, Lighthouse.ERR_INVALID_TOKEN);
		}
		int i = oAuth.token.indexOf(':');
		String idType = i > 0 ? oAuth.token.substring(0, i) : "toast";
		String userId = Lighthouse.empty(profile.userID) ? oAuth.token.substring(i + 1) : profile.userID;
		String idp = idType + ":" + userId;
		Member owner = lh.byIdp.get(idp);
		if (owner != null && owner != m) {
			if (!overwrite) {
				h.status = ERR_ALREADY_MAPPED;
				Lighthouse.fill(d, owner);
				return "ALREADY_MAPPED";
			}
			owner.idType = "";
			owner.userId = "";
		}
		if (!m.idType.isEmpty()) {
			lh.byIdp.remove(m.idType + ":" + m.userId);
		}
		m.idType = idType;
		m.userId = userId;
		lh.byIdp.put(idp, m);
		Lighthouse.profile(m, profile);
		Lighthouse.fill(d, m);
		return MemberServerErrorTypes.SUCCESS;
	}

	private IMessage getTransferKey(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqGetTransferKey req = Lighthouse.load(new ReqGetTransferKey(), frame);
		AnsGetTransferKey ans = new AnsGetTransferKey();
		ans.header = h;
		Member m = lh.members.get(req.memberNo);
		if (m == null || m.token == null) {
			Lighthouse.fail(h, Lighthouse.ERR_UNKNOWN_MEMBER);
			return ans;
		}
		transferKeys.values().removeIf(k -> k.member == m);
		ans.transferKey = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
		transferKeys.put(ans.transferKey, new TransferKey(m, System.currentTimeMillis() + req.validTime * 1000L));
		return ans;
	}

	private IMessage transfer(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqTransferAccount req = Lighthouse.load(new ReqTransferAccount(), frame);
		AnsTransferAccount ans = new AnsTransferAccount();
		ans.header = h;
		TransferKey key = transferKeys.remove(req.transferKey);
		if (key == null || key.expireAt < System.currentTimeMillis()) {
			h.status = ERR_INVALID_TRANSFER_KEY;
			ans.returnMessage = "INVALID_TRANSFER_KEY";
			return ans;
		}
		Member m = key.member;
		Member from = lh.members.get(req.memberNo);
		if (from != m) {
			// the asking device's ids and saved token now name the key's member; the old device keeps neither
			unbind(m);
			if (from != null) {
				lh.byDevice.replaceAll((id, v) -> v == from ? m : v);
				m.token = from.token;
				if (m.token != null) {
					lh.byToken.put(m.token, m);
				}
				from.token = null;
				if (from.idType.isEmpty()) {
					forget(from);
				}
			}
			if (Lighthouse.key(req.biData.deviceIdentifier) != null) {
				lh.byDevice.put(Lighthouse.key(req.biData.deviceIdentifier), m);
			}
		}
		lh.online(m, conn);
		Lighthouse.fill(ans.memberData, m);
		ans.returnMessage = MemberServerErrorTypes.SUCCESS;
		return ans;
	}
}
