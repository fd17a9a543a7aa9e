package com.alsalin.sdkbase;

/**
 * Base of a push provider: game events are ignored unless the provider handles them.
 */
public abstract class AbstractPushFuncImpl implements IPushFunc {
    @Override
    public void dispatchGameEvent(String event, String args) {
    }
}
