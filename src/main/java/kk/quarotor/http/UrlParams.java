/*
 * A map of query parameters that renders itself as a URL-encoded query string, keeping insertion
 * order.
 */
package kk.quarotor.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a request, in the order they were put.
 */
public class UrlParams extends LinkedHashMap<String, String> {

    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Form encoding: {"q": "a b", "n": "1"} gives "q=a+b&n=1", and an empty map gives
                // "".
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
