package com.jalroza.goldanalyzer;

public final class R {
    private R() {}

    public static final class drawable {
        public static int widget_bg = 0x7f050017;
        public static int ic_refresh = 0x7f050009;
        public static int ic_launcher_background = 0x7f050007;
        public static int ic_launcher_foreground = 0x7f050008;
        private drawable() {}
    }

    public static final class layout {
        public static int widget_gold = 0x7f080009;
        private layout() {}
    }

    public static final class xml {
        public static int gold_widget_info = 0x7f0d0002;
        public static int data_extraction_rules = 0x7f0d0001;
        public static int backup_rules = 0x7f0d0000;
        private xml() {}
    }

    public static final class id {
        public static int tv_title = 0x7f06005c;
        public static int btn_refresh = 0x7f060029;
        public static int tv_gold = 0x7f060059;
        public static int tv_dollar = 0x7f060058;
        public static int tv_ons = 0x7f06005b;
        public static int tv_last_update = 0x7f06005a;
        public static int divider = 0x7f06002e;
        public static int header_layout = 0x7f060031;
        private id() {}
    }

    public static final class string {
        public static int app_name = 0x7f0a0001;
        private string() {}
    }

    public static final class color {
        public static int black = 0x7f030002;
        public static int white = 0x7f03000e;
        public static int purple_200 = 0x7f030007;
        public static int purple_500 = 0x7f030008;
        public static int purple_700 = 0x7f030009;
        public static int teal_200 = 0x7f03000a;
        public static int teal_700 = 0x7f03000b;
        private color() {}
    }

    public static final class style {
        public static int Theme_GoldAnalyzer = 0x7f0b0009;
        private style() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090002;
        public static int ic_launcher_foreground = 0x7f090001;
        private mipmap() {}
    }
}
