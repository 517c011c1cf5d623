/*
 * Keeps only scan results whose SSID equals the CHINANET operator name, ignoring case, and returns
 * them in the inherited data list. dataFilter first calls clearData and then fills that list, so
 * what it returns comes from the given input. ComparatorData is a separate ordering for pairs of a
 * scan result and a count.
 */
package cn.zalvovo.wifimanager.base;

import android.util.Pair;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.OperatorsCode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ChinaNetFilter extends Percolator
{

	@Override
	public List<WiFiScanResult> dataFilter(List<WiFiScanResult> mData)
	{
		clearData();
		getOperatorsData(mData);
		return data;
	}
	
	
	private void getOperatorsData(List<WiFiScanResult> mData)
	{
		List<WiFiScanResult> tempData = new ArrayList<WiFiScanResult>();
		for (WiFiScanResult wiFiScanResult : mData)
		{
			// ssid must be non-null. The match is exact apart from case, so a name with an extra
			// suffix does not pass.
			String ssid = wiFiScanResult.ssid.toLowerCase();
			if (ssid.equalsIgnoreCase(OperatorsCode.CHINANET.name)) 
			{
				if (ssid.equalsIgnoreCase(OperatorsCode.CHINANET.name))
				{
					// Inserting at index 0 reverses scan order: matches A then B end up as B, A.
					tempData.add(0, wiFiScanResult);
				}
				else{
					tempData.add(wiFiScanResult);
				}		
			}
		}
		// The collected block goes in front of anything already in data.
		data.addAll(0, tempData);
	}
	
	public class ComparatorData implements Comparator<Pair<WiFiScanResult, Integer>>
	{
		@Override
		public int compare(Pair<WiFiScanResult, Integer> lhs,
				Pair<WiFiScanResult, Integer> rhs)
		{
			// 优先按数量降序排列
			if (lhs.second > rhs.second)
			{
				return -1;
			} else if (lhs.second < rhs.second)
			{
				return 1;
			}
			// 其次按扫描结果自身顺序升序排列
			else
			{
				// When the counts tie, the order falls back to WiFiScanResult's own compareTo.
				// With counts 5 and 2, the pair with 5 comes first.
				if (lhs.first.compareTo(rhs.first) < 0)
				{
					return -1;
				} else if (lhs.first.compareTo(rhs.first) > 0)
				{
					return 1;
				} else
				{
					return 0;
				}
			}
		}
	};
	
	

}
