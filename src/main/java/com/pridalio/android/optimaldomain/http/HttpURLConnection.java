/*
 * Sends blocking HTTP GET or POST requests through java.net.HttpURLConnection and packs the
 * outcome into a RequestResult, with the body text in data or one exception in error. httpRequest
 * runs the same blocking path on a new thread and passes the result to a callback, while
 * getStringFromInputStream reads a whole stream as UTF-8 text. All callers share the one instance
 * from getInstance, and since it holds no mutable fields, concurrent requests share only
 * constants.
 */
package com.pridalio.android.optimaldomain.http;

import com.pridalio.android.optimaldomain.exception.OptimalDomainHttpException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainSocketException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainTimeoutException;
import com.pridalio.android.optimaldomain.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 *
 * Description: Singleton class for network access
 */
public class HttpURLConnection {

  private static final String TAG = HttpURLConnection.class.getSimpleName();

  /** Define default character set */
  private static final String DEFAULT_CHARSET = "UTF-8";

  /** Define default timeout (second) */
  private static final int TIMEOUT_SECONDS = 10;

  /*************************************************************
   * <pre>
   * DEFINE HTTP REQUEST CALLBACK EVENT
   * </pre>
   *************************************************************/
  public interface HttpURLConnectionCallback<T> {
    void onSuccess(T data);
    void onError(Exception e);
  }

  /*************************************************************
   * <pre>
   * DEFINE SINGLETON INSTANCE
   * </pre>
   *************************************************************/
  private static class Singleton {
    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization makes that creation thread-safe.
     */
    private static final HttpURLConnection INSTANCE = new HttpURLConnection();
  }

  /*************************************************************
   * <pre>
   * DEFINE CONSTRUCTOR SCOPE PRIVATE
   * </pre>
   *************************************************************/
  private HttpURLConnection() {
  }

