/*
 * Holds one app version record read from JSON: each field is bound through JsonColunm to the key
 * named in its annotation, so renaming a Java field keeps the mapping while changing a name value
 * breaks it.
 */
package com.norvolor.appupdate.entity;

import com.norvolor.appupdate.json.JsonColunm;

public class VersionInfo {
    @JsonColunm(name = "id")
    public Integer id;

    @JsonColunm(name = "name")
    public String name;

    @JsonColunm(name = "os")
    public String os;

    @JsonColunm(name = "rsurl")
    public String downloadUrl;

    @JsonColunm(name = "iconurl")
    public String iconUrl;

    /**
     * package is a Java keyword, so that key needs a differently named field.
     */
    @JsonColunm(name = "package")
    public String packageName;

    @JsonColunm(name = "appdesc")
    public String appdesc;

    @JsonColunm(name = "versionCode")
    public Integer versionCode;

    @JsonColunm(name = "versionName")
    public String versionName;

    @JsonColunm(name = "forceUpdate")
    public Integer forceUpdate;

    @JsonColunm(name = "sort")
    public Integer sort;

	/**
	 * String fields are wrapped in single quotes and numbers are not; null values print as null,
	 * e.g. versionCode=null.
	 */
	@Override
	public String toString() {
		return "VersionInfo{id=" + id + ", name='" + name + "', os='" + os
				+ "', downloadUrl='" + downloadUrl + "', iconUrl='" + iconUrl
				+ "', packageName='" + packageName + "', appdesc='" + appdesc
				+ "', versionCode=" + versionCode + ", versionName='"
				+ versionName + "', forceUpdate=" + forceUpdate + ", sort="
				+ sort + "}";
	}
    
}
