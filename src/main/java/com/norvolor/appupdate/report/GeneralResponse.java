package com.norvolor.appupdate.report;

import com.norvolor.appupdate.json.JsonNode;

/**
 * The response  body abstract class
 * 
 */
public class GeneralResponse {

    /**
     * code and data are read from the JSON keys of the same name.
     */
    @JsonNode(key = "code")
    public int code;

    @JsonNode(key = "data")
    public String data;

}
