/*
 * Prepares a promotional (redeem) purchase on a worker thread and hands the result to the add-item
 * step. It queries the Google Play inventory through the active store's billing helper and picks
 * the first owned purchase whose SKU is in the given promo product ids. It then asks the server to
 * prepare a transaction for the current payment header, tagged as a redeem. When the server
 * returns a nonzero txId, it records the prepare step as successful and queues
 * GooglePlayRedeemAddItemCommand with that purchase and a developer payload built from the header.
 * Failures are reported through PaymentUtil.runPurchaseCallback rather than thrown, and every path
 * dereferences the current payment header, so it must be set before run.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayRedeemPrepareCommand implements Runnable {
    private final String TAG = "GooglePlayRedeemPrepareCommand";
    private final Activity mActivity;
    private final List<String> mPromoProductIds;
    private GooglePlayPurchase mGooglePlayPurchase = null;

    public GooglePlayRedeemPrepareCommand(Activity activity, List<String> promoProductIds) {
        this.mActivity = activity;
        mPromoProductIds = promoProductIds;
        // The cast assumes the active store action is a GooglePlayPurchase; constructing this
        // command while any other store action is active throws ClassCastException here.
        mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
    }

    @Override
    public void run() {
    	PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
    	ClientStatusData data = new ClientStatusData(header);
        try {
            // The inventory query runs synchronously on this thread. Any exception from it, or
            // from reading a null inventory, falls to the outer catch and is reported as a CL200
            // library exception.
            Inventory iventory = mGooglePlayPurchase.getIabHelper().queryInventory(false, null, null);
            List<Purchase> purchaseList = iventory.getAllPurchases();
            Purchase getPurchase = null;
            Log.d(TAG, "purchaseList : " + purchaseList.toString());

            // An empty inventory leaves nothing to redeem. The failure is reported against CL100,
            // and when a context is available, the stored client status for the header's txId and
            // status is deleted.
            if( purchaseList.size() <= 0 ) {
                Log.d(TAG, "Google promo purchase is Null.");
                data.setDetailMessage("Google promo purchase is Null");
                PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL100_START_PURCHASE, ClientStatusCode.NO_RESPONSE, 528389, data.getDetailMessage(), null, null);

                Context context = ResourceUtil.getContext();
                if (context != null) {
                    PaymentDBManager.deleteClientStatus(context, header.getTxId(), header.getStatus());
                }
            } else {
                // The labeled break leaves both loops at the first purchase whose SKU is in
                // mPromoProductIds and copies that SKU into the header. For purchases [A, B] with
                // promo ids [B], it stops at i = 1 with the header product set to B. If nothing
                // matches, the header keeps its product id and getPurchase ends on the last
                // purchase in the list, which is still passed on below.
                search: for (int i = 0; i < purchaseList.size(); i++) {
                    getPurchase = purchaseList.get(i);
                    Log.d(TAG, "Purchase : " + getPurchase.toString());
                    for (String promoProductId : mPromoProductIds) {
                        if (promoProductId.equals(getPurchase.getSku())) {
                            header.setProductId(getPurchase.getSku());
                            Log.d(TAG, "paymentHeader.setProductId : " + getPurchase.getSku());
                            break search;
                        }
                    }
                }

                // The prepare request sends the header plus a one-entry JSON map marking
                // purchaseType as redeem.
                Map<String, Object> mapAddInfo = new HashMap<String, Object>(1);
                mapAddInfo.put("purchaseType", "redeem");
                String marketGateAddInfo = PaymentUtil.makeJSONString(mapAddInfo);
                Log.d(TAG, "marketGateAddInfo : " + marketGateAddInfo);
                HSPPaymentResult result = ServerRequestManager.requestPrepare(header, marketGateAddInfo);

                // The server result is split three ways. One specific code is reported as an
                // incorrect server response. Code 0 counts as success only with a nonzero txId.
                // Any other code is reported with the server's own message as both the detail and
                // the user message.
                if (result.getCode() == 528389) {
                    data.setDetailMessage("Server has responded incorrectly");
                    PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE, 528384, data.getDetailMessage(), null, null);
                } else if (result.getCode() == 0) {
                    long txId = result.getTxId();
                    if ( txId == 0 ) {
                        data.setDetailMessage("prepareResponse txId is zero.");
                        PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 524289, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    } else {
                        // The prepared txId replaces the header's own before the status is updated
                        // to CL200 success. The developer payload is built from the header after
                        // that, so it carries the new txId.
                        header.setTxId(txId);
                        Log.d(TAG, "Prepare success txId:" + txId);
                        data.setHeader(header);
                        data.setDetailMessage("Prepare success");
                        PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), data, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

                        // Only a failure to build the payload or to queue the command is caught
                        // here, as CL500. Failures inside the add-item command happen later on its
                        // own thread.
                        try {
                            Map<String, Object> mapDeveloperPayload = PaymentUtil.makeDeveloperPayloadMapForGoogle(header);
                            HSPThreadPoolManager.execute(new GooglePlayRedeemAddItemCommand(getPurchase, mapDeveloperPayload));
                        } catch (Exception e) {
                            data.setDetailMessage("Cannot start addItem");
                            PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
                        }
                    }
                } else {
                    data.setDetailMessage(result.getMessage());
                    PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, result.getCode(), data.getDetailMessage(), data.getDetailMessage(), null);
                }
            }
        } catch (Exception e) {
            data.setDetailMessage("GooglePlayRedeemPrepareCommand exception");
            PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
        }
    }
}
