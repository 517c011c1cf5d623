/*
 * Request header layout read by ConfigModel in position order: 1+1+2+4+32+1+4+55 = 100 bytes. The
 * no-argument getActionId and getEncryptMode use these fields for every RequestHeadModel,
 * subclasses included.
 */
package cn.zalvovo.wifi.comm.protocol.entity;

public class RequestHeadModel extends ConfigModel {
	
	@CommAnnonation(length = 1, name = "sdkVesion", position = 0, type = "byte")
	public byte sdkVesion;
	
	@CommAnnonation(length = 1, name = "encryptMode", position = 1, type = "byte")
	public byte encryptMode;
	
	@CommAnnonation(length = 2, name = "actionId", position = 2, type = "short")
	public short actionId;
	
	@CommAnnonation(length = 4, name = "bodyLength", position = 3, type = "int")
	public int bodyLength;
	
	@CommAnnonation(length = 32, name = "sessionId", position = 4, type = "bytes")
	public String sessionId;
	
	@CommAnnonation(length = 1, name = "startPosition", position = 5, type = "byte")
	public byte startPosition;
	
	@CommAnnonation(length = 4, name = "validityToken", position = 6, type = "bytes")
	public String validityToken;

    @CommAnnonation(length = 55, name = "reserve", position = 7, type = "bytes")
	public String reserve;
}
