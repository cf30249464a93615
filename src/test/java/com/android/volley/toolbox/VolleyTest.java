/*
 * Drives the Volley builder end to end against a local JDK HttpServer. The /echo context records
 * method, URI and body into received and answers a fixed UTF-8 JSON body, while /broken answers
 * 500 with no body. Each test goes through call, which runs the blocking build on a worker thread
 * and pumps the Robolectric main looper until the worker ends, because the listener's result is
 * delivered on the main looper. The assertions pin down form encoding, the MD5 signing rule, GET
 * query building and how a server error surfaces.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldenex.foundation.android.core.utils.MD5;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolleyTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
            // Holds one string per request; a later request overwrites it, so each test sees only
            // its own call.
            received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] answer = "{\"result\":0,\"message\":\"好\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length is taken from the encoded bytes, not the characters, because the
            // multi-byte character in the body makes the two differ.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs a synchronous build on a worker thread while the main looper delivers, as the app does. */
    private MixResult call(final Volley.VolleyBuilder builder, final boolean post) throws Exception {
        // The listener writes on the main thread while this thread reads, so an AtomicReference
        // carries the value across.
        final AtomicReference<MixResult> result = new AtomicReference<>();
        builder.setConnectPriority(Request.ConnectPriority.Middle).setCallbackListener(new Response.Listener<MixResult>() {
            @Override
            public void onResponse(MixResult response) {
                result.set(response);
            }
        });
        Thread worker = new Thread(() -> {
            if (post) builder.buildPost(); else builder.buildGet();
        });
        worker.start();
        // The 20 second cap keeps a hung request from stalling the suite; the result is then
        // whatever was delivered, possibly null.
        long end = System.currentTimeMillis() + 20000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            // Each idle runs the main-looper tasks posted so far, and the short sleep lets the
            // worker make progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get();
    }

    @Test
    public void aSignedPostSendsItsFormAndReturnsTheBody() throws Exception {
        MixResult result = call(Volley.instance().newBuilder().setPostAddress(base + "/echo")
                .setParameter("username", "ann").setParameter("password", null).setParameter("deviceId", "d1")
                .setMD5ParameterKey("signBody", "KEY"), true);

        assertTrue(result.isResponseOK());
        assertEquals("{\"result\":0,\"message\":\"好\"}", result.getJson());
        // The signature is the uppercased MD5 of the non-null parameters joined in insertion order
        // with the key appended. Because password is null, it is left out of both the body and the
        // signature, which gives username=ann&deviceId=d1KEY.
        String sign = MD5.crypt("username=ann&deviceId=d1KEY").toUpperCase();
        assertEquals("POST /echo username=ann&deviceId=d1&signBody=" + sign, received.get());
    }

    @Test
    public void aGetAppendsItsParametersToTheQuery() throws Exception {
        MixResult result = call(Volley.instance().newBuilder().setPostAddress(base + "/echo?rd=1")
                .setParameter("mid", "m7"), false);

        assertTrue(result.isResponseOK());
        // The parameters are appended after the existing query with a trailing &, and a GET sends
        // an empty body, so the recorded text ends with a space.
        assertEquals("GET /echo?rd=1&mid=m7& ", received.get());
    }

    @Test
    public void aServerErrorReachesTheCallbackAsAFailedResult() throws Exception {
        MixResult result = call(Volley.instance().newBuilder().setPostAddress(base + "/broken"), false);

        // A 500 still reaches the listener, with isResponseOK false and an empty json string
        // rather than null.
        assertFalse(result.isResponseOK());
        assertEquals("", result.getJson());
    }
}
