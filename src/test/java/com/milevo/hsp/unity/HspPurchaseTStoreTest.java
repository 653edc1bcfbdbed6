package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static com.milevo.hsp.unity.HspPurchaseTest.purchase;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.milevo.hsp.example.UnityHost;

import org.junit.Test;

/** A purchase on the T store, whose plugin answers unpaid; and a purchase before the first login. */
public class HspPurchaseTStoreTest extends HspTestBase {

	@Override
	protected String[] settings() {
		return new String[] { "HSP_PAYMENT_STORE_ID", "OS", "HSP_PAYMENT_TSTORE_IS_REAL", "false" };
	}

	@Test
	public void purchaseBeforeLoginThenATStorePurchaseEndsUnpaid() {
		assertEquals("the payment service starts with the first login", 524291, code(purchase(0, "hsp.gem.100")));
		guestLogin();
		int handle = UnityHost.nextHandle();
		HspPurchase.hspPurchaseCall(0, handle, params("hsp.gem.100"));
		UnityHost.dialog(DialogInterface.BUTTON_POSITIVE); // names the product and price the server prepared
		UnityMessage m = UnityHost.await(handle);
		m.getStringValue();
		assertEquals(524296, m.getIntValue());
		m.getIntValue();
		assertEquals("TStore User Canceled.", m.getStringValue());
		assertEquals(0, code(core(2)));
	}
}
