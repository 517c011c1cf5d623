package com.norvolor.appupdate.entity;

import com.norvolor.appupdate.json.JsonNode;

/**
 * Response wrapper: err_code, plus a nested SuggestData under data.
 */
public class SuggestReust {

    @JsonNode(key = "err_code")
    public int err_code;

    @JsonNode(key = "data")
    public SuggestData data;
}
