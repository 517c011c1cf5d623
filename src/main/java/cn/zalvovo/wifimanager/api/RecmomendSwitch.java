/*
 * Holds one string key name and value pair, read from the JSON fields keyname and value.
 */
package cn.zalvovo.wifimanager.api;

import cn.zalvovo.wifi.comm.json.JsonColunm;

public class RecmomendSwitch
{
	@JsonColunm(name="keyname")
	public String keyname;

	@JsonColunm(name="value")
	public String value;

}
