/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: its params (query string, then the form body the app posts, k=v&amp;... UTF-8;
 * body wins), the raw body and headers (multipart bodies are left unparsed), and the account
 * whose keys came with it.
 */
public class Req {
    public final String method;
    public final String path;
    public final Headers headers;
    public final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    Account account;

    Req(String method, String path, String query, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        parseForm(query);
        String type = contentType();
        if (body.length > 0 && (type == null || !type.toLowerCase().startsWith("multipart/"))) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            // a '%' not followed by two hex digits is taken as written
            return URLDecoder.decode(s.replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The param's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The param's value, or def when it was not sent or is empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The param as an int, or def when it is absent or not a number. */
    public int intParam(String name, int def) {
        String v = params.get(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The account whose apiKey/secretKey came with the request; null on an open route without them. */
    public Account account() {
        return account;
    }

    public String contentType() {
        return headers.getFirst("Content-Type");
    }
}
