/*
 * Holds an action time as a primitive long, a new-message count as an int, and a code string; the
 * two primitives default to 0 when unset.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class UserInfo extends BaseEntity {
    @JsonColunm(name = "action_time")
    public long actionTime;

    @JsonColunm(name = "new_message")
    public int newMessage;

    @JsonColunm(name = "weixincode")
    public String weChatcode;
}
