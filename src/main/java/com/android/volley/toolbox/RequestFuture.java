/*
 * Serves as both listeners of one request. The main-thread delivery stores the outcome under the
 * instance monitor and wakes any thread blocked in get, which waits on that same monitor until an
 * outcome arrives or the deadline passes.
 */
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Listener and error listener of one request, so a worker thread can wait for its outcome. Must
 * not be waited on from the main thread, which delivers the outcome.
 */
public class RequestFuture<T> implements Response.Listener<T>, Response.ErrorListener {

    /**
     * A separate flag, so a null response still counts as received.
     */
    private boolean resultReceived;
    private T result;
    private VolleyError exception;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    private RequestFuture() {
    }

    /**
     * Returns the response, or throws ExecutionException wrapping the request's error, or
     * TimeoutException when neither came in time.
     */
    public synchronized T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // An absolute deadline, so early or spurious wakeups do not lengthen the wait. A timeout
        // of 0 throws TimeoutException at once unless the outcome is already in.
        long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!resultReceived && exception == null) {
            long remaining = deadline - System.currentTimeMillis();
            if (remaining <= 0) {
                throw new TimeoutException();
            }
            wait(remaining);
        }
        // If both were set, the error wins.
        if (exception != null) {
            // The VolleyError is the cause; callers get it back with getCause.
            throw new ExecutionException(exception);
        }
        return result;
    }

    @Override
    public synchronized void onResponse(T response) {
        resultReceived = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        exception = error;
        notifyAll();
    }
}
