/*
 * A HashMap of form fields that encodes itself as a URL-encoded form body.
 */
package org.ralnovex.ads.internal.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The form params of one request.
 */
public final class RequestParams extends HashMap<String, String> {

    /**
     * Keys and values are UTF-8 form-encoded and joined with &, in HashMap order. For example,
     * {app=x y} becomes app=x+y, and a null value is sent as the text null.
     */
    String encode() throws UnsupportedEncodingException {
        final StringBuilder body = new StringBuilder();
        for (final Map.Entry<String, String> param : entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return body.toString();
    }
}
