package com.alsalin.sdkbase;

/**
 * A crash-report provider, built from the crash_report_sdks array.
 */
public interface ICrashReportFunc {
    void dispatchGameEvent(String event, String args);
}
