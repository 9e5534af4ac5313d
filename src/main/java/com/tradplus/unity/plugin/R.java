package com.tradplus.unity.plugin;

public final class R {
	private R(){}
	
	public static final class layout {
		private layout(){}
		public static final int tp_native_ad_list_item = 0x7f09014f;
        public static final int tp_native_banner_ad_unit = 0x7f090150;
        public static final int tp_splash_activity = 0x7f090155;
	}
	
	public static final class drawable {
		private drawable(){}
		public static final int tp_ad = 0x7f06023e;
	}

	public static final class id {
		private id(){}
		public static final int native_outer_view = 0x7f0703fe;
        public static final int tp_ad_choices_container = 0x7f0704dd;
        public static final int tp_layout_ad = 0x7f070509;
        public static final int tp_ll_ad_choices = 0x7f070513;
        public static final int tp_ll_nativebanner = 0x7f070514;
        public static final int tp_mopub_native_main_image = 0x7f070517;
        public static final int tp_native_ad_choice = 0x7f070518;
        public static final int tp_native_cta_btn = 0x7f070519;
        public static final int tp_native_icon_image = 0x7f07051a;
        public static final int tp_native_main_image = 0x7f07051b;
        public static final int tp_native_star = 0x7f07051c;
        public static final int tp_native_text = 0x7f07051d;
        public static final int tp_native_title = 0x7f07051e;
        public static final int tp_splash_container = 0x7f070525;
        public static final int tp_star_container = 0x7f070527;
        public static final int tp_star_score = 0x7f070528;
	}
	
	public static final class raw {
		private raw(){}
		public static final int keep = 0x7f0b0000;

	}

}
