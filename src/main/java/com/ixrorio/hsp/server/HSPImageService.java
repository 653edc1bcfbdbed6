package com.ixrorio.hsp.server;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 이미지 메시지의 업로드(IMAGE 서버)와 다운로드, 리사이즈 다운로드(IMAGE_RESIZE 서버).
 */
public final class HSPImageService {

    private HSPImageService() {
    }

    /**
     * 이미지를 PNG로 IMAGE 서버의 upload에 올린다. 응답은 {"downUrl": 다운로드 URL} JSON 문자열이다.
     */
    public static void sendImageMessage(long receiverMemberNo, Bitmap image, HSPHttpResHandler handler) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayEntity entity = new ByteArrayEntity(png.toByteArray());
        entity.setContentType("image/png");

        Map<String, String> params = new HashMap<String, String>();
        params.put("senderMemberNo", String.valueOf(HSPCore.getInstance().getMemberNo()));
        params.put("receiverMemberNo", String.valueOf(receiverMemberNo));
        String url = StringUtil.makeRequestURLString(LncInfoManager.getImageServerUrl() + "upload", params);
        HttpManager.requestPost(url, HttpUtil.ResponseType.STRING, entity, null, handler);
    }

    /**
     * 결과 param은 Bitmap이다.
     */
    public static void downloadImage(String url, HSPHttpResHandler handler) {
        HttpManager.requestGet(url, HttpUtil.ResponseType.BITMAP, null, handler);
    }

    /**
     * IMAGE 서버의 URL을 같은 경로의 IMAGE_RESIZE 서버 URL로 바꾸고 width, height를 붙여 받는다.
     */
    public static void downloadResizeImageMessage(String url, int width, int height, HSPHttpResHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        String resizeUrl = url.replace(LncInfoManager.getImageServerUrl(), LncInfoManager.getImageResizeServerUrl());
        HttpManager.requestGet(StringUtil.makeRequestURLString(resizeUrl, params), HttpUtil.ResponseType.BITMAP, null, handler);
    }
}
