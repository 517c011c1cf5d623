/*
 * Holds a WeChat OAuth token response: access token, an int expires_in value, refresh token,
 * openid and scope. Like SessionResponse, it extends no base class.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class WeChatTokenEntity {
	@JsonColunm(name = "access_token")
	public String accessToken;
	@JsonColunm(name = "expires_in")
	public int expiresIn;
	@JsonColunm(name = "refresh_token")
	public String refreshToken;
	@JsonColunm(name = "openid")
	public String openId;
	@JsonColunm(name = "scope")
	public String scope;
}
