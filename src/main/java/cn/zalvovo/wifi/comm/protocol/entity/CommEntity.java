/*
 * Gives subclasses toJsonStr, which passes the instance and its runtime class to JsonResolver.
 */
package cn.zalvovo.wifi.comm.protocol.entity;

import cn.zalvovo.wifi.comm.json.JsonResolver;

public abstract class CommEntity {
    public final String toJsonStr() throws Exception {

        return JsonResolver.toJson(this, this.getClass());
    }
}
