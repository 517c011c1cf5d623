/*
 * Feedback payload with one text field, serialized to JSON under the key content.
 */
package com.altevan.moneysdk.connection.feedback;

import com.altevan.moneysdk.entity.BaseEntity;
import com.altevan.moneysdk.util.JsonColunm;

public class FeedBackItem extends BaseEntity {
	/**
	 * 反馈内容
	 */
	@JsonColunm(name="content")
	public String content;
}
