/*
 * Task-time message extending CommEntity; FreeTimeFragment fills uid and task_id, sends it through
 * ServerApi.reportTaskTime and reads remain_time from the reply.
 */
package cn.zalvovo.wifimanager.entity;

import cn.zalvovo.wifi.comm.json.JsonNode;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public final class UserTaskEntity extends CommEntity {
    @JsonNode(key = "uid")
    public String uid;

    @JsonNode(key = "task_id")
    public int task_id;

    @JsonNode(key = "task_time")
    public int task_time;

    @JsonNode(key = "success")
    public int success;

    @JsonNode(key = "remain_time")
    public int remain_time;
}
