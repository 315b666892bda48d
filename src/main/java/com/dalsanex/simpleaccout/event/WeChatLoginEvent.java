/*
 * Carries the authorization code from a WeChat login result, unchanged, in a final field.
 */
package com.dalsanex.simpleaccout.event;

/**
 * 微信登录授权结果（授权码）
 */
public class WeChatLoginEvent {

    private final String code;

    public WeChatLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
