/*
 * Base for screens that swap whole-screen fragments and show toasts from any thread.
 */
package com.hrt.app.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivity extends Activity {
    public void addCenterFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(android.R.id.content, fragment);
        // Only a replacement goes on the back stack, so popping returns to the earlier page and
        // the first page is never stacked.
        if (getFragmentManager().findFragmentById(android.R.id.content) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }
}
