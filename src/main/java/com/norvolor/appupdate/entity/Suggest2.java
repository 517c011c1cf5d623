package com.norvolor.appupdate.entity;

import com.norvolor.appupdate.json.JsonNode;

/**
 * Nested data object of SuggestReust.
 */
public class Suggest2 {
    @JsonNode(key = "type")
    public int type;
}
