package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * An event-recording provider, built from the record_sdks array.
 */
public interface IRecordEventFunc {
    String sdkName();

    int sdkType();

    void initItems(String[] itemIds, String[] itemNames);

    void recordEvent(String eventId, String eventName);

    void recordEvent2(String key1, String key2, String eventName);

    void recordPurchase(int amount, String itemType, String currencyType, String itemId);

    void recordPurchase2(int amount, String itemType, String currencyType, String itemId, String paymentType);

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
