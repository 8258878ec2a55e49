/*
 * Callback pair through which VolleyService returns each request's answer or error.
 */
package norsafen.ls.kp.networkcall;

import com.android.volley.VolleyError;

public interface IResult {
    void notifySuccess(String requestType, String response);

    void notifyError(String requestType, VolleyError error);
}
