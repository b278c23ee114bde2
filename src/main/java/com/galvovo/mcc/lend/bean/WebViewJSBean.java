package com.galvovo.mcc.lend.bean;

/**
 * What a page's JavaScript hands to nativeMethod.returnNativeMethod.
 */
public class WebViewJSBean {
    private String type;
    private String url;

    public String getType() { return type; }
    public String getUrl() { return url; }
}
