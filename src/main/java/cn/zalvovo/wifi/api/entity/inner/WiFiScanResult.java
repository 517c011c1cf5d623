/*
 * Merges Android scan results that share one SSID and encryption type into a single Parcelable
 * entry. Each add call appends a BSSID and keeps the strongest signal, and for PSK networks it
 * also records that BSSID's WPA variant in pskMap. update ties the entry to the live connection by
 * networkId, and compareTo uses the resulting state to put connected entries first and order the
 * rest by signal. writeToParcel and the Parcel constructor must keep the same field order for the
 * round trip to work.
 */
package cn.zalvovo.wifi.api.entity.inner;

import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;

import cn.zalvovo.wifi.api.connector.EncryptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiFiScanResult implements Parcelable {

	public static final Creator<WiFiScanResult> CREATOR = new Creator<WiFiScanResult>() {

		@Override
		public WiFiScanResult[] newArray(int size) {
			return new WiFiScanResult[size];
		}

		@Override
		public WiFiScanResult createFromParcel(Parcel source) {
			return new WiFiScanResult(source);
		}
	};

	public String ssid;
	public EncryptionType encryptionType;
	public List<String> bssids;
	/**
	 * Created only for PSK networks; otherwise it stays null and add skips it.
	 */
	public Map<String, Integer> pskMap;
	public int networkId;
	public int rssi;
	public int security;
	public String mac;
	/**
	 * 是否已连接
	 */
	public DetailedState mDetailedState;

	public NetworkInfo.DetailedState getDetailedState() {
		return mDetailedState;
	}

	public WiFiScanResult(final String ssid,
			final EncryptionType encryptionType, int networkId) {
		this.ssid = ssid;
		this.encryptionType = encryptionType;
		this.networkId = networkId;
		this.bssids = new ArrayList<String>();

		if (this.encryptionType == EncryptionType.PSK) {
			pskMap = new HashMap<String, Integer>();
		}
		this.security = getsecurity(encryptionType);

	}

	public WiFiScanResult() {

	}

	public void addNetworkID(int networkID) {
		this.networkId = networkID;
	}

	public WiFiScanResult(Parcel source) {
		ssid = source.readString();
		encryptionType = (EncryptionType) source.readSerializable();
		bssids = source.readArrayList(ArrayList.class.getClassLoader());
		rssi = source.readInt();
		if (this.encryptionType == EncryptionType.PSK) {
			pskMap = source.readHashMap(HashMap.class.getClassLoader());
		}
		networkId = source.readInt();
		security = source.readInt();

		// The writer emits the state's ordinal or -1, and only a non -1 marker is followed by the
		// name, which valueOf turns back into the state.
		if (source.readInt() != -1) {
			mDetailedState = DetailedState.valueOf(source.readString());
		}
	}
	
	public boolean match(final String ssid,
			final EncryptionType encryptionType) {
		boolean is = false;

		if (ssid.equals(this.ssid) && encryptionType == this.encryptionType) {
			is = true;
		}

		return is;
	}

	public void add(final ScanResult scanResult) {

		bssids.add(scanResult.BSSID);

		// Zero is treated as unset, so the first result's level is taken; after that only stronger
		// levels replace it, e.g. -70 then -55 leaves -55.
		if (rssi == 0) {
			rssi = scanResult.level;
		} else if (rssi < scanResult.level) {
			rssi = scanResult.level;
		}

		if (pskMap != null) {
			pskMap.put(scanResult.BSSID, getPskType(scanResult));
		}
	}

	public static EncryptionType getEncryptionType(ScanResult scanResult) {
		EncryptionType type = EncryptionType.None;

		// Checks run in the order WEP, PSK, EAP and the first substring found wins; capabilities
		// such as [WPA2-PSK-CCMP] give PSK, and none of the three give None.
		if (scanResult.capabilities.contains("WEP")) {
			type = (EncryptionType.WEP);
		} else if (scanResult.capabilities.contains("PSK")) {
			type = (EncryptionType.PSK);
		} else if (scanResult.capabilities.contains("EAP")) {
			type = (EncryptionType.EAP);
		}

		return type;
	}

	public int getLevel(int numLevels) {

		// Integer.MAX_VALUE is answered with -1 before calculateSignalLevel maps rssi onto
		// 0..numLevels-1.
		if (rssi == Integer.MAX_VALUE) {

			return -1;
		}
		return WifiManager.calculateSignalLevel(rssi, numLevels);
	}

	private int getsecurity(EncryptionType encryptionType) {
		int secType = 0;
		// Maps WEP, PSK and EAP to 1, 2 and 3; None falls through the switch and yields 0.
		switch (encryptionType) {
		case WEP:
			secType = 1;
			break;
		case PSK:
			secType = 2;
			break;
		case EAP:
			secType = 3;
			break;
		}
		return secType;
	}

	@Override
	public String toString() {
		String[] bssidInfos = new String[bssids.size()];
		for (int i = 0; i < bssids.size(); i++) {
			bssidInfos[i] = "BSSID:" + bssids.get(i);
		}

		String bssidList = "{";

		for (String bssid : bssidInfos) {
			bssidList += "[" + bssid + "]";
		}

		bssidList += "}";

		return "SSID:" + ssid + ";Encryption:" + encryptionType
				+ ";BSSID infos:" + bssidList + " RSSID:" + rssi;
	}

	public int getRssi() {
		return rssi;
	}

	public int compareTo(WiFiScanResult other) {
		// A connected entry sorts first; when other is unconnected with no state, the negated
		// compareSignalLevel puts the stronger signal first; any other case puts this entry after.
		if (isConnected())
			return -1;
		if (!other.isConnected() && other.getDetailedState() == null)
			return -WifiManager.compareSignalLevel(rssi, other.getRssi());
		return 1;
	}

	public boolean update(WifiInfo info, DetailedState state) {
		// Only a matching networkId other than -1 takes the live RSSI and state; every other entry
		// has its state cleared, so no stale connected flag remains.
		if(info != null && networkId != -1 && networkId == info.getNetworkId()) {
            this.rssi = info.getRssi();
            this.mDetailedState = state;
            return true;
		} else {
            this.mDetailedState = null;
            return false;
		}
	}

	public boolean isConnected() {
		return this.mDetailedState != null
				&& mDetailedState == DetailedState.CONNECTED;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ssid);
		dest.writeSerializable(encryptionType);
		dest.writeList(bssids);
		dest.writeInt(rssi);

		if (pskMap != null) {
			dest.writeMap(pskMap);
		}

		dest.writeInt(networkId);
		dest.writeInt(security);

		if (mDetailedState != null) {
			dest.writeInt(mDetailedState.ordinal());
			dest.writeString(mDetailedState.name());
		} else {
			dest.writeInt(-1);
		}
	}

	public static int getPskType(ScanResult result) {
		boolean wpa = result.capabilities.contains("WPA-PSK");
		boolean wpa2 = result.capabilities.contains("WPA2-PSK");
		// Both substrings give 3, WPA2-PSK alone gives 2, WPA-PSK alone gives 1, and neither gives
		// -1.
		if (wpa2 && wpa) {
			return 3;
		} else if (wpa2) {
			return 2;
		} else if (wpa) {
			return 1;
		} else {
			return -1;
		}
	}

}
