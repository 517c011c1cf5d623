/*
 * Older request header that redeclares every field, hiding the parent's fields of the same names.
 * sdkVesion is a short here, and timeStamp plus a 32-byte validityToken replace startPosition. Its
 * own fields total 2+1+2+4+32+4+32+23 = 100 bytes, the same as RequestHeadModel.
 */
package cn.zalvovo.wifi.comm.protocol.entity;

public class OldRequestHeadModel extends RequestHeadModel{

    @CommAnnonation(length = 2, name = "sdkVesion", position = 0, type = "short")
    public short sdkVesion;

    @CommAnnonation(length = 1, name = "encryptMode", position = 1, type = "byte")
    public byte encryptMode;

    @CommAnnonation(length = 2, name = "actionId", position = 2, type = "short")
    public short actionId;

    @CommAnnonation(length = 4, name = "bodyLength", position = 3, type = "int")
    public int bodyLength;

    @CommAnnonation(length = 32, name = "sessionId", position = 4, type = "bytes")
    public String sessionId;

    @CommAnnonation(length = 4, name = "timeStamp", position = 5, type = "int")
    public int timeStamp;

    @CommAnnonation(length = 32, name = "validityToken", position = 6, type = "bytes")
    public String validityToken;

    @CommAnnonation(length = 23, name = "reserve", position = 7, type = "bytes")
    public String reserve;
}
