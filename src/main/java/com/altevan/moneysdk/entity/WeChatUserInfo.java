/*
 * Holds WeChat user profile fields: nickname, a numeric sex value, country, province, city and
 * avatar URL. The openid key fills the field named account, so code reading account receives the
 * openid.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * 微信用户信息
 *
 */
public class WeChatUserInfo extends BaseEntity {
	@JsonColunm(name = "nickname")
	public String nickName;
	@JsonColunm(name = "sex")
	public int sex;
	@JsonColunm(name = "country")
	public String country;
	@JsonColunm(name = "province")
	public String province;
	@JsonColunm(name = "city")
	public String city;
	@JsonColunm(name = "headimgurl")
	public String headimgurl;
	@JsonColunm(name = "openid")
	public String account;
}
