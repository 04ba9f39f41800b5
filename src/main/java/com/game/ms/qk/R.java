package com.game.ms.qk;

public final class R {

	public static final class attr {
	}

	public static final class drawable {
		public static final int icon = 2130837504;
		public static final int loading = 2130837505;
		public static final int qk_game_load01 = 2130837506;
		public static final int qk_game_load02 = 2130837507;
		public static final int qk_game_load03 = 2130837508;
		public static final int qk_game_load04 = 2130837509;
		public static final int qk_game_load05 = 2130837510;
		public static final int qk_game_load06 = 2130837511;
		public static final int qk_game_load07 = 2130837512;
		public static final int qk_game_load08 = 2130837513;
		public static final int qk_game_loadbg = 2130837514;
		public static final int qk_game_loading = 2130837515;
		public static final int shape_bg = 2130837516;
		public static final int shape_button = 2130837517;
	}

	public static final class id {
		public static final int bar_progress = 2131165188;
		public static final int dialog_btn_nagtive = 2131165187;
		public static final int dialog_btn_positive = 2131165186;
		public static final int dialog_btns = 2131165185;
		public static final int dialog_content = 2131165184;
		public static final int qk_img_loading = 2131165190;
		public static final int tv_progress = 2131165189;
	}

	public static final class anim {
		public static final int anim_fade_in = 2130968576;
		public static final int anim_fade_out = 2130968577;
	}

	public static final class layout {
		public static final int exit_activity = 2130903040;
		public static final int loading_activity = 2130903041;
		public static final int qk_game_view_loading = 2130903042;
	}

	public static final class string {
		public static final int app_name = 2131034112;
	}

	public static final class style {
		public static final int qk_game_style_loading = 2131099648;
	}
}
