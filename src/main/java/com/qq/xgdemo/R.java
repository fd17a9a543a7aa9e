package com.qq.xgdemo;

public final class R {
    public static final class array {
        public static final int account_pay_sdks = 2131099648;
        public static final int account_sdks = 2131099649;
        public static final int achievement_ids = 2131099650;
        public static final int crash_report_sdks = 2131099651;
        public static final int forum_sdks = 2131099652;
        public static final int item_ids = 2131099653;
        public static final int item_names = 2131099654;
        public static final int leaderboard_ids = 2131099655;
        public static final int pay_sdks = 2131099656;
        public static final int push_sdks = 2131099657;
        public static final int record_sdks = 2131099658;
        public static final int service_sdk = 2131099661;
    }

    public static final class string {
        public static final int app_name = 2131165184;
    }
}
