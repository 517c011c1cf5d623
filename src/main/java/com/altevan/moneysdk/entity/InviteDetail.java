/*
 * One invitation record, with paging fields offset and size, the invited account, and a boxed
 * Integer reward that is null when absent.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * 邀请记录
 * 
 *
 */
public class InviteDetail extends BaseEntity {

    @JsonColunm(name = "offset")
    public Integer offset;
    @JsonColunm(name = "size")
    public Integer size;
    @JsonColunm(name = "invited_account")
    public String invited_account;
    @JsonColunm(name = "invite_reward")
    public Integer invite_reward;
}
