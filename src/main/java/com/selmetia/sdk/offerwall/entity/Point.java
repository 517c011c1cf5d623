/*
 * Point balance entity whose fields map to the JSON keys amount, balance, total, used and remark;
 * the copy constructor copies only balance, total and used.
 */
package com.selmetia.sdk.offerwall.entity;

import com.selmetia.sdk.offerwall.other.JsonField;

public class Point extends BaseEntity {

    @JsonField(name = "amount")
    public Integer amount;

    @JsonField(name = "balance")
    public Integer balance;

    @JsonField(name = "total")
    public Integer total;

    @JsonField(name = "used")
    public Integer used;
	@JsonField(name = "remark")
	public String remark;

    public Point() {

    }

    public Point(Point point) {
        this.balance = point.balance;
        this.total = point.total;
        this.used = point.used;
    }

}
