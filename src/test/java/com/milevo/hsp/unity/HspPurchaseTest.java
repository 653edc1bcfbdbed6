package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.android.vending.billing.BillingServiceStub;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.stub.LighthousePayment;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.milevo.hsp.example.UnityHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 15-16 with the shipped store, Google Play, whose billing service answers unpaid unless a test sets it paid. */
public class HspPurchaseTest extends HspTestBase {

	/** An HspPurchase call; the answer is read after the handle. */
	static UnityMessage purchase(int id, Object... params) {
		int handle = UnityHost.nextHandle();
		HspPurchase.hspPurchaseCall(id, handle, params(params));
		return UnityHost.await(handle);
	}

	/** A purchase (HspPurchase call 0-2) that the player confirms in the SDK's dialog: returns the answer's code. */
	static int buy(int id, Object... params) {
		int handle = UnityHost.nextHandle();
		HspPurchase.hspPurchaseCall(id, handle, params(params));
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE);
		return code(UnityHost.await(handle));
	}

	/** The member's purchases as the server keeps them: "productId receiver status data". */
	static List<String> bought(long memberNo) {
		return LighthousePayment.current().purchases(memberNo);
	}

	private static int buyPaid(String productId) {
		BillingServiceStub.setPaid(true);
		try {
			return buy(0, productId);
		} finally {
			BillingServiceStub.setPaid(false);
		}
	}

	/** The payment database's rows of the member with this status. */
	private static List<ClientStatusData> rows(long memberNo, String status) {
		String[] which = { status };
		return "RTRY".equals(status) ? PaymentDBManager.selectRetryTargetList(ResourceUtil.getContext(), memberNo, which)
				: PaymentDBManager.selectClientStatusList(ResourceUtil.getContext(), memberNo, which);
	}

	@Test
	public void productInfos() {
		guestLogin();
		UnityMessage m = purchase(3);
		List<HspProductInfo> infos = new ArrayList<HspProductInfo>();
		List<String> ids = new ArrayList<String>();
		for (int i = m.getIntValue(); i > 0; i--) {
			infos.add(new HspProductInfo(m.getIntValue()));
			ids.add(infos.get(infos.size() - 1).getProductId());
		}
		assertEquals(0, code(m));
		assertEquals(asList("hsp.gem.100", "hsp.gem.550", "hsp.package.starter", "subscript.ggprod001"), ids);
		assertEquals(3300.0, infos.get(2).getPrice(), 0);
		assertTrue(infos.get(2).getItemInfos().startsWith("2$3$gem$3$Gem$0$0$")); // two items, the first 50 gems
		assertEquals(0, code(core(2)));
	}

	@Test
	public void googleSkuInfos() {
		guestLogin(); // the payment service starts with the first login
		UnityMessage m = purchase(4, 3, "hsp.gem.550", "subscript.ggprod001", "hsp.unknown");
		assertEquals("in-app products that Play sells", 1, m.getIntValue());
		assertEquals("hsp.gem.550", m.getStringValue());
		assertEquals("inapp", m.getStringValue());
		assertEquals("\u20a95,900", m.getStringValue());
		m.getStringValue();
		m.getStringValue();
		assertEquals("KRW", m.getStringValue());
		assertEquals("5900000000", m.getStringValue());
		assertEquals(0, code(core(2)));
	}

	@Test
	public void unpaidPurchaseEndsCancelledByThePlayStore() {
		long memberNo = guestLogin();
		assertEquals(524296, buy(0, "hsp.gem.100"));
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE); // the SDK's alert
		assertEquals(2, rows(memberNo, "CL400").get(0).getHeader().getCode()); // user cancelled
		assertEquals(asList("hsp.gem.100 0 P "), bought(memberNo)); // prepared, never given
		assertEquals(0, code(core(2)));
	}

	@Test
	public void paidPurchaseRunsTheWholePath() {
		long memberNo = guestLogin();
		assertEquals(0, buyPaid("hsp.gem.100")); // answered once consumed
		assertEquals(asList("hsp.gem.100 0 G "), bought(memberNo));
		assertEquals("hsp.gem.100", rows(memberNo, "CL600").get(0).getHeader().getProductId());
		assertTrue(rows(memberNo, "RTRY").isEmpty());
		assertTrue("the last purchase info: Play's receipt", HspPurchase.hspPurchaseGet(0, "").contains("hsp.gem.100"));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void subscriptions() {
		guestLogin();
		assertEquals(0, buyPaid("subscript.ggprod001"));
		UnityMessage m = purchase(7);
		assertEquals(1, m.getIntValue());
		assertTrue(m.getStringValue().startsWith("GPA."));
		assertEquals("subscript.ggprod001", m.getStringValue());
		assertTrue(m.getLongValue() > 0);
		assertEquals(0, m.getIntValue()); // purchased
		m.getStringValue();
		m.getStringValue();
		assertEquals("true", m.getStringValue()); // renews
		assertEquals(0, code(core(2)));
	}

	@Test
	public void redeemAndTheRedeemBroadcastFlag() {
		long memberNo = guestLogin();
		assertEquals("false", HspPurchase.hspPurchaseGet(1, ""));
		BillingServiceStub.redeem(RuntimeEnvironment.getApplication(), "hsp.package.starter"); // a promo code, on Play
		UnityHost.runDevice();
		assertEquals("true", HspPurchase.hspPurchaseGet(1, ""));
		assertEquals("read once", "false", HspPurchase.hspPurchaseGet(1, ""));
		assertEquals(0, code(purchase(5, 1, "hsp.package.starter")));
		assertEquals(asList("hsp.package.starter 0 G "), bought(memberNo));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void redeemWithNothingOwnedReportsItsStatus() {
		guestLogin();
		assertEquals(528389, code(purchase(5, 2, "hsp.package.starter", "hsp.gem.100")));
		boolean sent = false;
		for (long end = System.currentTimeMillis() + 10000; !sent && System.currentTimeMillis() < end;) {
			UnityHost.runDevice();
			for (String log : LighthousePayment.current().logs()) {
				sent |= log.startsWith("STATUS ") && log.endsWith("Google promo purchase is Null, HSPResult(528389)");
			}
		}
		assertTrue("the client status reached the server", sent);
		assertEquals(0, code(core(2)));
	}

	@Test
	public void serverFailureOnAddItemLeavesARetryRowThatTheNextLoginSends() throws Exception {
		long memberNo = guestLogin();
		LighthousePayment.current().failNextAddItems(1);
		assertEquals(LighthousePayment.ERR_SERVER, buyPaid("hsp.gem.550"));
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE);
		ClientStatusData retry = rows(memberNo, "RTRY").get(0);
		assertTrue(retry.getReceipt().contains("hsp.gem.550"));

		UnityMessage again = core(0, false); // the next login of this player
		again.getBoolValue();
		again.getIntValue();
		assertEquals(memberNo, again.getLongValue());
		for (long end = System.currentTimeMillis() + 10000; !rows(memberNo, "RTRY").isEmpty()
				&& System.currentTimeMillis() < end;) {
			UnityHost.runDevice();
		}
		assertTrue(rows(memberNo, "RTRY").isEmpty());
		assertEquals(asList("hsp.gem.550 0 G "), bought(memberNo));
		boolean sent = false;
		for (String log : LighthousePayment.current().logs()) {
			sent |= log.startsWith("LOG " + retry.getHeader().getTxId() + " RTRY ") && log.contains("additem [failed]");
		}
		assertTrue("the row was sent", sent);
		assertEquals(0, code(core(2)));
	}
}
