package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * NOTICE 서버에 새 공지 개수를 묻는다.
 */
public final class HSPNoticeService {

    private final static String KEY_LAST_READ_TIME = "notice.lastReadTime.";

    private HSPNoticeService() {
    }

    /**
     * 회원이 마지막으로 개수를 받은 시각(lastReadTime, ms) 이후의 공지 개수를 묻는다. 응답 본문은 개수 문자열이다.
     * 성공하면 이번 요청 시각을 저장한다.
     */
    public static void requestNewNoticeCount(final HSPHttpResHandler handler) {
        final String key = KEY_LAST_READ_TIME + HSPCore.getInstance().getMemberNo();
        final long now = System.currentTimeMillis();
        String lastReadTime = PreferenceUtil.getValPreference(key);

        Map<String, String> params = new HashMap<String, String>();
        params.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
        params.put("osType", "ANDROID");
        params.put("lastReadTime", StringUtil.isEmpty(lastReadTime) ? "0" : lastReadTime);
        String url = StringUtil.makeRequestURLString(LncInfoManager.getNoticeServerUrl() + "/newNoticeCount", params);

        HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, new HSPHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                if (result.isSuccess()) {
                    PreferenceUtil.savePreference(key, String.valueOf(now));
                }
                HandlerDelegator.delegateEventHolder(handler, context, result, statusCode, param);
            }
        });
    }
}
