/*
 * Holds a user's credit count, avatar URL, numeric uid and nickname; two fields use camelCase
 * names that differ from their snake_case JsonColunm keys.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class CreditsEntity extends BaseEntity{
	@JsonColunm(name = "user_credits")
	public Integer user_credits;
	@JsonColunm(name = "head_url")
	public String headUrl;
	@JsonColunm(name = "uid")
	public Integer uid;
	@JsonColunm(name = "nick_name")
	public String nickName;
}
