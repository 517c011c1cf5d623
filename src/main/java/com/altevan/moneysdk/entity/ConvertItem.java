/*
 * Describes one item that can be exchanged: paging fields offset and size, the item's id, name,
 * description and amount, two image URLs, remaining and total counts, and an address flag.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

import java.io.Serializable;

/**
 * 全部兑现物品实体
 *
 */
public class ConvertItem extends BaseEntity implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it stops instances written earlier from
	 * being read back.
	 */
	private static final long serialVersionUID = 1L;
	
	@JsonColunm(name = "offset")
	public Integer offset;
	@JsonColunm(name = "size")
	public Integer size;
	@JsonColunm(name = "item_id")
	public Integer item_id;
	@JsonColunm(name = "item_name")
	public String item_name;
	@JsonColunm(name = "item_desc")
	public String item_desc;
	@JsonColunm(name = "item_amount")
	public Integer item_amount;
	@JsonColunm(name = "item_icon")//小图标
	public String item_icon;
	@JsonColunm(name = "item_pic")//实物图片
	public String item_pic;
	@JsonColunm(name = "item_balance")//剩余份数
	public Integer item_balance;
	@JsonColunm(name = "item_total")//总份数
	public Integer item_total;
	/**
	 * Kept as a String, so callers compare its text rather than test a boolean.
	 */
	@JsonColunm(name = "item_need_add")//是否需要填写地址
	public String item_need_add;
}
