/*
 * Activity events the host forwards, with the framework's arguments. onCreate takes no Bundle, and
 * the permission method is spelled onRequestPermissionResult, singular.
 */
package com.dorvafen.unisdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity生命周期回调
 */
public interface IActivityCallback {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onCreate();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
