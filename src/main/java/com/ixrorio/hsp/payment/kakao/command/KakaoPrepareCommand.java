/*
 * Runs the prepare step of a Kakao purchase on whatever thread executes it. It sends the current
 * payment header to the server's prepare request. On success it writes the returned txId into the
 * header, records CL200 success and launches the purchase screen registered under
 * "payment.kakao.purchase", passing it the billing payment sequence. Every other outcome
 * (unexpected code, zero txId, missing screen, empty sequence, agreement codes or an exception)
 * ends in a single PaymentUtil.runPurchaseCallback that reports the stage and a status code.
 */
package com.ixrorio.hsp.payment.kakao.command;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class KakaoPrepareCommand implements Runnable {
    private final String TAG = "KakaoPrepareCommand";

    /**
     * Used only for its application context when the success status is recorded.
     */
    private final Activity mActivity;

    public KakaoPrepareCommand(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        // The txId is written into this same header object, which is then set back on
        // clientStatusData so the recorded status carries it.
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

        try { //if: start prepare api
            HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");
            String paySeq;

            // For this result code the callback reports 528384 instead of the result's own code,
            // together with the network-timeout message.
            if (result.getCode() == 528389) { // Server has responded incorrectly.
                clientStatusData.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE,
                        528384, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
            } else if (result.getCode() == 0) { // "Prepare success"
                long txId = result.getTxId();
                // A result code of 0 is not enough by itself: a txId of 0 is still reported as a
                // CL200 RESPONSE_FAIL with code 524289.
                if (txId == 0) { // prepareResponse txId is zero.
                    clientStatusData.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                            524289, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                } else { // Prepare success
                    paymentHeader.setTxId(txId);
                    Log.d(TAG, "Prepare success txId:"+txId);
                    clientStatusData.setHeader(paymentHeader);
                    clientStatusData.setDetailMessage("Prepare success");
                    // Once CL200 success is recorded here, later failures in this method are
                    // reported under the CL300 stage instead.
                    PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

                    HSPUiUri hspUri = HSPUiFactory.getUiUri("payment.kakao.purchase");
                    if (hspUri == null) { //if: uri check
                        clientStatusData.setDetailMessage("HSP UiUri not registered");
                        PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                                528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
                    } else { //else: uri check
                        // A non-String value here throws ClassCastException and is reported by the
                        // catch block as LIBRARY_EXCEPTION. TextUtils.isEmpty treats both null and
                        // "" as missing.
                        paySeq = (String) result.getJsonInfos("billingPaymentSequence");
                        if(!TextUtils.isEmpty(paySeq)) { //if: paySeq is not null
                            Log.d(TAG, "paySeq is "+paySeq);
                            // The sequence is stored and set as the "paymentseq" parameter before
                            // launch, so the screen gets it. From here the purchase continues in
                            // the launched screen and this method sends no callback.
                            HSPBip.setPaySeq(paySeq);
                            hspUri.setParameter("paymentseq", paySeq );
                            HSPUiLauncher.getInstance().launch(hspUri);
                        } else { //else: paySeq is null
                            Log.d(TAG, "paySeq is null");
                            clientStatusData.setDetailMessage("paySeq is null");
                            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                                    528389, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
                        } //if: paySeq is not null
                    } // if: uri check
                }
            } else if (result.getCode() == 655618 || result.getCode() == 655619) { // Needs Payment Agreement
                String url = result.getReturnUrl();
                clientStatusData.setDetailMessage("Needs Payment Agreement");
                // Both agreement codes are handled the same way. The callback passes the server
                // code with no user message, and the web view is opened with the returned URL only
                // after it.
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT,
                        result.getCode(), clientStatusData.getDetailMessage(), null, null);
                PaymentUtil.showWebView(url);
            } else { // Unknown error
                // The server's message serves as both the detail and the user-facing message, and
                // its code is passed through unchanged.
                clientStatusData.setDetailMessage(result.getMessage());
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                        result.getCode(), clientStatusData.getDetailMessage(), clientStatusData.getDetailMessage(), null);
            }
        } catch (Exception e) { //if: start prepare api
            // Catches failures from the request, the cast or the UI launch, and reports them with
            // code 528387 along with the exception.
            clientStatusData.setDetailMessage("KakaoPrepareCommand exception");
            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                    528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
        }
    }
}
