// Replacement for TastyToast (not served): shows a plain android Toast of the text.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    /**
     * length is a Toast length (0 short, 1 long); type (success, warning, ...) picks only the
     * look of the original, which this replacement does not draw.
     */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
