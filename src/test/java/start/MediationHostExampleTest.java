/*
 * Acts as the ad mediation host toward the custom adapter classes. It initialises the ad SDK with
 * an app id and a controller that supplies an OAID, loads the custom init loader reflectively and
 * waits for it to report init. It then creates four format loaders by class name and gives each a
 * load callback and a load call through reflection, with a service config built per loader by
 * slot. Results land in a sorted map keyed by loader name. The test waits for four entries, prints
 * them and expects every one to be the same no-bid failure.
 */
package start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The mediation host's part and no more (the host SDK is not served): TTAdSdk.init with a config whose
 * custom controller gives an OAID, then each custom loader of com.obtenia.adapter.gromore created by class
 * name as the host does, init and load called; each reports the ad server stand-in's no-bid answer back
 * through the mediation callbacks, which this prints. Run: mvn -B -ntp test -Dtest=MediationHostExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class MediationHostExampleTest {

    /**
     * Package prefix; each simple class name below is appended to it, so the prefix must end with
     * a dot.
     */
    private static final String ADAPTERS = "com.obtenia.adapter.gromore.";

    @Test
    public void customLoadersReportNoFill() throws Exception {
        AppServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001001").customController(new TTCustomController() {
            @Override
            public String getDevOaid() {
                return "host-oaid-7f3a";
            }
        }).build());
        // Created by name rather than by import, as the host does; a class that cannot be found
        // fails here with ClassNotFoundException.
        MediationCustomInitLoader init = (MediationCustomInitLoader) Class.forName(ADAPTERS + "ObteniaCustomInitLoader").newInstance();
        // The config is passed as a lambda returning a fixed id, and the extras map is empty.
        init.initializeADN(app, () -> "obtenia-app-1", new HashMap<>());
        // Loads are only issued after isInit turns true, since init may finish after initializeADN
        // returns.
        AppStart.idleUntil(init::isInit);
        System.out.println("ObteniaCustomInitLoader: init, network sdk " + init.getNetworkSdkVersion());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSlot adSlot = new AdSlot.Builder().setCodeId("host-code-1").build();
        // TreeMap keeps the printed reports in name order, and its size counts the loaders that
        // have answered; a loader calling back twice overwrites its entry rather than adding one.
        Map<String, String> reports = new TreeMap<>();
        for (String name : new String[]{"ObteniaCustomSplashLoader", "ObteniaCustomInterstitialLoader",
                "ObteniaCustomRewardedLoader", "ObteniaCustomNativeLoader"}) {
            // The loader is typed as Object, so setLoadCallback and load are reached by
            // reflection, which needs the exact declared parameter types.
            Object loader = Class.forName(ADAPTERS + name).newInstance();
            loader.getClass().getMethod("setLoadCallback", MediationLoadCallback.class).invoke(loader, new MediationLoadCallback() {
                @Override
                public void onLoadSuccess() {
                    reports.put(name, "loaded");
                }

                @Override
                public void onLoadFail(int code, String message) {
                    reports.put(name, "load fail " + code + " " + message);
                }
            });
            loader.getClass().getMethod("load", Context.class, AdSlot.class, MediationCustomServiceConfig.class)
                    .invoke(loader, activity, adSlot, slot(name));
        }
        // Each of the four loaders must call back, with success or failure, before the checks run.
        AppStart.idleUntil(() -> reports.size() == 4);
        reports.forEach((name, report) -> System.out.println(name + ": " + report));
        for (String report : reports.values()) {
            // Every loader must relay the no-bid answer as code 204; a success, or any other code,
            // fails here.
            assertEquals("load fail 204 no bid", report);
        }
    }

    /**
     * Builds the per-loader config: the slot id carries the loader's name, so
     * ObteniaCustomNativeLoader asks for slot-ObteniaCustomNativeLoader, while style type 1 and an
     * empty JSON object for the adapter are fixed.
     */
    private static MediationCustomServiceConfig slot(String loader) {
        return new MediationCustomServiceConfig() {
            @Override
            public String getADNNetworkName() {
                return "obtenia";
            }

            @Override
            public String getADNNetworkSlotId() {
                return "slot-" + loader;
            }

            @Override
            public int getAdStyleType() {
                return 1;
            }

            @Override
            public String getCustomAdapterJson() {
                return "{}";
            }
        };
    }
}
