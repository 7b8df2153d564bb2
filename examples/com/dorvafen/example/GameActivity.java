/*
 * Binds the game side to the SDK layer. onCreate installs a listener that prints each SDK result,
 * passes this activity to MainActivity.InitSDK and only then forwards onCreate to UniSDK. Every
 * other lifecycle override calls the framework's super first, then passes the same event and
 * arguments to the UniSDK singleton, so the SDK sees events in the order Android delivers them.
 * Back presses are handled differently, as noted below.
 */
package com.dorvafen.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorvafen.unisdk.EnumCallback;
import com.dorvafen.unisdk.IUniSDKListener;
import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.dorvafen.xsanguo.MainActivity;

/**
 * What the game engine's Activity does with this SDK layer: it starts it with InitSDK, hands it
 * its lifecycle and prints every result that comes back.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before InitSDK and UniSDK.onCreate run, so results reported from then on are
		// printed.
		UniSDK.getInstance().setSDKListener(new IUniSDKListener() {
			public void onResult(int code, String msg) {
				System.out.println("[game] onResult " + code + " " + msg);
			}

			public void onLoginResult(LoginResult result) {
				// Only the expansion field of the login result is printed; the other fields are
				// not read here.
				System.out.println("[game] onLoginResult " + result.getExpansion());
			}

			public void onLogout() {
				System.out.println("[game] onLogout");
			}

			public void onSwitchAccount() {
				System.out.println("[game] onSwitchAccount");
			}

			public void onSwitchAccount(LoginResult result) {
				System.out.println("[game] onSwitchAccount " + result.getExpansion());
			}

			public void onYhtResult(LoginResult result, YhtLoginResult yhtLoginResult) {
				// Prints the user ID from the second argument; the LoginResult argument is not
				// used.
				System.out.println("[game] onYhtResult " + yhtLoginResult.getUserID());
			}

			public void sendCallback(EnumCallback call, String msg) {
				System.out.println("[game] sendCallback " + call + " " + msg);
			}
		});
		// The activity is bound to MainActivity first; UniSDK's own create step comes after it.
		MainActivity.getInstance().InitSDK(this);
		UniSDK.getInstance().onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		UniSDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UniSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UniSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		UniSDK.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UniSDK.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UniSDK.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UniSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UniSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The SDK's method is spelled onRequestPermissionResult, singular, and gets the same three
		// arguments unchanged.
		UniSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		UniSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the activity does not finish on its own; what
		// happens is left to MainActivity.
		MainActivity.getInstance().onBackPressed();
	}
}
