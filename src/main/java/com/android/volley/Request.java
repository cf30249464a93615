/*
 * Base for the requests the queue runs. It carries the method, URL and error listener, lets
 * subclasses supply the priority, user agent and form parameters, and turns those parameters into
 * a POST body. RequestQueue calls parseNetworkResponse on a worker thread and then deliverResponse
 * or deliverError on the main thread. HurlStack reads the method, URL, timeout, user agent and
 * body when it builds the connection.
 */
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request for the queue. Subclasses parse the response on a worker thread and get the result
 * delivered on the main thread.
 */
public abstract class Request<T> {

    public interface Method {
        /**
         * HurlStack sends POST for 1 and GET for any other value; RequestQueue reads and writes
         * the cache only for 0.
         */
        int GET = 0;
        int POST = 1;
    }

    /**
     * 连接优先级. The value is the socket timeout in seconds: the stack uses it for connect and
     * read, and a synchronous build waits as long for the result.
     */
    public enum ConnectPriority {

        /**
         * HurlStack multiplies by 1000, so Low gives 5000 ms for the connect and 5000 ms for each
         * read.
         */
        Low(5),

        Middle(15),

        High(30);

        private final int socketTimeout;

        ConnectPriority(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }

        public int getSocketTimeout() {
            return socketTimeout;
        }
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int method;
    private final String url;
    /**
     * May be null; deliverError then drops the error.
     */
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null keeps the stack's own User-Agent.
     */
    public String getUserAgent() {
        return null;
    }

    /**
     * Middle by default, so timeouts are 15 seconds unless a subclass overrides this.
     */
    public ConnectPriority getConnectPriority() {
        return ConnectPriority.Middle;
    }

    /**
     * Form parameters of a POST; null sends no body.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /**
     * getParams() as an application/x-www-form-urlencoded UTF-8 body, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        // Called each time a body is built, so subclasses may compute the params fresh. An
        // AuthFailureError thrown here passes out through HurlStack and the queue to deliverError.
        Map<String, String> params = getParams();
        // An empty map counts as null, so such a POST sends no body and no Content-Type.
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order. Each key and value is percent-encoded with
            // spaces as '+', so {a="x y", b="1&2"} in that order gives a=x+y&b=1%262.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return sb.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrapper only satisfies the checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs on a worker thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Runs on the main thread.
     */
    protected abstract void deliverResponse(T response);

    /**
     * Runs on the main thread.
     */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
