package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspPurchaseTest.buy;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A purchase in Kakao's game shop, whose payment screen answers cancelled. */
public class HspPurchaseKakaoTest extends HspTestBase {

	@Override
	protected String[] settings() {
		return new String[] { "HSP_PAYMENT_STORE_ID", "KG" };
	}

	@Test
	public void kakaoPurchaseEndsUnpaid() {
		guestLogin();
		assertEquals(528389, buy(0, "hsp.gem.100"));
		assertEquals(0, code(core(2)));
	}
}
