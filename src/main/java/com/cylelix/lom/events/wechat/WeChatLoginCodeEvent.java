/*
 * Event wrapping a single code string from a WeChat login.
 */
package com.cylelix.lom.events.wechat;

public class WeChatLoginCodeEvent {

    public String code;

    public WeChatLoginCodeEvent(String code) {
        this.code = code;
    }

}
