/*
 * Builds a small JPEG thumbnail from an http(s) URL or from a content or file URI.
 */
package com.client.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.hrt.app.base.ThisApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {
    public static byte[] getImageBytes(String url) {
        try (InputStream in = url.startsWith("http") ? new URL(url).openStream()
                : ThisApp.getAppContext().getContentResolver().openInputStream(Uri.parse(url))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Width is fixed at 120 and the height keeps the aspect through integer math, so
            // 800x600 gives 120x90. Any failure, including an image that does not decode, returns
            // null.
            Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / bitmap.getWidth(), true)
                    .compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
