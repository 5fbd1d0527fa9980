package com.mirovex.tool;

public final class R
{
	public static final class drawable
	{
		public static final int ic_launcher = 2130837680;
	}

	public static final class string
	{
		public static final int action_settings = 2131230721;
		public static final int app_name = 2131230720;
		public static final int email = 2131230727;
		public static final int hello_world = 2131230722;
		public static final int menu_settings = 2131230731;
		public static final int mr_upload_failed = 2131230733;
		public static final int mr_upload_success = 2131230732;
		public static final int no_network_d = 2131230729;
		public static final int no_network_t = 2131230730;
		public static final int processing = 2131230726;
		public static final int pubFail = 2131230735;
		public static final int published = 2131230734;
		public static final int save_to_device = 2131230728;
	}

	public static final class id
	{
		public static final int action_settings = 2131558710;
		public static final int custom_toast = 2131558501;
		public static final int progress_icon = 2131558621;
		public static final int progress_text = 2131558622;
		public static final int toast_message = 2131558502;
	}

	public static final class layout
	{
		public static final int activity_main = 2130903048;
		public static final int custom_toast = 2130903072;
		public static final int dialogkit_listview_row = 2130903075;
		public static final int loading_view = 2130903108;
	}

	public static final class dimen
	{
		public static final int activity_horizontal_margin = 2131165184;
		public static final int activity_vertical_margin = 2131165185;
		public static final int fontLarge = 2131165200;
		public static final int fontMedium = 2131165199;
		public static final int fontSmall = 2131165198;
		public static final int fontXSmall = 2131165197;
		public static final int thumbnailLargeHeight = 2131165196;
		public static final int thumbnailLargeWidth = 2131165195;
		public static final int thumbnailSmallHeight = 2131165194;
		public static final int thumbnailSmallWidth = 2131165193;
		public static final int toolerToastKitMargin = 2131165201;
	}

	public static final class menu
	{
		public static final int main = 2131689474;
	}

	public static final class integer
	{
		public static final int thumnailColNum = 2131427328;
	}
	
	public static final class bool
	{
		public static final int isTablet = 2131492864;
		public static final int useMaskTutorial = 2131492865;
	}
	
	public static final class style
	{
		public static final int AppBaseTheme = 2131296256;
		public static final int AppTheme = 2131296257;
		public static final int CustomDialog1 = 2131296262;
		public static final int FadeDialogAnimation = 2131296261;
		public static final int Theme_CustomDialog = 2131296260;
	}
}
