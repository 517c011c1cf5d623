/*
 * Sends ad requests and reports to the server, each under a numeric command code (4000, 4001,
 * 4002, 2001, 2002). Every method builds a request model from the context, points a shell class at
 * Protocol.ServerUrl, turns the model into JSON and logs it, then hands the JSON to the shell. Ad
 * fetches go through FalconAdShell and return typed results to a FalconListener. Result and event
 * reports go through FalconReportShell with a FalconReportListener. If JSON conversion throws, the
 * message is logged and the request still goes out with an empty body.
 */
package cn.zalvovo.wifi.ad.web;

import android.content.Context;

import cn.zalvovo.httpcomm.FalconAdShell;
import cn.zalvovo.httpcomm.FalconListener;
import cn.zalvovo.httpcomm.JsonResolver;
import cn.zalvovo.report.comm.FalconReportListener;
import cn.zalvovo.report.comm.FalconReportShell;
import cn.zalvovo.wifi.ad.entity.FalconAdHtmlEntity;
import cn.zalvovo.wifi.ad.entity.FalconAdListEntity;
import cn.zalvovo.wifi.ad.entity.FalconAdWebEntity;
import cn.zalvovo.wifi.ad.entity.ReportType;
import cn.zalvovo.wifi.ad.entity.http.FalconAdRequestEntity;
import cn.zalvovo.wifi.ad.entity.http.FalconAdRequestModel;
import cn.zalvovo.wifi.ad.entity.http.FalconReportEntity;
import cn.zalvovo.wifi.ad.entity.http.FalconRequestListEntity;
import cn.zalvovo.wifi.ad.log.Logger;

import java.util.List;

public final class ServerAPI
{
    /**
     * Fetches HTML ads with command 4000; the listener receives a list of FalconAdHtmlEntity.
     */
    public static void getAdHtml(Context context, FalconListener<List<FalconAdHtmlEntity>> listener)
    {
        FalconAdRequestModel model = new FalconAdRequestModel(4000, context);
        FalconAdShell.setUrl(Protocol.ServerUrl);
        String content = "";
        try
        {
        	content = JsonResolver.toJson(model);
        	// The log line starts with the command code, so the five request kinds can be told
        	// apart in the output.
        	Logger.d("4000:" + content);
        }
        catch (Exception e)
        {
            // content keeps its empty starting value here, so report below still runs with an
            // empty body.
            Logger.e(e.getMessage());
        }
        FalconAdShell.report(context, content, listener);
    }
    
    /**
     * Same flow as getAdHtml, but uses command 4001 and the listener receives a single
     * FalconAdWebEntity.
     */
    public static void getAdWeb(Context context, FalconListener<FalconAdWebEntity> listener)
    {
        FalconAdRequestModel model = new FalconAdRequestModel(4001, context);
        FalconAdShell.setUrl(Protocol.ServerUrl);
        String content = "";
        try
        {
            content = JsonResolver.toJson(model);
            Logger.d("4001:" + content);
        }
        catch (Exception e)
        {
            Logger.e(e.getMessage());
        }
        FalconAdShell.report(context, content, listener);
    }
    
    /**
     * Reports a shown ad under command 4002. The three values are set on the model before
     * serialization, so they are included in the JSON.
     */
    public static void postResult(Context context,int ad_id, int type, int display_time, FalconReportListener listener)
    {
        FalconAdRequestEntity model = new FalconAdRequestEntity(4002, context);
        model.ad_id=ad_id;
        model.type=type;
        model.display_time=display_time;
        // Reports use FalconReportShell, which has its own URL setter separate from FalconAdShell,
        // so each shell is pointed at the server before it sends.
        FalconReportShell.setUrl(Protocol.ServerUrl);
        String content = "";
        try
        {
            content = JsonResolver.toJson(model);
            Logger.d("4002:" + content);
        }
        catch (Exception e)
        {
            Logger.e(e.getMessage());
        }
        FalconReportShell.report(context, content, listener);
    }
    
    
    /**
     * Fetches the ad list with command 2001, using a FalconRequestListEntity model rather than
     * FalconAdRequestModel.
     */
    public static void getAdList(Context context, FalconListener<List<FalconAdListEntity>> listener)
    {
        FalconRequestListEntity model = new FalconRequestListEntity(2001, context);
        FalconAdShell.setUrl(Protocol.ServerUrl);
        String content = "";
        try
        {
        	content = JsonResolver.toJson(model);
        	Logger.d("2001:" + content);
        }
        catch (Exception e)
        {
            Logger.e(e.getMessage());
        }
        FalconAdShell.report(context, content, listener);
    }
    
    /**
     * Reports an ad event under command 2002 with the zone, ad, app and event type.
     */
    public static void reportEvent(Context context, int zoneid, int adID, String appId, ReportType type, FalconReportListener listener)
    {
        FalconReportEntity model = new FalconReportEntity(2002, context);
        // zoneid is sent as text, so 12 becomes "12", while ad_id stays an int.
        model.zoneid = String.valueOf(zoneid);
        model.ad_id = adID;
        model.app_id = appId;
        // Reads type.code, so a null type throws here before any request is sent.
        model.event_type = type.code;

        FalconReportShell.setUrl(Protocol.ServerUrl);
        String content = "";
        try
        {
            content = JsonResolver.toJson(model);
            Logger.d("2002:" + content);

        } 
        catch (Exception e)
        {
            Logger.e(e.getMessage());
        }
        FalconReportShell.report(context, content, listener);
    }

}
