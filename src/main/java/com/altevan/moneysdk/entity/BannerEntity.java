/*
 * Holds one banner's fields. The JsonColunm keys task_id and task_type fill fields named
 * tasklineId and tasklineType, so lookups by key must use the annotation names.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * banner实体
 *
 */

public class BannerEntity extends BaseEntity{
	@JsonColunm(name = "task_id")
	public int tasklineId;
	@JsonColunm(name = "task_type")
	public int tasklineType;
	@JsonColunm(name = "img_url")
	public String imgUrl;
	@JsonColunm(name = "title")
	public String title;
	@JsonColunm(name = "link_url")
	public String linkUrl;
	@JsonColunm(name = "id")
	public int id;
}
