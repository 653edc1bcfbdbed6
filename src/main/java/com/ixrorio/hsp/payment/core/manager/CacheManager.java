package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 결제 모듈의 메모리 캐시: 설정값, API callback, 진행 중인 거래의 client status, 결제 웹페이지 정보.
 */
public class CacheManager {

	private static String storeId;
	private static boolean gambling;
	private static boolean useConfirmPopup = true;
	private static final PaymentConfiguration paymentConfiguration = new PaymentConfiguration();

	/** clientTxNo -> {1: ClientApiType, 2: Activity, 3: callback} */
	private static final Map<Long, Map<Integer, Object>> callbackMap = new ConcurrentHashMap<Long, Map<Integer, Object>>();
	/** clientTxNo -> 마지막 client status */
	private static final Map<Long, ClientStatusData> clientStatusMap = new ConcurrentHashMap<Long, ClientStatusData>();
	/** memberNo -> hspCookie */
	private static final Map<String, String> hspCookieMap = Collections.synchronizedMap(new HashMap<String, String>());
	private static String billingPageUrl;

	public static String getStoreId() {
		return storeId;
	}

	public static void setStoreId(String storeId) {
		CacheManager.storeId = storeId;
	}

	public static boolean isGambling() {
		return gambling;
	}

	public static void setGambling(boolean gambling) {
		CacheManager.gambling = gambling;
	}

	public static boolean isUseConfirmPopup() {
		return useConfirmPopup;
	}

	public static void setUseConfirmPopup(boolean useConfirmPopup) {
		CacheManager.useConfirmPopup = useConfirmPopup;
	}

	public static PaymentConfiguration getPaymentConfiguration() {
		return paymentConfiguration;
	}

	public static void addCallback(long clientTxNo, Map<Integer, Object> callback) {
		callbackMap.put(clientTxNo, callback);
	}

	public static Map<Integer, Object> getCallback(long clientTxNo) {
		return callbackMap.get(clientTxNo);
	}

	public static void removeCallback(long clientTxNo) {
		callbackMap.remove(clientTxNo);
	}

	public static void addClientStatusData(ClientStatusData data) {
		clientStatusMap.put(data.getHeader().getClientTxNo(), data);
	}

	public static ClientStatusData getClientStatusData(long clientTxNo) {
		return clientStatusMap.get(clientTxNo);
	}

	public static String getHspCookie(String memberNo) {
		return hspCookieMap.get(memberNo);
	}

	public static void setHspCookie(String memberNo, String hspCookie) {
		hspCookieMap.put(memberNo, hspCookie);
	}

	public static String getBillingPageUrl() {
		return billingPageUrl;
	}

	public static void setBillingPageUrl(String url) {
		billingPageUrl = url;
	}
}
