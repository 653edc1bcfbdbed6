package com.ixrorio.hsp.push;

import android.content.Context;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PushBroker {

    private static final String TAG = PushBroker.class.getSimpleName();

    /**
     * uniquely enforced singleton sPush instance
     */
    private static PushBroker sPush;

    private Class<?>            mTCPushModuleClass;
    private HSPPushManager.PushType          pushType;
 
    public static synchronized PushBroker getInstance() {
        if (sPush == null) {
            sPush = new PushBroker();
        }
        return sPush;
    }

    /**
     * uniquely enforced singleton sPush instance. 
     */
    private PushBroker() {
        setupPushTypeOnlyExist();
    }


    /**
     * Check the push library imported on classPath.
     * 
     * TCPush(GCM, Tencent, Amazon) library must be a single choice.
     * it does not allowed multiple select.
     */
    private void setupPushTypeOnlyExist() {
        List<HSPPushManager.PushType> existPushModules = new ArrayList<HSPPushManager.PushType>();

        // check imported module
        for (HSPPushManager.PushType pushType : HSPPushManager.PushType.values()) {
            if (isExistPushTypeClass(pushType)) {
                existPushModules.add(pushType);
            }
        }

        // check the only one library is allowed
        if (existPushModules.size() > 1) {
            throw new RuntimeException("Push Module can not be exist multiple.");
        }

        if (existPushModules.size() == 0) {
            throw new RuntimeException(
                    "Push Module is not exist. If this message is shown, You choose the use of the push module, But push module is not imported.");
        }

        // check the init state
        boolean isInitSuccess = this.initTCPush(existPushModules.get(0));

        if (!isInitSuccess) {
            throw new RuntimeException("Push Module can not be exist multiple.");
        }

        // set valid push module
        this.pushType = existPushModules.get(0);
    }

    /**
     * check library imported on classPath
     * 
     * @param pPushType
     * @return
     */
    private boolean isExistPushTypeClass(HSPPushManager.PushType pPushType) {
        boolean isExist = false;
        String className = pPushType.getClassName();

        try {
            Class.forName(className);
            isExist = true;
        }
        catch (Exception ex) {
            Log.i(TAG, "There does not exist the class :" + pPushType.getType());
        }

        return isExist;
    }

    /**
     * initialize only TCPush(GCM, Tencent, Amazon) library
     * 
     * @param pPushType
     * 
     * @return
     */
    private boolean initTCPush(HSPPushManager.PushType pPushType) {
        boolean isInit = false;

        String className = pPushType.getClassName();

        try {
            mTCPushModuleClass = Class.forName(className);
            isInit = true;
        }
        catch (Exception ex) {
            isInit = false;

            Log.i(TAG, "this does not exist " + pPushType.getClassName() + " class." + "(" + ex.getMessage() + ")");
        }

        return isInit;
    }

    boolean requestSubscription(Context context) {
    	Log.d(TAG, "requestSubscription");
        try {
            Method method = mTCPushModuleClass.getDeclaredMethod("requestSubscription");
            Boolean result = (Boolean) method.invoke(null);
            return result;

        }
        catch (Exception ex) {
            Log.e(TAG, "requestSubscription is occured exception." + ex.getMessage());

            throw new RuntimeException("Push library requestSubscription failed");
        }
    }

    boolean requestUnsubscription(Context context) {
    	Log.d(TAG, "requestUnsubscription");
        try {
            Method method = mTCPushModuleClass.getDeclaredMethod("requestUnsubscription");
            Boolean result = (Boolean) method.invoke(null);

            return result;
        }
        catch (Exception e) {
            throw new RuntimeException("Push library requestUnsubscription failed");
        }
    }

 
    /**
     * PUSH 광고성 수신 동의 여부를 조회한다.
     * 
     * @param callback 조회 결과
     */
	public void getAdPushAgreement(HSPMessage.HSPAlertAdPushAgreementCB callback) {
		try {
			Method method = mTCPushModuleClass.getDeclaredMethod(
					"getAdPushAgreement", HSPMessage.HSPAlertAdPushAgreementCB.class);
			method.invoke(null, callback);

		} catch (Exception ex) {
			Log.w(TAG, "getAdPushAgreement::Push library init failed. : " + ex);

			throw new RuntimeException(
					"getAdPushAgreement::Push library init failed.");
		}
	}
    
    /**
     * PUSH 광고성 수신 동의 여부를 설정한다.
     * @param adPushYn 광고성 전체 설정 여부
     * @param adPushNightYn 야간 광고 포함 여부
     * @param useResultUI UI 표시 여부
     * @param callback 설정 결과
     */
    public void setAdPushAgreement(boolean adPushYn, boolean adPushNightYn, boolean useResultUI, HSPMessage.HSPAlertAdPushAgreementCB callback) {
        try {
            Method method =	mTCPushModuleClass.getDeclaredMethod(
            		"setAdPushAgreement", boolean.class, boolean.class, boolean.class, HSPMessage.HSPAlertAdPushAgreementCB.class);
            method.invoke(null, adPushYn, adPushNightYn, useResultUI, callback);

        }
        catch (Exception ex) {
            Log.w(TAG, "setAdPushAgreement::Push library init failed. : " + ex);

            throw new RuntimeException("setAdPushAgreement::Push library init failed.");
        }
    }
    
}
