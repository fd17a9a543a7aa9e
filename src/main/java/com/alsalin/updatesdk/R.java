package com.alsalin.updatesdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int account_pay_sdks=0x7f060000;
        public static final int account_sdks=0x7f060001;
        public static final int achievement_ids=0x7f060002;
        public static final int crash_report_sdks=0x7f060003;
        public static final int forum_sdks=0x7f060004;
        public static final int item_ids=0x7f060005;
        public static final int item_names=0x7f060006;
        public static final int leaderboard_ids=0x7f060007;
        public static final int pay_sdks=0x7f060008;
        public static final int push_sdks=0x7f060009;
        public static final int record_sdks=0x7f06000a;
        public static final int service_sdk=0x7f06000d;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
}
