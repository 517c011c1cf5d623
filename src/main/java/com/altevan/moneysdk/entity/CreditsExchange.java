/*
 * Carries an exchange request: an item id plus name, account and address strings, each under its
 * own JsonColunm key.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class CreditsExchange extends BaseEntity {

	@JsonColunm(name = "item_id")
	public Integer itemId;
	@JsonColunm(name = "name")
	public String name;
	@JsonColunm(name = "account")
	public String account;
	@JsonColunm(name = "address")
	public String address;
}
