/*
 * Hosts one web page and acts as its native bridge: the page calls call with a method name, an
 * argument string and a callback name. call dispatches by reflection to the matching annotated
 * JsBridge method. Answers come back as the return value or later as a script that names the
 * callback. Results from other screens are routed to the one pending jsCallback, which is cleared
 * once it is used. These include activity results, the WeChat answer in wxResult, the QQ listener
 * and a resume parameter kept in preferences.
 */
package com.hrt.app.ui.web;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.*;
import android.webkit.*;

import com.fjhrt.hulanxiangcun.dev.R;
import com.hrt.app.base.ThisApp;
import com.hrt.app.ui.base.BaseActivity;
import com.tencent.mm.opensdk.openapi.*;
import com.tencent.tauth.*;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Objects;

import app.web.bridge.JsBridge;

public class WebViewFragment extends Fragment {
    /**
     * Written by WXEntryActivity and consumed on the next onResume. It is static because the
     * answer arrives in another activity.
     */
    public static String wxResult;
    /**
     * The single pending callback. A new request overwrites it.
     */
    public q.a.a<String> jsCallback;
    public View layoutHeader;
    public IWXAPI wxApi;
    public Tencent tencent;
    /**
     * Turns QQ sign-in outcomes into text: the raw response, the error code as ret, or ret -2 on
     * cancel.
     */
    public final IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            answer(String.valueOf(response));
        }

        @Override
        public void onError(UiError error) {
            answer("{\"ret\":" + error.errorCode + "}");
        }

        @Override
        public void onCancel() {
            answer("{\"ret\":-2}");
        }
    };

    private JsBridge bridge;
    private WebView webView;
    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        layoutHeader = view.findViewById(R.id.layoutHeader);
        loading = view.findViewById(R.id.loading);
        webView = view.findViewById(R.id.webView);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), getString(R.string.wx_app_id), true);
        wxApi.registerApp(getString(R.string.wx_app_id));
        tencent = Tencent.createInstance(getString(R.string.qq_app_id), getActivity().getApplicationContext());
        // The host must be a BaseActivity, or this cast throws.
        bridge = new JsBridge((BaseActivity) getActivity(), this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Only @JavascriptInterface methods are reachable from the page, and in this class that is
        // call alone.
        webView.addJavascriptInterface(this, "JsBridge");
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    /**
     * Runs on the WebView's JavaScript thread. A one-argument method's result is returned as a
     * string, or null when the method returns null. Unknown names, failures and callback-style
     * methods all give null.
     */
    @JavascriptInterface
    public String call(String method, String args, String callbackName) {
        for (Method m : JsBridge.class.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    if (m.getParameterTypes().length == 1) {
                        return Objects.toString(m.invoke(bridge, args), null);
                    }
                    // A value becomes callbackName with the value quoted as JSON, so a"b gives
                    // cb("a\"b"). The empty form calls callbackName().
                    m.invoke(bridge, args, new q.a.a<String>() {
                        @Override
                        public void a(String value) {
                            evaluate(callbackName + "(" + JSONObject.quote(value) + ")");
                        }

                        @Override
                        public void a() {
                            evaluate(callbackName + "()");
                        }
                    });
                } catch (Exception e) {
                    p.a.a.a("JsBridge.%s: %s", method, e);
                }
            }
        }
        return null;
    }

    /**
     * WebView must be driven from the UI thread, and call runs elsewhere.
     */
    private void evaluate(String script) {
        bridge.activity.runOnUiThread(() -> webView.evaluateJavascript(script, null));
    }

    /**
     * A result that arrives with nothing pending is dropped.
     */
    private void answer(String result) {
        if (jsCallback != null) {
            jsCallback.a(result);
            jsCallback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wxResult != null) {
            answer(wxResult);
            wxResult = null;
        }
        // Removed before sending, so the parameter reaches the page on one resume only.
        String param = ThisApp.getSp().getString("setResumeParam", "");
        if (!param.isEmpty()) {
            ThisApp.getSp().edit().remove("setResumeParam").apply();
            evaluate("onResumeParam(" + JSONObject.quote(param) + ")");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dials only if a number is waiting and the first permission was granted.
        if (requestCode == 888 && bridge.pendingPhone != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bridge.callPhone(bridge.pendingPhone);
        }
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeWindow();
        }
    }

    public void closeWindow() {
        // When this is the first page the back stack is empty, so the activity finishes.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void setStatusBarColor(String color) {
        // Color.parseColor takes forms such as #RRGGBB and throws IllegalArgumentException on
        // others.
        getActivity().getWindow().setStatusBarColor(Color.parseColor(color));
    }

    public void showStatusBar(boolean show) {
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // FLAG_FULLSCREEN is the mask: hiding sets the flag and showing clears it.
        getActivity().getWindow().setFlags(show ? 0 : fullscreen, fullscreen);
    }

    public void openNativePage(String name, q.a.a<String> callback) {
        try {
            // An unknown class answers the callback empty at once and leaves jsCallback unchanged.
            Intent intent = new Intent(getActivity(), Class.forName(name));
            jsCallback = callback;
            startActivityForResult(intent, 1);
        } catch (ClassNotFoundException e) {
            callback.a();
        }
    }

    public void choosePhoto(String args, String type, q.a.a<String> callback) {
        jsCallback = callback;
        startActivityForResult("take".equals(type) ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback is taken and cleared first, so no later result can reuse it.
        q.a.a<String> callback = jsCallback;
        jsCallback = null;
        // For request 1 the result extra is passed on. With no data or no extra, the empty
        // callback is called.
        String result = data == null ? null : data.getStringExtra("result");
        if (callback == null) {
            return;
        } else if (requestCode == 1) {
            if (result == null) {
                callback.a();
            } else {
                callback.a(result);
            }
            return;
        }
        try {
            // A picked image arrives as a content URI. A camera capture without an output URI
            // arrives as a thumbnail in the data extra.
            Bitmap bitmap = data.getData() != null
                    ? BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()))
                    : (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // NO_WRAP keeps line breaks out of the Base64 text, so the JSON stays valid.
            callback.a("{\"result\":1,\"data\":\"" + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + "\"}");
        } catch (Exception e) {
            // Any failure, including a cancelled pick with null data, answers result -1.
            callback.a("{\"result\":-1}");
        }
    }
}
