/*
 * Request entity that declares no fields beyond those inherited from CommEntity.
 */
package cn.zalvovo.wifi.api.entity;

import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;

public class RequestEmpty extends CommEntity {

}
