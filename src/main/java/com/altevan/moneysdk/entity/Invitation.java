/*
 * Holds invitation data: the total invite reward and the invite amount, both as strings, the
 * invite code, and a share URL. The share URL's field name shareUrl differs from its share_url
 * key.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * 邀请好友
 *
 */
public class Invitation extends BaseEntity {

    @JsonColunm(name = "total_invite_reward")
    public String total_invite_reward;
    
    @JsonColunm(name = "invite_amount")
    public String invite_amount;
    
    @JsonColunm(name = "invite_code")
    public String invite_code;
    
    @JsonColunm(name = "share_url")
    public String shareUrl;
}
