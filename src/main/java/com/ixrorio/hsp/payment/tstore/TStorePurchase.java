/*
 * Runs T Store in-app purchases through the `IapPlugin` library. It also replays stored retry
 * targets against the payment server. `purchase` shows a progress dialog on the UI thread and
 * hands preparation to `TStorePrepareCommand` on the shared thread pool. One plugin is held in a
 * static field: it is picked by the configured environment, replaced by the constructor and
 * `setPlugin`, and released by `releaseInstance`. The restore path reads the product's purchase
 * history, compares its validity with the value stored in the client status data, and resends an
 * add-item request with an MD5 receipt. It then updates the retry records in `PaymentDBManager`
 * and reports the client status to the server.
 */
package com.ixrorio.hsp.payment.tstore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStorePrepareCommand;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class TStorePurchase extends StoreAction {

    private static final String TAG = "TStorePurchase";
    /**
     * Lazily created by `getInstance` and cleared by `releaseInstance`. It is static, so every
     * caller shares the same object until it is released.
     */
    private static TStorePurchase sInstance = null;

    /**
     * Shared by all instances. Each constructor call or `setPlugin` call overwrites it, and
     * `restore` rebuilds it when `releaseInstance` has left it null.
     */
    private static IapPlugin mPlugin;
    /**
     * Sent to the server as `inAppBillingVersion` inside each store add-info JSON built by
     * `getStoreAddInfo`.
     */
    private static String mVersion = "16.03.00";

    @Override
    public boolean purchase(final Activity activity) {
        // A null activity yields false and shows no dialog. Otherwise true is returned at once,
        // before the posted runnable runs, so true only means the work was queued on the UI
        // thread.
        if (activity == null) {
            return false;
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The header is read when the runnable runs, not when `purchase` is called,
                    // and the catch block uses it for the failure report.
                    PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
                    PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));

                    // Preparation runs on the thread pool so the UI thread is not blocked. Only
                    // exceptions thrown while building or scheduling the command reach the catch
                    // below.
                    try {
                        Runnable command = new TStorePrepareCommand(activity);
                        HSPThreadPoolManager.execute(command);
                    } catch (Exception e) {
                        ClientStatusData clientStatusData = new ClientStatusData(header);
                        clientStatusData.setDetailMessage("Fail to start T Store View.");
                        // The failure is reported through the purchase callback as a
                        // `LIBRARY_EXCEPTION` at the `CL200_PREPARE_PURCHASE` stage, with the
                        // exception attached.
                        PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                    }
                }
            });

            return true;
        }
    }

    public TStorePurchase() {

        // Maps the `payment.tstore.purchase` UI URI to `TStoreIAPView` with the top bar and GNB
        // hidden.
        HSPUiFactory.registerUiUri("payment.tstore.purchase", "com.ixrorio.hsp.payment.tstore.TStoreIAPView", "_topbarShow=false&_gnbShow=false");
        // Because `mPlugin` is static, building any instance replaces the shared plugin with one
        // bound to the current game activity.
        setPlugin(HSPCore.getInstance().getGameActivity());
    }

    @Override
    public synchronized StoreAction getInstance() {
        if (sInstance == null) {
            sInstance = new TStorePurchase();
        }

        return sInstance;
    }

    /**
     * Exits the plugin before dropping both references. A later `restore` call sees the null
     * plugin and builds a new one.
     */
    public static void releaseInstance() {
        if (mPlugin != null) {
            Log.d(TAG, "releaseInstance Plugin.exit()");
            mPlugin.exit();
            mPlugin = null;
        }

        sInstance = null;
    }

    /**
     * ClosePaymentService PaymentService 종료시 처리할 내용을 있으면 추가한다.
     *
     * @return boolean
     */
    @Override
    public boolean closePaymentService() {
        return true;
    }

    public static String getVersion() {
        return mVersion;
    }

    public IapPlugin getPlugin() {
        return mPlugin;
    }

    public void setPlugin(Activity activity) {

        // Defaults to the real environment. If the configuration lookup throws, for example on a
        // missing item returning null, the flag stays true.
        boolean isTstoreReal = true;
        try {
            isTstoreReal = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL").equalsIgnoreCase("true");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag picks the plugin mode: "release" when true, "development" otherwise.
        if (isTstoreReal) {
            Log.d(TAG, "TStore is on real environment.");
            mPlugin = IapPlugin.getPlugin(activity, "release");
        } else {
            Log.d(TAG, "TStore is on alpha environment.");
            mPlugin = IapPlugin.getPlugin(activity, "development");
        }
    }

    /**
     * Builds the add-info JSON sent with add-item requests. For example, txid "42", appId "A" and
     * restore value "2" give the version, `tstoreTxId`, `appid` and `restoreStatusValue` keys.
     */
    public String getStoreAddInfo(String txid, String appId, String restoreStatusValue) {

        Map<String, Object> dataMap = new HashMap<String, Object>();

        dataMap.put("inAppBillingVersion", getVersion());
        dataMap.put("tstoreTxId", txid);
        dataMap.put("appid", appId);
        dataMap.put("restoreStatusValue", restoreStatusValue);

        // `service_user_id` is added only for the Kakao game domain, or for the `isObdaNo` domain
        // with the `KAKAO2` login type. In every other case the key is absent.
        if (HSPServiceDomain.isKakaoGame()) {
            dataMap.put("service_user_id", LoginService.getLoginService().getUserId());

        } else if (HSPServiceDomain.isObdaNo() && HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
            dataMap.put("service_user_id", LoginService.getLoginService().getUserId());
        }

        String storeAddInfo = PaymentUtil.makeJSONString(dataMap);

        return storeAddInfo;
    }

    /**
     * Produces `{"method": mehhod, "param": {"appid": appId, "product_id": [productId], "action":
     * action}}`. `product_id` is always a one-element array, and `action` is left out when it is
     * null or empty.
     */
    public String getCommand(String productId, String appId, String action, String mehhod) {

        JSONArray productArray = new JSONArray();
        productArray.add(productId);

        JSONObject paramObject = new JSONObject();
        paramObject.put("appid", appId);
        paramObject.put("product_id", productArray);
        if (!TextUtils.isEmpty(action)) {
            paramObject.put("action", action);
        }

        JSONObject commandObject = new JSONObject();
        commandObject.put("method", mehhod);
        commandObject.put("param", paramObject);

        return commandObject.toJSONString();
    }

    /**
     * Assumes the current store action is a `TStorePurchase`; any other type makes the cast throw.
     * The restore itself runs on the thread pool, so the caller returns before any plugin request
     * is made.
     */
    public static void tstoreRestore(final Context context, final ClientStatusData clientStatusData) {

        final TStorePurchase tPurchase = (TStorePurchase) PaymentService.getInstance().getStoreAction();
        tPurchase.getInstance();

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                tPurchase.restore(context, clientStatusData);
            }
        });
    }

    public void restore(final Context context, final ClientStatusData clientStatusData) {

        Log.d(TAG, "tstoreRestore() start! ");
        // Rebuilds the plugin from the game activity when it was released or never set, so the
        // history request below has a plugin to call.
        if (mPlugin == null) {
            Log.e(TAG, "TStorePurchase class is not initialized.");
            setPlugin(HSPCore.getInstance().getGameActivity());
        }

        String json = clientStatusData.getData();
        Map<String, Object> dataMap = SimpleJsonParser.json2Map(json);
        // The app id comes from the stored client status data. It is used for the history request,
        // the property change and the rebuilt add-info.
        final String appId = (String) dataMap.get("appid");

        final TStorePurchase purchase = this;
        // Asks the plugin for the purchase history of the header's single product. The results
        // arrive later through the callbacks below.
        mPlugin.sendCommandPurchaseHistory( new IapPlugin.RequestCallback() {

            @Override
            public void onResponse(final IapResponse data) {
                // Each response is handled on the thread pool, which runs the server requests and
                // DB updates that follow.
                HSPThreadPoolManager.execute( new Runnable() {
                    @Override
                    public void run() {

                        Log.d(TAG, "onResponse() : " + data.getContentToString());

                        // If the response cannot be parsed, the failure is logged and the method
                        // returns without touching the retry record, so the record stays in the
                        // database.
                        int validity = 0;

                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(data.getContentToString());

                            org.json.JSONObject resultObject = jsonObject.getJSONObject("result");
                            // Only the first product of the history result is read. An empty
                            // product array throws `JSONException` and takes the failure path.
                            org.json.JSONObject productObject = resultObject.getJSONArray("product").getJSONObject(0);
                            validity = productObject.getInt("validity");

                        } catch (JSONException e) {
                            e.printStackTrace();

                            clientStatusData.setDetailMessage("RTRY TStore request_purchase_history fail. JSONException:" + e.getLocalizedMessage());
                            Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                            ServerRequestManager.writeLog(clientStatusData);
                            return;
                        }

                        Map<String, Object> dataMap = SimpleJsonParser.json2Map(clientStatusData.getData());
                        final int currentValidity = Integer.parseInt((String) dataMap.get("restoreStatusValue"));
                        Log.d(TAG, "validity=" + validity + ", currentValidity=" + currentValidity);

                        // Nothing is left to restore when validity is 0 or not above the stored
                        // value. For example, validity 3 with stored 3 deletes the retry target
                        // and only logs. Validity 5 with stored 3 goes on and sends
                        // restoreStatusValue "2", the difference.
                        if (validity == 0 || validity <= currentValidity) {

                            clientStatusData.setDetailMessage("validity=" + validity + ", currentValidity=" + currentValidity);
                            PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                            ServerRequestManager.writeLog(clientStatusData);
                            return;

                        }

                        long txId = clientStatusData.getHeader().getTxId();
                        long memberNo = clientStatusData.getHeader().getMemberNo();

                        Map<String, Object> receiptMap = new HashMap<String, Object>();
                        receiptMap.put("signature", "");
                        // The receipt is the MD5 of the member number, a fixed key string and the
                        // transaction id concatenated in that order; the signature is left empty.
                        receiptMap.put("receipt", SecurityUtil.makeMD5(memberNo + "YOUR_HSP_API_KEY" + txId));
                        final String receiptInfo = PaymentUtil.makeJSONString(receiptMap);
                        Log.d(TAG, "Encrypted Data : " + receiptInfo);

                        /*
                        * StoreAddInfo의 항목은 현재 모두 같기 때문에
                        * restoreStatusValue 값만 알해주면 json값을 생성 할 수 있다.
                        * */
                        final String storeAddInfo = purchase.getStoreAddInfo(String.valueOf(txId), appId, String.valueOf(validity - currentValidity));
                        Log.d(TAG, "storeAddInfo : " + storeAddInfo);

                        /*
                         * 재시도 처리 중인(RTRY_RETRY_TARGET) 데이터를 서비스 서버에 재전송하고, 그 결과를 받아서
                        * 클라이언트 상태를 변경한다.
                        * */
                        HSPPaymentResult hspPaymentResult = ServerRequestManager.requestAddItem(clientStatusData.getHeader(), storeAddInfo, receiptInfo);

                        // Status, code and message from the add-item response decide which of the
                        // three branches below runs.
                        String status = hspPaymentResult.getPaymentStatus();
                        int code = hspPaymentResult.getCode();
                        String message = hspPaymentResult.getMessage();
                        Log.d(TAG, "status : " + status);
                        Log.d(TAG, "code : " + code);
                        Log.d(TAG, "message : " + message);

                         /*
                        * 클라이언트 상태 업데이트를 위해 clientStatusData를 업데이트
                        * */
                        clientStatusData.setData(storeAddInfo);
                        // The rebuilt add-info and receipt replace the stored data. A later retry
                        // therefore reads the difference as its new `restoreStatusValue`.
                        clientStatusData.setReceipt(receiptInfo);
                        // The status is set back to the retry-target state before any branch
                        // reports it.
                        clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());

                        // For code 528389 the retry count is increased and the record is kept, so
                        // it can be tried again.
                        if (code == 528389) {
                            clientStatusData.setDetailMessage("processRetryAddItem purchaseResultMap : " + "null");
                            Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                            PaymentDBManager.updateRetryTargetRetryCount(context, clientStatusData.getHeader().getTxId(), memberNo, ClientStatus.RTRY_RETRY_TARGET.getValue());

                            ServerRequestManager.sendClientStatus(clientStatusData);

                        } else if (code == 0) {
                            // On code 0 the plugin is told to change the product's properties with
                            // the `subtract_points` action. The client status is reported only
                            // from that request's callbacks.
                            purchase.getPlugin().sendCommandChangeProductProperties(new IapPlugin.RequestCallback() {
                                @Override
                                public void onResponse(final IapResponse data) {
                                    Log.d(TAG, "onResponse() : " + data.getContentToString());

                                    clientStatusData.setDetailMessage("processRetryAddItem Success");
                                    Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());

                                    HSPThreadPoolManager.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A confirmed change marks the status as
                                            // `CL500_ADD_ITEM` `SUCCESS` and reports it, on the
                                            // thread pool.
                                            PaymentUtil.updateClientStatus(context, clientStatusData, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);

                                            ServerRequestManager.sendClientStatus(clientStatusData);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String reqid, String code, String msg) {

                                    clientStatusData.setDetailMessage("TStore change_product_properties fail. identifier:" + reqid + " code:" + code + " msg:" + msg);
                                    Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());

                                    HSPThreadPoolManager.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When the property change fails, the retry count is
                                            // increased using the member number from `HSPCore`,
                                            // not the header's member number used in the 528389
                                            // branch.
                                            PaymentDBManager.updateRetryTargetRetryCount(context, clientStatusData.getHeader().getTxId(),
                                                    HSPCore.getInstance().getMemberNo(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                                            ServerRequestManager.sendClientStatus(clientStatusData);
                                        }
                                    });
                                }
                            }, ProcessType.FOREGROUND_IF_NEEDED, appId, "subtract_points", new String[]{clientStatusData.getHeader().getProductId()});
                        } else {
                            // Any other code deletes the retry target, so this transaction is not
                            // retried, and reports the failure message.
                            clientStatusData.setDetailMessage("processRetryAddItem Fail=" + message);
                            Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());

                            HSPThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                                    ServerRequestManager.sendClientStatus(clientStatusData);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(String reqid, String code, String msg) {

                // When the history request fails, the status is reported directly from the
                // callback. The retry record is left untouched.
                clientStatusData.setDetailMessage("TStore request_purchase_history fail. identifier:" + reqid + " code:" + code + " msg:" + msg);
                Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                ServerRequestManager.sendClientStatus(clientStatusData);
            }

        }, ProcessType.FOREGROUND_IF_NEEDED, appId, new String[]{clientStatusData.getHeader().getProductId()});
    }
}
