package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import app.permission.PermissionChecker;
import app.support.AntiAddictionTimer;

import com.dorvafen.unisdk.SDKTools;
import com.netease.mobsec.stats.DataCollector;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Base of the tests: the stand-in server on the manifest's YhtUrl port (one per run), a wait that
 * runs the main looper, and the SDK singletons cleared after each test, since Robolectric keeps
 * one class loader for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    private static StandInServer server;

    private static final String[][] SINGLETONS = {
            {"com.dorvafen.unisdk.UniSDK", "instance"}, {"com.dorvafen.unisdk.PluginWrapper", "instance"},
            {"com.dorvafen.unisdk.plugin.UniUser", "instance"}, {"com.dorvafen.unisdk.plugin.UniPay", "instance"},
            {"com.dorvafen.unisdk.plugin.UniShare", "instance"}, {"com.dorvafen.unisdk.plugin.UniPush", "instance"},
            {"com.dorvafen.unisdk.plugin.UniUpdate", "instance"}, {"com.dorvafen.unisdk.plugin.UniDownload", "instance"},
            {"com.dorvafen.xsanguo.MainActivity", "instance"}, {"com.u8.sdk.XingYouSDK", "instance"},
            {"com.u8.sdk.XingYouSDK", "init_falg"}, {"com.xy.sdk.mysdk.XYGameSDK", "instance"},
            {"app.support.AntiAddictionTimer", "instance"}, {"com.netease.mobsec.stats.DataCollector", "instance"}};

    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            Properties settings = new Properties();
            try (FileInputStream in = new FileInputStream("src/main/assets/developer_config.properties")) {
                settings.load(in);
            }
            String yhtUrl = SDKTools.getMetaData(RuntimeEnvironment.getApplication(), "YhtUrl");
            server = StandInServer.start(Uri.parse(yhtUrl).getPort(), settings);
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void clearSingletons() throws Exception {
        AntiAddictionTimer timer = AntiAddictionTimer.instance;
        if (timer != null && timer.timer != null) {
            timer.timer.cancel();
        }
        DataCollector.getInstance(RuntimeEnvironment.getApplication()).stop();
        PermissionChecker.initFlowDone = true;
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }
}
