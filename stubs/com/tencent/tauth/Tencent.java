// Stand-in for the QQ sign-in SDK, which no registry serves.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    /**
     * This stub answers at once with error code -1, unlike the real SDK, which opens QQ sign-in
     * first and reports later.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1));
    }
}
