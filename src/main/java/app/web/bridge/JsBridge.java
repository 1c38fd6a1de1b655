/*
 * Exposes native features to JavaScript in a WebView: payments, WeChat and QQ login and sharing,
 * phone calls, photos, location, stored strings and changes to the hosting fragment's UI.
 * JavascriptInterface methods run on a WebView background thread, so methods that touch views or
 * start activities post their work through activity.runOnUiThread. Results go back either as
 * return values or through callback.a. The WeChat calls and qqLogin leave the callback in
 * fragment.jsCallback for a later reply, and the WeChat calls also clear WebViewFragment.wxResult
 * first. Arguments arrive as Object, and most methods cast them to String and return early when
 * they are empty.
 */
package app.web.bridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hrt.app.base.ThisApp;
import com.hrt.app.ui.base.BaseActivity;
import com.hrt.app.ui.web.WebViewFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import com.client.app.core.thread.BackgroundExecutor;
import com.client.app.util.AppUtils;
import com.client.app.util.ImageUtils;
import com.client.app.util.LocationHelper;
import f.g.a.a.g_2;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    public BaseActivity activity;
    public WebViewFragment fragment;

    public JsBridge(BaseActivity activity, WebViewFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * An empty order string answers at once with resultStatus -1. Otherwise payV2 runs on
     * BackgroundExecutor, off the UI thread, and its result map is serialized to JSON with Gson
     * and passed to callback.a.
     */
    @JavascriptInterface
    public void aliPay(final Object payInfo, final q.a.a<String> callback) {
        if (TextUtils.isEmpty((String) payInfo)) {
            callback.a("{\"resultStatus\" : \"-1\"}");
            return;
        }

        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2((String) payInfo, true);
                callback.a(new Gson().toJson(result));
            }
        });
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void callPhone(final Object phone) {
        if (TextUtils.isEmpty((String) phone)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On Android 6 and later without CALL_PHONE, the number is kept in pendingPhone
                // and the fragment requests the permission with code 888. No call is placed in
                // this pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    pendingPhone = (String) phone;
                    fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 888);
                    return;
                }

                // With permission granted, ACTION_CALL dials the number directly instead of
                // opening the dialer.
                pendingPhone = null;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                activity.startActivity(intent);
            }
        });


    }

    @JavascriptInterface
    public void exitApp(Object args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * Builds JSON such as {"system":"android13",...}, where RELEASE "13" is appended to "android".
     * A JSONException yields "{}".
     */
    @JavascriptInterface
    public String getAppInfo(Object obj) {
        try {
            JSONObject json = new JSONObject();
            json.put("system", "android" + Build.VERSION.RELEASE);
            json.put("version", AppUtils.getVersionName());
            json.put("Language", Locale.getDefault().getLanguage());

            String channel = g_2.b(ThisApp.getAppContext());
            // When g_2.b returns null or an empty string, the channel field becomes "official".
            json.put("channel", TextUtils.isEmpty(channel) ? "official" : channel);

            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @JavascriptInterface
    public String getGeolocation(Object obj) {
        // Returns code 1 with lat and lng, or code 0 with empty data when no location is
        // available. The JSON is concatenated by hand, so lat 1.5 and lng 2.5 give "
        // {"code":1,"data":{"lat":1.5,"lng":2.5}}", including the leading space.
        Location location = LocationHelper.getInstance(activity).getLastLocation();
        if (location != null) {
            return " {\"code\":1,\"data\":{\"lat\":"+location.getLatitude()+",\"lng\":"+location.getLongitude()+"}}";
        }
        else {
            return " {\"code\":0,\"data\":{}}";
        }
    }

    @JavascriptInterface
    public void goBack(Object args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.goBack();
            }
        });
    }

    @JavascriptInterface
    public void hideLoading(Object args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.hideLoading();
            }
        });

    }

    @JavascriptInterface
    public boolean isGpsEnable(Object args) {
        // Shows the GPS state in a toast and then returns it, querying LocationHelper twice.
        Toast.makeText(activity, "isGpsEnable="+ LocationHelper.getInstance(activity).isGpsEnabled(), Toast.LENGTH_SHORT).show();

        return  LocationHelper.getInstance(activity).isGpsEnabled();
    }
    @JavascriptInterface
    public boolean isLocationEnabled(Object args) {
        Toast.makeText(activity, "isLocationEnabled="+ LocationHelper.getInstance(activity).isLocationEnabled(), Toast.LENGTH_SHORT).show();
        return LocationHelper.getInstance(activity).isLocationEnabled();
    }
    @JavascriptInterface
    public String isWXAppInstalled(Object args) {
       // Answers with the string "1" or "0", not a boolean.
       return fragment.wxApi.isWXAppInstalled()?"1":"0";
    }

    @JavascriptInterface
    public void openNativePage(final Object args, final q.a.a<String> callback) {
        // An empty argument calls callback.a with no value. Otherwise the fragment receives the
        // argument and the callback on the UI thread.
        if (TextUtils.isEmpty((String) args)) {
            callback.a();
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.openNativePage((String)args, callback);
            }
        });

    }

    @JavascriptInterface
    public void openSystemBrowser(final Object args) {
        if (TextUtils.isEmpty((String) args)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse((String) args);
                intent.setData(uri);
                // If no app handles ACTION_VIEW for the URI, the exception is swallowed and the
                // page gets no signal.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }

    @JavascriptInterface
    public void openUrlNewWebView(final Object args) {
        if (TextUtils.isEmpty((String) args)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = (String) args;
                if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("file://")) {
                    url = "file:///android_asset" + url;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", url);

                // The local variable shadows the fragment field. A new WebViewFragment is added
                // with the url in its bundle, and the current fragment is left as it is.
                WebViewFragment fragment = new WebViewFragment();
                activity.addCenterFragment(fragment, bundle);

            }
        });

    }

    @JavascriptInterface
    public void qqLogin(Object args, q.a.a<String> callback) {
        // An already valid QQ session replies ret -1 without logging in again. Otherwise login
        // runs with the fragment's qqLoginListener, and the callback waits in fragment.jsCallback.
        if (fragment.tencent.isSessionValid()) {
            callback.a("{\"ret\": -1}");
            return;
        }

        fragment.jsCallback = callback;
        fragment.tencent.login(activity, "get_simple_userinfo", fragment.qqLoginListener);
    }



    @JavascriptInterface
    public String restoreString(Object obj) {
        // Reads the webViewString preference written by saveString, and returns "" when nothing
        // has been saved.
        return ThisApp.getSp().getString("webViewString", "");
    }
    // Number waiting for the CALL_PHONE permission
    public String pendingPhone = null;
    @JavascriptInterface
    public void saveString(Object args) {
        String string = (String) args;
        // Empty input is ignored, so it can never overwrite a stored value.
        if (!TextUtils.isEmpty(string)) {
            ThisApp.getSp().edit().putString("webViewString", string).apply();
        }
    }
    @JavascriptInterface
    public void selectPhoto(final Object args, final q.a.a<String> callback) {
        pickPhoto(args, callback, "select");
    }

    @JavascriptInterface
    public void setNavigationColor( Object args) {
        // An empty argument leaves the colors unchanged.
        if (TextUtils.isEmpty((String) args)) {
            return;
        }
        final String color = (String) args;
        p.a.a.a("setNavigationColor %s", args);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An
                    // unparsable value throws before the status bar is touched, and the exception
                    // is swallowed, so neither color changes.
                    fragment.layoutHeader.setBackgroundColor(Color.parseColor(color));
                    fragment.setStatusBarColor(color);
                } catch (IllegalArgumentException ignored) {
                }
            }
        });
    }

    @JavascriptInterface
    public void setResumeParam( Object args) {
        String string = (String) args;
        // Empty input is ignored, which keeps the previous setResumeParam value.
        if (!TextUtils.isEmpty(string)) {
            ThisApp.getSp().edit().putString("setResumeParam", string).apply();
        }
    }
    @JavascriptInterface
    public void showLoading(Object args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.showLoading();
            }
        });

    }
    @JavascriptInterface
    public void showStatusBar( Object args) {
        if (TextUtils.isEmpty((String) args)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "1" shows the status bar; any other non-empty value hides
                // it.
                fragment.showStatusBar(TextUtils.equals("1", (String) args));
            }
        });

    }

    @JavascriptInterface
    public void showToast( Object args) {
        // Arguments that are not Strings are ignored.
        if (args instanceof String) {
            activity.showToast((String) args);
        }
    }

    @JavascriptInterface
    public void takePhoto(final Object args, final q.a.a<String> callback) {
        pickPhoto(args, callback, "take");
    }

    @JavascriptInterface
    public void windowClose( Object args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.closeWindow();
            }
        });
    }

    @JavascriptInterface
    public void wxLogin( Object args, q.a.a<String> callback) {
        // Parks the callback and clears the previous WeChat result before sending. The auth
        // request uses scope snsapi_userinfo and a random UUID as state, and nothing is answered
        // here.
        fragment.jsCallback = callback;
        WebViewFragment.wxResult = null;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        fragment.wxApi.sendReq(req);
    }

    @JavascriptInterface
    public void wxPay(Object args, q.a.a<String> callback) {
        if (TextUtils.isEmpty((String) args)) {
            callback.a("{\"errCode\" : -1}");
            return;
        }

        fragment.jsCallback = callback;
        WebViewFragment.wxResult = null;

        try {
            // Missing keys become empty strings through optString, and packageValue is always
            // "Sign=WXPay".
            JSONObject dataJson = new JSONObject((String) args); //json串转换成对象
            PayReq request = new PayReq();
            request.appId = dataJson.optString("appId");
            request.partnerId = dataJson.optString("partnerId");
            request.prepayId = dataJson.optString("prepayId");
            request.packageValue = "Sign=WXPay";
            request.nonceStr = dataJson.optString("nonceStr");
            request.timeStamp = dataJson.optString("timeStamp");
            request.sign = dataJson.optString("sign");

            fragment.wxApi.sendReq(request);
        } catch (JSONException e) {
            // Malformed JSON replies errCode -1 at once. It also clears jsCallback, so the stored
            // callback is not left set.
            callback.a("{\"errCode\" : -1, \"errStr\" : \"app json参数转换错误\"}");
            fragment.jsCallback = null;
        }
    }

    @JavascriptInterface
    public void wxShare(Object args, q.a.a<String> callback) {
        if (TextUtils.isEmpty((String) args)) {
            callback.a("{\"errCode\" : -1}");
            return;
        }

        try {
            JSONObject shareInfo = new JSONObject((String)args);

            // Unlike wxPay, the callback is stored only after the JSON parses. An early error
            // therefore leaves any earlier jsCallback in place until it is cleared below.
            fragment.jsCallback = callback;
            WebViewFragment.wxResult = null;

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfo.optString("url");

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareInfo.optString("title");
            msg.description = shareInfo.optString("description");

            // The thumbnail comes from ImageUtils.getImageBytes on the img value, and the scene
            // defaults to WXSceneSession when absent.
            msg.thumbData = ImageUtils.getImageBytes(shareInfo.optString("img"));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "webpage" followed by the current millis, for example
            // "webpage1700000000000".
            req.transaction = String.format(Locale.CHINESE, "webpage%d", System.currentTimeMillis());
            req.message = msg;
            req.scene = shareInfo.optInt("scene", SendMessageToWX.Req.WXSceneSession);

            fragment.wxApi.sendReq(req);
        } catch (JSONException e) {
            callback.a("{\"errCode\" : -1, \"errStr\" : \"app json参数转换错误\"}");
            fragment.jsCallback = null;
        }
    }

    /**
     * Shared by selectPhoto with "select" and takePhoto with "take". On Android 6 and later, if
     * either storage-write or camera permission is missing, both are requested through the
     * activity with code 666. The call then replies result -2 at once and picks no photo.
     * Otherwise fragment.choosePhoto gets the argument, the type and the callback.
     */
    public final void pickPhoto(final Object args, final q.a.a<String> callback, final String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 666);
            callback.a("{\"result\":-2}");
        } else {
            fragment.choosePhoto((String)args, type, callback);
        }
    }
}
