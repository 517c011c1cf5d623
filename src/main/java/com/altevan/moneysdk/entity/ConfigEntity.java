/*
 * A single name and value pair, both strings, each tagged with a matching JsonColunm key.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class ConfigEntity extends BaseEntity{
	@JsonColunm(name = "name")
	public String name;
	@JsonColunm(name = "value")
	public String value;
}
