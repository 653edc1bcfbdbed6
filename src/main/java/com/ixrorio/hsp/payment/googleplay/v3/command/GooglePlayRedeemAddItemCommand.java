/*
 * Delivers a redeemed Google Play purchase to the item server and then consumes it. run() holds
 * HSPInternalState's lock while it builds the redeem header, data and receipt from the purchase
 * and the redeem info map, calls googlePlayAddItem with that receipt, and reports the result as
 * CL500_ADD_ITEM through runPurchaseCallback. On success it also posts consumeAsync to the game
 * activity's UI thread, but the success callback is sent without waiting for the consume result.
 * mConsumeFinishedListener only writes a server log on a pool thread and sends no purchase
 * callback.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * 인앱 결제가 성공하였으면 아이템 지급 서버에 요청한다.
 * 아이템 지급 요청 시, 서버에서 올바르게 지급되었는지 여부에 따라 아이템 지급 성공인 경우, 구매 과정이 완료
 */
public class GooglePlayRedeemAddItemCommand implements Runnable {
    private final String TAG = "GooglePlayRedeemAddItemCommand";

    private final Purchase mPurchase;
    private final Map<String, Object> mRedeemInfoMap;
    private GooglePlayPurchase mGooglePlayPurchase = null;

    public GooglePlayRedeemAddItemCommand(Purchase purchase, Map<String, Object> redeemInfoMap) {
        mRedeemInfoMap = redeemInfoMap;
        mPurchase = purchase;
        // The cast assumes Google Play is the active store; any other store action makes
        // construction throw ClassCastException.
        mGooglePlayPurchase = (GooglePlayPurchase)PaymentService.getInstance().getStoreAction();
    }

    @Override
    public void run() {
        // The lock is held for the whole add-item exchange and released by the unlock call at the
        // end of run().
        HSPInternalState.lock();

        PaymentHeader payloadHeader = mGooglePlayPurchase.getRedeemHeader(mPurchase, mRedeemInfoMap);
        ClientStatusData adSlot = new ClientStatusData(payloadHeader);
        adSlot.setData(mGooglePlayPurchase.getRedeemData());
        // The same receipt string goes into the log data and into the add-item request, so both
        // carry the same receipt.
        String receiptString = mGooglePlayPurchase.getRedeemReceipt(mPurchase);
        adSlot.setReceipt(receiptString);

        HSPPaymentResult paymentResult = mGooglePlayPurchase.googlePlayAddItem(mPurchase, payloadHeader, receiptString);

        String status = paymentResult.getPaymentStatus();
        int code = paymentResult.getCode();
        String message = paymentResult.getMessage();
        Log.d(TAG, "status : " + status);
        Log.d(TAG, "code : " + code);
        Log.d(TAG, "message : " + message);

        // Code 0 means the server delivered the item; any other code is reported as a failure, and
        // then no consume is attempted.
        if (code == 0) {
            // 아이템 지급 성공 - 프로비져닝
            Log.d(TAG, "1) consumeAsync");
            try {
                // Consumption is posted to the game activity's UI thread; if getting the activity
                // or posting fails, the error is only logged and the success callback below is
                // still sent.
                HSPCore.getInstance().getGameActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d(TAG, "2) consumeAsync start");
                        mGooglePlayPurchase.getIabHelper().consumeAsync(mPurchase, mConsumeFinishedListener);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "2) consumeAsync exceiption has occurred : ", e);
            }

            adSlot.setDetailMessage(message);
            // The server's message and code, which is 0 here, are passed on unchanged in the
            // success callback.
            PaymentUtil.runPurchaseCallback(adSlot, payloadHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null, null);
        } else {
            adSlot.setDetailMessage("AddItem fail. status : " + status + ", code : " + code + ", message : " + message);

            PaymentUtil.runPurchaseCallback(adSlot, payloadHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, adSlot.getDetailMessage(), null, null);
        }

        HSPInternalState.unlock();
    }

    /**
     * Listener that notifies when consumption finished
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // The log header comes from the state manager's current header, not from the redeem
            // header built in run().
            PaymentHeader payloadHeader = PaymentStateManager.getCurrentPaymentHeader();
            final ClientStatusData adSlot = new ClientStatusData(payloadHeader);
            adSlot.setData(mGooglePlayPurchase.getRedeemData());
            adSlot.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

            // 컨슘이 성공했을때만, 프로비져닝이 되도록 한다.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

                // Writing the log is handed to the thread pool, so the consume callback does not
                // wait on the server request.
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        adSlot.setDetailMessage("Google consume success.");
                        ServerRequestManager.writeLog(adSlot);
                    }
                });
            } else {
                Log.e(TAG, "Error while consuming: " + result);

                adSlot.setDetailMessage("Error while consuming => " + result.getMessage() + "(" + result.getResponse() + ")");

                // The failure log is also written on a pool thread; this listener sends no
                // purchase callback for either outcome.
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        adSlot.setDetailMessage("Google consume failed.");
                        ServerRequestManager.writeLog(adSlot);
                    }
                });
            }
        }
    };
}
