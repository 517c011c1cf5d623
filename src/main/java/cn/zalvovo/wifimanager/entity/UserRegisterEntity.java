/*
 * Registration message extending CommEntity; each public field carries a JsonNode annotation
 * naming the JSON key it maps to, from uid to reg_type.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class UserRegisterEntity extends CommEntity {

    @JsonNode(key = "uid")
    public String uid;

    @JsonNode(key = "username")
    public String username;

    @JsonNode(key = "password")
    public String password;

    @JsonNode(key = "success")
    public int success;

    @JsonNode(key = "remain_time")
    public int remain_time;

    @JsonNode(key = "reg_type")
    public int reg_type;

}
