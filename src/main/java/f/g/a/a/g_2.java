/*
 * Returns the CHANNEL meta-data, or an empty string when it is absent.
 */
package f.g.a.a;

import android.content.Context;

import com.client.app.util.AppUtils;

public class g_2 {
    public static String b(Context context) {
        return AppUtils.getMetaData(context, "CHANNEL");
    }
}
