/*
 * Lists the connection states a row can show, each pairing a color resource id with the text
 * displayed for that state.
 */
package cn.zalvovo.wifimanager.home.ui.ConnectBy51;

import cn.zalvovo.wifimanager.R;

public enum ItemState {

    CONNECTING(R.color.bule, "连接中"),
    CONNECTFAILD(R.color.cpb_red, "连接失败"),
    WAITTING(R.color.cpb_grey, "等待中"),
    CONNECTSUCCESS(R.color.cpb_green, "连接成功");

    public int color;
    public String msg;

    private ItemState(int color, String msg) {
        this.color = color;
        this.msg = msg;
    }

    public static String getState(ItemState state) {

        return state.msg;
    }

}
