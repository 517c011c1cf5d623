/*
 * Wraps a single register_code string under its JsonColunm key.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * 注册实体
 *
 */
public class RegisterEntity extends BaseEntity {

  @JsonColunm(name = "register_code")
    public String register_code;

}
