/*
 * Runs the prepare step of a Google Play purchase: it asks the server through
 * ServerRequestManager.requestPrepare for a transaction id and, on success, stores that id and the
 * product type on the current payment header before launching the UI registered as
 * "payment.google.purchase". The server code picks one of four outcomes: no valid response,
 * success, a required payment agreement that opens a web view, or any other failure. Each failure
 * is reported through runPurchaseCallback with CL200_PREPARE_PURCHASE. Anything the try block
 * throws, including errors from the inventory query or the UI launch, is reported as a library
 * exception.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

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
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * prepare단계로 HSP 서버에 구매를 시작함을 알린다.
 * <p/>
 * - 발급받은 txId로 인앱 결제를 시작한다.
 */
public class GooglePlayPrepareCommand implements Runnable {
    private final String TAG = "GooglePlayPrepareCommand";

    private final Activity mActivity;
    private GooglePlayPurchase mGooglePlayPurchase = null;

    public GooglePlayPrepareCommand(Activity activity) {
        super();
        // The cast assumes Google Play is the active store; with any other store action the
        // constructor throws ClassCastException.
        mGooglePlayPurchase = (GooglePlayPurchase)PaymentService.getInstance().getStoreAction();
        mActivity = activity;
    }

    @Override
    public void run() {
        // This header is changed further down with setTxId and setProductType, and it also feeds
        // every status log and callback in this method.
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData adSlot = new ClientStatusData(paymentHeader);

        // requestPrepare is always called with an empty return URL here.
        String returnUrl = "";

        try {
            HSPPaymentResult paymentResult = ServerRequestManager.requestPrepare(paymentHeader, returnUrl);
            // This code is treated as the server not answering properly, so it is reported as
            // NO_RESPONSE with the network-timeout message.
            if (paymentResult.getCode() == 528389) {
                // 서버로부터 올바른 응답을 받지 못한 경우
                adSlot.setDetailMessage("prepare [failed] - Server has responded incorrectly");

                PaymentUtil.runPurchaseCallback(
                        adSlot,
                        paymentHeader.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.NO_RESPONSE,
                        528384,
                        adSlot.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
                        null
                );
            } else if (paymentResult.getCode() == 0) {
                long txId = paymentResult.getTxId();

                // A success code with a txId of 0 is still a failure, because the purchase would
                // have no transaction to refer to.
                if (txId == 0) {
                    // 발급된 txId가 0이면 실패 처리한다.
                    adSlot.setDetailMessage("prepare [failed] - prepareResponse txId is zero");

                    PaymentUtil.runPurchaseCallback(
                            adSlot,
                            paymentHeader.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.RESPONSE_FAIL,
                            524289,
                            adSlot.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"),
                            null
                    );
                } else {
                    // prepare 성공시 트랜잭션ID를 저장한다.
                    paymentHeader.setTxId(txId);

                    // 상품 타입을 구한다.
                    List<String> moreSkus = new ArrayList<String>();
                    // The inventory query is limited to the one product being bought, so that its
                    // SKU details give its Google product type.
                    moreSkus.add(paymentHeader.getProductId());
                    Inventory mInventory;

                    //Check inapp product type
                    mInventory = mGooglePlayPurchase.getIabHelper().queryInventory(true, moreSkus, null);
                    String productType = null;
                    // Any exception from the lookup, for example when the product has no SKU
                    // details, leaves productType null, and the fallback below decides the type.
                    try {
                        SkuDetails skuDetails = mInventory.getSkuDetails(paymentHeader.getProductId());
                        productType = skuDetails.getType();
                    } catch (Exception e) {
                    }
                    Log.d(TAG, "* productType : " + productType);

                    // Precedence: the type Google reports wins; without it, "subscript.ggprod001"
                    // or "subscript.ggprod002" (in any letter case) becomes "subs", and every
                    // other product, such as "gem.pack10", becomes "inapp".
                    if (productType != null) {
                        paymentHeader.setProductType(productType);
                    } else if (paymentHeader.getProductId().equalsIgnoreCase("subscript.ggprod001") ||
                            paymentHeader.getProductId().equalsIgnoreCase("subscript.ggprod002")) {
                        paymentHeader.setProductType("subs");
                    } else {
                        paymentHeader.setProductType("inapp");
                    }

                    Log.d(TAG, "Google ProductType:" + paymentHeader.getProductType());
                    Log.d(TAG, "Prepare success txId:" + txId);

                    // 성공한 경우, 구글 인앱 결제창을 호출
                    adSlot.setHeader(paymentHeader);
                    adSlot.setDetailMessage("prepare [success]");
                    PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), adSlot, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
                    mGooglePlayPurchase.sendLogAsync(adSlot);

                    // A null URI means no UI is registered under "payment.google.purchase", so the
                    // purchase screen cannot open and prepare fails.
                    HSPUiUri hspUri = HSPUiFactory.getUiUri("payment.google.purchase");
                    if (hspUri == null) {
                        adSlot.setDetailMessage("prepare [failed] - HSP UiUri not registered");

                        PaymentUtil.runPurchaseCallback(
                                adSlot,
                                paymentHeader.getProductId(),
                                ClientStatus.CL200_PREPARE_PURCHASE,
                                ClientStatusCode.RESPONSE_FAIL,
                                528387,
                                adSlot.getDetailMessage(),
                                ResourceUtil.getString("hsp.payment.err.msg.not.login"),
                                null
                        );
                    } else {
                        HSPUiLauncher.getInstance().launch(hspUri);
                    }
                }
            } else if (paymentResult.getCode() == 655618 || paymentResult.getCode() == 655619) {
                String webReturnUrl = paymentResult.getReturnUrl();
                adSlot.setDetailMessage("prepare [failed] - Needs Payment Agreement");

                // 약관 동의를 위한 웹뷰를 불러온다.
                PaymentUtil.runPurchaseCallback(
                        adSlot,
                        paymentHeader.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.DISAGREEMENT,
                        paymentResult.getCode(),
                        adSlot.getDetailMessage(),
                        null,
                        null
                );

                PaymentUtil.showWebView(webReturnUrl);
            } else {
                // 그 외의 다른 오류인 경우, 실패에 대한 내용을 전달한다.
                adSlot.setDetailMessage(paymentResult.getMessage());

                PaymentUtil.runPurchaseCallback(
                        adSlot,
                        paymentHeader.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.RESPONSE_FAIL,
                        paymentResult.getCode(),
                        adSlot.getDetailMessage(),
                        adSlot.getDetailMessage(),
                        null
                );
            }
        } catch (Exception e) {
            // prepare 처리 중 예외가 발생한 경우.
            adSlot.setDetailMessage("prepare [failed] - exception=" + e);

            PaymentUtil.runPurchaseCallback(
                    adSlot,
                    paymentHeader.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE,
                    ClientStatusCode.LIBRARY_EXCEPTION,
                    528387,
                    adSlot.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    e
            );

        }
    }
}
