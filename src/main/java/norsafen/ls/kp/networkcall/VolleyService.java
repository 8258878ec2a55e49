/*
 * Keeps one Volley request queue per instance, built on the application context rather than the
 * caller's. getDataVolley queues a GET and routes its string body or its failure to the single
 * callback, echoing back the caller's request type.
 */
package norsafen.ls.kp.networkcall;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Sends requests with Volley and hands each answer, or its error, to the IResult callback with
 * the caller's request type.
 */
public class VolleyService {

    IResult mResultCallback = null;
    RequestQueue queue;

    public VolleyService(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * requestType is final so the anonymous listeners can capture it and pass it back unchanged.
     */
    public void getDataVolley(final String requestType, String url) {
        // Volley treats a status outside 2xx as an error, so a 502 page goes to notifyError rather
        // than notifySuccess.
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mResultCallback.notifySuccess(requestType, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mResultCallback.notifyError(requestType, error);
            }
        }));
    }
}
