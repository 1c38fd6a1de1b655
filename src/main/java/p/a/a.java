/*
 * Debug log under tag app, with the message built by String.format.
 */
package p.a;

import android.util.Log;

public class a {
    public static void a(String format, Object... args) {
        Log.d("app", String.format(format, args));
    }
}
