package com.ixrorio.hsp.server;

import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * BI 로그를 BIP 서버(GAME_INDICATOR_BIP, STABILITY_BIP, RTA_BIP)에 form POST로 보낸다.
 */
public final class HSPBIPService {

    private HSPBIPService() {
    }

    /**
     * 게임 로그 데이터. 결과는 받지 않는다.
     */
    public static void requestGameLogData(String logType, Map<String, String> logData) {
        Map<String, String> params = new HashMap<String, String>(logData);
        params.put("logType", logType);
        post(LncInfoManager.getGameIndicatorBipServerUrl() + "gameLog", params, null);
    }

    public static void requestGameMetaInfo(String type, Map<String, String> data, HSPHttpResHandler handler) {
        Map<String, String> params = new HashMap<String, String>(data);
        params.put("type", type);
        post(LncInfoManager.getGameIndicatorBipServerUrl() + "gameMeta", params, handler);
    }

    /**
     * 인플로우 step(begin, end).
     */
    public static void requestStabilityInfo(int step, HSPHttpResHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("step", String.valueOf(step));
        post(LncInfoManager.getStabilityBipServerUrl() + "inflowStep", params, handler);
    }

    /**
     * 접속 정보: 네트워크, 통신사, 단말과 단말 시각.
     */
    public static void requestRTAInfo(HSPHttpResHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("networkType", NetworkUtil.getNetworkType());
        params.put("carrier", NetworkUtil.getNetworkOperatorName());
        params.put("deviceModel", Build.MODEL);
        params.put("osVer", "Android_" + Build.VERSION.RELEASE);
        params.put("clientTime", String.valueOf(System.currentTimeMillis()));
        post(LncInfoManager.getRtaBipServerUrl() + "connectedInfo", params, handler);
    }

    private static void post(String url, Map<String, String> params, HSPHttpResHandler handler) {
        params.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
        params.put("gameVersion", HSPCore.getInstance().getGameVersion());
        params.put("memberNo", String.valueOf(HSPCore.getInstance().getMemberNo()));
        params.put("udid", DeviceInfoUtil.getUdid(ResourceUtil.getContext()));
        StringEntity entity = new StringEntity(StringUtil.makeParamString(params), ContentType.APPLICATION_FORM_URLENCODED);
        HttpManager.requestPost(url, HttpUtil.ResponseType.STRING, entity, null, handler);
    }
}
