/*
 * Holds three credit totals: the amount exchanged so far, the amount earned so far and the current
 * balance. All three are boxed Integers that are null when absent, and toString prints all three.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class UserCredits extends BaseEntity {

    /**
     * 累计兑换鑫币
     */
    @JsonColunm(name = "user_exchange")
    public Integer user_exchange;

    /**
     * 累计获得鑫币
     */
    @JsonColunm(name = "user_get_credits")
    public Integer user_get_credits;

    /**
     * 当前账户鑫币
     */
    @JsonColunm(name = "user_credits")
    public Integer user_credits;

    /**
     * Null totals print as the word null, as in UserCredits{user_exchange=null,
     * user_get_credits=5, user_credits=5}.
     */
    @Override
    public String toString() {
        return "UserCredits{" +
                "user_exchange=" + user_exchange +
                ", user_get_credits=" + user_get_credits +
                ", user_credits=" + user_credits +
                '}';
    }
}
