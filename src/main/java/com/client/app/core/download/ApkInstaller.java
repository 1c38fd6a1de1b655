/*
 * Downloads the update package named by a CheckVersion into app-private storage on the shared
 * background pool. It then hands the saved file to the system installer through a FileProvider
 * content URI. A failed download is logged and nothing is launched.
 */
package com.client.app.core.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.client.app.core.thread.BackgroundExecutor;
import com.hrt.app.store.checkupdate.CheckVersion;

import java.io.*;
import java.net.URL;

public class ApkInstaller {
    public static void download(Activity activity, CheckVersion version) {
        // Only the application context is captured, so the background task holds no reference to
        // the activity.
        Context context = activity.getApplicationContext();
        BackgroundExecutor.get().execute(() -> {
            // Fixed name, so each download overwrites the previous file.
            File apk = new File(context.getFilesDir(), "update.apk");
            try (InputStream in = new URL(version.getApkUrl()).openStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                p.a.a.a("apk download failed: %s", e);
                return;
            }
            // NEW_TASK is needed because this starts from an application context. The read grant
            // lets the installer open the private file, and the authority must match a provider
            // declared for this package.
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }
}
