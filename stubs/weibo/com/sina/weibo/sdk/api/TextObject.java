/*
 * Stand-in for the Sina Weibo SDK (old share API, com.sina.weibo.sdk), which is not served.
 * Plain stand-in: the Weibo app is not installed here, so authorization answers "cancelled"
 * and a share request answers that it failed, through the listeners the app passes.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
