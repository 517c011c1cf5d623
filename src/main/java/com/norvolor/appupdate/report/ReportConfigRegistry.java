/*
 * A single eagerly created instance is shared through the package-private getInstance.
 */
package com.norvolor.appupdate.report;

/**
 * 上报配置登记。ReportSettings 不带任何配置，登记不保存什么。
 */
final class ReportConfigRegistry {
    private static ReportConfigRegistry instance = new ReportConfigRegistry();

    static ReportConfigRegistry getInstance() {
        return instance;
    }

    void register(ReportSettings settings) {
    }
}
