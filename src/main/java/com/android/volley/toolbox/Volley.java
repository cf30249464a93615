/*
 * Wraps a RequestQueue in a lazily created shared instance and adds a fluent builder for GET and
 * POST calls that yield a MixResult. instance() creates the queue on first use, with no response
 * cache and a HurlStack network, and starts it again whenever isAlive reports false. Each
 * VolleyBuilder collects the address, parameters, priority and user agent. It can append an
 * upper-case MD5 signature over the joined parameters plus a key, then queues a MixRequest. In
 * async mode the queue delivers results to the callback; in sync mode the calling thread blocks on
 * a RequestFuture and then calls the callback itself.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.core.utils.MD5;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.utils.net.Connection;

import java.io.File;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class Volley {
    private static final String DEFAULT_CACHE_DIR = "volley";
    private static final String DEFAULT_PARAM_ENCODING = "UTF-8";
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.2.149.27 Safari/525.13";
    /**
     * The shared instance, created on the first instance() call.
     */
    private static Volley instance;
    private RequestQueue requestQueue;
    private Logger logger;
    /**
     * Receives exceptions from a synchronous wait or callback; when null they are only printed.
     */
    private Closure<Exception> exceptionCallbackListener;

    public void setExceptionCallbackListener(Closure<Exception> exceptionCallbackListener) {
        this.exceptionCallbackListener = exceptionCallbackListener;
    }

    public Volley(){
        this.logger = Logger.getLogger(Volley.class.getName());
    }

    public static Volley instance(){
        return instance(DEFAULT_USER_AGENT);
    }

    /**
     * userAgent is not used: every supported API level has HurlStack, and each request sets its
     * own user agent.
     */
    public static Volley instance(String userAgent){
        if (instance == null){
            HttpStack stack = new HurlStack();
            BasicNetwork network = new BasicNetwork(stack);
            instance = new Volley();
            // NoCache means responses are never stored, so every request goes to the network.
            instance.requestQueue = new RequestQueue(new NoCache(), network);
            instance.requestQueue.start();
        }
        Logger.getLogger(Volley.class.getName()).info("@@@@Volley Instance@@@@@" + instance.requestQueue.isAlive());
        // Checked on every call, so a stopped queue is started before the instance is returned.
        if (!instance.requestQueue.isAlive()){
            instance.requestQueue.start();
        }

        return instance;
    }

    /**
     * The builder is an inner class bound to this Volley, so it uses this object's queue, logger
     * and exception listener. Only instances from instance() have a requestQueue; the plain
     * constructor leaves it null.
     */
    public VolleyBuilder newBuilder(){
        return new VolleyBuilder();
    }

    /**
     * A separate queue with a disk cache in the volley folder under the app cache dir; it is not
     * shared with the singleton.
     */
    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        HttpStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        queue.start();
        return queue;
    }

    public class VolleyBuilder{

        /**
         * Middle by default; its socket timeout, in seconds, also limits the synchronous wait.
         */
        private Request.ConnectPriority connectPriority = Request.ConnectPriority.Middle;
        private String userAgent;
        /**
         * Insertion order fixes the order of parameters in both the signed string and the query.
         */
        private LinkedHashMap<String, String> nameValuePairs;
        private Response.Listener<MixResult> callbackListener;
        /**
         * Turns an async failure into a MixResult with empty text and false, so the callback
         * receives failures as a result.
         */
        private Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callbackListener != null){
                    try {
                        callbackListener.onResponse(new MixResult("", false));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        private String postAddress;
        private String md5Parameter;
        private String md5Key;
        private boolean debug;

        public VolleyBuilder(){
            this.nameValuePairs = new LinkedHashMap<String, String>();
        }

        public VolleyBuilder setConnectPriority(Request.ConnectPriority connectPriority) {
            this.connectPriority = connectPriority;
            return this;
        }

        public VolleyBuilder setParameter(String name, String value){
            // Null values are skipped; setting an existing name again replaces its value but keeps
            // its first position.
            if (value != null){
                this.nameValuePairs.put(name, value);
            }
            return this;
        }

        public VolleyBuilder setCallbackListener(Response.Listener<MixResult> callbackListener) {
            this.callbackListener = callbackListener;
            return this;
        }

        public VolleyBuilder setPostAddress(String postAddress) {
            this.postAddress = postAddress;
            return this;
        }

        /**
         * parameter names the field that carries the signature; key is appended to the joined
         * parameters before hashing, and signing happens only when it is non-empty.
         */
        public VolleyBuilder setMD5ParameterKey(String parameter, String key){
           this.md5Parameter = parameter;
            this.md5Key = key;
            return this;
        }

        public VolleyBuilder setUserAgent(String userAgent){
            this.userAgent = userAgent;
            return this;
        }

        public VolleyBuilder setDebugMode(boolean mode){
            this.debug = mode;
            return this;
        }

        /**
         * Returns the URL-encoded query, or, with isStoreMD5, the raw MD5 after adding its
         * upper-case form to nameValuePairs. The hash covers unencoded values: for a=1 and b=x y
         * it hashes a=1&b=x y plus md5Key, while the query reads a=1&b=x+y&sig=HASH, where sig is
         * the md5Parameter name.
         */
        private String rebuildNameValueParameters(boolean isStoreMD5){
            StringBuilder sb = new StringBuilder();
            StringBuilder query = new StringBuilder();
            String md5Value = "";
            if (this.nameValuePairs.size() > 0){
                try{
                    for (Map.Entry<String, String> entry: this.nameValuePairs.entrySet())
                    {
                        sb.append(entry.getKey());
                        sb.append('=');
                        sb.append(entry.getValue());
                        sb.append('&');
                        query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAM_ENCODING)).append('&');
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (StringUtils.isNotEmpty(this.md5Key)){
                    // Drops the trailing & only from the hashed string; the query keeps it so the
                    // signature can follow directly. Without a key the query still ends in &.
                    sb.deleteCharAt(sb.length() - 1);
                    md5Value = MD5.crypt(sb.toString() + this.md5Key);
                    if (isStoreMD5){
                        // For POST the signature is stored as a form field; buildPost ignores the
                        // return value.
                        this.nameValuePairs.put(this.md5Parameter, md5Value.toUpperCase());
                        return md5Value;
                    }else{
                        query.append(this.md5Parameter).append("=").append(md5Value.toUpperCase());
                    }
                }
            }
            return query.toString();
        }

        public void buildGet(){
            this.buildGet(false);
        }

        public void buildGet(boolean isAsyncMode){
            // With no connection, nothing is queued and the callback is not called.
            if (Connection.getInstance().isConnected()){
                if (this.nameValuePairs.size() > 0){
                    // Chooses ? or & by whether the address already has a query; for example,
                    // /list?page=1 with a=1 and no key becomes /list?page=1&a=1&.
                    this.postAddress = this.postAddress + (postAddress.contains("?") ? "&" : "?");
                    String value = rebuildNameValueParameters(false);
                    this.postAddress = this.postAddress + value;
                }
                if (debug){
                    logger.info("@@Volley@@" + postAddress);
                }
                RequestFuture<MixResult> future  = RequestFuture.newFuture();
                // In sync mode the future acts as both listener and error listener; in async mode
                // the builder's callback and errorListener are used.
                requestQueue.add(new MixRequest(Request.Method.GET, postAddress, isAsyncMode ? this.callbackListener : future, isAsyncMode ? errorListener : future) {
                    @Override
                    public String getUserAgent() {
                        return VolleyBuilder.this.userAgent;
                    }

                    @Override
                    public Request.ConnectPriority getConnectPriority() {
                        return VolleyBuilder.this.connectPriority;
                    }
                });
                if (!isAsyncMode){
                    try {
                        MixResult mixResult;
                        try {
                            // A TimeoutException or InterruptedException skips the callback and
                            // goes to the outer catch, which reports it to
                            // exceptionCallbackListener.
                            mixResult = future.get(connectPriority.getSocketTimeout(), TimeUnit.SECONDS);
                        }catch (ExecutionException e){
                            // The request failed: the callback gets the failure result once, here.
                            mixResult = new MixResult("", false);
                        }
                        // A null callbackListener throws here and is reported like any other
                        // exception.
                        this.callbackListener.onResponse(mixResult);
                    }catch (Exception e){
                        e.printStackTrace();
                        if (exceptionCallbackListener != null){
                            exceptionCallbackListener.execute(e);
                        }
                    }
                }
            }
        }

        public void buildPost(){
            this.buildPost(false);
        }

        public void buildPost(boolean isAsyncMode){
            if (Connection.getInstance().isConnected()){
                RequestFuture<MixResult> future  = RequestFuture.newFuture();
                // Signs before queuing, so getParams returns the parameters plus the signature
                // field.
                rebuildNameValueParameters(true);
                if (debug){
                    logger.info("@@Volley@@" + this.postAddress);
                }
                requestQueue.add(new MixRequest(Request.Method.POST, this.postAddress, isAsyncMode ? this.callbackListener : future, isAsyncMode ? errorListener : future) {
                    @Override
                    public String getUserAgent() {
                        return VolleyBuilder.this.userAgent;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Returns the builder's own map; POST parameters go in the body and are
                        // not added to the URL.
                        return VolleyBuilder.this.nameValuePairs;
                    }

                    @Override
                    public Request.ConnectPriority getConnectPriority() {
                        return VolleyBuilder.this.connectPriority;
                    }
                });
                if (!isAsyncMode){
                    try {
                        MixResult mixResult;
                        try {
                            // Same bounded wait and failure handling as buildGet.
                            mixResult = future.get(connectPriority.getSocketTimeout(), TimeUnit.SECONDS);
                        }catch (ExecutionException e){
                            // The request failed: the callback gets the failure result once, here.
                            mixResult = new MixResult("", false);
                        }
                        this.callbackListener.onResponse(mixResult);
                    }catch (Exception e){
                        e.printStackTrace();
                        if (exceptionCallbackListener != null){
                            exceptionCallbackListener.execute(e);
                        }
                    }
                }
            }
        }

    }
}
