/*
 * Runs a Kakao in-app purchase for the current payment header inside an HSP view. In onCreate it
 * gathers the Kakao channel id and secret, the stored Kakao access token, the logged-in user id
 * and a JSON developer payload, then starts the Kakao payment activity, optionally after a yes/no
 * confirmation dialog. The activity result comes back to onActivityResult, which locks
 * HSPInternalState, reports success or cancellation through PaymentUtil, and closes the view
 * through closeIAPView, which unlocks it. onClose reports a user cancel when no purchase result
 * was recorded and then clears the current payment header. Progress dialogs and the payment timer
 * live in DialogManager and PaymentStateManager and are cleared on pause and close.
 */
package com.ixrorio.hsp.payment.kakao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.kakao.HSPKakao;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.kakao.api.Kakao;

import java.util.HashMap;
import java.util.Map;

public class KakaoIAPView extends ContentViewContainer {

    private static final String TAG = "KakaoIAPView";

    private String mProductId = null;
    private String userId = "";
    Kakao kakao;
    /**
     * channelId and clientSecret are static, so all instances share the values last read in
     * onCreate.
     */
    private static String channelId;
    private static String clientSecret;
    private String accessToken;
    private static final String phase = "real";
    private String paymentSeq = null;

    /**
     * onActivityResult treats only this request code as a Kakao payment result; any other request
     * code is reported as a failure and closes the view.
     */
    private static final int PAYMENT_REQUEST_CODE = 2001;

    /**
     * These are the Kakao activity result codes: 86 is success with an Intent carrying
     * order_token, and 87 covers both cancel and failure. Other result codes fall to the default
     * case, which does nothing.
     */
    private static final int PAYMENT_SUCCESS = 86;
    private static final int PAYMENT_CANCEL_OR_FAILED = 87;

