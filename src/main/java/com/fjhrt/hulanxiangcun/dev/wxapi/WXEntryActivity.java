/*
 * Receives answers from WeChat: the SDK parses the launching intent and calls onResp. onResp
 * stores the whole response as JSON in WebViewFragment.wxResult and closes, so the page gets it on
 * its next resume.
 */
package com.fjhrt.hulanxiangcun.dev.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fjhrt.hulanxiangcun.dev.R;
import com.google.gson.Gson;
import com.hrt.app.ui.web.WebViewFragment;
import com.tencent.mm.opensdk.modelbase.*;
import com.tencent.mm.opensdk.openapi.*;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WebViewFragment.wxResult = new Gson().toJson(resp);
        finish();
    }
}
