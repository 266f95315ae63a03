package com.bralerix.plugin.ad.bidder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import kk.quarotor.OXRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BidderTest {

    @Test
    public void parseReadsThePresentSectionsAndIgnoresUnknownAssets() throws Exception {
        NativeAd2 empty = NativeAd2.parse(new JSONObject("{}"));
        assertNull(empty.getTitle());
        assertNull(empty.getClickUrl());

        NativeAd2 ad = NativeAd2.parse(new JSONObject("{\"assets\":[{\"id\":1,\"title\":{\"text\":\"T\"}},"
                + "{\"id\":9,\"data\":{\"value\":\"unknown\"}},{\"id\":5,\"data\":{\"value\":\"Go\"}}],"
                + "\"link\":{\"url\":\"http://landing\"}}"));
        assertEquals("T", ad.getTitle());
        assertEquals("Go", ad.getCallToAction());
        assertNull(ad.getBody());
        assertEquals("http://landing", ad.getClickUrl());

        try {
            NativeAd2.parse(new JSONObject("{\"link\":\"http://landing\"}"));
            fail("a link that is not an object");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void requesterReportsAnHttpErrorAServerCodeAndAnEmptyBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/code") ? "{\"code\":7,\"msg\":\"no fill\"}".getBytes() : new byte[0];
            exchange.sendResponseHeaders(path.equals("/status") ? 503 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final BlockingQueue<String> errors = new ArrayBlockingQueue<>(3);
        AdCallback<AdContent> callback = new AdCallback<AdContent>() {
            @Override
            public void onSuccess(AdContent ad) {
                errors.add("success");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                errors.add(errorCode + " " + errorMessage);
            }
        };
        OXRequest request = OXRequest.onBuild(RuntimeEnvironment.getApplication(), "native", "1");
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            AdRequester.getInstance().post(base + "/status", null, request, callback);
            assertEquals("503 Service Unavailable", errors.poll(5, TimeUnit.SECONDS));
            AdRequester.getInstance().post(base + "/code", null, request, callback);
            assertEquals("7 no fill", errors.poll(5, TimeUnit.SECONDS));
            AdRequester.getInstance().post(base + "/empty", null, request, callback);
            assertEquals(ErrorCodes.PARSE_ERROR + " content parse error", errors.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
