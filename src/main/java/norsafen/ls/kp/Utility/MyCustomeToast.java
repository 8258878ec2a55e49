/*
 * Shows the message as a long Android toast on the given context.
 */
package norsafen.ls.kp.Utility;

import android.content.Context;
import android.widget.Toast;

public class MyCustomeToast {

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
