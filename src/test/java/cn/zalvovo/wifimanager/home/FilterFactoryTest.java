/*
 * Checks FilterFactory's five filters and WiFiDataController's sectioned list against the networks
 * the stub radio reports and the password pool served by the local server. setUp runs
 * FalconInitializer and waits until both have arrived; ssids renders a filter's result in order as
 * ssid/encryptionType so a whole filter is compared as one string.
 */
package cn.zalvovo.wifimanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.zalvovo.wifi.api.FalconInitializer;
import cn.zalvovo.wifi.api.connector.wifi.WiFiScanResultsStore;
import cn.zalvovo.wifi.api.controller.FalconWiFiAccesspointController;
import cn.zalvovo.wifi.api.entity.inner.FalconWiFiAccesspoint;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifimanager.commutil.FilterCode;
import cn.zalvovo.wifimanager.commutil.FilterFactory;
import cn.zalvovo.wifimanager.home.controller.WiFiDataController;
import cn.zalvovo.wifimanager.home.views.recyclerview.ItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubhost.LocalServer;
import stubhost.Radio;
import stubhost.Start;

/** The rules of the home list's filters, on the radio's networks and the server's password pool. */
@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        Radio.install(app);
        List<FalconWiFiAccesspoint> before = FalconWiFiAccesspointController.getInstance().getAllAsscesspoint();
        FalconInitializer.getInstance().init(app, "appKey");
        // The controller's list is compared by reference, so the wait ends once init has replaced
        // it, even with equal contents, and the scan store holds networks.
        for (long deadline = System.currentTimeMillis() + 20000; FalconWiFiAccesspointController.getInstance()
                .getAllAsscesspoint() == before || WiFiScanResultsStore.getInstance().getAccessPoints().isEmpty(); ) {
            assertTrue("timed out waiting for the pool", System.currentTimeMillis() < deadline);
            Start.run(50);
        }
    }

    private static String ssids(FilterCode code) {
        List<String> ssids = new ArrayList<String>();
        for (WiFiScanResult result : FilterFactory.getInstance().getData(code)) {
            ssids.add(result.ssid + "/" + result.encryptionType);
        }
        return ssids.toString();
    }

    @Test
    public void eachFilterKeepsItsKindInItsOrder() {
        // operators first with ChinaNet ahead, then the pool's networks by their best password's
        // level (ZH-Office and Home-5G both 3: the stronger signal first); an open network of a
        // pooled SSID is none of them
        assertEquals("[ChinaNet/None, CMCC/None, ZH-Office/PSK, Home-5G/PSK, Guest-WEP/WEP]", ssids(FilterCode.RECOMMEND));
        // the others by signal; operators' SSIDs match whatever their case
        assertEquals("[Station-Free/None, Cafe/None]", ssids(FilterCode.NO_PASSWORD));
        // Secured networks with no pooled password, in signal order.
        assertEquals("[Cafe/PSK, Corp-Secure/EAP, Neighbour/PSK]", ssids(FilterCode.NOT_RECOMMENDED));
        // Only the two operator networks, here in signal order, which is not the order RECOMMEND
        // gives them.
        assertEquals("[CMCC/None, ChinaNet/None]", ssids(FilterCode.FREE_NET));
        // Every secured network, pooled or not, in signal order; Cafe appears here and among the
        // open networks as two separate scan results.
        assertEquals("[ZH-Office/PSK, Cafe/PSK, Home-5G/PSK, Guest-WEP/WEP, Corp-Secure/EAP, Neighbour/PSK]",
                ssids(FilterCode.PASSWORD_NET));
    }

    @Test
    public void withoutPoolTheListHasFreeOpenAndPasswordSections() {
        List<String> rows = new ArrayList<String>();
        // Passing null stands for no pool; header rows have null children and carry only a group
        // name, while other rows show the SSID followed by ssidDetail.
        for (ItemData row : WiFiDataController.getNoneNetWorkData(null)) {
            rows.add(row.children == null ? "# " + row.getGroupName() : row.children.ssid + row.ssidDetail);
        }
        assertEquals("[# 免费网络, CMCC, ChinaNet, # 无密码WiFi, Station-Free, Cafe, # 有密码WiFi, ZH-Office, Cafe, Home-5G, "
                + "Guest-WEP, Corp-Secure, Neighbour]", rows.toString());
    }
}
