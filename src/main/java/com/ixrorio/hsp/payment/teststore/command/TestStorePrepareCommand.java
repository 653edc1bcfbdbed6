package com.ixrorio.hsp.payment.teststore.command;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * prepare단계로 HSP 서버에 구매를 시작함을 알린다.
 * <p/>
 * 테스트 스토어는 별도 결제창이 없으므로, 구매 확인 후 바로 결제된 것으로 보고 AddItem을 요청한다.
 */
public class TestStorePrepareCommand implements Runnable {
    private final String TAG = "TestStorePrepareCommand";

    private final Activity mActivity;

    public TestStorePrepareCommand(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

        try {
            HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");

            if (result.getCode() == 528389) { // Server has responded incorrectly.
                clientStatusData.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE,
                        528384, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
            } else if (result.getCode() == 0) {
                long txId = result.getTxId();
                if (txId == 0) {
                    clientStatusData.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                            524289, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                } else {
                    paymentHeader.setTxId(txId);
                    Log.d(TAG, "Prepare success txId:" + txId);
                    clientStatusData.setDetailMessage("Prepare success");
                    PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

                    if (CacheManager.isUseConfirmPopup()) {
                        DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"),
                                ResourceUtil.getString("hsp.payment.btn.yes"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        addItem(clientStatusData);
                                    }
                                },
                                ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        cancel(clientStatusData);
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        cancel(clientStatusData);
                                    }
                                });
                    } else {
                        addItem(clientStatusData);
                    }
                }
            } else { // Unknown error
                clientStatusData.setDetailMessage(result.getMessage());
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                        result.getCode(), clientStatusData.getDetailMessage(), clientStatusData.getDetailMessage(), null);
            }
        } catch (Exception e) {
            clientStatusData.setDetailMessage("TestStorePrepareCommand exception");
            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                    528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
        }
    }

    /** 테스트 스토어의 결제 완료(CL400) 후 AddItem을 요청한다. */
    private void addItem(final ClientStatusData clientStatusData) {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                clientStatusData.setDetailMessage("test store purchase [success]");
                PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.SUCCESS);
                new TestStoreAddItemCommand().run();
            }
        });
    }

    private void cancel(ClientStatusData clientStatusData) {
        clientStatusData.setDetailMessage("Cancel payment before the start of test store payment.");
        PaymentUtil.runPurchaseCallback(clientStatusData, clientStatusData.getHeader().getProductId(), ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.USER_CANCELED,
                524296, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
    }
}
