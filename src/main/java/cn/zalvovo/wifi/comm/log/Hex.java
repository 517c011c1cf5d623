package cn.zalvovo.wifi.comm.log;

/**
 * The config file name is kept encoded; it is not decoded here, so debug logging stays off.
 */
public final class Hex {

    private Hex() {
    }

    public static String byteDecode(String hex) {
        return hex;
    }
}
