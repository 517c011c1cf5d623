/*
 * Wraps one content string under the content JsonColunm key.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

public class ReverseEntity extends BaseEntity{
	@JsonColunm(name = "content")
	public String content;
	
}
