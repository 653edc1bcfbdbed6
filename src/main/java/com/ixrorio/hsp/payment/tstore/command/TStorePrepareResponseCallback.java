/*
 * Handles the T store plugin's reply to the prepare step. On a reply, it reads the first product's
 * validity into the shared payment header and records prepare success. It then either shows a
 * confirm dialog on the UI thread or goes straight to the owner's launchPurchase. A JSON parse
 * error or a plugin error instead ends the flow with a failure purchase callback. The owning
 * TStorePrepareCommand supplies the activity and the purchase and cancel actions this callback
 * uses.
 */
package com.ixrorio.hsp.payment.tstore.command;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private callback whose fields are fixed at construction; it calls back into owner
 * through mActivity, launchPurchase and executePurchaseCancel.
 */
class TStorePrepareResponseCallback implements IapPlugin.RequestCallback {

    /**
     * Mutated in onResponse: its reserved field is overwritten with the product validity, which
     * later getStoreAddInfo calls read through getReserved.
     */
    final PaymentHeader paymentHeader;
    final ClientStatusData clientStatusData;
    final String appId;
    /**
     * Used as the dialog message, while hspUri and productName are only forwarded to
     * launchPurchase.
     */
    final String bodyText;
    final HSPUiUri hspUri;
    final String productName;
    final TStorePrepareCommand owner;

    TStorePrepareResponseCallback(TStorePrepareCommand owner,
            PaymentHeader paymentHeader, ClientStatusData clientStatusData,
            String appId, String bodyText, HSPUiUri hspUri, String productName) {
        this.owner = owner;
        this.paymentHeader = paymentHeader;
        this.clientStatusData = clientStatusData;
        this.appId = appId;
        this.bodyText = bodyText;
        this.hspUri = hspUri;
        this.productName = productName;
    }

    @Override
    public void onResponse(IapResponse data) {
        Log.d("TStorePrepareTask", "onResponse() : " + data.getContentToString());
        
        try {
            // Expects the shape {"result":{"product":[{"validity":n}]}}; a missing key, an empty
            // product array or a non-integer validity throws JSONException, handled below.
            JSONObject dataJson = new JSONObject(data.getContentToString());
            JSONObject resultJson = dataJson.getJSONObject("result");
            JSONArray productJsonArr = resultJson.getJSONArray("product");
            JSONObject productJson = productJsonArr.getJSONObject(0);
            int validity = productJson.getInt("validity");
            
            // 유효시기 갱신
            paymentHeader.setReserved(Integer.toString(validity));
            clientStatusData.setHeader(paymentHeader);
            clientStatusData.setDetailMessage("Prepare success");
            
            // data 저장
            String storeAddInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction())
                    .getStoreAddInfo(String.valueOf(paymentHeader.getTxId()),
                            appId, paymentHeader.getReserved());
            clientStatusData.setData(storeAddInfo);
            
            // 1. prepare 성공을 알린다
            PaymentUtil.updateClientStatus(
                    owner.mActivity.getApplicationContext(),
                    clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE,
                    ClientStatusCode.SUCCESS);

            // 4. 구매처리시작
            if (CacheManager.isUseConfirmPopup()) {
                // INFO : Dialog는 Activity 를 통해 출력한다
                owner.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog dialog = new AlertDialog.Builder(owner.mActivity)
                                .setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
                                .setMessage(bodyText)
                                .setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                                // Confirm dismisses the dialog before starting the
                                                // purchase, so the two actions never overlap on
                                                // screen.
                                                owner.launchPurchase(hspUri, appId, productName);
                                            }
                                        })
                                .setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                                owner.executePurchaseCancel();
                                            }
                                        })
                                .create();
                        // The back key ends in the same cancel path as the negative button.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                owner.executePurchaseCancel();
                            }
                        });
                        // Touches outside the dialog are ignored, while setCancelable(true) keeps
                        // the back key working and routes it to the OnCancelListener.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                });

            } else {
                // Without the popup, the purchase starts directly on the thread that delivered the
                // plugin response.
                owner.launchPurchase(hspUri, appId, productName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure in the parsing steps happens before setReserved, so the header keeps its
            // previous reserved value and no success status has been sent.
            clientStatusData.setDetailMessage("TStore request_purchase_history fail. JSONException:" + e.getLocalizedMessage());
            Log.d("TStorePrepareTask", "ClientStatusData:"
                    + clientStatusData.getDetailMessage());
            // 3. Prepare가 실패됨을 알린다.
            PaymentUtil.runPurchaseCallback(
                    clientStatusData,
                    paymentHeader.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE,
                    ClientStatusCode.LIBRARY_EXCEPTION,
                    528387,
                    clientStatusData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    null);
        }
    }

    @Override
    public void onError(String identifier, String errorCode, String errorMsg) {
        // A plugin error is reported exactly like a parse failure, as LIBRARY_EXCEPTION with code
        // 528387, with the identifier, code and message kept in the detail message.
        clientStatusData.setDetailMessage("TStore request_purchase_history fail. identifier:" + identifier + " code:" + errorCode + " msg:" + errorMsg);
        Log.d("TStorePrepareTask", "ClientStatusData:"
                + clientStatusData.getDetailMessage());

        // 3. Prepare가 실패됨을 알린다.
        PaymentUtil.runPurchaseCallback(
                clientStatusData,
                paymentHeader.getProductId(),
                ClientStatus.CL200_PREPARE_PURCHASE,
                ClientStatusCode.LIBRARY_EXCEPTION,
                528387,
                clientStatusData.getDetailMessage(),
                ResourceUtil.getString("hsp.payment.err.msg.exception"),
                null);
    }
};
