/*
 * Robolectric tests that invoke bridge methods by name through WebViewFragment.call, just as a
 * page does. They read the answer from the return value or from the last evaluated script. Each
 * test starts on a freshly built start page with an empty back stack.
 */
package com.hrt.app;

import static android.Manifest.permission.CALL_PHONE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.fjhrt.hulanxiangcun.dev.R;
import com.fjhrt.hulanxiangcun.dev.wxapi.WXEntryActivity;
import com.hrt.app.ui.MainActivity;
import com.hrt.app.ui.web.WebViewFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    ActivityController<MainActivity> controller;
    Activity activity;
    WebViewFragment page;
    ShadowWebView web;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = (WebViewFragment) shown();
        web = shadowOf((WebView) page.getView().findViewById(R.id.webView));
    }

    Fragment shown() {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Calls off the main thread, as a WebView does, then drains the main looper so posted scripts
     * run. Callback-style methods return null, so the last script is used instead.
     */
    String call(String method, String args) {
        String result = java.util.concurrent.CompletableFuture.supplyAsync(() -> page.call(method, args, "cb")).join();
        idleMainLooper();
        return result != null ? result : web.getLastEvaluatedJavascript();
    }

    Intent started() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * Polls up to 400 times at 50 ms, about 20 seconds, draining the main looper each round. On
     * timeout it returns quietly, and the next assertion fails.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleMainLooper();
        }
    }

    @Test
    public void startPageAnswersThroughTheBridge() {
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertSame(page, web.getJavascriptInterface("JsBridge"));
        // Each row holds a method, an argument and a regex. Patterns starting with cb came through
        // the callback.
        String[][] cases = {
                {"getAppInfo", "", ".*\"version\":\"1.0.0\".*\"channel\":\"official\".*"},
                {"getGeolocation", "", " \\{\"code\":0,\"data\":\\{}}"},
                {"takePhoto", "", "cb.*result.*-2.*"},
                {"wxPay", "not json", "cb.*errCode.* : -1.*"},
                {"aliPay", "", "cb.*resultStatus.* : .*-1.*"},
                {"qqLogin", "", "cb.*ret.*:-1.*"}};
        for (String[] c : cases) {
            assertTrue(c[0], call(c[0], c[1]).matches(c[2]));
        }
    }

    @Test
    public void storage() {
        call("saveString", "kept");
        // An empty string must not replace the value saved before it.
        call("saveString", "");
        assertEquals("kept", call("restoreString", ""));
        call("setResumeParam", "back");
        // Resuming makes onResume read and remove the stored parameter and pass it to
        // onResumeParam.
        controller.pause().resume();
        assertEquals("onResumeParam(\"back\")", web.getLastEvaluatedJavascript());
    }

    @Test
    public void phoneCallAfterTheGrant() {
        call("callPhone", "10086");
        // Without the permission, the first started intent must not be a call.
        assertNotEquals(Intent.ACTION_CALL, started().getAction());
        shadowOf(activity.getApplication()).grantPermissions(CALL_PHONE);
        page.onRequestPermissionsResult(888, new String[]{CALL_PHONE}, new int[]{PERMISSION_GRANTED});
        assertEquals("tel:10086", started().getDataString());
    }

    @Test
    public void navigation() {
        // The result extra delivered back makes the stored callback call cb with the quoted text.
        call("openNativePage", MainActivity.class.getName());
        Intent done = new Intent().putExtra("result", "done");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, done);
        assertEquals("cb(\"done\")", web.getLastEvaluatedJavascript());
        // Closing the second page pops back to the first. There, goBack with no history or back
        // stack finishes the activity.
        call("openUrlNewWebView", "/next.html");
        ((WebViewFragment) shown()).call("windowClose", "", "cb");
        idleMainLooper();
        assertSame(page, shown());
        call("goBack", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageChrome() {
        call("showLoading", "");
        assertTrue(page.getView().findViewById(R.id.loading).isShown());
        call("setNavigationColor", "#FF0000");
        // A three-digit colour must leave the earlier red in place.
        call("setNavigationColor", "#abc");
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void weChatAnswerReachesThePage() {
        call("wxLogin", "");
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "c1";
        // The answer lands in wxResult, and resuming passes it to the callback. JSONObject.quote
        // escapes the inner quotes, hence the backslashes.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        controller.pause().resume();
        assertTrue(web.getLastEvaluatedJavascript().contains("code\\\":\\\"c1"));
    }

    @Test
    public void forcedUpdate() throws Exception {
        File check = new File(activity.getCacheDir(), "check");
        // Gson reads the single quotes leniently, and the APK URL points at this same file. The
        // non-ASCII content checks the UTF-8 reading.
        Files.writeString(check.toPath(), "{'update':true,'forceUpdate':true,'apkUrl':'" + check.toURI() + "','content':'新'}");
        Bundle settings = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = new Bundle();
        settings.putString("UPDATE_URL", check.toURI().toString());
        // Relaunches so a new MainActivity sees UPDATE_URL.
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新", shadowOf(dialog).getMessage());
        // A forced update must show no cancel button.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming starts the download, and the installer intent must follow.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        assertEquals("application/vnd.android.package-archive", started().getType());
    }
}
