/*
 * Starts a throwaway HTTP server before each test and posts to it through OkHttpUtils with the
 * SDK's callback wrapper. It records each callback in the order it fires, so the test can check
 * both which callbacks ran and their sequence.
 */
package com.eltator.http;

import static org.junit.Assert.assertEquals;

import com.eltator.http.callback.StringCallback;
import com.eltator.http.model.Response;
import com.eltator.mobile.SdkTestBase;
import com.eltator.mobile.StringCallBackWrap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The HTTP layer's error path against a local server, called the way the SDK calls it. */
public class HttpLayerTest extends SdkTestBase {

    private HttpServer server;
    private String url;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile int status;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the real port is read back into the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Every status gets the same body, so a 500 still carries valid JSON and only the
            // status code can send the call to onError.
            byte[] reply = "{\"ret\":1}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/sdk/user.php";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private StringCallBackWrap callback() {
        return new StringCallBackWrap(new StringCallback() {
            public void onSuccess(Response<String> response) { calls.add("success:" + response.body()); }
            public void onError(Response<String> response) {
                // super.onError runs first, so the base callback's own handling still happens
                // before the call is recorded.
                super.onError(response);
                calls.add("error:" + response.code());
            }
            public void onFinish() { calls.add("finish"); }
        });
    }

    @Test
    public void errorStatusGoesToOnErrorThenOnFinish() {
        status = 500;
        OkHttpUtils.post(url).params("do", "init").execute(callback());
        // Waits until both error and finish are recorded, because the call completes off the test
        // thread.
        waitFor(() -> calls.size() == 2);
        assertEquals("[error:500, finish]", calls.toString());
    }
}
