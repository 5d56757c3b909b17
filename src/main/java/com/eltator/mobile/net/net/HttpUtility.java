package com.eltator.mobile.net.net;

import com.eltator.mobile.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls for services that run on their own background thread. The parameters are an
 * already joined "a=1&b=2" string, sent as the form body of a POST.
 */
public class HttpUtility {

    /**
     * Only POST; its name becomes the request method, so any added value must be a valid HTTP
     * method name.
     */
    public enum HttpMethod {
        POST
    }

    /**
     * Sends the request and returns the status and body; the reply is passed to
     * transformsException first, and null is returned when it throws or the call fails.
     */
    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String parameters,
                                                     HttpMethod method) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s for each read; a slow server ends in the catch below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            // A null parameter string sends an empty body.
            byte[] body = (parameters == null ? "" : parameters).getBytes(charset);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            HttpCallResult result = new HttpCallResult();
            result.state = conn.getResponseCode();
            // Replies with status 400 or above carry their body on the error stream, and
            // getInputStream throws for them.
            InputStream in = result.state >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                // The reply is decoded with the same charset as the request.
                result.result = bytes.toString(charset);
            }
            // When a subclass throws here, the caller gets null, the same as for a network
            // failure.
            transformsException(result);
            return result;
        } catch (Exception e) {
            Log.e("HttpUtility", url + " failed: " + e);
            return null;
        } finally {
            // Disconnects on every path, including the early null return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Turns a reply into an exception where a subclass says so; by default every reply is kept. */
    protected void transformsException(HttpCallResult result) throws Exception {
    }
}
