/*
 * Opens the start page in a WebViewFragment. When the UPDATE_URL meta-data is set, it fetches
 * update JSON on the background pool, parses it into CheckVersion and shows UpdatePrompt's dialog
 * on the UI thread.
 */
package com.hrt.app.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.client.app.core.thread.BackgroundExecutor;
import com.client.app.util.AppUtils;
import com.fjhrt.hulanxiangcun.dev.R;
import com.google.gson.Gson;
import com.hrt.app.store.checkupdate.CheckVersion;
import com.hrt.app.ui.base.BaseActivity;
import com.hrt.app.ui.web.WebViewFragment;

import java.io.InputStreamReader;
import java.net.URL;

import app.update.UpdatePrompt;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the page itself, so adding another page and
        // checking for updates again are both skipped.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("url", getString(R.string.start_url));
        addCenterFragment(new WebViewFragment(), args);
        String updateUrl = AppUtils.getMetaData(this, "UPDATE_URL");
        if (!TextUtils.isEmpty(updateUrl)) {
            BackgroundExecutor.get().execute(() -> {
                try (InputStreamReader in = new InputStreamReader(new URL(updateUrl).openStream(), "UTF-8")) {
                    CheckVersion version = new Gson().fromJson(in, CheckVersion.class);
                    runOnUiThread(() -> UpdatePrompt.showUpdateDialog(this, version));
                } catch (Exception e) {
                    // Network and parse failures are only logged, and no dialog appears.
                    p.a.a.a("update check failed: %s", e);
                }
            });
        }
    }
}
