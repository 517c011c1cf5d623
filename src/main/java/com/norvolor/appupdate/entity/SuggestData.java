/*
 * Holds a single integer type value read from the JSON key type.
 */
package com.norvolor.appupdate.entity;

import com.norvolor.appupdate.json.JsonNode;

public class SuggestData {
    @JsonNode(key = "type")
    public int type;
}
