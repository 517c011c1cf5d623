/*
 * Fetches a carrier Wi-Fi account from the server and keeps the first result in static fields, and
 * posts heartbeats for an account already obtained. request starts two account lookups: one right
 * away with fixed values, and one after the device location is resolved, using the caller's ssid
 * and the located city. Both lookups write the same static fields, so whichever answer arrives
 * last wins. Outcomes go only to the caller's RequestCMCCListener, and hasRequest tells whether a
 * password has been stored yet.
 */
package cn.zalvovo.wifimanager.commutil;

import android.content.Context;
import android.util.Log;

import cn.zalvovo.wifi.api.FalconWifiMap;
import cn.zalvovo.wifi.api.controller.FalconServerApi;
import cn.zalvovo.wifi.api.entity.RequestCMCCData;
import cn.zalvovo.wifi.api.entity.RequestHeartBeat;
import cn.zalvovo.wifi.api.entity.ResponseCMCCData;
import cn.zalvovo.wifi.api.map.OnSuccessObtainLoaction;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;

import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class CmccControl {

    /**
     * These three static fields hold the most recent account returned by the server and are shared
     * across the whole process, not per instance.
     */
    public static String network_name;
    public static String password;
    public static int cmcc_id;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CmccControl instance = new CmccControl();

    public static CmccControl getInstance(){
        return instance;
    }

    public interface RequestCMCCListener {
        public void success();
        public void fail();
    }

    /**
     * Two account requests go out, one at once and one after the location lookup. Both report
     * success or failure to the same listener, so it can be told more than once.
     */
    public void request(Context cxt,final String ssid,final RequestCMCCListener listener){
        // This first lookup ignores the caller's ssid and uses the fixed name "cmcc" and a fixed
        // city name, so it does not wait for the location lookup.
        requestData("cmcc","上海市",listener);

        FalconWifiMap.getInstance().getLocation(cxt, new OnSuccessObtainLoaction() {
            @Override
            public void onScussObtainLoaction(BDLocation location) {
                Log.e("777", "===========1");
                // A located city name may be null; requestData turns null into an empty string.
                requestData(ssid,location.getCity(),listener);
            }

            @Override
            public void onFaildObtainLoacation() {
                Log.e("777", "===========2");
                // Without a location the lookup still runs, with an empty city name.
                requestData(ssid,"",listener);
            }
        });//获取城市名字(必须)

    }

    /**
     * Becomes true once a lookup returns at least one entry with a non-null password, and stays
     * true because nothing here resets the fields.
     */
    public boolean  hasRequest(){
        return password != null;
    }


    /**
     * The heartbeat carries only the uid and account id, and its reply body is ignored. Any
     * exception thrown by postHeartBeat itself reaches the caller instead of the listener.
     */
    public void postHeart(String uid,int cmccid,final RequestCMCCListener listener) throws Exception{
        RequestHeartBeat entity = new RequestHeartBeat();
        entity.cmcc_id = cmccid;
        entity.uid = uid;
        FalconServerApi.postHeartBeat(entity, new FalconListener<String>() {
            @Override
            public void onSucceed(String entity) {
                listener.success();
            }

            @Override
            public void onError(FalconError result) {
                listener.fail();
            }
        });
    }

    private void requestData(String ssid,String cityName,final RequestCMCCListener listener){

        RequestCMCCData entity = new RequestCMCCData();

        try {
            entity.link_type = 1;
            // The city name is encoded with the platform default charset and decoded as UTF-8. The
            // catch covers only the UTF-8 charset lookup, and link_type is set before it either
            // way.
            entity.city_name = cityName == null ? "" : new String(cityName.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            FalconServerApi.getCmccAccount(entity, new FalconListener<List<ResponseCMCCData>>() {
                @Override
                public void onSucceed(List<ResponseCMCCData> entity) {
                    // Only the first entry is kept. A null or empty list leaves the earlier values
                    // in place but still reports success.
                    if(entity!=null&&entity.size()>0){
                        network_name = entity.get(0).network_name;
                        password = entity.get(0).password;
                        cmcc_id = entity.get(0).cmcc_id;
                    }
                    listener.success();
                }

                @Override
                public void onError(FalconError result) {
                    listener.fail();
                }
            });
        } catch (Exception e) {
            // A synchronous failure from getCmccAccount is reported as fail, so the listener hears
            // about it even when no callback arrives.
            e.printStackTrace();
            listener.fail();
        }

    }

}
