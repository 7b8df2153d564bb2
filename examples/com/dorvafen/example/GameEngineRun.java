/*
 * Drives one player session as a single Robolectric test. It reads the developer config, starts
 * StandInServer on the port from the YhtUrl meta-data, then builds GameActivity and walks through
 * the privacy dialog, a permission grant, login, three role reports and one payment. A settle call
 * follows each step, idling the main looper while background HTTP answers reach their main-thread
 * callbacks. At the end it prints the captured log lines for two tags. The finally block stops the
 * server even when a step throws.
 */
package com.dorvafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;

import com.dorvafen.unisdk.SDKTools;
import com.dorvafen.xsanguo.MainActivity;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The start: runs the game engine's part (GameActivity) under Robolectric against the stand-in
 * server, as a player would: InitSDK, the privacy dialog, permissions, login, role data and pay.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngineRun {

	@Test
	public void play() throws Exception {
		Properties settings = new Properties();
		// The relative path is resolved against the process's working directory, which must
		// therefore contain src/main/assets.
		try (FileInputStream in = new FileInputStream("src/main/assets/developer_config.properties")) {
			settings.load(in);
		}
		// A plain Activity, built but not set up, used only to read application meta-data before
		// the game starts.
		Activity host = Robolectric.buildActivity(Activity.class).get();
		// Only the port of YhtUrl is used; a URL with no explicit port gives -1.
		int port = Uri.parse(SDKTools.getMetaData(host, "YhtUrl")).getPort();
		StandInServer server = StandInServer.start(port, settings);
		try {
			Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			System.out.println("[player] agrees to the terms in the privacy dialog");
			// Waits for the first dialog to appear before clicking its OK button.
			Dialog agreement = waitForDialog();
			// The button id is looked up by resource name in the game's package at runtime, not
			// referenced as a compiled constant.
			agreement.findViewById(game.getResources().getIdentifier("tv_dialog_ok", "id", game.getPackageName()))
					.performClick();
			String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
			System.out.println("[player] grants " + String.join(", ", permissions));
			shadowOf(game.getApplication()).grantPermissions(permissions);
			// The permissions are granted in the shadow application first, then the callback is
			// invoked directly; each 0 in the results array equals
			// PackageManager.PERMISSION_GRANTED.
			game.onRequestPermissionsResult(3003, permissions, new int[] { 0, 0 });
			settle();

			MainActivity sdk = MainActivity.getInstance();
			System.out.println("[game] login");
			sdk.login();
			settle();
			// Types 1, 2 and 3 are sent in that order; roleLevel is "1" for the first two and "2"
			// on the third.
			for (int type = 1; type <= 3; type++) {
				System.out.println("[game] submitExtraData " + type);
				// roleCreateTime is whole seconds, e.g. 1700000123456 ms becomes "1700000123".
				sdk.submitExtraData("{\"dataType\":" + type + ",\"roleID\":\"9001\",\"roleName\":\"赵云\",\"roleLevel\":\""
						+ (type == 3 ? 2 : 1) + "\",\"serverID\":1,\"serverName\":\"一区\",\"roleCreateTime\":\""
						+ System.currentTimeMillis() / 1000 + "\",\"roleLevelUpTime\":\"0\"}");
				settle();
			}
			System.out.println("[game] showPayUI 6.48 CNY");
			// price 648 in fen matches the 6.48 CNY printed above.
			sdk.showPayUI("{\"productId\":\"gold60\",\"productName\":\"60元宝\",\"sdkUserID\":\"100001\",\"price\":648,"
					+ "\"buyNum\":1,\"coinNum\":60,\"serverId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"9001\","
					+ "\"roleName\":\"赵云\",\"roleLevel\":2,\"vip\":\"0\",\"extension\":\"ext\"}");
			settle();
			for (String tag : new String[] { "XingYouSDK", "XYGameSDK" }) {
				// Reads back what the SDK code logged under these tags during the run, as captured
				// by Robolectric's ShadowLog.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
					System.out.println("[log " + tag + "] " + item.msg);
				}
			}
		} finally {
			server.stop();
		}
	}

	private static Dialog waitForDialog() throws InterruptedException {
		// Stops as soon as a dialog exists; after 100 rounds of 50 ms, about five seconds, it
		// returns null.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			settle(50);
		}
		return ShadowDialog.getLatestDialog();
	}

	/** Lets the requests in flight answer and their callbacks run on the main thread. */
	private static void settle() throws InterruptedException {
		settle(1500);
	}

	private static void settle(long millis) throws InterruptedException {
		// Wall-clock loop that idles the main looper, then sleeps 20 ms, so a 1500 ms settle runs
		// about 75 rounds. Work posted from other threads is picked up on a later round.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