    public KakaoIAPView(HSPUiUri uri) {
        super(uri);
        setView(ResourceUtil.getLayout("hsp_payment_translucent"));
        // The paymentseq query parameter is null when the URI lacks it, and that value goes into
        // the developer payload unchanged.
        paymentSeq = uri.getParameter("paymentseq"); //<uri>?paymentseq=xxxx
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        // The product id is read here and again in onCreate from whatever header is current then.
        mProductId = paymentHeader.getProductId();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called.");
        final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData data = new ClientStatusData(paymentHeader);
        mProductId = paymentHeader.getProductId();
        Log.d(TAG, "product ID : " + mProductId);
        try {
            kakao = HSPKakao.getKakaoInstance();
            LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("kakao");
            channelId = lncIdpInfo.getId();
            clientSecret= lncIdpInfo.getSecret();
            // The access token is read from private shared preferences, and an empty string is
            // passed to Kakao when none is stored. A null context throws here and is handled by
            // the catch below.
            SharedPreferences prefs = ResourceUtil.getContext().getSharedPreferences("hsp.kakao.auth.pref.key", Context.MODE_PRIVATE);
            accessToken = prefs.getString("access_token", "");

            userId = LoginService.getLoginService().getUserId();
            // The zone defaults to gameqa. The real launching zone gives real, and a launching
            // zone equal to PLATFORMQA-KR in any letter case, for example platformqa-kr, gives
            // platformqa.
            String hspzone = "gameqa";
            if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isRealLaunchingZone()) {
                hspzone = "real";
            } else if (HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone().equalsIgnoreCase("PLATFORMQA-KR")) {
                hspzone = "platformqa";
            }

            // The developer payload passed to Kakao is a JSON object of paymentseq, hspzone and
            // service_user_id. service_user_id is fetched from LoginService again rather than
            // taken from userId.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("paymentseq", paymentSeq);
            map.put("hspzone", hspzone);
            map.put("service_user_id", LoginService.getLoginService().getUserId());
            final String developerPayload = PaymentUtil.makeJSONString(map);

            Log.d(TAG, "userId :" + userId);
            Log.d(TAG, "itemCode :" + mProductId);
            Log.d(TAG, "developerPayload :" + developerPayload);
            Log.d(TAG, "kakao startPaymentActivity start.");

            // The start-of-payment log is written on the thread pool, so it may reach the server
            // after the Kakao activity has already been started.
            HSPThreadPoolManager.execute(new Runnable() {

                @Override
                public void run() {
                    data.setDetailMessage("kakao's sdk payment start.");
                    ServerRequestManager.writeLog(data);
                }
            });

            // With the confirmation popup on, the Kakao activity starts only on Yes. Both No and
            // cancelling the dialog log a cancel for the header current at that time and close the
            // view.
            if (CacheManager.isUseConfirmPopup()) {
                Log.d(TAG, "isUseConfirmPopup: true");

                DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"),
                        ResourceUtil.getString("hsp.payment.btn.yes"),  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( final DialogInterface dialog , int which ) {
                                dialog.dismiss();
                                Log.d(TAG, "kakao.startPaymentActivity()");
                                // This runs at click time, so it uses the static credential fields
                                // as they stand then, not as they were when the dialog was built.
                                kakao.startPaymentActivity(ResourceUtil.getActivity(), channelId, clientSecret, accessToken, mProductId, developerPayload, userId, phase);
                            }
                        },
                        ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog , int which ) {

                                HSPThreadPoolManager.execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                        clientStatusData.setDetailMessage("Cancel payment before the start of Kakao payment.");

                                        ServerRequestManager.writeLog(clientStatusData);
                                    }
                                });

                                KakaoIAPView.closeIAPView();

                            }
                        } , new DialogInterface.OnCancelListener(){

                            @Override
                            public void onCancel(DialogInterface dialog) {

                                HSPThreadPoolManager.execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        ClientStatusData clientStatusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                        clientStatusData.setDetailMessage("Cancel payment before the start of Kakao payment.");

                                        ServerRequestManager.writeLog(clientStatusData);
                                    }
                                });
                                KakaoIAPView.closeIAPView();
                            }
                        });

            } else {
                Log.d(TAG, "kakao.startPaymentActivity() - isUseConfirmPopup: false");
                kakao.startPaymentActivity(ResourceUtil.getActivity(), channelId, clientSecret, accessToken, mProductId, developerPayload, userId, phase);
            }
        } catch (Exception e) {
            // Any exception while gathering credentials or starting the payment is reported as a
            // CL200 library exception, and the view is closed, which also unlocks
            // HSPInternalState.
            data.setDetailMessage("KakaoIAPView exception");
            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
            KakaoIAPView.closeIAPView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);
        final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
        // HSPInternalState is locked before the result is handled. Each branch that calls
        // closeIAPView releases it again, while the default case for unknown result codes closes
        // nothing.
        HSPInternalState.lock();
        /*
          payment success case : requestCode = PAYMENT_REQUEST_CODE, resultCode = PAYMENT_SUCCESS (data include response)
           payment canceled case : requestCode = PAYMENT_REQUEST_CODE, resultCode = PAYMENT_CANCEL_OR_FAILED
        */

        if (requestCode == PAYMENT_REQUEST_CODE) {
            Log.d(TAG, "on ActivityResult!!");
            switch (resultCode) {
                case PAYMENT_SUCCESS :

                    Log.d(TAG, "Kakao IAP success !!");
                    // A success code without an Intent is handled like a cancel and reported
                    // against CL400.
                    if ( data != null ) {
                        String orderToken = data.getStringExtra("order_token");
                        Log.d(TAG, "order_token : " + orderToken);

                        clientStatusData.setDetailMessage("kakao's sdk payment is success.");
                        // On success the status moves to CL410 and is logged off-thread. The
                        // progress dialog is stopped and shown again so only one is up before the
                        // final callback.
                        PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
                        HSPThreadPoolManager.execute(new Runnable() {
                          @Override
                          public void run() {
                                ServerRequestManager.writeLog(clientStatusData);
                          }
                        });

                        PaymentUtil.stopProgressDialog(ResourceUtil.getActivity());
                        PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));

                        Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". orderToken is " + orderToken);
                        clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". orderToken is " + orderToken);
                        // Success is reported directly as CL500 add-item with code 0. The order
                        // token only goes into the detail message.
                        PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, 0, clientStatusData.getDetailMessage(), null, null);
                        KakaoIAPView.closeIAPView();
                    } else {
                        Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". Data is null");
                        clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". Data is null");
                        PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528389, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.kakao.purchase.canceled"), null);

                        // The failure branches clear the processing-purchase flag before closing;
                        // the success branch leaves it as it is.
                        PaymentStateManager.setProcessingPurchase(false);
                        KakaoIAPView.closeIAPView();
                    }
                    break;
                case PAYMENT_CANCEL_OR_FAILED :
                    Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". It is canceled or failed to kakao purchase");

                    clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". It is canceled or failed to kakao purchase");
                    PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528389, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.kakao.purchase.canceled"), null);

                    PaymentStateManager.setProcessingPurchase(false);
                    KakaoIAPView.closeIAPView();
                    break;
                default :
                    break;
            }
        } else {
            Log.d(TAG, "payment error!! requestCode is not valid.");
            clientStatusData.setDetailMessage("Kakao payment error!! requestCode is not valid.");
            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528389, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.kakao.purchase.canceled"), null);

            PaymentStateManager.setProcessingPurchase(false);
            KakaoIAPView.closeIAPView();
        }
    }


    @Override
    public  void onResume() {
        // Exceptions from the superclass's onResume are only logged, so resuming never throws from
        // here.
        try {
            Log.d(TAG, "onResume called.");
            super.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume exception : ", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause Called.");
        // Pausing closes any progress dialog and cancels the payment timer held by
        // PaymentStateManager.
        DialogManager.closeProgressDialog();
        PaymentStateManager.cancelTimer();
    }


    @Override
    public void onClose() {
        super.onClose();
        Log.d(TAG, "onClose Called.");
        // The header is read before the try because the finally block needs it even when closing
        // the dialog throws.
        final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        try {
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Fail.", e);
            // The return still runs the finally block, so the cancel check and header reset happen
            // on every path out of onClose.
            return;
        } finally {
            Log.d(TAG, "PaymentStateManager.getPurchaseResult() : ." + PaymentStateManager.getPurchaseResult());
            // A purchase result of NONE at close means no outcome was recorded. It is reported as
            // a user cancel at the header's current status before the header is cleared.
            if (PaymentStateManager.getPurchaseResult()  == PaymentStateManager.PurchaseResult.NONE) {
                final ClientStatusData data = new ClientStatusData(paymentHeader);
                data.setDetailMessage("Kakao GameShop User Canceled.");
                PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED, 524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
            }
            // Clearing the header last means getCurrentPaymentHeader returns null once this view
            // has closed.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }

    }

    /**
     * This is static so the dialog listeners and result handling can call it without an instance.
     * It releases the HSPInternalState lock, hides progress, closes all HSP views, and only logs
     * exceptions.
     */
    public static void closeIAPView() {
        Log.d(TAG, "closeIAPView Called.");
        try {
            HSPInternalState.unlock();
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
            HSPUiLauncher.getInstance().closeAllView();
        } catch (Exception e) {
            Log.e(TAG, "onPurchaseStateChange error", e);
        }
    }
}
