package com.tradplus.ads.baidu;

public final class R {
	private R(){}
	
	public static final class layout {
		private layout(){}
		public static final int baidu_mobads_notification_layout = 0x7f09001e;
		public static final int mobads_cutom_notification_layout = 0x7f0900ec;
		public static final int tp_layout_adinfo = 0x7f09014c;
        public static final int tp_layout_consent = 0x7f09014d;
        public static final int tp_layout_drap = 0x7f09014e;
        public static final int tp_privace_policy_layout = 0x7f090154;
	}
	
	public static final class drawable {
		private drawable(){}
		public static final int bd_bg_blur_white = 0x7f060054;
		public static final int bd_bg_round_corner_blue = 0x7f060055;
		public static final int bd_bg_square_round_corner_blue = 0x7f060056;
		public static final int bd_progress_bar_horizontal_blue = 0x7f060057;
		public static final int bd_rsp_big_red_heart = 0x7f060058;
		public static final int bd_rsp_small_red_heart = 0x7f060059;
		public static final int core_icon_close = 0x7f06005a;
		public static final int core_loading = 0x7f06005b;
        public static final int cpu_drama_video = 0x7f06006b;
        public static final int ic_launcher = 0x7f060086;
        public static final int ic_stat_bd_notif_download = 0x7f060087;
        public static final int tp_icon = 0x7f060244;
	}

	public static final class id {
		private id(){}
		public static final int btn_action = 0x7f07006b;
		public static final int btn_close = 0x7f07006d;
		public static final int button1 = 0x7f070075;
		public static final int button2 = 0x7f070076;
		public static final int content_layout = 0x7f070087;
		public static final int content_status = 0x7f070088;
		public static final int content_text = 0x7f070089;
		public static final int desc = 0x7f07009e;
		public static final int icon = 0x7f0700b8;
		public static final int left_icon = 0x7f07032e;
        public static final int notification_container = 0x7f070403;
        public static final int notification_title = 0x7f070406;
		public static final int progress = 0x7f070436;
		public static final int progress_bar = 0x7f070437;
		public static final int title = 0x7f0704d7;
        public static final int tp_drag_buttom = 0x7f0704e4;
        public static final int tp_layout_info = 0x7f07050c;
        public static final int tp_policy_agree_view = 0x7f07051f;
        public static final int tp_policy_content_view = 0x7f070520;
        public static final int tp_policy_loading_view = 0x7f070521;
        public static final int tp_policy_reject_view = 0x7f070522;
        public static final int tp_policy_webview_area = 0x7f070523;
        public static final int tp_tips = 0x7f07052a;
        public static final int tp_tx_appname = 0x7f070534;
       
	}

	public static final class style {
		private style(){}
		public static final int bd_activity_dialog_theme = 0x7f0d0171;
		public static final int bd_custom_notification_text = 0x7f0d0172;
		public static final int bd_custom_notification_title = 0x7f0d0173;
		public static final int bd_custom_progress_bar = 0x7f0d0174;
	}
	
	public static final class xml {
		private xml(){}
		public static final int bd_file_paths = 0x7f0f0001;
        public static final int tp_network_security_config = 0x7f0f0009;

    }

}
