package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A customer-service provider, built from the service_sdk array.
 */
public interface IServiceFunc {
    int sdkType();

    void openService();

    void setIconVisible(boolean visible);

    void setServiceIconState(int state);

    void dispatchGameEvent(String event, String args);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);
}
