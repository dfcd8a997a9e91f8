/*
 * Lazily creates and hands out one Volley request queue, reached through addToRequestQueue or,
 * inside the package, the requestQueue field itself.
 */
package com.evriza.paydelight.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class Network {
    private static Network network;
    RequestQueue requestQueue;

    private Network(Context context) {
        // The application context keeps the queue from holding on to whichever activity called
        // first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized Network getInstance(Context context) {
        if (network == null) {
            network = new Network(context);
        }
        return network;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
