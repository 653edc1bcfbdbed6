package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static java.util.Arrays.asList;
import static com.milevo.hsp.unity.HspPurchaseTest.bought;
import static com.milevo.hsp.unity.HspPurchaseTest.buy;
import static com.milevo.hsp.unity.HspPurchaseTest.purchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.stub.LighthouseOutage;
import com.ixrorio.hsp.stub.LighthousePayment;
import com.milevo.hsp.example.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/** Jobs 15-16 through the test store, whose purchases the HSP server completes itself. */
public class HspPurchaseTestStoreTest extends HspTestBase {

	@Override
	protected String[] settings() {
		return new String[] { "HSP_PAYMENT_STORE_ID", "TEST" };
	}

	@Test
	public void giftPurchase() {
		long memberNo = guestLogin();
		long friend = LighthousePayment.current().otherPlayer();
		assertEquals(0, buy(1, "hsp.gem.100", friend));
		assertEquals(asList("hsp.gem.100 " + friend + " G "), bought(memberNo));
		UnityMessage delivery = purchase(6);
		delivery.getLongValue();
		assertEquals("the gift is the friend's", 0, delivery.getIntValue());
		assertEquals(0, code(core(2)));
	}

	@Test
	public void purchaseWithData() {
		long memberNo = guestLogin();
		assertEquals(0, buy(2, "hsp.gem.550", "slot=7"));
		assertEquals(asList("hsp.gem.550 0 G slot=7"), bought(memberNo));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void itemDeliveryRequestAndFinish() {
		long memberNo = guestLogin();
		assertEquals(0, buy(0, "hsp.package.starter"));
		UnityMessage delivery = purchase(6);
		long txId = delivery.getLongValue();
		assertEquals(2, delivery.getIntValue());
		long[] seqs = new long[2];
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 0 ? "gem" : "sword", delivery.getStringValue());
			seqs[i] = delivery.getLongValue();
			assertEquals(i == 0 ? 50 : 1, delivery.getIntValue());
			assertEquals("TEST", delivery.getStringValue());
			assertEquals(memberNo, delivery.getLongValue());
		}
		assertTrue(delivery.getStringValue().contains("\"transactionId\":" + txId)); // the receipt for the game server
		assertEquals(0, code(delivery));
		LighthouseOutage.cutAnswers();
		try {
			assertEquals("an answer that breaks off", "false", HspPurchase.hspPurchaseGet(3, params(txId, 2, seqs[0], seqs[1])));
		} finally {
			LighthouseOutage.end();
		}
		assertEquals("true", HspPurchase.hspPurchaseGet(3, params(txId, 2, seqs[0], seqs[1])));

		UnityMessage again = purchase(6);
		assertTrue(again.getLongValue() != txId);
		assertEquals("a finished delivery no longer comes back", 0, again.getIntValue());
		assertEquals(0, code(core(2)));
	}

	@Test
	public void availableAmountOfAGamblingGame() {
		guestLogin();
		assertEquals("false", HspPurchase.hspPurchaseGet(4, ""));
		UnityMessage refused = purchase(8, "gem");
		assertEquals(-1, refused.getLongValue());
		assertEquals(4106, code(refused));
		HspPurchase.hspPurchaseCall(9, UnityHost.nextHandle(), params(true));
		try {
			assertEquals("true", HspPurchase.hspPurchaseGet(4, ""));
			UnityMessage before = purchase(8, "gem");
			long amount = before.getLongValue();
			assertEquals(0, code(before));
			assertEquals(0, buy(0, "hsp.gem.100"));
			assertEquals(amount - 1200, purchase(8, "gem").getLongValue());
		} finally {
			HspPurchase.hspPurchaseCall(9, UnityHost.nextHandle(), params(false));
		}
		assertEquals(0, code(core(2)));
	}

	@Test
	public void aSecondPurchaseWhileOneRunsIsIgnored() throws Exception {
		long memberNo = guestLogin();
		int first = UnityHost.nextHandle();
		HspPurchase.hspPurchaseCall(0, first, params("hsp.gem.100"));
		for (int i = 0; i < 1000 && !PaymentStateManager.isProcessingPurchase(); i++) {
			UnityHost.runDevice();
		}
		int second = UnityHost.nextHandle();
		HspPurchase.hspPurchaseCall(0, second, params("hsp.gem.550"));
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, code(UnityHost.await(first)));
		for (int i = 0; i < 30; i++) {
			UnityHost.runDevice();
		}
		synchronized (UnityPlayer.sent) {
			for (String[] sent : UnityPlayer.sent) {
				assertFalse(sent[2].startsWith(second + "$"));
			}
		}
		assertEquals(asList("hsp.gem.100 0 G "), bought(memberNo));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void theUserCancels() {
		long memberNo = guestLogin();
		int handle = UnityHost.nextHandle();
		HspPurchase.hspPurchaseCall(0, handle, params("hsp.gem.100"));
		UnityHost.dialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(524296, code(UnityHost.await(handle)));
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE); // the SDK's alert
		assertEquals("prepared, never given", asList("hsp.gem.100 0 P "), bought(memberNo));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void googleOnlyCallsAnswerThatTheStoreIsUnsupported() {
		guestLogin();
		assertEquals(0, purchase(4, 1, "hsp.gem.100").getIntValue());
		assertEquals(0, purchase(7).getIntValue());
		assertEquals(4106, code(purchase(5, 1, "hsp.gem.100")));
		assertEquals("false", HspPurchase.hspPurchaseGet(1, ""));
		assertEquals("", HspPurchase.hspPurchaseGet(0, ""));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void closeThePaymentServiceUntilTheNextLogin() {
		guestLogin();
		assertEquals("true", HspPurchase.hspPurchaseGet(2, ""));
		assertEquals(524291, code(purchase(0, "hsp.gem.100")));
		assertEquals(0, code(core(2)));
		guestLogin();
		assertEquals(0, buy(0, "hsp.gem.100"));
		assertEquals(0, code(core(2)));
	}
}
