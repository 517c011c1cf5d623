package cn.zalvovo.wifi.api;

public final class R
{
    public static final class array
    {
        public static final int wifi_status = 0x7f080000;
        public static final int wifi_status_with_ssid = 0x7f080001;
    }

    public static final class drawable
    {
        public static final int falcon_ic_launcher = 0x7f020016;
        public static final int ic_launcher = 0x7f020021;
        public static final int icon_refresh_n = 0x7f02002d;
        public static final int icon_refresh_s = 0x7f02002e;
        public static final int map_icon_back = 0x7f020033;
        public static final int map_icon_refresh_selector = 0x7f020034;
        public static final int map_location_icon = 0x7f020035;
        public static final int wifi_blue = 0x7f0200dd;
        public static final int wifi_detail_background = 0x7f0200de;
    }

    public static final class id
    {
        public static final int activity_falcon_map_back = 0x7f0b0001;
        public static final int activity_falcon_map_container = 0x7f0b0000;
        public static final int activity_falcon_map_location = 0x7f0b0002;
        public static final int activity_falcon_map_refresh = 0x7f0b0003;
        public static final int img_falconad_icon = 0x7f0b0027;
        public static final int overlay_layout = 0x7f0b0077;
        public static final int relativeLayout1 = 0x7f0b003c;
        public static final int tv_hint = 0x7f0b007b;
        public static final int tv_wifi_address = 0x7f0b0079;
        public static final int tv_wifi_distance = 0x7f0b007a;
        public static final int tv_wifi_name = 0x7f0b0078;
        public static final int txt_falconad_desc = 0x7f0b0029;
        public static final int txt_falconad_name = 0x7f0b0028;
    }

    public static final class layout
    {
        public static final int activity_falcon_map = 0x7f030000;
        public static final int falconad_list_item = 0x7f030008;
        public static final int map_wifi_detail = 0x7f03001e;
    }

    public static final class string
    {
        public static final int app_name = 0x7f060000;
        public static final int falcon_network_disavaliable = 0x7f060001;
        public static final int refresh_frequency_fast = 0x7f060002;
        public static final int wifi_connect_close = 0x7f060004;
        public static final int wifi_connect_faild = 0x7f060003;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
}
