/*
 * Shows a long welcome toast at the bottom of the screen, but only after passing several
 * early-exit checks: a non-null activity, the welcome-message setting enabled, at least one brand
 * check true, a device outside the excluded model list, and a known member nickname.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;

class BridgeToast {

    private BridgeToast() {}

    static void showToast(Activity activity) {
        if (activity == null) {
            return;
        }
        
        HSPConfiguration configuration = HSPConfiguration.getInstance(ResourceUtil.getContext());
        if (!configuration.isShowUiWelcomeMessage()) {
            return;
        }
        
        // The null checks run first so the equals calls cannot throw.
        boolean isInvalidedDevice = (
                (Build.VERSION.RELEASE != null && Build.MODEL != null)
                && Build.VERSION.RELEASE.equals("6.0.1")
                && (Build.MODEL.equals("SM-A700S") || Build.MODEL.equals("SM-A700K") || Build.MODEL.equals("SM-A700SU"))
                );
        
        // Either brand check passing is enough; the method returns only when both fail.
        if (!LncInfoManager.isIxrorioBrand() && !HSPServiceDomain.isIxrorio()) {
            return;
        }

        // 안드로이드 6.0.1의 SM-A700 계열 디바이스에서는 토스트메세지를 출력하지 않는다.
        if (isInvalidedDevice) {
            return;
        }

        // The nickname only gates display; the toast text comes from a string resource.
        String userName = HSPSilosService.getMemberNickname();

        if (userName == null) {
            return;
        }

        // Posting to the UI thread lets callers on other threads create and show the toast view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(ResourceUtil.getContext());
                View layout = ResourceUtil.getLayout("hsp_auth_bridge_toast");
                TextView textview = (TextView) (layout.findViewWithTag("hsp.auth.bridge.toast.description"));
                String msg = ResourceUtil.getString("hsp.auth.bridge.description.main.fortoast");
                textview.setText(msg);
                // Stretches the toast across the full width at the bottom, with zero offsets.
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
