/*
 * makeHttpRequest builds one form-encoded query from the name-value pairs. For POST it sends the
 * query as the request body; for any other method it appends the query to the URL. It reads the
 * whole response as UTF-8 and parses it into a JSONObject. Any I/O or JSON error is logged and
 * turned into an empty object, so callers see a failure only as missing keys.
 */
package com.dalbeto.sellam;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the request to the tracker's back end and parses the JSON answer. The setting
 * tracker.server (a system property such as http://127.0.0.1:8080), when set, sends every
 * request to that origin, keeping the URL's path and query.
 */
public class JSONParser {

    private static final String TAG = "JSONParser";

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            URL target = new URL(url);
            String server = System.getProperty("tracker.server");
            if (server != null && !server.isEmpty()) {
                // getFile keeps the path and query, so only the scheme, host and port change to
                // those of the configured server.
                target = new URL(new URL(server), target.getFile());
            }

            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Each name and value is URL-encoded separately and joined with = and &; a null
                // value is sent as an empty string, e.g. name=&pin=1.
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }

            HttpURLConnection connection;
            // Only the exact string POST sends a body; any other method, null included, leaves the
            // connection at its default GET.
            if ("POST".equals(method)) {
                connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // If the URL already has a query, the parameters are joined with & instead of a
                // second ?.
                String separator = target.getQuery() == null ? "?" : "&";
                connection = (HttpURLConnection) new URL(target + separator + query).openConnection();
            }

            // For an error status, getInputStream throws IOException, which lands in the catch
            // below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // The url argument is logged, not the target it may have been redirected to.
            Log.e(TAG, "Request to " + url + " failed: " + e);
            return new JSONObject();
        }
    }
}
