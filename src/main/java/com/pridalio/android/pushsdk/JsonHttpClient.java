/*
 * Posts a JSON body to one fixed URL over HttpURLConnection and turns the outcome into an
 * HttpResult, which holds either the parsed JSON response or the error. sendRequest does the
 * blocking work. sendAsyncWithCallback runs it on an AsyncTask worker and hands the result to a
 * ResponseCallback on the main thread, and sendAsync adapts separate success and error callbacks
 * to that path. On success, HttpResult.getHeader parses the response's "header" object into a
 * ResponseHeader and caches it.
 */
package com.pridalio.android.pushsdk;

import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent a client. Make async call possible.
 */
final class JsonHttpClient {
    private final String url;
    /**
     * Used for both the connect and the read timeout, cast to int when applied.
     */
    private final long timeoutMillis;

    interface SuccessCallback {
        void onSuccess(ResponseHeader header, JSONObject jsonObject);
    }

    interface ErrorCallback {
        void onFailure(Throwable e);
    }

    /**
     * The combined callback that sendAsyncWithCallback takes; sendAsync builds one from a
     * SuccessCallback and an ErrorCallback.
     */
    interface ResponseCallback {
        void onSuccess(ResponseHeader header, JSONObject jsonObject);

        void onFailure(Throwable e);
    }

    JsonHttpClient(String url, TimeUnit unit, double timeout) {
        this.url = url;
        // The timeout is truncated to whole units before conversion, so 2.7 with SECONDS becomes 2
        // and then 2000 ms.
        this.timeoutMillis = unit.toMillis((long) timeout);
    }

    /**
     * Blocks on network I/O, so it must not run on the main thread; sendAsyncWithCallback calls it
     * from an AsyncTask worker. It never throws, because every exception ends up inside the
     * returned HttpResult.
     */
    HttpResult sendRequest(JSONObject jsonObject) {
        HttpResult result;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout((int) timeoutMillis);
            connection.setReadTimeout((int) timeoutMillis);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            // A null body means nothing is written; the async path rejects null before it reaches
            // this method.
            if (jsonObject != null) {
                connection.setDoOutput(true);
                BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
                out.write(jsonObject.toString().getBytes());
                out.flush();
            }

            int statusCode = connection.getResponseCode();
            // Only 200 counts as success. Any other code, for example 204, yields an
            // HttpStatusException reading "HTTP status code is 204" and no body.
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    // Lines are joined without separators, which does no harm to the JSON text.
                    for (String responseLine = reader.readLine(); responseLine != null; responseLine = reader.readLine()) {
                        response.append(responseLine);
                    }

                    JSONObject json;
                    try {
                        json = new JSONObject(response.toString());
                    } catch (JSONException e) {
                        Log.e("HttpClient", "sendHttpRequest,exception,response=" + response);
                        // Rethrown so the outer catch records it as a failed HttpResult with
                        // status -1.
                        throw e;
                    }

                    connection.disconnect();
                    result = new HttpResult(statusCode, json);
                    break;

                default:
                    result = new HttpResult(statusCode, new HttpStatusException("HTTP status code is " + statusCode));
                    break;
            }
        } catch (Exception e) {
            // Bad URLs, I/O errors and malformed JSON all land here alike, and the status code is
            // set to -1.
            result = new HttpResult(e);
        }

        return result;
    }

    @MainThread
    void sendAsync(JSONObject json, SuccessCallback success, ErrorCallback error) {
        sendAsyncWithCallback(json, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseHeader header, JSONObject jsonObject) {
                success.onSuccess(header, jsonObject);
            }

            @Override
            public void onFailure(Throwable e) {
                error.onFailure(e);
            }
        });
    }

    @MainThread
    void sendAsyncWithCallback(JSONObject jsonObject, final ResponseCallback callback) {
        new AsyncTask<JSONObject, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(JSONObject... json) {
                if (json[0] == null) {
                    return new HttpResult(new IllegalArgumentException("Request json body is null"));
                } else {
                    return sendRequest(json[0]);
                }
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (result.isSuccessful()) {
                    callback.onSuccess(result.getHeader(), result.body);
                } else {
                    callback.onFailure(result.error);
                }
            }
        }.execute(jsonObject);
    }


    static final class ResponseHeader {
        private int resultCode;
        boolean isSuccessful;
        private String resultMessage;

        private ResponseHeader(boolean isSuccessful, int resultCode, String resultMessage) {
            this.isSuccessful = isSuccessful;
            this.resultCode = resultCode;
            this.resultMessage = resultMessage;
        }

        /**
         * Expects a "header" object with isSuccessful, resultCode and resultMessage. If any of
         * these is missing or has the wrong type, the JSONException is swallowed and a failure
         * header with code -1 is returned instead.
         */
        static ResponseHeader parse(JSONObject result) {
            try {
                JSONObject header = (JSONObject) result.get("header");
                boolean isSuccessful = header.get("isSuccessful") != null && header.getBoolean("isSuccessful");

                return new ResponseHeader(isSuccessful, header.getInt("resultCode"), header.getString("resultMessage"));
            } catch (JSONException ignored) {
                // ignored
            }

            return new ResponseHeader(false, -1, "Fail to parse to header");
        }

        @Override
        public String toString() {
            return "{isSuccessful=" + isSuccessful +
                    ", resultCode=" + resultCode +
                    ", resultMessage='" + resultMessage + "'}";
        }
    }

    static final class HttpResult {
        JSONObject body;
        Throwable error;
        private int statusCode;

        /**
         * Filled on the first getHeader call and reused afterwards.
         */
        private ResponseHeader cachedHeader;

        HttpResult(int statusCode, Throwable error) {
            this.statusCode = statusCode;
            this.body = null;
            this.error = error;
        }

        HttpResult(int statusCode, JSONObject body) {
            this.statusCode = statusCode;
            this.body = body;
            this.error = null;
        }

        HttpResult(Throwable throwable) {
            this.statusCode = -1;
            this.body = null;
            this.error = throwable;
        }

        /**
         * True only for results from the 200 path, the only constructor that sets a body and no
         * error.
         */
        final boolean isSuccessful() {
            return (body != null && error == null);
        }

        /**
         * Parses from body on first use. Callers should check isSuccessful first, as onPostExecute
         * does.
         */
        final ResponseHeader getHeader() {
            if (cachedHeader == null) {
                cachedHeader = ResponseHeader.parse(this.body);
            }

            return cachedHeader;
        }
    }

    static final class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }
}
