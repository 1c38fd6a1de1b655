/*
 * Shows an upgrade dialog for a version-check result that offers to download the new APK. For
 * forced updates it removes every way out except downloading, and closes the activity once the
 * download starts.
 */
package app.update;

import android.text.TextUtils;
import android.view.View;

import com.fjhrt.hulanxiangcun.dev.R;
import com.hrt.app.store.checkupdate.CheckVersion;
import com.hrt.app.ui.base.BaseActivity;
import com.hrt.app.ui.widget.AlertView;

import com.client.app.core.download.ApkInstaller;

/**
 * 升级提示
 */
public class UpdatePrompt {

    public static void showUpdateDialog(final BaseActivity activity, final CheckVersion version) {
        // Returns silently unless the check reports an update and gives a download URL, because
        // the confirm button would have nothing to fetch.
        if (!version.isUpdate() || TextUtils.isEmpty(version.getApkUrl())) {
            return;
        }

        if (TextUtils.isEmpty(version.getContent())) {
            version.setContent(activity.getResources().getString(R.string.hasNewVersion));
        }

        AlertView alertView = new AlertView(activity);
        alertView.setTitle(activity.getResources().getString(R.string.hasNewVersion));
        alertView.setMessage(version.getContent());
        alertView.setConfirmText("立即下载");
        alertView.setCancelText("稍后更新");

        alertView.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApkInstaller.download(activity, version);
                // On a forced update the activity finishes right after the download is handed off,
                // so the old version cannot be used.
                if (version.isForceUpdate()) {
                    activity.finish();
                }
            }
        });

        // Forced updates hide cancel and block dismissal, which leaves confirm as the only exit.
        if (version.isForceUpdate()) {
            alertView.hideCancelButton();
            alertView.setCancelable(false);
        }

        alertView.show();
    }
}
