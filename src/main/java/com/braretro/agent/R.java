package com.braretro.agent;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }
        public static final int native_outer_view = 2131166206;
        public static final int tp_ad_choices_container = 2131166429;
        public static final int tp_layout_ad = 2131166473;
        public static final int tp_ll_ad_choices = 2131166483;
        public static final int tp_ll_nativebanner = 2131166484;
        public static final int tp_mopub_native_main_image = 2131166487;
        public static final int tp_native_ad_choice = 2131166488;
        public static final int tp_native_cta_btn = 2131166489;
        public static final int tp_native_icon_image = 2131166490;
        public static final int tp_native_main_image = 2131166491;
        public static final int tp_native_star = 2131166492;
        public static final int tp_native_text = 2131166493;
        public static final int tp_native_title = 2131166494;
        public static final int tp_star_container = 2131166503;
        public static final int tp_star_score = 2131166504;
    }

    public static final class layout
    {
        private layout() {}

        public static final int native_banner_ad_unit = 2131296493;
        public static final int tp_native_ad_list_item = 2131296591;
        public static final int tp_native_banner_ad_unit = 2131296592;
        public static final int tp_native_splash_ad = 2131296595;
    }

    public static final class xml
    {
        private xml() {}

        public static final int network_security_config = 2131689477;
    }
}
