package com.ixrorio.hsp.payment.tstore.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.skplanet.dodo.ProcessType;

/**
 * prepare단계로 HSP 서버에 구매를 시작함을 알리고 발급받은 txId와 T store 상품 정보(appId, productName, price)를 받는다.
 * <p/>
 * - T store 구매 이력에서 상품의 유효 횟수(validity)를 받아 저장한 뒤 (TStorePrepareResponseCallback)
 * - 확인 팝업을 거쳐 T store 결제 화면을 띄운다.
 */
public class TStorePrepareCommand implements Runnable {
	private static final String TAG = "TStorePrepareTask";

	final Activity mActivity;

	public TStorePrepareCommand(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

		try {
			HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");

			if (result.getCode() == 528389) {
				clientStatusData.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE,
						528384, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
			} else if (result.getCode() == 0) {
				long txId = result.getTxId();
				if (txId == 0) {
					clientStatusData.setDetailMessage("prepareResponse txId is zero.");
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
							524289, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					return;
				}
				paymentHeader.setTxId(txId);
				Log.d(TAG, "Prepare success txId:" + txId);

				HSPUiUri hspUri = HSPUiFactory.getUiUri("payment.tstore.purchase");
				if (hspUri == null) {
					clientStatusData.setDetailMessage("HSP UiUri not registered");
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
							528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
					return;
				}

				String appId = (String) result.getJsonInfos("appId");
				String productName = (String) result.getJsonInfos("productName");
				String price = (String) result.getJsonInfos("price");
				String bodyText = String.format(ResourceUtil.getString("hsp.payment.tstore.purchase.confirm"), productName, price);
				Log.d(TAG, "appId : " + appId + ", productName : " + productName + ", price : " + price);

				// 구매 이력으로 현재 유효 횟수를 받은 뒤 결제를 시작한다.
				((TStorePurchase) PaymentService.getInstance().getStoreAction()).getPlugin().sendCommandPurchaseHistory(
						new TStorePrepareResponseCallback(this, paymentHeader, clientStatusData, appId, bodyText, hspUri, productName),
						ProcessType.FOREGROUND_IF_NEEDED, appId, new String[] { paymentHeader.getProductId() });
			} else if (result.getCode() == 655618 || result.getCode() == 655619) {
				clientStatusData.setDetailMessage("Needs Payment Agreement");
				PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT,
						result.getCode(), clientStatusData.getDetailMessage(), null, null);
				PaymentUtil.showWebView(result.getReturnUrl());
			} else {
				clientStatusData.setDetailMessage(result.getMessage());
				PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						result.getCode(), clientStatusData.getDetailMessage(), clientStatusData.getDetailMessage(), null);
			}
		} catch (Exception e) {
			clientStatusData.setDetailMessage("TStorePrepareCommand exception");
			PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}

	/**
	 * T store 결제 화면(TStoreIAPView)을 띄운다.
	 */
	void launchPurchase(HSPUiUri hspUri, String appId, String productName) {
		hspUri.setParameter("appid", appId);
		hspUri.setParameter("product_name", productName);
		HSPUiLauncher.getInstance().launch(hspUri);
	}

	/**
	 * 확인 팝업에서 구매를 취소했다.
	 */
	void executePurchaseCancel() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		clientStatusData.setDetailMessage("confirm [canceled]");
		PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
		PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.USER_CANCELED,
				524296, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
	}
}
