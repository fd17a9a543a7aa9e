package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A pay provider that SDKManager builds from the pay_sdks array.
 */
public interface IPayFunc {
    boolean supportSDKType(int type);

    void setOnEventListener(IEventListener listener);

    void initItems(String[] itemIds, String[] itemNames);

    void startService();

    void pay(int index, String price, String currency, String info);

    void gotoAppStore();

    void doAutoRebuyGoods();

    void doConsumeGoods();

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
