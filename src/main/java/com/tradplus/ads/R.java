package com.tradplus.ads;

public final class R {
	private R(){}
	
	public static final class layout {
		private layout(){}
		public static final int tp_layout_adinfo = 0x7f09014c;
        public static final int tp_layout_consent = 0x7f09014d;
        public static final int tp_layout_drap = 0x7f09014e;
        public static final int tp_privace_policy_layout = 0x7f090154;
	}
	
	public static final class drawable {
		private drawable(){}
		 public static final int core_icon_close = 0x7f06005a;
        public static final int core_loading = 0x7f06005b;
		  public static final int tp_icon = 0x7f060244;
	}

	public static final class id {
		private id(){}
		 public static final int btn_close = 0x7f07006d;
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

    public static final class xml {
        private xml(){}
        public static final int tp_network_security_config = 0x7f0f0009;

    }

}
