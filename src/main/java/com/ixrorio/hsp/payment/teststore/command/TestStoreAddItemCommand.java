/*
 * Sends the add-item request for the current payment and reports the outcome as the CL500 stage.
 * It builds a JSON string with an optional user identifier, whose key depends on the service
 * domain and login type, plus a KEY made as an MD5 digest of the member number, a fixed literal
 * and the txId. The string is stored on the status data and sent through
 * ServerRequestManager.requestAddItem. The response code then picks a success, no-response or
 * failure callback. Whatever the outcome, the current payment header is cleared at the end.
 */
package com.ixrorio.hsp.payment.teststore.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;

import java.util.HashMap;
import java.util.Map;

public class TestStoreAddItemCommand implements Runnable {
    private final String TAG = "TestStoreAddItemTask";

    public TestStoreAddItemCommand() {
    }

    @Override
    public void run() {
        PaymentHeader hspHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData clientStatusData = new ClientStatusData(hspHeader);

        try {
            // These come from the header filled in by earlier steps; a header without them still
            // yields a KEY, built from whatever values it holds.
            long txId = hspHeader.getTxId();
            long memberNo = hspHeader.getMemberNo();

            Map<String, Object> paramMap = new HashMap<String, Object>();
            // Only the first matching branch adds an identifier: Kakao game and Obdano with Kakao2
            // login use "service_user_id", band login uses "user_key". If none matches, the map
            // holds only KEY.
            if (HSPServiceDomain.isKakaoGame()) { //if: Kakaogame Domain
                paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
            } else if (HSPServiceDomain.isObdaNo() && HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) { // if: Obdano Domain
                paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
            } else if (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) { //if: band login
                paramMap.put("user_key", LoginService.getLoginService().getUserId());
            }

            // The digest input is the two numbers with the literal between them, for example
            // memberNo 12 and txId 34 give "12", then the literal, then "34".
            String tempMakeDataStr = memberNo + "MSIShgJS" + txId;
            String KEY = SecurityUtil.makeMD5(tempMakeDataStr);
            Log.d(TAG, "Encrypted Data : " + KEY);
            paramMap.put("KEY", KEY);

            final String storeAddInfo = PaymentUtil.makeJSONString(paramMap);

            clientStatusData.setData(storeAddInfo);
            Log.d(TAG, "storeAddInfo : " + storeAddInfo);

            HSPPaymentResult result =
                    ServerRequestManager.requestAddItem(hspHeader, storeAddInfo, "");

            String status = result.getPaymentStatus();
            int code = result.getCode();
            String message = result.getMessage();
            Log.d(TAG, "status : " + status);
            Log.d(TAG, "code : " + code);
            Log.d(TAG, "message : " + message);

            // This code is reported as NO_RESPONSE with 528384 and the network-timeout message,
            // not with the code itself.
            if (code == 528389) {
                Log.d(TAG, "requestAddItem responseMap : null");

                clientStatusData.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(clientStatusData, hspHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE, 528384,
                        clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
            } else if (code == 0) {
                Log.d(TAG, "storegateway AddItem success");

                clientStatusData.setDetailMessage(message);
                // On success the server message is passed both as the detail and as the message
                // argument, with no user-facing text.
                PaymentUtil.runPurchaseCallback(clientStatusData, hspHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null, null);
            } else {
                Log.d(TAG, "storegateway AddItem fail");

                // The detail joins all three response values, for example "status : X, code : 7,
                // message : m", while the user sees the give-item-fail text.
                clientStatusData.setDetailMessage("status : " + status + ", code : " + code + ", message : " + message);
                PaymentUtil.runPurchaseCallback(clientStatusData, hspHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL,
                        code, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
            }
        } catch (Exception e) {
            clientStatusData.setDetailMessage("TestStore error");
            PaymentUtil.runPurchaseCallback(clientStatusData, hspHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                    clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
        } finally {
            // Runs after whichever callback was sent, including on an exception, so the stored
            // header is never left set after this step.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }
}
