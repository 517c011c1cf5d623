/*
 * Groups server-supplied WiFi credentials for one network, identified by SSID and encryption type,
 * with its MAC and coordinates. Each add call takes a response record, runs its pwd through
 * descrypt of the Cipher.AES cipher, and records the BSSID in bssids with the resulting password
 * and pwd_level in pwds under that BSSID. sort then reorders bssids by those levels, and toString
 * reads both collections in bssids order.
 */
package cn.zalvovo.wifi.api.entity.inner;

import android.text.TextUtils;
import android.util.Pair;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.entity.ResponseWifiByWifiData;
import cn.zalvovo.wifi.comm.encryption.Cipher;
import cn.zalvovo.wifi.comm.encryption.FalconCipherFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FalconWiFiAccesspoint {
	public String	ssid;
	public EncryptionType	encryptionType;
	public List<String>	bssids	= new ArrayList<String>();
	public Map<String, Pair<String,Integer>>	pwds;
	public int	networkId;
	public String	mac;
	public double	latitude;
	public double	longitude;
	
	
	public FalconWiFiAccesspoint(final String ssid, final EncryptionType encryptionType, final  String mac, 
			final double latitude, final double longitude){
		
		this.pwds = new HashMap<String, Pair<String, Integer>>();
		
		this.ssid = ssid;
		this.encryptionType = encryptionType;
		this.mac = mac;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public boolean match(final String ssid,
			final EncryptionType encryptionType) {
		return 	ssid.equals(this.ssid) && encryptionType == this.encryptionType;
	}
	
	public void add(final ResponseWifiByWifiData data) {
		// Records without a password are dropped, so every BSSID in bssids has a pwds entry; a
		// repeated BSSID is listed twice while its map entry keeps the last password.
		if(data.pwd!=null&&!TextUtils.isEmpty(data.pwd)) {
			String pwd = FalconCipherFactory.getInstance().getCipher(Cipher.AES).descrypt(data.pwd);
			bssids.add(data.bssid);
			pwds.put(data.bssid, new Pair<String, Integer>(pwd,data.pwd_level));
		}
	}
	
	@Override
	public String toString(){
		String bssidString = "";
		String pwds = "";
		
		for (String string : bssids) {
			bssidString = bssidString + "//" +string;
			pwds = pwds + "//" + this.pwds.get(string).first;
		}
		
		return "ssid:"+ssid+"bssids:"+bssidString+"encryptionType:"+encryptionType+"pwd:"+pwds;
	}
	
	/**
	 * 对密码按安全等级从高到低排列
	 */
	public void sort(){
		Collections.sort(bssids, new Compatar());
	}
	
	class Compatar implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			// Reversed subtraction puts higher levels first: levels 3 and 1 give 1 - 3 = -2, so
			// the level-3 BSSID sorts ahead.
			return pwds.get(rhs).second - pwds.get(lhs).second;
		}
		
	}

}
