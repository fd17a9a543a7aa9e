package com.alsalin.sdkbase;

import android.content.Intent;

/**
 * A forum provider, built from the forum_sdks array.
 */
public interface IForumFunc {
    int sdkType();

    void openForum();

    void dispatchGameEvent(String event, String args);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
