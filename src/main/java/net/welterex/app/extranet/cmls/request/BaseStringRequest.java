/*
 * String form request that decodes replies by the response's declared charset and can render its
 * URL together with its form parameters for logging.
 */
package net.welterex.app.extranet.cmls.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 返回字符串的表单请求; 参数由getParams提供
 */
public class BaseStringRequest extends StringRequest {

    public BaseStringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Defaults to UTF-8 when the Content-Type header names no charset, where a plain
            // Volley StringRequest would use ISO-8859-1.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset falls back to Volley's own decoding.
            return super.parseNetworkResponse(response);
        }
    }

    public String getDebugUrl() {
        try {
            Map<String, String> params = getParams();
            if (params != null && !params.isEmpty()) {
                // Appends the encoded form body as a query string, e.g. url?phone=123&code=456;
                // with no parameters, or if encoding the body fails, the bare URL is returned.
                return getUrl() + "?" + new String(getBody(), getParamsEncoding());
            }
        } catch (AuthFailureError e) {
            return getUrl();
        } catch (UnsupportedEncodingException e) {
            return getUrl();
        }
        return getUrl();
    }
}
