package com.example.chatterapp;

public final class R {

    private R() {}

    /**
     * Color resource IDs
     */
    public static final class color {
        private color() {}

        public static int black = 0x7f020002;

        public static int purple_200 = 0x7f020007;

        public static int purple_500 = 0x7f020008;

        public static int purple_700 = 0x7f020009;

        public static int teal_200 = 0x7f02000a;

        public static int teal_700 = 0x7f02000b;

        public static int white = 0x7f02000e;
    }

    /**
     * App Drawable(Image) Files
     */
    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f040007;

        public static int ic_launcher_foreground = 0x7f040008;
    }

    /**
     * App Launcher Image
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080000;

        public static int ic_launcher_round = 0x7f080001;
    }

    /**
     * String resource IDs
     */
    public static final class string {
        private string() {}

        public static int app_name = 0x7f090001;
    }

    /**
     * Theme and style resource IDs
     */
    public static final class style {
        private style() {}

        public static int Theme_ChatterApp = 0x7f0a000a;
    }

    /**
     * App XML File
     */
    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f0c0000;

        public static int data_extraction_rules = 0x7f0c0001;
    }
}
