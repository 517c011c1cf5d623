/*
 * Holds a list of App entries, each a package name and version code, under the applist key.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

import java.util.List;

/**
 * 上传到服务器的app实体
 *
 */
public class ReportApps extends BaseEntity {

    @JsonColunm(name = "applist")
    public List<App> applist;

    public static class App {
        @JsonColunm(name = "package_name")
        public String packageName;
        @JsonColunm(name = "version_code")
        public int version_code;

        /**
         * Two App objects are equal only when this one has a non-null packageName equal to the
         * other's. version_code is ignored, so lookups such as List.contains match on the package
         * alone.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof App))
                return false;

            App app = (App) o;
            if (packageName != null)
                return packageName.equals(app.packageName);
            // A null packageName makes equals return false, so an App without a package name
            // matches nothing.
            return false;
        }
    }
}
