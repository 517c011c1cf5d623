/*
 * Older response header that hides the parent's fields and adds timeStamp before a 35-byte
 * reserve. Its own fields total 1+2+4+4+4+35 = 50 bytes, matching ResponseHeadModel.
 */
package cn.zalvovo.wifi.comm.protocol.entity;

public class OldResponseHeadModel extends ResponseHeadModel{

	@CommAnnonation(length = 1, name = "encryptMode", position = 0, type = "byte")
	public byte encryptMode;
	
	@CommAnnonation(length = 2, name = "actionId", position = 1, type = "short")
	public short actionId;

	@CommAnnonation(length = 4, name = "status", position = 2, type = "int")
	public int status;
	
	@CommAnnonation(length = 4, name = "bodyLength", position = 3, type = "int")
	public int bodyLength;
	
	@CommAnnonation(length = 4, name = "timeStamp", position = 4, type = "int")
	public int timeStamp;

    @CommAnnonation(length = 35, name = "reserve", position = 5, type = "bytes")
	public String reserve;	
	
}
