/*
 * Response header layout of 1+2+4+4+39 = 50 bytes. readConfig(DataInputStream) fills a new
 * instance from exactly these fields.
 */
package cn.zalvovo.wifi.comm.protocol.entity;

public class ResponseHeadModel extends ConfigModel {

	@CommAnnonation(length = 1, name = "encryptMode", position = 0, type = "byte")
	public byte encryptMode;
	
	@CommAnnonation(length = 2, name = "actionId", position = 1, type = "short")
	public short actionId;

	@CommAnnonation(length = 4, name = "status", position = 2, type = "int")
	public int status;
	
	@CommAnnonation(length = 4, name = "bodyLength", position = 3, type = "int")
	public int bodyLength;
	
    @CommAnnonation(length = 39, name = "reserve", position = 4, type = "bytes")
	public String reserve;	
}
