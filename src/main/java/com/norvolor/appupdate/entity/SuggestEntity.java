/*
 * Holds a suggestion's id, type, text and rating, each bound by JsonNode to a JSON key.
 */
package com.norvolor.appupdate.entity;

import com.norvolor.appupdate.json.JsonNode;

public class SuggestEntity {

    @JsonNode(key = "suggest_id")
    public Integer suggest_id;

    @JsonNode(key = "type")
    public String type;

    @JsonNode(key = "suggest")
    public String suggest;

    @JsonNode(key = "rating")
    public String rating;

}
