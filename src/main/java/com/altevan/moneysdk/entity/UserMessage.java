/*
 * One message, with title and content strings mapped from the msg_title and msg_content keys, and
 * a primitive long time that defaults to 0.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * 用户消息
 *
 */
public class UserMessage extends BaseEntity {

    @JsonColunm(name = "msg_title")
    public String title;

    @JsonColunm(name = "msg_content")
    public String content;

    @JsonColunm(name = "msg_time")
    public long time;
}
