/*
 * Lists the carrier network names known to the app, each paired with a carrier number; CMCC and
 * CMCC-EDU share 0. The static helpers match an SSID against these names by lowercasing it and
 * checking for exact equality. A null SSID therefore throws NullPointerException, and an SSID that
 * only contains a name does not match.
 */
package cn.zalvovo.wifimanager.commutil;

import java.util.ArrayList;
import java.util.List;

public enum OperatorsCode {

    CMCC("cmcc",0),                 //中国移动
    CMCCEDU("cmcc-edu",0),          //中国移动教育
    CHINAUNICOM("chinaunicom",1),   //中国联通
    CHINANET("chinanet",2);         //中国电信

    public String name;             //运营商名称
    public int code;                //对应运营商编号

    private OperatorsCode(String name, int code){
        this.code = code;
        this.name = name;
    }

    /**
     * Returns the names in declaration order, for example "cmcc", "cmcc-edu", "chinaunicom",
     * "chinanet".
     */
    public static List<String> getNameArry(){
        List<String> arry = new ArrayList<>();
        for (OperatorsCode code : OperatorsCode.values()){
            arry.add(code.name);
        }
        return arry;
    }

    /**
     * Example: "CMCC-EDU" lowercases to "cmcc-edu" and returns true, while "CMCC-5G" returns
     * false.
     */
    public static boolean isContainsOperators(String ssid){
        boolean isContain = false;
        for (OperatorsCode code : OperatorsCode.values()){
            if(code.name.equals(ssid.toLowerCase()))
                isContain = true;
        }
        return isContain;
    }

    /**
     * Same as isContainsOperators except that "chinaunicom" never matches, so "ChinaUnicom"
     * returns false here but true there.
     */
    public static boolean isContains(String ssid){
        boolean isContain = false;
        for (OperatorsCode code : OperatorsCode.values()){
            if(!code.name.equals("chinaunicom") && code.name.equals(ssid.toLowerCase()))
                isContain = true;
        }
        return isContain;
    }

    /**
     * Returns the number of the first matching name, for example "ChinaNet" gives 2. An unknown
     * name also gives 0, which is the same as CMCC.
     */
    public static int getCode(String data){
        int i = 0;
        for (OperatorsCode code : OperatorsCode.values()){
            if(code.name.equals(data.toLowerCase())){
                i = code.code;
                break;
            }

        }
        return i;
    }

}
