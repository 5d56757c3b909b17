package com.eltator.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltator.http.callback.StringCallback;
import com.eltator.http.model.HttpParams;
import com.eltator.http.model.Response;
import com.eltator.mobile.SdkTestBase;
import com.eltator.mobile.StringCallBackWrap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The HTTP layer against a local server, called the way the SDK calls it. */
public class HttpLayerTest extends SdkTestBase {

    private HttpServer server;
    private String url;
    private volatile String contentType;
    private volatile String body;
    private volatile int status = 200;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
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
                super.onError(response);
                calls.add("error:" + response.code());
            }
            public void onFinish() { calls.add("finish"); }
        });
    }

    @Test
    public void formParamsArrive() {
        HttpParams params = new HttpParams();
        params.put("do", "init");
        params.put("time", 1700000000L);
        OkHttpUtils.<String>post(url).tag(this).params(params).params("uname", "小明 a&b").execute(callback());
        waitFor(() -> calls.size() == 2);
        assertEquals("[success:{\"ret\":1}, finish]", calls.toString());
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("do=init&time=1700000000&uname=%E5%B0%8F%E6%98%8E%20a%26b", body);
    }

    @Test
    public void fileParamGoesMultipart() throws Exception {
        File img = File.createTempFile("kfimg", ".png");
        Files.write(img.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 7});
        OkHttpUtils.post(url).tag(this).params("issue_id", "5").params("image", img).execute(callback());
        waitFor(() -> calls.size() == 2);
        assertEquals("success:{\"ret\":1}", calls.get(0));
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"issue_id\"\r\nContent-Length: 1\r\n\r\n5\r\n"));
        assertTrue(body.contains("name=\"image\"; filename=\"" + img.getName() + "\""));
        assertTrue(body.contains("\r\n\r\n\u0089PNG\u0000\u0007\r\n"));
    }

    @Test
    public void errorStatusGoesToOnErrorThenOnFinish() {
        status = 404;
        OkHttpUtils.post(url).params("do", "init").execute(callback());
        waitFor(() -> calls.size() == 2);
        status = 500;
        OkHttpUtils.post(url).params("do", "init").execute(callback());
        waitFor(() -> calls.size() == 4);
        assertEquals("[error:404, finish, error:500, finish]", calls.toString());
    }
}
