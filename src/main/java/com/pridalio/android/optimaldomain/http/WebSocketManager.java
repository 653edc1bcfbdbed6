/*
 * Checks whether a TLS socket to a URI's host and port can be opened, sends nothing over it, and
 * reports the outcome as a RequestResult whose error stays unset on success. On failure it checks
 * the device's active network to pick the exception type: no connection gives a socket exception,
 * otherwise a timeout exception. testConnect runs the same check on a new thread and passes the
 * result to a callback.
 */
package com.pridalio.android.optimaldomain.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.optimaldomain.exception.OptimalDomainSocketException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainTimeoutException;
import com.pridalio.android.optimaldomain.util.Logger;

import java.net.URI;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Description: Utility class for web socket (wss connection) checks
 */
public class WebSocketManager {

  private static final String TAG = WebSocketManager.class.getSimpleName();

  /*************************************************************
   * <pre>
   * DEFINE CALLBACK METHOD
   * </pre>
   *************************************************************/
  public interface WebSocketCallback<T> {
    public void onReceive(RequestResult<T> result);
  }

  /**
   * Is internet connected?
   * @param context
   * @return connection status
   */
  private static boolean isDataConnected(Context context) {
    boolean connected = false;
    try {
      ConnectivityManager manager =
              (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      // A null NetworkInfo means no active network, so connected stays false.
      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info != null) {
        connected = manager.getActiveNetworkInfo().isConnected();
      }

    } catch (Exception e) {
      e.printStackTrace();
      Logger.w(TAG, e.getMessage());
      // If the lookup itself throws, the device counts as connected, so testConnectSync reports a
      // timeout.
      connected = true;
    }
    return connected;
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. Check wss connection
   * @RETURN
   * result data to string
   * </pre>
   *************************************************************/
  public static RequestResult<String> testConnectSync(Context context, URI uri) {
    Logger.v(TAG, "testConnectSync(" + uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort() + ")");

    RequestResult<String> resultData = new RequestResult<>();
    SocketFactory sf = SSLSocketFactory.getDefault();
    SSLSocket socket = null;

    try {
      socket = (SSLSocket) sf.createSocket(uri.getHost(), uri.getPort() != -1 ? uri.getPort() : 443);
      socket.close();
    } catch (Exception e) {
      e.printStackTrace();
      Logger.w(TAG, "Exception : " + e.getMessage());

      // A failure with no active network becomes a socket exception; with a connection present it
      // becomes a timeout exception.
      if(!isDataConnected(context)) {
        resultData.error = new OptimalDomainSocketException(e);
      } else {
        resultData.error = new OptimalDomainTimeoutException(e);
      }
    }

    return resultData;
  }

  /*************************************************************
   * <pre>
   * @SEQ
   * 1. Create thread and execute test connection
   * @PARAM
   * context from caller
   * wss url object
   * callback for return received data
   * </pre>
   *************************************************************/
  public static void testConnect(final Context context, final URI uri, final WebSocketCallback<String> callback) {
    // Only the URI's query part is logged here, not the host.
    Logger.d(TAG, "testConnect(" + uri.getQuery() + ")");

    new Thread(new Runnable() {
      public void run() {
          // With a null callback the thread ends without running the check at all.
          if (callback != null) {
            callback.onReceive(testConnectSync(context, uri));
          }
        }
    }).start();
  }
}
