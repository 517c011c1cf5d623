/*
 * Holds one app listing read from JSON, where each annotated field uses its own name as the key.
 * The comma-separated screenshot string is turned into a list only when the getter is first
 * called.
 */
package cn.zalvovo.wifi.ad.entity;

import cn.zalvovo.httpcomm.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class FalconAdListEntity {
	@JsonNode(key="language")
	public String language;
	@JsonNode(key="zoneid")
	public int zoneid;
	@JsonNode(key="maincategory")
	public String maincategory;
	@JsonNode(key="secondcategory")
	public String secondcategory;
	@JsonNode(key="ad_id")
	public int ad_id;
	@JsonNode(key="app_id")
	public String app_id;
	@JsonNode(key="listtype")
	public int listtype;
	@JsonNode(key="app_icon")
	public String app_icon;
	@JsonNode(key="app_desc")
	public String app_desc;
	@JsonNode(key="app_name")
	public String app_name;
	@JsonNode(key="package_name")
	public String package_name;
	@JsonNode(key="version_code")
	public String version_code;
	@JsonNode(key="version_name")
	public String version_name;
	@JsonNode(key="app_update_date")
	public String app_update_date;
	@JsonNode(key="app_size")
	public String app_size;
	@JsonNode(key="app_rank")
	public String app_rank;
	@JsonNode(key="app_download_count")
	public String app_download_count;
	@JsonNode(key="author")
	public String author;
	@JsonNode(key="app_download_url")
	public String app_download_url;
	@JsonNode(key="app_screenshots")
	public String app_screenshots;
	
	/**
	 * Stays null until the getter's first call, and is not rebuilt if app_screenshots changes
	 * afterwards.
	 */
	private List<String> app_screenshots_list;
	
	public List<String> getApp_screenshots_list(){
		// Filled once, on the first call; later calls return the same list.
		if(app_screenshots_list == null){
			app_screenshots_list = new ArrayList<String>();
			// String.split drops trailing empty pieces, so "a,b," yields two entries, while an
			// empty string yields one empty entry.
			for(String screenshot : app_screenshots.split(",")){
				app_screenshots_list.add(screenshot);
			}
		}
		return app_screenshots_list;
	}
}
