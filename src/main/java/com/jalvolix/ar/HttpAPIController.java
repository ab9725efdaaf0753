/*
 * Sends one HTTP request per call, each on a new thread, and reports through a listener. success
 * gets the response body decoded as UTF-8, and fail covers bad statuses and any exception. Post
 * and Get differ only in the method string they pass to request. Listener callbacks run on that
 * worker thread, not on the caller's thread.
 */
package com.jalvolix.ar;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

class HttpAPIController {

    public static void Post(String url, Map<String, String> headers, Map<String, String> body, int timeout, HttpAPIControllerListener listener) {
        request("POST", url, headers, body, timeout, listener);
    }

    /**
     * The body map is passed on but ignored for GET, since only POST writes a body.
     */
    public static void Get(String url, Map<String, String> headers, Map<String, String> body, int timeout, HttpAPIControllerListener listener) {
        request("GET", url, headers, body, timeout, listener);
    }

    // timeout in milliseconds for connecting and reading, 0 waits without limit
    private static void request(final String method, final String url, final Map<String, String> headers, final Map<String, String> body,
                                final int timeout, final HttpAPIControllerListener listener) {
        new Thread(new Runnable() {
            public void run() {
                String response;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    // A null headers map throws here, and the catch turns that into fail; an empty
                    // map adds no headers.
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (method.equals("POST") && body != null) {
                        connection.setDoOutput(true);
                        OutputStream outputStream = connection.getOutputStream();
                        // The map is sent as one JSON object of string values, for example
                        // {"a":"1"}; no Content-Type is set here beyond what headers supplies.
                        outputStream.write(new JSONObject(body).toString().getBytes("UTF-8"));
                        outputStream.close();
                    }

                    int status = connection.getResponseCode();
                    // Any status outside 200–299, such as 404 or 304, counts as failure and no
                    // body is read.
                    if (status < 200 || status >= 300) {
                        Log.e("MaxstAR", method + " " + url + " : " + status);
                        listener.fail();
                        return;
                    }
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        result.write(buffer, 0, length);
                    }
                    inputStream.close();
                    response = result.toString("UTF-8");
                } catch (Exception e) {
                    Log.e("MaxstAR", method + " " + url + " : " + e);
                    listener.fail();
                    return;
                }
                // This is called outside the try, so an exception thrown inside the listener's
                // success is not caught and turned into a second fail call.
                listener.success(response);
            }
        }).start();
    }
}
