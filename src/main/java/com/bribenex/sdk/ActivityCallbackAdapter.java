package com.bribenex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity callbacks forwarded by SDK to a channel; every method does nothing by default.
 */
public class ActivityCallbackAdapter {

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
