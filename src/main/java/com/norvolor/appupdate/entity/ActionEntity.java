/*
 * Extends BaseEntity with action, suggest_id and stars values, each tagged with its JSON key.
 */
package com.norvolor.appupdate.entity;

import com.norvolor.appupdate.json.JsonNode;

public class ActionEntity extends BaseEntity {

    @JsonNode(key = "action")
    public Integer action;

    @JsonNode(key = "suggest_id")
    public String suggest_id;

    @JsonNode(key = "stars")
    public Float stars;
}
