// Stand-in for the HSP platform servers' payment and item-delivery services on the Lighthouse. Not the real servers.
package com.ixrorio.hsp.stub;

import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.stub.Lighthouse.Member;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqFinishItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentCheckTxByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentPrepareByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentWriteLogByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRequestItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentCheckTxByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentPrepareByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentWriteLogByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRequestItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.response.ItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.response.ItemInfo;
import com.ixrorio.hsp.xdr.hsp13.response.PaymentResult;
import com.ixrorio.hsp.xdr.hsp13.response.ProductInfo;

import XDR.IMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.java_websocket.WebSocket;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Payments and item delivery, kept in memory. Every game sells the products below on every store. The payment
 * messages carry the SDK's payment header as JSON (PaymentUtil.makeHeaderParams); the sender is the request
 * header's member, who must be known.
 * <ul>
 * <li>Prepare opens a transaction (status "P") of the member for a known product and, for a gift, a known
 * receiver. Its order id is "store-txId", also sent as billingPaymentSequence; for the T store also the game's app
 * id there, the product's name and price. The subscription group's products are sold by stores as subscriptions.
 * <li>Add item needs the member's own transaction of that product and the store's proof: the test store's KEY
 * (md5 of memberNo + "MSIShgJS" + txId), Google's signedData naming the product (its orderId becomes the order
 * id), any other store's non-empty receipt. It then gives the product (status "G"): each item becomes an
 * undelivered item of the receiver, or of the buyer, sent by the buyer. A given transaction is not given again;
 * a later add item answers it as given. {@link #failNextAddItems} makes add items fail with {@link #ERR_SERVER}.
 * <li>Check tx answers the status of the member's transaction.
 * <li>Logs and client statuses are kept in order; a client status also becomes the transaction's.
 * <li>The available amount of an item group (all groups if none) is {@link #MONTHLY_LIMIT} less the prices of
 * the member's given purchases of the game this month (UTC), never below 0.
 * <li>Request item delivery opens a delivery transaction and offers the member's undelivered items of the game,
 * with a receipt naming them. Finish marks the named items delivered (they must be the member's and the
 * delivery the member's), so they no longer come back.
 * </ul>
 */
public final class LighthousePayment {
	public static final int ERR_UNKNOWN_PRODUCT = 0x90001;
	public static final int ERR_UNKNOWN_TRANSACTION = 0x90002;
	public static final int ERR_INVALID_RECEIPT = 0x90003;
	public static final int ERR_UNKNOWN_RECEIVER = 0x90004;
	public static final int ERR_UNKNOWN_ITEM = 0x90005;
	/** A server failure; 0xAF000 and above makes the SDK keep the purchase for a retry. */
	public static final int ERR_SERVER = 0xAF001;
	public static final long MONTHLY_LIMIT = 500000;

	/** The item group of subscriptions, which stores sell as such. */
	private static final String SUBSCRIPTION = "subscription";
	/** id, name, description, price (KRW), item group, then per item: id, name, type, everlasting type, quantity */
	private static final String[][] PRODUCTS = {
			{ "hsp.gem.100", "100 Gems", "A pouch of gems", "1200", "gem", "gem", "Gem", "COIN", "Single", "100" },
			{ "hsp.gem.550", "550 Gems", "A chest of gems", "5900", "gem", "gem", "Gem", "COIN", "Single", "550" },
			{ "hsp.package.starter", "Starter package", "Gems and a sword", "3300", "package",
					"gem", "Gem", "COIN", "Single", "50", "sword", "Sword", "ITEM", "Permanent", "1" },
			{ "subscript.ggprod001", "Monthly pass", "Gems every day for a month", "3300", SUBSCRIPTION,
					"gem", "Gem", "COIN", "Single", "30" } };
	private static final long VALID_START = 1577836800000L; // 2020-01-01 UTC
	private static final long VALID_END = 4102444799000L; // 2099-12-31 UTC

	private static final class Tx {
		final long txId;
		final long memberNo;
		final long receiverMemberNo;
		final int gameNo;
		final String[] product;
		final String storeId;
		String status = "P";
		String clientStatus = "";
		String paraMap = "";
		String orderId;
		long givenTime;

		Tx(long txId, long memberNo, long receiverMemberNo, int gameNo, String[] product, String storeId) {
			this.txId = txId;
			this.memberNo = memberNo;
			this.receiverMemberNo = receiverMemberNo;
			this.gameNo = gameNo;
			this.product = product;
			this.storeId = storeId;
			this.orderId = storeId + "-" + txId;
		}
	}

	private static final class Item {
		final long seq;
		final long ownerNo;
		final Tx tx;
		final int index;
		boolean delivered;

		Item(long seq, long ownerNo, Tx tx, int index) {
			this.seq = seq;
			this.ownerNo = ownerNo;
			this.tx = tx;
			this.index = index;
		}

		String field(int i) {
			return tx.product[5 + index * 5 + i];
		}
	}

	private static LighthousePayment sCurrent;

	private final Lighthouse lh;
	private final Map<Long, Tx> txs = new LinkedHashMap<Long, Tx>();
	private final List<Item> items = new ArrayList<Item>();
	/** delivery transaction -> member */
	private final Map<Long, Long> deliveries = new HashMap<Long, Long>();
	private final List<String> logs = new ArrayList<String>();
	private long nextTx = 5000001;
	private long nextItem = 1;
	private int addItemFailures;

	LighthousePayment(Lighthouse lh) {
		this.lh = lh;
		lh.handlers.put(ReqPaymentProductInfo.nMsgID, this::productInfo);
		lh.handlers.put(ReqPaymentPrepareByMashup.nMsgID, this::prepare);
		lh.handlers.put(ReqPaymentAddItemByMashup.nMsgID, this::addItem);
		lh.handlers.put(ReqPaymentCheckTxByMashup.nMsgID, this::checkTx);
		lh.handlers.put(ReqPaymentWriteLogByMashup.nMsgID, this::writeLog);
		lh.handlers.put(ReqAvailableAmount.nMsgID, this::availableAmount);
		lh.handlers.put(ReqRequestItemDelivery.nMsgID, this::requestItemDelivery);
		lh.handlers.put(ReqFinishItemDelivery.nMsgID, this::finishItemDelivery);
		sCurrent = this;
	}

	/** The payment side of the Lighthouse started last. */
	public static LighthousePayment current() {
		return sCurrent;
	}

	/** The next count add items answer {@link #ERR_SERVER} and give nothing. */
	public void failNextAddItems(int count) {
		synchronized (lh) {
			addItemFailures = count;
		}
	}

	/** The products as the stores' stand-ins sell them: id, name, price (KRW), and "subs" or "inapp". */
	public static List<String[]> storeProducts() {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] p : PRODUCTS) {
			list.add(new String[] { p[0], p[1], p[3], SUBSCRIPTION.equals(p[4]) ? "subs" : "inapp" });
		}
		return list;
	}

	/** The member's purchases, oldest first: "productId receiverMemberNo status data" (data: the prepare's paraMap). */
	public List<String> purchases(long memberNo) {
		synchronized (lh) {
			List<String> list = new ArrayList<String>();
			for (Tx tx : txs.values()) {
				if (tx.memberNo == memberNo) {
					list.add(tx.product[0] + " " + tx.receiverMemberNo + " " + tx.status + " " + tx.paraMap);
				}
			}
			return list;
		}
	}

	/** A player of another device, who can receive gifts: returns the new member's number. */
	public long otherPlayer() {
		synchronized (lh) {
			return lh.newMember("GUEST", "", "", null).memberNo;
		}
	}

	/** "LOG|STATUS txId status code detail" lines, oldest first. */
	public List<String> logs() {
		synchronized (lh) {
			return new ArrayList<String>(logs);
		}
	}

	// ---- helpers

	private Member member(ReqHeader header, AnsHeader h) {
		Member m = lh.members.get(header.memberNo);
		if (m == null) {
			Lighthouse.fail(h, Lighthouse.ERR_UNKNOWN_MEMBER);
		}
		return m;
	}

	private static JSONObject paymentHeader(String json) throws Exception {
		return (JSONObject) new JSONParser().parse(json);
	}

	private static String str(JSONObject ph, String key) throws Exception {
		Object v = ph.get(key);
		return v == null ? "" : URLDecoder.decode(v.toString(), "UTF-8");
	}

	private static long num(JSONObject ph, String key) throws Exception {
		return Long.parseLong(str(ph, key));
	}

	private static String[] product(String productId) {
		for (String[] p : PRODUCTS) {
			if (p[0].equals(productId)) {
				return p;
			}
		}
		return null;
	}

	/** The member's transaction named by the payment header, or null with the status set. */
	private Tx tx(Member m, JSONObject ph, AnsHeader h, PaymentResult r) throws Exception {
		Tx tx = txs.get(num(ph, "txId"));
		if (tx == null || tx.memberNo != m.memberNo) {
			h.status = ERR_UNKNOWN_TRANSACTION;
			r.message = "unknown transaction";
			return null;
		}
		return tx;
	}

	private static void result(PaymentResult r, Tx tx, String message) {
		r.paymentStatus = tx.status;
		r.txId = tx.txId;
		r.productId = tx.product[0];
		r.message = message;
		r.jsonInfos = "{}";
	}

	// ---- handlers

	private IMessage productInfo(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		Lighthouse.load(new ReqPaymentProductInfo(), frame);
		AnsPaymentProductInfo ans = new AnsPaymentProductInfo();
		ans.header = h;
		for (String[] p : PRODUCTS) {
			ProductInfo info = new ProductInfo();
			info.productId = p[0];
			info.productName = p[1];
			info.productDescription = p[2];
			info.productInformation = p[2];
			info.currency = "KRW";
			info.price = Double.parseDouble(p[3]);
			info.validStartDate = VALID_START;
			info.validEndDate = VALID_END;
			for (int i = 5; i < p.length; i += 5) {
				ItemInfo item = new ItemInfo();
				item.itemId = p[i];
				item.itemName = p[i + 1];
				item.itemType = p[i + 2];
				item.itemEverlastingType = p[i + 3];
				item.itemDescription = p[i + 1];
				item.itemInformation = p[i + 1];
				item.itemQuantity = Integer.parseInt(p[i + 4]);
				info.itemInfoList.add(item);
			}
			ans.productInfoResult.productInfoList.add(info);
		}
		return ans;
	}

	private IMessage prepare(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqPaymentPrepareByMashup req = Lighthouse.load(new ReqPaymentPrepareByMashup(), frame);
		AnsPaymentPrepareByMashup ans = new AnsPaymentPrepareByMashup();
		ans.header = h;
		Member m = member(req.header, h);
		if (m == null) {
			return ans;
		}
		JSONObject ph = paymentHeader(req.paymentHeader);
		String[] product = product(str(ph, "productId"));
		long receiver = num(ph, "receiver");
		if (product == null) {
			h.status = ERR_UNKNOWN_PRODUCT;
			ans.paymentResult.message = "unknown product";
		} else if (receiver != 0 && lh.members.get(receiver) == null) {
			h.status = ERR_UNKNOWN_RECEIVER;
			ans.paymentResult.message = "unknown receiver";
		} else {
			Tx tx = new Tx(nextTx++, m.memberNo, receiver, req.header.gameNo, product, str(ph, "storeId"));
			tx.paraMap = req.paraMap;
			txs.put(tx.txId, tx);
			result(ans.paymentResult, tx, "prepared");
			JSONObject infos = new JSONObject();
			infos.put("billingPaymentSequence", tx.orderId);
			if (StoreId.T_STORE.getValue().equals(tx.storeId)) { // the game's T store app and the product there
				infos.put("appId", "OA" + String.format("%08d", tx.gameNo));
				infos.put("productName", product[1]);
				infos.put("price", product[3]);
			}
			ans.paymentResult.jsonInfos = infos.toJSONString();
		}
		return ans;
	}

	private IMessage addItem(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqPaymentAddItemByMashup req = Lighthouse.load(new ReqPaymentAddItemByMashup(), frame);
		AnsPaymentAddItemByMashup ans = new AnsPaymentAddItemByMashup();
		ans.header = h;
		Member m = member(req.header, h);
		if (m == null) {
			return ans;
		}
		JSONObject ph = paymentHeader(req.paymentHeader);
		Tx tx = tx(m, ph, h, ans.paymentResult);
		if (tx == null) {
			return ans;
		}
		if (!tx.product[0].equals(str(ph, "productId"))) {
			h.status = ERR_UNKNOWN_TRANSACTION;
			ans.paymentResult.message = "transaction of another product";
			return ans;
		}
		if ("G".equals(tx.status)) {
			result(ans.paymentResult, tx, "already given");
			return ans;
		}
		String orderId = proof(tx, req.storeAddInfo, req.receiptInfo);
		if (orderId == null || !"P".equals(tx.status)) {
			h.status = ERR_INVALID_RECEIPT;
			ans.paymentResult.message = "invalid receipt";
			return ans;
		}
		if (addItemFailures > 0) {
			addItemFailures--;
			h.status = ERR_SERVER;
			ans.paymentResult.message = "temporary server failure";
			return ans;
		}
		tx.orderId = orderId;
		tx.status = "G";
		tx.givenTime = System.currentTimeMillis();
		for (int i = 0; 5 + i * 5 < tx.product.length; i++) {
			items.add(new Item(nextItem++, tx.receiverMemberNo != 0 ? tx.receiverMemberNo : tx.memberNo, tx, i));
		}
		result(ans.paymentResult, tx, "given");
		return ans;
	}

	/** The order id the store's proof names, or null if the proof fails. */
	private static String proof(Tx tx, String storeAddInfo, String receiptInfo) {
		try {
			if (StoreId.TEST_STORE.getValue().equals(tx.storeId)) {
				JSONObject add = (JSONObject) new JSONParser().parse(storeAddInfo);
				String key = SecurityUtil.makeMD5(tx.memberNo + "MSIShgJS" + tx.txId);
				return key.equals(add.get("KEY")) ? tx.orderId : null;
			}
			if (StoreId.GOOGLE_CHECKOUT.getValue().equals(tx.storeId)) {
				JSONObject receipt = (JSONObject) new JSONParser().parse(receiptInfo);
				JSONObject signed = (JSONObject) new JSONParser().parse((String) receipt.get("signedData"));
				return tx.product[0].equals(signed.get("productId")) ? (String) signed.get("orderId") : null;
			}
			return Lighthouse.empty(receiptInfo) ? null : tx.orderId;
		} catch (Exception e) {
			return null;
		}
	}

	private IMessage checkTx(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqPaymentCheckTxByMashup req = Lighthouse.load(new ReqPaymentCheckTxByMashup(), frame);
		AnsPaymentCheckTxByMashup ans = new AnsPaymentCheckTxByMashup();
		ans.header = h;
		Member m = member(req.header, h);
		Tx tx = m == null ? null : tx(m, paymentHeader(req.paymentHeader), h, ans.paymentResult);
		if (tx != null) {
			result(ans.paymentResult, tx, tx.clientStatus);
		}
		return ans;
	}

	private IMessage writeLog(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqPaymentWriteLogByMashup req = Lighthouse.load(new ReqPaymentWriteLogByMashup(), frame);
		AnsPaymentWriteLogByMashup ans = new AnsPaymentWriteLogByMashup();
		ans.header = h;
		JSONObject ph = paymentHeader(req.paymentHeader);
		String status = str(ph, "status") + " " + str(ph, "code");
		Tx tx = txs.get(num(ph, "txId"));
		if (req.clientStatus && tx != null && tx.memberNo == req.header.memberNo) {
			tx.clientStatus = status;
		}
		logs.add((req.clientStatus ? "STATUS " : "LOG ") + num(ph, "txId") + " " + status + " " + req.detail);
		return ans;
	}

	private IMessage availableAmount(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqAvailableAmount req = Lighthouse.load(new ReqAvailableAmount(), frame);
		AnsAvailableAmount ans = new AnsAvailableAmount();
		ans.header = h;
		if (member(req.header, h) == null) {
			return ans;
		}
		Calendar month = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
		long used = 0;
		for (Tx tx : txs.values()) {
			if (tx.memberNo == req.memberNo && tx.gameNo == req.gameNo && "G".equals(tx.status)
					&& tx.givenTime >= month.getTimeInMillis()
					&& (Lighthouse.empty(req.itemGroup) || req.itemGroup.equals(tx.product[4]))) {
				used += Long.parseLong(tx.product[3]);
			}
		}
		ans.availableAmount = Math.max(0, MONTHLY_LIMIT - used);
		JSONObject limit = new JSONObject();
		limit.put("itemGroup", req.itemGroup);
		limit.put("monthlyLimit", MONTHLY_LIMIT);
		limit.put("used", used);
		ans.limitJsonInfo = limit.toJSONString();
		ans.message = "";
		return ans;
	}

	private IMessage requestItemDelivery(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqRequestItemDelivery req = Lighthouse.load(new ReqRequestItemDelivery(), frame);
		AnsRequestItemDelivery ans = new AnsRequestItemDelivery();
		ans.header = h;
		if (member(req.header, h) == null) {
			return ans;
		}
		ans.transactionId = nextTx++;
		deliveries.put(ans.transactionId, req.header.memberNo);
		JSONArray seqs = new JSONArray();
		for (Item item : items) {
			if (item.ownerNo == req.header.memberNo && item.tx.gameNo == req.gameNo && !item.delivered) {
				ItemDelivery d = new ItemDelivery();
				d.itemSequence = item.seq;
				d.itemId = item.field(0);
				d.quantity = Integer.parseInt(item.field(4));
				d.storeId = item.tx.storeId;
				d.sentMemberNo = item.tx.memberNo;
				ans.itemDeliveryList.add(d);
				seqs.add(item.seq);
			}
		}
		JSONObject receipt = new JSONObject();
		receipt.put("transactionId", ans.transactionId);
		receipt.put("memberNo", req.header.memberNo);
		receipt.put("gameNo", req.gameNo);
		receipt.put("itemSequences", seqs);
		ans.receipt = receipt.toJSONString();
		return ans;
	}

	private IMessage finishItemDelivery(byte[] frame, AnsHeader h, WebSocket conn) throws Exception {
		ReqFinishItemDelivery req = Lighthouse.load(new ReqFinishItemDelivery(), frame);
		AnsFinishItemDelivery ans = new AnsFinishItemDelivery();
		ans.header = h;
		if (member(req.header, h) == null) {
			return ans;
		}
		Long owner = deliveries.get(req.transactionId);
		if (owner == null || owner != req.header.memberNo) {
			h.status = ERR_UNKNOWN_TRANSACTION;
			return ans;
		}
		List<Item> finished = new ArrayList<Item>();
		for (Object seq : req.itemSequenceList) {
			Item found = null;
			for (Item item : items) {
				if (item.seq == (Long) seq && item.ownerNo == owner) {
					found = item;
				}
			}
			if (found == null) {
				h.status = ERR_UNKNOWN_ITEM;
				return ans;
			}
			finished.add(found);
		}
		for (Item item : finished) {
			item.delivered = true;
		}
		return ans;
	}
}
