/*
 * Delivers a finished Google Play purchase to the item server and then completes the purchase
 * flow. run() takes the prepare-time header from PaymentStateManager and the header carried in the
 * purchase, calls googlePlayAddItem, logs the result and reports it through
 * PaymentUtil.runPurchaseCallback. When delivery succeeds, an "inapp" purchase is consumed on the
 * UI thread and mConsumeFinishedListener ends the flow, while a "subs" purchase is completed and
 * the view is closed at once. The listener reads the static payloadHeader, so it sees the value
 * that run() set most recently.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

/**
 * 인앱 결제가 성공하였으면 아이템 지급 서버에 요청한다.
 * 아이템 지급 요청 시, 서버에서 올바르게 지급되었는지 여부에 따라 아이템 지급 성공인 경우, 구매 과정이 완료
 */
public class GooglePlayAddItemCommand implements Runnable {
    private final String TAG = "GooglePlayAddItemCommand";

    /**
     * Static, so every instance shares these two headers; run() must assign them before the
     * consume listener reads payloadHeader.
     */
    private static PaymentHeader prepareHeader;
    private static PaymentHeader payloadHeader;

    private final Purchase mPurchase;

    private GooglePlayPurchase mGooglePlayPurchase = null;
    private IabHelper mIabHelper = null;

    /**
     * The cast assumes the active store action is a GooglePlayPurchase; any other store type makes
     * the constructor throw ClassCastException.
     */
    public GooglePlayAddItemCommand(Purchase purchase) {
        mPurchase = purchase;
        mGooglePlayPurchase = (GooglePlayPurchase)PaymentService.getInstance().getStoreAction();
        mIabHelper = mGooglePlayPurchase.getIabHelper();
    }

