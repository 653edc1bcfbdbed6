/*
 * Decides at launch whether the user may log in, and for a non-OK launching state builds and shows
 * an alert that explains it. checkLncState reads the launching state from HSPCore and the
 * loginable flag from LncInfoManager. It asks isShowUi whether configuration and a saved date
 * stamp allow a dialog, then gets the dialog from getLncStateDialog and posts it to the UI thread.
 * The shared lock and the mLoginable field tie the caller to the dialog: checkLncState calls
 * lock() after posting, every button handler calls unlock(), and the update-now handlers clear
 * mLoginable before unlocking.
 */
package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties.HSPLaunchingState;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimestampUtil;

public final class LncStateManager {
    public static final String TAG = "LncStateManager";

    /**
     * Used both as the SharedPreferences file name and as the key inside it, which holds "true" or
     * "false" depending on which inspection button the user picked.
     */
    public static final String LNC_STATE_INSPECTION_PREF_TAG = "inspection.pref";
    
    /**
     * Shared between checkLncState, which locks it after posting the dialog, and each dialog
     * button handler, which unlocks it, so the two sides are paired through this one instance.
     */
    private final MutexLock lock = MutexLock.createLock();
    
    /**
     * Written by checkLncState from LncInfoManager and cleared by the update-now handlers; it is
     * read back only after lock() returns, so a handler's change can reach the caller.
     */
    private boolean mLoginable;

    /*default*/ LncStateManager() {
    }

    /**
     * 
     * @param activity
     * @return loginable
     * <ul>
     * <li>true : 게임 접속 가능</li>
     * <li>false : 게임 접속 불가능</li>
     * </ul>
     */
    boolean checkLncState(Activity activity){

        Log.d(TAG, "showLncStateDialog: " + activity);

        // The launching state drives both whether a dialog appears (isShowUi) and which dialog is
        // built (getLncStateDialog).
        HSPLaunchingState launchingState = HSPCore.getInstance().getServiceProperties().getLaunchingState();
        
        // Re-read on every call, so a false left by an earlier update-now click does not carry
        // into the next check; this must happen before the dialog is shown, or it would overwrite
        // the handler's change.
        mLoginable = LncInfoManager.isLoginable();
       
        // For the OK state or a disabled configuration no dialog is built, no lock is taken, and
        // the flag from LncInfoManager is returned unchanged.
        if(isShowUi(launchingState)){
            final AlertDialog.Builder builder = getLncStateDialog(activity, launchingState);
            // builder가 존재할떈 팝업을 호출
            if(builder != null){
                // Showing a dialog must happen on the UI thread, so the show is posted there while
                // this method goes on to take the lock.
                activity.runOnUiThread(new Runnable() {
                    @Override 
                    public void run() {
                        Log.d(TAG,"lnc state alert show");  
                        builder.show();
                    }
                });
                // Taken after posting the dialog; each button of every dialog variant calls
                // unlock() on this lock, which is the only release point in this class.
                this.lock.lock();
             }
        }
        
        // Returns the flag after any button handler has run; for example, with CLIENT_VERSION_FAIL
        // and a click on update-now, the handler sets it to false before unlocking.
        return mLoginable;
    }
    
    /**
     * Returns false for the OK state; otherwise picks which configuration switch governs the
     * state, and for the newer-version notice also limits display by a saved date stamp.
     */
    private boolean isShowUi(HSPLaunchingState launchingState){
        boolean showUi = false;
        if(launchingState!=HSPLaunchingState.HSP_LAUNCHINGSTATE_OK){
            if(launchingState==HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL){
                showUi = HSPCore.getInstance().getConfiguration().isShowUiVersionCheck();
            }else if(launchingState==HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST){
                // A newer optional version is announced only when the version-check UI is enabled
                // and the date-based guard below passes.
                if(HSPCore.getInstance().getConfiguration().isShowUiVersionCheck()){
                    String prevTimeStamp = TimestampUtil.loadLncVersionUpdateTimeStamp();
                    String currentTimeStamp = CalendarUtil.getCurrentDateString8();
                    Log.d(TAG,"VERSION UPDATE CHECK: prev="+prevTimeStamp+",current="+currentTimeStamp);
                    // Compares today's 8-character date string with the one saved at the last
                    // display; if they match (for example both equal after a display earlier the
                    // same day), no dialog is shown.
                    if( !currentTimeStamp.equals(prevTimeStamp)){
                        // Saved before returning true, so a later call that reads the same date
                        // string back skips the dialog.
                        TimestampUtil.saveLncVersionUpdateTimeStamp();
                        showUi = true;
                    }
                }
            }else{
                // Every other non-OK state, including inspections, blocked devices and unknown
                // states, is governed by the maintenance UI switch.
                showUi = HSPCore.getInstance().getConfiguration().isShowUiMaintenance();
            }
        }
        return showUi;
    }

