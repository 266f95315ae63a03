/*
 * Exercises the bidder's native-ad JSON parsing and the requester's error reporting under
 * Robolectric. The parse test feeds hand-written JSON to NativeAd.parse and checks which fields
 * come out. The requester test posts to a local server scripted per call with a status and body.
 * It records each callback outcome as a string in a blocking queue, so asynchronous results can be
 * awaited with a five-second timeout.
 */
package com.bralerix.plugin.ad.bidder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import kk.quarotor.OXRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FixedAnswers;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BidderTest {

    @Test
    public void parseReadsThePresentSectionsAndIgnoresUnknownAssets() throws Exception {
        // An empty object is accepted and leaves the title and click URL null rather than
        // throwing.
        NativeAd empty = NativeAd.parse(new JSONObject("{}"));
        assertNull(empty.getTitle());
        assertNull(empty.getClickUrl());

        // Asset id 1 fills the title and id 5 the call-to-action; id 9 matches no field and is
        // skipped without error, and the body stays null because no asset supplies it.
        NativeAd ad = NativeAd.parse(new JSONObject("{\"assets\":[{\"id\":1,\"title\":{\"text\":\"T\"}},"
                + "{\"id\":9,\"data\":{\"value\":\"unknown\"}},{\"id\":5,\"data\":{\"value\":\"Go\"}}],"
                + "\"link\":{\"url\":\"http://landing\"}}"));
        assertEquals("T", ad.getTitle());
        assertEquals("Go", ad.getCallToAction());
        assertNull(ad.getBody());
        assertEquals("http://landing", ad.getClickUrl());

        // A link given as a string instead of an object is expected to throw ClassCastException,
        // not JSONException.
        try {
            NativeAd.parse(new JSONObject("{\"link\":\"http://landing\"}"));
            fail("a link that is not an object");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void requesterReportsAnHttpErrorAServerCodeAnEmptyBodyAndNoConnection() throws Exception {
        // Capacity four covers the four posts below, one entry per callback; add would throw if a
        // fifth arrived unpolled.
        final BlockingQueue<String> errors = new ArrayBlockingQueue<>(4);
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
        try (FixedAnswers server = new FixedAnswers()) {
            // An HTTP 503 with an empty body is reported as the status code followed by its reason
            // phrase.
            AdRequester.getInstance().post(server.url(503, ""), null, request, callback);
            assertEquals("503 Service Unavailable", errors.poll(5, TimeUnit.SECONDS));
            // A 200 whose JSON carries code and msg is treated as a failure and passed through as
            // that code and message.
            AdRequester.getInstance().post(server.url(200, "{\"code\":7,\"msg\":\"no fill\"}"), null, request, callback);
            assertEquals("7 no fill", errors.poll(5, TimeUnit.SECONDS));
            // A 200 with an empty body fails parsing and is reported as ErrorCodes.PARSE_ERROR.
            AdRequester.getInstance().post(server.url(200, ""), null, request, callback);
            assertEquals(ErrorCodes.PARSE_ERROR + " content parse error", errors.poll(5, TimeUnit.SECONDS));
        }
        // Port 1 on localhost is expected to refuse the connection, reported as NETWORK_ERROR with
        // a message the test does not pin down.
        AdRequester.getInstance().post("http://localhost:1/", null, request, callback);
        assertTrue(errors.poll(5, TimeUnit.SECONDS).startsWith(ErrorCodes.NETWORK_ERROR + " "));
    }
}
