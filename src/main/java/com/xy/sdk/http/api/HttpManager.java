/*
 * Sends URL-encoded form posts to a server whose base URL comes from the app's manifest meta-data,
 * and returns each parsed answer through a Callback. The constructor reads the base URL once. post
 * builds the body, opens the connection and parses the JSON reply on a new thread, and only the
 * callback is posted to the main looper. Success and any caught exception both reach the callback
 * once, as a ResponseData whose code is -1 on failure.
 */
package com.xy.sdk.http.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * Posts forms to the XY server, whose URL is the manifest meta-data XYUrl.
 */
public class HttpManager {

    public interface Callback {
        void onResponse(ResponseData responseData);
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread calls post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays "" when the package lookup throws; the request URL is then just the path, which new
     * URL rejects for lack of a scheme, so post answers code -1.
     */
    private String baseUrl = "";

    public HttpManager(Context context) {
        try {
            baseUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("XYUrl");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("XYUrl not found");
        }
    }

    /**
     * Posts the fields (null values as "") to XYUrl + path on a background thread and answers on
     * the main thread; a failed request answers code -1 with the exception's message.
     */
    public void post(final String path, final Map<String, String> fields, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseData responseData;
                try {
                    StringBuilder body = new StringBuilder();
                    // Pairs follow the map's iteration order; for example {appid: "7", uname:
                    // null} becomes appid=7&uname=, and a space in a key or value is encoded as +.
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        String value = field.getValue() == null ? "" : field.getValue();
                        // The & goes before every pair but the first, because the builder is still
                        // empty when the first pair is added.
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(value, "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Ten-second connect and read limits; a timeout throws and is answered as code
                    // -1.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // Closing the stream here ends the request body before the response is read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // The \A delimiter makes Scanner return the whole body as one token. An empty
                    // body throws here, and an HTTP error status makes getInputStream throw; both
                    // end as code -1.
                    String text = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    conn.disconnect();
                    JSONObject json = new JSONObject(text);
                    JSONObject data = json.optJSONObject("data");
                    // code is required, since getInt throws when it is missing or not a number.
                    // msg falls back to "", and data falls back to "" when it is absent or not an
                    // object.
                    responseData = new ResponseData(json.getInt("code"), json.optString("msg"),
                            data == null ? "" : data.toString());
                } catch (Exception e) {
                    LogUtil.e(path + " failed: " + e);
                    // The exception message can be null, so callers may get a null msg with code
                    // -1.
                    responseData = new ResponseData(-1, e.getMessage(), "");
                }
                // Copied into a final local because responseData is assigned in two branches and
                // the anonymous Runnable can only capture a final value.
                final ResponseData answer = responseData;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(answer);
                    }
                });
            }
        }).start();
    }
}
