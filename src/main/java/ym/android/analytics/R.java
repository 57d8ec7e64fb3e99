package ym.android.analytics;

public final class R {
    private R() {}

    public static final class attr {
        public static final int adSize = 0x7f040022;
        public static final int adSizes = 0x7f040023;
        public static final int adUnitId = 0x7f040024;
        public static final int circleCrop = 0x7f040080;
        public static final int imageAspectRatio = 0x7f04011b;
        public static final int imageAspectRatioAdjust = 0x7f04011c;

        private attr() {}
    }

    public static final class id {
        public static final int adjust_height = 0x7f09003c;
        public static final int adjust_width = 0x7f09003d;
        public static final int none = 0x7f0900c5;

        private id() {}
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0008;

        private integer() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0f0023;
        public static final int common_google_play_services_unknown_issue = 0x7f0f0047;

        private string() {}
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f100174;

        private style() {}
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f040022, 0x7f040023, 0x7f040024 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 0x7f040080, 0x7f04011b, 0x7f04011c };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        private styleable() {}
    }
}
