/*
 * Lists reportable ad events, each pairing a numeric code with a readable label.
 */
package cn.zalvovo.wifi.ad.entity;

public enum ReportType {

	REQUEST_AD(100,"请求广告"),
	SHOW_AD(200,"展示广告"),
	CLICK_AD(300,"点击广告"),
	DOWNLOAD_AD(400,"下载开始"),
	DOWNLOAD_FINISH(401,"下载完成"),
	INSTALL_APP(500,"应用安装"),
	OPEN_APP(600,"应用激活");
	
	public int code;
	public String msg;
	
	private ReportType(int code,String msg){
		this.code = code;
		this.msg = msg;
	}
	
	/**
	 * Gives back only the label, not the code.
	 */
	public static String getState(ReportType state){
		return state.msg;
	}
	
}
