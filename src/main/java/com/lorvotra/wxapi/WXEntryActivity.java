/*
 * Empty subclass; all behaviour comes from Umeng's WXCallbackActivity.
 */
package com.lorvotra.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