    /**
     * Builds, but does not show, a non-cancelable dialog for the given state; every branch prefers
     * the server-supplied status message and falls back to a resource string keyed by the state's
     * toString().
     */
    private AlertDialog.Builder getLncStateDialog(final Activity activity, final HSPLaunchingState launchingState){
        Log.d(TAG,"getLncStateDialog: "+launchingState);
        // May be null, in which case each branch below looks up its own resource key.
        String statusMessage = LncInfoManager.getStateMessage();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if(launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL){
            builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
            
            String message = null;
            if(statusMessage!=null){
                message = statusMessage;
            }else{
                message = ResourceUtil.getString("hsp.lnc.status.alert."+launchingState.toString());
            }
            builder.setMessage(message);
            builder.setPositiveButton(
                ResourceUtil.getString("hsp.common.alert.positive.button"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lock.unlock();
                        dialog.dismiss();
                    }
                }
            );
        }else if(launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL){
            builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
            
            String message = null;
            if(statusMessage!=null){
                message = statusMessage;
            }else{
                message = ResourceUtil.getString("hsp.lnc.status.alert."+launchingState.toString());
            }
            builder.setMessage(message);
            builder.setPositiveButton(
                ResourceUtil.getString("hsp.lnc.status.alert.update.now"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                        // Cleared before unlock() so the waiting caller already sees false when it
                        // reads the flag.
                        mLoginable = false;
                        lock.unlock();
                        try{
                            // With no download URL there is nothing to open, so the error is
                            // logged and the dialog is just dismissed; any exception from parsing
                            // or launching is caught below and only logged.
                            if(!StringUtil.isEmpty(LncInfoManager.getDownloadUrl())){
                                Uri uri = Uri.parse(LncInfoManager.getDownloadUrl());
                                AppUtil.launchDefaultViewer( uri);
                            }else{
                                Log.e(TAG,"First!!! you must register your Game Client Version in HSA : "+ HSPCore.getInstance().getGameVersion());
                                dialog.dismiss();
                            }
                        }catch(Exception e){
                            Log.e(TAG,"there is problem with gameClientVersion("+ HSPCore.getInstance().getGameVersion()+") and HSA version");
                        }
                        
                    }
                }
                );
        }else if(launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST){

            builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
            
            String message = null;
            if(statusMessage!=null){
                message = statusMessage;
            }else{
                message = ResourceUtil.getString("hsp.lnc.status.alert."+launchingState.toString());
            }
            builder.setMessage(message);
            // The positive button is the "later" choice, which leaves mLoginable as LncInfoManager
            // reported it; update-now is placed on the negative button.
            builder.setPositiveButton(
                ResourceUtil.getString("hsp.lnc.status.alert.later"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lock.unlock();
                        dialog.dismiss();
                    }
                });

            builder.setNegativeButton(
                ResourceUtil.getString("hsp.lnc.status.alert.update.now"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Choosing to update makes this launch non-loginable even though the
                        // version check itself allowed play.
                        mLoginable = false;
                        lock.unlock();
                        if(!StringUtil.isEmpty(LncInfoManager.getDownloadUrl())){
                            Uri uri = Uri.parse(LncInfoManager.getDownloadUrl());
                            AppUtil.launchDefaultViewer(uri);
                        }else{
                            Log.e(TAG,"First!!! you must register your Game Client Version in HSA : "+ HSPCore.getInstance().getGameVersion());
                            dialog.dismiss();
                        }

                    }
                });
            
        }else if(launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION
                ||launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION
                ||launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION){
            builder.setTitle(ResourceUtil.getString("hsp.lnc.status.alert.guide.check"));
            // The same preferences file is shared across launches, so the stored choice is removed
            // as soon as an inspection dialog is built, before either button can write a new one.
            final SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences(LNC_STATE_INSPECTION_PREF_TAG,Context.MODE_PRIVATE);
            pref.edit().remove(LNC_STATE_INSPECTION_PREF_TAG).commit();
            
            String message = null;
            if(statusMessage!=null){
                message = statusMessage;
            }else{
                String msgKey = "hsp.lnc.status.alert."+launchingState.toString();
                // Only platform inspection varies its text by playability, e.g. with isPlayable()
                // true the key becomes "hsp.lnc.status.alert." + state + ".playable".
                if(launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION){
                    if(LncInfoManager.isPlayable()){
                        msgKey += ".playable";
                    }else{
                        msgKey += ".not.playable";
                    }
                }
                message = ResourceUtil.getString(msgKey);
            }
            
            
            builder.setMessage(message);

            builder.setPositiveButton(
                ResourceUtil.getString("hsp.common.detail"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Records "false" when the user opens the details page and "true" when the
                        // user closes the dialog (below), so the stored value tells which button
                        // was used.
                        pref.edit().putString(LNC_STATE_INSPECTION_PREF_TAG, "false").commit();
                        lock.unlock();
                        // Opens the maintenance info URL in the SDK web view with its navigation
                        // bar hidden; the lock is released first, so the caller is not held while
                        // the page is open.
                        HSPUiUri uri = HSPUiFactory.getUiUri("webview");
                        uri.setParameter("weburl", LncInfoManager.getMaintenanceInfoUrl());
                        uri.setParameter("_gnbShow", "false");
                        HSPUiLauncher.getInstance().launch(uri);
                    }
                }
            );
            builder.setNegativeButton(
                ResourceUtil.getString("hsp.common.close"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.edit().putString(LNC_STATE_INSPECTION_PREF_TAG, "true").commit();
                        lock.unlock();
                        dialog.dismiss();
                    }
                }
            );
        }
        else if(launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL){
            builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
            
            String message = null;
            if(statusMessage!=null){
                message = statusMessage;
            }else{
                message = ResourceUtil.getString("hsp.lnc.status.alert."+launchingState.toString());
            }
            builder.setMessage(message);
            builder.setPositiveButton(
                ResourceUtil.getString("hsp.common.close"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lock.unlock();
                        dialog.dismiss();
                    }
                }
            );
        }else if( launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE || launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE || launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR
                ){
            builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
            
            String message = null;
            if(statusMessage!=null){
                message = statusMessage;
            }else{
                message = ResourceUtil.getString("hsp.lnc.status.alert."+launchingState.toString());
            }
            builder.setMessage(message);
            builder.setPositiveButton(
                ResourceUtil.getString("hsp.common.alert.positive.button"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lock.unlock();
                        dialog.dismiss();
                    }
                }
            );
        }else if(launchingState == HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED){
            builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
            
            String message = null;
            if(statusMessage!=null){
                message = statusMessage;
            }else{
                message = ResourceUtil.getString("hsp.lnc.status.alert."+launchingState.toString());
            }
            builder.setMessage(message);
            builder.setPositiveButton(
                ResourceUtil.getString("hsp.common.alert.positive.button"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        lock.unlock();
                        // The service-closed dialog ends the app after releasing the lock, rather
                        // than only dismissing.
                        AppUtil.terminateApp();
                    }
                });
        } else {
            // 정의되지 않은 상태일 경우 공통 문구로 창을 띄운다.
            Log.e(TAG, "Unknown Launching State: " + launchingState);

            builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
            
            String message = null;
            if(statusMessage!=null){
                message = statusMessage;
            }else{
                // Unknown states get a generic message with the state's text appended after " : ",
                // so the raw state is still visible to the user.
                message = ResourceUtil.getString("hsp.lnc.status.alert.99") + " : " + launchingState.toString();
            }
            builder.setMessage(message);
            builder.setPositiveButton(
                ResourceUtil.getString("hsp.common.alert.positive.button"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lock.unlock();
                        dialog.dismiss();
                    }
                });
        }

        // Disabling cancel stops the back key and outside taps from closing the dialog, so only a
        // button click, each of which calls unlock(), can end it.
        builder.setCancelable(false);
        return builder;
    }
}
