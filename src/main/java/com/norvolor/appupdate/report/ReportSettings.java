/*
 * Empty marker type that each new RequestSender registers with ReportConfigRegistry.
 */
package com.norvolor.appupdate.report;

final class ReportSettings {
}
