package cn.zalvovo.wifimanager.home.views.recyclerview;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.OperatorsCode;

/**
 * One list entry: either a group header (ITEM_TYPE_PARENT) that shows groupName, or a child
 * (ITEM_TYPE_CHILD) that carries a scan result.
 */
public class ItemData {
    public static final int ITEM_TYPE_PARENT = 0;
    public static final int ITEM_TYPE_CHILD = 1;

    private int type;
    private String groupName;
    public int iconBlue = 0;
    public String ssidDetail;
    public WiFiScanResult children;


    public int getType() {
        return type;
    }

    public void setTypes(int type) {
        this.type = type;
    }

    /**
     * For a child, ssidDetail is computed once here from groupName and the SSID; setGroupName
     * later does not update it.
     */
    public ItemData(int type, String groupName, WiFiScanResult children,int iconBlue) {
        this.type = type;
        this.groupName = groupName;
        this.iconBlue = iconBlue;
        if (children != null) {
            ssidDetail = getDetail(groupName, children.ssid);
        }
        this.children = children;
    }

    //根据分组标签返回附加说明
    private String getDetail(String groupName, String ssid) {
        // Only the "推荐连接" group gets the "推荐" tag, and only for SSIDs that
        // OperatorsCode.isContains rejects. A null groupName throws here.
        if (groupName.equals("推荐连接")) {
            if (OperatorsCode.isContains(ssid)) {
                return "";
            } else {
                return "推荐";
            }
        }

        return "";
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
