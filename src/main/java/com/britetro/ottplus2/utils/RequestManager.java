package com.britetro.ottplus2.utils;

import a.d.e;

import android.content.Context;

import b.a.a.n;
import b.a.a.o;
import b.a.a.w.k;
import b.a.a.w.q;

/**
 * One per process. It lazily creates and holds the shared request queue.
 */
public class RequestManager {
    private static RequestManager instance;
    private static Context appContext;
    private o requestQueue;

    private RequestManager(Context context) {
        // Stored statically from the first caller only. The queue itself is built from
        // getApplicationContext().
        appContext = context;
        requestQueue = getRequestQueue();
        k imageLoader = new k(requestQueue,
                new k.a_2() {
                    {
                        new e<>(20);
                    }
                });
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Later calls ignore their
     * context.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public o getRequestQueue() {
        // Created on first use from the stored context.
        if (requestQueue == null) {
            requestQueue = q.a(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(n<T> request) {
        getRequestQueue().a(request);
    }

}