  /*************************************************************
   * <pre>
   * GET SINGLETON INSTANCE
   * </pre>
   *************************************************************/
  public static HttpURLConnection getInstance() {
    return Singleton.INSTANCE;
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. receive data from server
   * @PARAM
   * HTTP request mode
   * @RETURN
   * result data, errors and exceptions to string
   * </pre>
   *************************************************************/
  public RequestResult<String> httpRequestSync(String requestMode, String strUrl, Map<String, String> params) {
    Logger.d(TAG, "httpRequestSync(" + requestMode + ", " + strUrl + ")");

    // Both fields start unset; each path below sets either data or error, never both.
    RequestResult<String> resultData = new RequestResult<>();
    // The outer try only covers the URL constructor, which throws MalformedURLException before any
    // connection exists.
    try {
      URL url = new URL(strUrl);
      // Declared outside the inner try so the finally block can still disconnect when a later step
      // throws.
      java.net.HttpURLConnection urlConnection = null;

      try {
        urlConnection = (java.net.HttpURLConnection)url.openConnection();
        urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
        // The setters take milliseconds: 10 seconds × 1000 = 10000 ms, for connecting and for each
        // read.
        urlConnection.setConnectTimeout(TIMEOUT_SECONDS * 1000);
        urlConnection.setReadTimeout(TIMEOUT_SECONDS * 1000);
        urlConnection.setRequestMethod(requestMode);
        urlConnection.setDoOutput(false);

        // The mode is compared ignoring case, so "post" also writes a body; for any other mode,
        // such as GET, params are never sent.
        if (HttpManager.RequestType.POST.getValue().equalsIgnoreCase(requestMode)) {
          urlConnection.setDoOutput(true);
          urlConnection.setUseCaches(false);

          // Builds a form-encoded body, e.g. {a: "1 2", b: "x&y"} becomes "a=1+2&b=x%26y", in the
          // map's key order; a null or empty map sends no body.
          if (params != null && params.size() > 0) {
            boolean firstData = true;
            StringBuilder builder = new StringBuilder();

            for (String key : params.keySet()) {
              if (firstData) {
                firstData = false;
              } else {
                builder.append("&");
              }

              builder.append(URLEncoder.encode(key, DEFAULT_CHARSET));
              builder.append("=");
              // String.valueOf turns a null map value into the text "null" instead of failing.
              builder.append(URLEncoder.encode(String.valueOf(params.get(key)), DEFAULT_CHARSET));
            }

            OutputStream out = urlConnection.getOutputStream();
            out.write(builder.toString().getBytes(DEFAULT_CHARSET));

            out.flush();
            out.close();

            Logger.v(TAG, "param : " + builder.toString());
          }
        }

        // Sends the request if it has not gone out yet and blocks until the status line arrives,
        // so a slow server raises SocketTimeoutException here.
        int responseCode = urlConnection.getResponseCode();

        // Only 200 counts as success; any other code, including other 2xx codes, becomes an
        // OptimalDomainHttpException.
        if (responseCode != 200) {
          // error
          InputStream in = new BufferedInputStream(urlConnection.getErrorStream());
          // The error body is read and discarded; the exception carries only the status code and
          // message.
          getStringFromInputStream(in);
          in.close();
          resultData.error = new OptimalDomainHttpException("responseCode : " + responseCode + ", responseMessage : " + urlConnection.getResponseMessage());
        } else {
          // success
          InputStream in = new BufferedInputStream(urlConnection.getInputStream());
          String result = getStringFromInputStream(in);
          in.close();
          // A null result means reading the body failed inside getStringFromInputStream.
          if (result == null) {
            resultData.error = new OptimalDomainSocketException(new IOException("failed to read response body"));
          } else {
            resultData.data = result;
          }
        }
      } catch (SocketTimeoutException ste) {
        // This catch must come before the general one; a connect or read timeout is reported as a
        // timeout, and any other failure as OptimalDomainSocketException.
        ste.printStackTrace();
        Logger.w(TAG, "SocketTimeoutException : " + ste.getMessage());
        resultData.error = new OptimalDomainTimeoutException(ste);
      } catch (Exception e) {
        e.printStackTrace();
        Logger.w(TAG, "Exception : " + e.getMessage());
        resultData.error = new OptimalDomainSocketException(e);
      } finally {
        // Runs on every outcome, so the connection is released even after an exception.
        if (urlConnection != null) {
          urlConnection.disconnect();
        }
      }
    } catch (MalformedURLException me) {
      me.printStackTrace();
      Logger.w(TAG, "MalformedURLException : " + me.getMessage());
      resultData.error = new OptimalDomainTimeoutException(me);
    }

    return resultData;
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. receive data from server, must callback return data
   * @PARAM
   * HTTP request mode
   * @RETURN
   * result object to callback
   * </pre>
   *************************************************************/
  public void httpRequest(final String requestMode, final String strUrl, final Map<String, String> params, final HttpURLConnectionCallback<String> callback) {
    Logger.d(TAG, "httpRequest(" + requestMode + ", " + strUrl + ")");

    // Each call starts its own thread, so the callback runs on that background thread, not on the
    // caller's thread.
    new Thread(new Runnable() {
      public void run() {
        RequestResult<String> resultData = httpRequestSync(requestMode, strUrl, params);

        // Exactly one callback method fires per call, chosen by whether error was set.
        if (resultData.error == null) {
          callback.onSuccess(resultData.data);
        } else {
          callback.onError(resultData.error);
        }
      }
    }).start();
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. get string from inputStream
   * @PARAM
   * InputStream object
   * @RETURN
   * string value from inputStream
   * </pre>
   *************************************************************/
  private String getStringFromInputStream(InputStream in) {
    // A null stream yields null, which the success path treats as a read failure.
    if (in == null) {
      Logger.w(TAG, "getStringFromInputStream(null) returns null");
      return null;
    }

    String result = null;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Chunks of up to 4096 bytes gather in memory, and the text is decoded only after the last
    // read, so a UTF-8 character split across chunks still decodes whole.
    byte b[] = new byte[4096];

    try {
      for(int n; (n = in.read(b)) != -1;) {
        buffer.write(b, 0, n);
      }

      result = buffer.toString(DEFAULT_CHARSET);
      // The log shows at most the first 20 characters of the trimmed text, followed by "...".
      Logger.v(TAG, "getStringFromInputStream : " + (result.length() > 20 ? result.trim().substring(0, 20) + "..." : result));
    } catch (IOException e) {
      // A failed read or decode leaves result null, so callers get null rather than partial text.
      e.printStackTrace();
      Logger.w(TAG, "IOException in getStringFromInputStream() : " + e.getMessage());
    }

    return result;
  }
}
