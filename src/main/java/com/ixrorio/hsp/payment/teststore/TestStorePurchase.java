/*
 * Test store StoreAction. purchase posts work to the activity's UI thread, which shows a progress
 * dialog and submits a TestStorePrepareCommand to the shared thread pool, and purchase returns
 * true without waiting. The caller learns the outcome only through purchase callbacks: either from
 * the command, or from the CL200 LIBRARY_EXCEPTION report here if creating or submitting the
 * command throws. One instance is kept in a static field, created lazily by getInstance and
 * dropped by releaseInstance.
 */
package com.ixrorio.hsp.payment.teststore;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.command.TestStorePrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class TestStorePurchase extends StoreAction {
    private static TestStorePurchase instance = null;

    @Override
    public boolean purchase(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PaymentHeader hspHeader = PaymentStateManager.getCurrentPaymentHeader();
                // The dialog is shown before the command is submitted; nothing in this class
                // dismisses it.
                PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));

                try {
                    final Runnable command = new TestStorePrepareCommand(activity);
                    HSPThreadPoolManager.execute(command);
                } catch (Exception e) {
                    ClientStatusData clientStatusData = new ClientStatusData(hspHeader);
                    clientStatusData.setDetailMessage("Fail to start Test Store View.");

                    PaymentUtil.runPurchaseCallback(clientStatusData, hspHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                            528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });
        return true;
    }

    @Override
    public boolean closePaymentService() {
        return true;
    }

    @Override
    public synchronized StoreAction getInstance() {
        if (instance == null) {
            instance = new TestStorePurchase();
        }
        return instance;
    }

    public static void releaseInstance() {
        // After this, the next getInstance call creates a fresh object.
        instance = null;
    }
}
