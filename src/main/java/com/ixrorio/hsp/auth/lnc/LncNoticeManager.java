/*
 * Shows the notices fetched from LncInfoManager as a chain of alert dialogs, one at a time, in
 * list order. The entry method parses the notice data into a list of maps and shows index 0. Each
 * button or cancel callback calls showAlertDialog again with the same or the next index. Once the
 * index passes the list end, the shared lock that the entry method took is released.
 */
package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.List;
import java.util.Map;

/*
 * 1. notice 데이터를 획득한다.
 * 2. Activity == null 이면 아무것도 하지 않는다.
 * 3. Notice Dialog를 순서대로 Show한다.
 * 4. 마지막 Dialog를 Close 한 후 lock을 해제한다.
 */
final class LncNoticeManager {
    private static final String TAG = "LncNoticeManager";

    /**
     * Map keys read from each parsed notice entry; a missing key yields null.
     */
    private static final String NOTICE_INFO_TITLE = "noticeTitle";
    private static final String NOTICE_INFO_CONTENT = "noticeText";
    private static final String NOTICE_INFO_URL = "infoUrl";
    
    /**
     * Locked in showLncNoticeDialog and unlocked only when showAlertDialog runs past the last
     * notice.
     */
    private final MutexLock lock = MutexLock.createLock();

    /*default*/ void showLncNoticeDialog(Activity activity) {
        if (activity == null) {
            return ;
        }
        // The result is turned into text with toString and parsed as a JSON list of objects, so it
        // must serialize as a JSON array.
        Object notification = LncInfoManager.getLncNotices();

        Log.d(TAG, "showAlertDialog: " + notification);
        if (notification != null) {
            List<Map<String, Object>> notificationList = SimpleJsonParser.json2MapList(notification.toString());
            showAlertDialog(activity, notificationList, 0);

            // lock() is called after the first dialog has only been queued on the UI thread, and
            // the matching unlock() comes later from a dialog callback.
            this.lock.lock();
        }
        return ;
    }

    private void showAlertDialog (final Activity activity, final List<Map<String, Object>> notificationList, final int currentNotificationIndex) {
        // Ends the chain: with 3 notices, closing index 2 calls this with 3, and 3 <= 3 unlocks.
        if (notificationList.size() <= currentNotificationIndex) {
            this.lock.unlock();
            return ;
        }

        String title = (String)notificationList.get(currentNotificationIndex).get(NOTICE_INFO_TITLE);
        String message = (String)notificationList.get(currentNotificationIndex).get(NOTICE_INFO_CONTENT);// 설명

        String negativeBtnStr = ResourceUtil.getString("hsp.common.close");
        String positiveBtnStr = ResourceUtil.getString("hsp.common.detail");
        final String infoUrl = (String)notificationList.get(currentNotificationIndex).get(LncNoticeManager.NOTICE_INFO_URL);
        Log.d(TAG,"Alert Detail :"+title+":"+message+":"+negativeBtnStr+":"+positiveBtnStr);
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(
            negativeBtnStr,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 만일 남아있는 공지가 있으면 다음 공지에 대해 Activity에 대해 동일 작업 반복.
                    showAlertDialog(activity, notificationList, currentNotificationIndex+1);
                }
            }
        );

        if(infoUrl!=null){
            builder.setPositiveButton(
                positiveBtnStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Shows the same index again before opening the link, so the notice stays
                        // on screen and the chain does not move on.
                        showAlertDialog(activity, notificationList, currentNotificationIndex);
                        Uri uri = Uri.parse( infoUrl);
                        AppUtil.launchDefaultViewer(uri);
                    }
                }
            );
        }
        
        // Back-key cancel advances exactly like the close button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                showAlertDialog(activity, notificationList, currentNotificationIndex+1);
            }
        });
        
        // Builder calls may run off the UI thread, but create and show are posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = builder.create();
                // Touches outside the dialog do not cancel it, so only the buttons or the back key
                // move the chain forward.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }
}
