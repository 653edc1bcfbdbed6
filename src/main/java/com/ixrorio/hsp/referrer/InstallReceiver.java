/*
 * Acts as a single fan-out receiver. On each broadcast it reads the meta-data declared for its own
 * manifest entry and treats every string value as the class name of another BroadcastReceiver. It
 * creates each of those receivers and passes it the same context and intent. Nothing is forwarded
 * when the receiver's own entry or its meta-data cannot be read.
 */
package com.ixrorio.hsp.referrer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

/**
 * 여러개의 Receiver를 하나로 작성하기 위한 Receiver<br />
 * 매니페스트에서 이 Receiver에 등록된 메타데이터의 값(클래스 이름)마다 해당 Receiver를 생성하여 Intent를 전달한다.<br />
 *<br />
 *중복으로 사용해야 하는 Receiver는 아래와 같이 메타데이터를 작성해야 한다.<br />
 *&lt;meta-data android:name="1" android:value="com.gamevil.ad.GamevilAdReceiver"/><br />
 */
@Deprecated
public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "InstallReceiver";

    /**
     * 오버라이드한 onReceive() 메서드가 main(UI) thread에서 실행된다.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null when the lookup below throws, since the catch is empty; the null check then
        // skips all forwarding without logging anything.
        ActivityInfo receiverInfo = null;
        try {
            ComponentName compName = new ComponentName(context, InstallReceiver.class.getName());
            // The GET_META_DATA flag is needed here, because without it the metaData field of the
            // returned info is not filled in.
            receiverInfo = context.getPackageManager().getReceiverInfo(compName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }
        if (receiverInfo != null) {
            Log.d(TAG, "Forward INSTALL_REFERRER start!");
            
            Bundle metaData = receiverInfo.metaData;
            if (metaData != null) {
                Set<String> set = metaData.keySet();
                if (set != null) {
                    Iterator<String> iterator = set.iterator();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // The key is only a label such as "1"; the value is the class name to
                            // forward to.
                            String dispatchInfo = metaData.getString(key);
                            Log.d(TAG, "Forward INSTALL_REFERRER key=" + key + ", value=" + dispatchInfo);
                            try {
                               // Each class is loaded by name and built with its no-argument
                               // constructor. A failure to load or create one is logged below, and
                               // the loop moves on to the next key, so one bad entry does not stop
                               // the rest.
                               BroadcastReceiver dispatchReceiver = (BroadcastReceiver) Class.forName(dispatchInfo).newInstance();
                               dispatchReceiver.onReceive(context, intent);
                            } catch (InstantiationException e) {
                                Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
                            } catch (IllegalAccessException e) {
                                Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
                            } catch (ClassNotFoundException e) {
                                Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
                            }
                        }
                    }
                }
            }
            Log.d(TAG, "Forward INSTALL_REFERRER end!");
        }
        
        
    }

}