    @Override
    public void run() {
        // Two headers are in play: the one held by the state manager since prepare, and the one
        // that getPaymentHeader builds from the purchase itself.
        prepareHeader = PaymentStateManager.getCurrentPaymentHeader();
        payloadHeader = mGooglePlayPurchase.getPaymentHeader(mPurchase);

        // A null payload header means the purchase's own data could not be turned into a header,
        // so the failure is reported against the prepare header instead.
        if (payloadHeader == null) {
            ClientStatusData adSlot = new ClientStatusData(prepareHeader);
            adSlot.setDetailMessage("additem [failed] - PaymentHeader parsing is failed");

            PaymentUtil.runPurchaseCallback(
                    adSlot,
                    prepareHeader.getProductId(),
                    ClientStatus.CL509_FAILED_ADDITEM,
                    ClientStatusCode.RESPONSE_FAIL,
                    528386,
                    adSlot.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                    null
            );
        }

        ClientStatusData adSlot;
        // For a subscription the prepare header is used both for the log and for the add-item
        // request, replacing the parsed payload header; every other item type uses the payload
        // header.
        if (mPurchase.getItemType().equals("subs")) {
            adSlot = new ClientStatusData(prepareHeader);
            payloadHeader = prepareHeader;
        } else {
            adSlot = new ClientStatusData(payloadHeader);
        }

        // The result's code picks the branch below: 0 means the server delivered the item, and any
        // other value is treated as a delivery failure.
        HSPPaymentResult paymentResult = mGooglePlayPurchase.googlePlayAddItem(mPurchase, payloadHeader);

        // Data and receipt are attached so that every status log and callback sent below carries
        // the purchase receipt.
        adSlot.setData(mGooglePlayPurchase.getData());
        adSlot.setReceipt(mGooglePlayPurchase.getReceipt(mPurchase));

        String status = paymentResult.getPaymentStatus();
        int code = paymentResult.getCode();
        String message = paymentResult.getMessage();
        Log.d(TAG, "status : " + status + ", code : " + code + ", message : " + message);

        if (code == 0) {
            // 아이템 지급 성공
            PaymentUtil.updateClientStatus(ResourceUtil.getContext(), adSlot, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
            adSlot.setDetailMessage("additem [success]");
            mGooglePlayPurchase.sendLogAsync(adSlot);

            // Only "inapp" purchases are consumed; "subs" have no consume step and finish right
            // here.
            if (mPurchase.getItemType().equals("inapp")) {

                // 구매한게 인앱인 경우에만 Consume을 한다.
                Log.d(TAG, "Purchase item is started consumption.");
                // Consumption is started on the UI thread, with a fresh ClientStatusData built
                // from payloadHeader, so the adSlot already logged above is not reused.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClientStatusData adSlot = new ClientStatusData(payloadHeader);
                        adSlot.setData(mGooglePlayPurchase.getData());
                        adSlot.setReceipt(mGooglePlayPurchase.getReceipt(mPurchase));

                        PaymentUtil.updateClientStatus(ResourceUtil.getContext(), adSlot, ClientStatus.CL510_REQUEST_CONSUME, ClientStatusCode.SUCCESS);
                        adSlot.setDetailMessage("consume [start]");
                        mGooglePlayPurchase.sendLogAsync(adSlot);
                        // The final callback and closing the view are left to
                        // mConsumeFinishedListener, which runs once Google Play reports the
                        // consume result.
                        mIabHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
                    }
                });
            } else if (mPurchase.getItemType().equals("subs")) {
                // 구독 결제의 경우, consume 과정이 따로 없으므로, 처리 완료된 것을 화면에 종료한다.
                PaymentUtil.runPurchaseCallback(adSlot, payloadHeader.getProductId(), ClientStatus.CL600_FINISH_PURCHASE, ClientStatusCode.SUCCESS, 0, "transaction [complete]", null, null);
                GooglePlayView.closeGooglePlayView();
            }
        } else {
            // 아이템 지급 실패
            adSlot.setDetailMessage("additem [failed] - status : " + status + ", code : " + code + ", message : " + message);

            // On failure the server's own code is passed on as the error code, together with the
            // localized give-item-fail message, and the view is then closed.
            PaymentUtil.runPurchaseCallback(adSlot, payloadHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, adSlot.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
            GooglePlayView.closeGooglePlayView();
        }
    }

    /**
     * Listener that notifies when consumption finished
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Builds its log data from the static payloadHeader and the purchase that Google Play
        // handed back, not from mPurchase.
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            ClientStatusData adSlot = new ClientStatusData(payloadHeader);
            adSlot.setData(mGooglePlayPurchase.getData());
            adSlot.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

            // 컨슘이 성공했을때만, 프로비져닝이 되도록 한다.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

                // 구글플레이 소비가 성공했다는것을 서버에 전송해야한다.
                // 위 로그 구조체는 재사용하지 않도록 별도로 할당하도록 한다.
                ClientStatusData adSlot2 = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                adSlot2.setDetailMessage("consume [success]");
                adSlot2.getHeader().setCurrentTime(System.currentTimeMillis());
                adSlot2.getHeader().setStatus(ClientStatus.CL511_RESPONSE_CONSUME.getValue());
                adSlot2.getHeader().setCode(ClientStatusCode.SUCCESS.getValue());
                mGooglePlayPurchase.sendLogAsync(adSlot2);

                PaymentUtil.runPurchaseCallback(adSlot, payloadHeader.getProductId(), ClientStatus.CL600_FINISH_PURCHASE, ClientStatusCode.SUCCESS, 0, "transaction [complete]", null, null);
            } else {
                Log.e(TAG, "Error while consuming: " + result);

                adSlot.setDetailMessage("cosume [failed] - " + result.getMessage() + "(" + result.getResponse() + ")");
                mGooglePlayPurchase.sendLogAsync(adSlot);

                // A failed consume is reported as CL519_FAILED_CONSUME, with the Google result
                // message and response code in the detail message.
                PaymentUtil.runPurchaseCallback(adSlot, payloadHeader.getProductId(), ClientStatus.CL519_FAILED_CONSUME, ClientStatusCode.RESPONSE_FAIL, 528389, adSlot.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
            }

            // The view is closed after both outcomes, so the purchase UI never stays open once
            // consumption ends.
            GooglePlayView.closeGooglePlayView();
        }
    };
}
