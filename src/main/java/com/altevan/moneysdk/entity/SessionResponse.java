/*
 * Holds a single session_id string and, unlike most entities here, extends no base class.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class SessionResponse {
    @JsonColunm(name = "session_id")
    public String session_id;
}
