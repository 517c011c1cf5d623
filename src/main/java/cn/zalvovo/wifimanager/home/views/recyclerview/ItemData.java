package cn.zalvovo.wifimanager.home.views.recyclerview;

import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.OperatorsCode;

/**
 * One list entry: either a group header (ITEM_TYPE_PARENT) that shows uuid, or a child
 * (ITEM_TYPE_CHILD) that carries a scan result.
 */
public class ItemData {
    public static final int ITEM_TYPE_PARENT = 0;
    public static final int ITEM_TYPE_CHILD = 1;

    private int type;
    private String uuid;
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
     * For a child, ssidDetail is computed once here from uuid and the SSID; setUuid later does not
     * update it.
     */
    public ItemData(int type, String uuid, WiFiScanResult children,int iconBlue) {
        this.type = type;
        this.uuid = uuid;
        this.iconBlue = iconBlue;
        if (children != null) {
            ssidDetail = getDetail(uuid, children.ssid);
        }
        this.children = children;
    }

    //根据分组标签返回附加说明
    private String getDetail(String uuid, String ssid) {
        // Only the "推荐连接" group gets the "推荐" tag, and only for SSIDs that
        // OperatorsCode.isContains rejects. A null uuid throws here.
        if (uuid.equals("推荐连接")) {
            if (OperatorsCode.isContains(ssid)) {
                return "";
            } else {
                return "推荐";
            }
        }

        return "";
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
