/*
 * Holds a WeChat app id as one public string constant.
 */
package com.garlavia.ylsj.config;

public class WeChatConfig {

    /** 微信参数 */
    public static final String APP_ID = " YOUR_WECHAT_APP_ID";
}
