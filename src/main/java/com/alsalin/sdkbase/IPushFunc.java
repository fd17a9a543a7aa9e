package com.alsalin.sdkbase;

/**
 * A push provider, built from the push_sdks array.
 */
public interface IPushFunc {
    void dispatchGameEvent(String event, String args);
}
