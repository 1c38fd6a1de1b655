/*
 * Lets payment answers take the same path as other WeChat answers.
 */
package com.fjhrt.hulanxiangcun.dev.wxapi;

public class WXPayEntryActivity extends WXEntryActivity {
}
