/*
 * Plain holder of public string fields for a portal login: addresses, credentials, session id and
 * client flags. It has no behaviour, and every field starts null.
 */
package cn.zalvovo.wifi.api.util;

public class CMCCEntityBean {
	public String portalurl;
	public String wlanacname;
	public String wlanuserip;
	public String validperiod;
	public String authen;
	public String pwdtype;
	public String booktime;
	public String macAddress;
	public String clienttype;
	public String languagetype;
	public String actiontype;
	public String wlanacip;
	public String wlanacssid;
	public String winterface;
	public String USER;
	public String PWD;
	public String forceflag;
	public String logonsessid;
}
