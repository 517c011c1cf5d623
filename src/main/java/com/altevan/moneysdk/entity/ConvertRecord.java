/*
 * Holds one exchange record: paging fields offset and size, the item id and name, the exchanged
 * amount, a numeric status and a time.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * 兑换记录
 *
 */
public class ConvertRecord extends BaseEntity {
	
	@JsonColunm(name = "offset")
	public Integer offset;
	@JsonColunm(name = "size")
	public Integer size;
	@JsonColunm(name = "item_id")
	public Integer item_id;
	@JsonColunm(name = "item_name")
	public String item_name;
	@JsonColunm(name = "exchange_amount")
	public Integer exchange_amount;
	@JsonColunm(name = "exchange_status")
	public Integer exchange_status;
	/**
	 * Boxed Long, so it is null when unset, and unboxing it without a check throws.
	 */
	@JsonColunm(name = "exchange_time")
	public Long exchange_time;

}
