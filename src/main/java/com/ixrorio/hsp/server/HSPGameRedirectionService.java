package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 이 게임에서 다른 게임(앱 실행이나 스토어)으로 이동한 정보를 LNC의 gameRedirectionUrl에 알린다.
 */
public final class HSPGameRedirectionService {

    private HSPGameRedirectionService() {
    }

    /**
     * gameRedirectionUrl에 붙는 파라미터.
     */
    public static Map<String, String> getGameRedirectionInfoMap(int gameno, String admarketCustomTargetURL) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fromGameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
        map.put("toGameNo", String.valueOf(gameno));
        map.put("memberNo", String.valueOf(HSPCore.getInstance().getMemberNo()));
        map.put("marketCode", HSPCore.getInstance().getConfiguration().getMarketCode());
        map.put("customTargetUrl", admarketCustomTargetURL);
        return map;
    }

    public static void requestGameRedirectionInfo(int gameno, String admarketCustomTargetURL, HSPHttpResHandler handler) {
        String url = StringUtil.makeRequestURLString(LncInfoManager.getGameRedirectionUrl(),
                getGameRedirectionInfoMap(gameno, admarketCustomTargetURL));
        HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, handler);
    }
}
