package com.pridalio.android.optimaldomain.http;

import com.pridalio.android.optimaldomain.util.Logger;

import java.util.Map;

/**
 * Description: Wrapping class for singleton network access module
 */
public class HttpManager {

  private static final String TAG = HttpManager.class.getSimpleName();

  /*************************************************************
   * <pre>
   * DEFINE TYPE OF HTTP REQUEST
   * GET : GET, POST : POST
   * </pre>
   *************************************************************/
  public enum RequestType {
    GET("GET"), POST("POST");

    String value;

    RequestType(String val) {
      value = val;
    }

    public String getValue() {
      return value;
    }
  }

  /*************************************************************
   * <pre>
   * DEFINE HTTP REQUEST CALLBACK EVENT
   * </pre>
   *************************************************************/
  public interface HttpRequestCallback<T> {
    void onSuccess(T data);
    void onError(Exception e);
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. request HTTP, blocking, by get mode
   * </pre>
   *************************************************************/
  public static RequestResult<String> httpRequestGetSync(String strUrl) {
    // GET sends no form body, so params are always null here.
    return HttpURLConnection.getInstance().httpRequestSync(RequestType.GET.getValue(), strUrl, null);
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. request HTTP, blocking, by post mode
   * </pre>
   *************************************************************/
  public static RequestResult<String> httpRequestPostSync(String strUrl, Map<String, String> params) {
    return HttpURLConnection.getInstance().httpRequestSync(RequestType.POST.getValue(), strUrl, params);
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. request HTTP, non-blocking, by get mode
   * 2. get return with callback method
   * </pre>
   *************************************************************/
  public static void httpRequestGet(String strUrl, final HttpRequestCallback<String> callback) {
    // Returns at once. The callback runs later on the worker thread that HttpURLConnection starts,
    // not on the caller's thread.
    HttpURLConnection.getInstance().httpRequest(RequestType.GET.getValue(), strUrl, null, makeInnerCallback(callback));
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. request HTTP, non-blocking, by post mode
   * 2. get return with callback method
   * </pre>
   *************************************************************/
  public static void httpRequestPost(String strUrl, Map<String, String> params, final HttpRequestCallback<String> callback) {
    HttpURLConnection.getInstance().httpRequest(RequestType.POST.getValue(), strUrl, params, makeInnerCallback(callback));
  }

  /**
   * make instance of innerCallback for managing callback
   * @param callback
   * @return internal callback
   */
  private static HttpURLConnection.HttpURLConnectionCallback<String> makeInnerCallback(final HttpRequestCallback<String> callback) {
    // The wrapper logs every result even when the caller passes a null callback, so
    // fire-and-forget requests are still traced. The full response body is logged at verbose
    // level.
    return new HttpURLConnection.HttpURLConnectionCallback<String>() {
      @Override
      public void onSuccess(String data) {
        Logger.v(TAG, "onSuccess(" + data + ")");
        if (callback != null) {
          callback.onSuccess(data);
        }
      }

      @Override
      public void onError(Exception error) {
        // error is never null here, because httpRequest calls onError only when the result carries
        // an error.
        Logger.w(TAG, "onError(" + error.toString() + ")");
        if (callback != null) {
          callback.onError(error);
        }
      }
    };
  }
}
