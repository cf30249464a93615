/*
 * Runs requests on four daemon worker threads that share one unbounded queue. add only enqueues,
 * start launches the workers, and each worker loops, taking requests in arrival order and
 * processing them. Processing checks the Cache for GETs and otherwise calls the Network. It then
 * parses with the request, stores fresh successful 200 bodies, and posts the delivery to a Handler
 * on the main Looper. All workers share one Cache and one Network, so those implementations are
 * called concurrently.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Worker threads take requests in order, answer GETs from the cache when it holds them, otherwise
 * run them on the network, and parse them. A parsed status 200 GET body goes into the cache.
 * Results and errors are delivered on the main Looper.
 */
public class RequestQueue {

    private static final int THREAD_POOL_SIZE = 4;

    private final Cache cache;
    private final Network network;
    /**
     * Unbounded, so add never blocks and requests can queue up before start.
     */
    private final BlockingQueue<Request<?>> requests = new LinkedBlockingQueue<Request<?>>();
    /**
     * Bound to the main Looper whatever thread builds the queue, so every delivery runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Thread[] workers = new Thread[THREAD_POOL_SIZE];

    public RequestQueue(Cache cache, Network network) {
        this.cache = cache;
        this.network = network;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Starts the workers that are not running; requests added before wait in the queue.
     */
    public synchronized void start() {
        // Fills empty slots and replaces dead threads. start is synchronized with isAlive, so
        // concurrent calls do not race on a slot.
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] == null || !workers[i].isAlive()) {
                workers[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dispatch();
                    }
                }, "Volley-" + i);
                // Daemon, so a waiting worker never keeps a plain JVM alive.
                workers[i].setDaemon(true);
                workers[i].start();
            }
        }
    }

    public synchronized boolean isAlive() {
        for (Thread worker : workers) {
            // Any empty slot or ended thread gives false; for example, false before start.
            if (worker == null || !worker.isAlive()) {
                return false;
            }
        }
        return true;
    }

    public <T> Request<T> add(Request<T> request) {
        requests.add(request);
        return request;
    }

    private void dispatch() {
        while (true) {
            Request<?> request;
            try {
                // Blocks until a request arrives. An interrupt makes this worker return and end;
                // start can then replace it.
                request = requests.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private <T> void process(final Request<T> request) {
        Response<T> response;
        try {
            // Only GET reads or writes the cache; every other method goes to the network.
            boolean cacheable = request.getMethod() == Request.Method.GET;
            byte[] cached = cacheable ? cache.get(request.getUrl()) : null;
            NetworkResponse networkResponse;
            if (cached != null) {
                // A cache hit looks like a 200 with no headers, so parsers see no Content-Type and
                // ImageRequest's status check passes.
                networkResponse = new NetworkResponse(200, cached, Collections.<String, String>emptyMap());
            } else {
                networkResponse = network.performRequest(request);
            }
            // Parsing runs here on the worker, for cached and network responses alike.
            response = request.parseNetworkResponse(networkResponse);
            // Only bodies the request could parse are kept.
            if (cacheable && cached == null && networkResponse.statusCode == 200 && response.isSuccess()) {
                cache.put(request.getUrl(), networkResponse.data);
            }
        } catch (VolleyError e) {
            // Cache and network failures arrive here, including AuthFailureError from getBody.
            response = Response.error(e);
        } catch (Exception e) {
            // Any other exception, such as a runtime exception from a parser, becomes a
            // VolleyError with it as the cause, so a delivery still happens.
            response = Response.error(new VolleyError(e));
        }
        // Copied to a final local so the anonymous Runnable can capture it.
        final Response<T> delivered = response;
        // Posted on failure as well, so each request taken gets one deliverResponse or
        // deliverError on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delivered.isSuccess()) {
                    request.deliverResponse(delivered.result);
                } else {
                    request.deliverError(delivered.error);
                }
            }
        });
    }
}
