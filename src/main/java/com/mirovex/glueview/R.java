package com.mirovex.glueview;

public final class R
{

	public final static class attr
	{
		public final static int radius_threshold = 0x7f01001c, 
				rotate_threshold = 0x7f01001d, 
				degree_threshold = 0x7f01001e, 
				scale_rate = 0x7f01001f, 
				rotate_friction = 0x7f010020;
	}
	public final static class bool
	{
		public final static int isTablet = 0x7f0c0000, 
				useMaskTutorial = 0x7f0c0001;
	}
	public final static class dimen
	{
		public final static int thumbnailSmallWidth = 0x7f070009, 
				thumbnailSmallHeight = 0x7f07000a, 
				thumbnailLargeWidth = 0x7f07000b, 
				thumbnailLargeHeight = 0x7f07000c, 
				fontXSmall = 0x7f07000d, 
				fontSmall = 0x7f07000e, 
				fontMedium = 0x7f07000f, 
				fontLarge = 0x7f070010, 
				toolerToastKitMargin = 0x7f070011;

		public final static int activity_horizontal_margin = 0x7f070000, 
				activity_vertical_margin = 0x7f070001;
	}
	public final static class drawable
	{
		public final static int ic_launcher = 0x7f0200b0;

		public final static int a = 0x7f020000;

		public final static int b = 0x7f02000e;

		public final static int c = 0x7f020025;

		public final static int lenna = 0x7f0200d7;
	}
	public final static class id
	{
		public final static int glueview = 0x7f0d0083;

		public final static int custom_toast = 0x7f0d0065, 
				toast_message = 0x7f0d0066;

		public final static int button1 = 0x7f0d00b1;

		public final static int button = 0x7f0d013c,
				button2 = 0x7f0d013d,
				button3 = 0x7f0d013e,
				preview = 0x7f0d013f;

		public final static int progress_icon = 0x7f0d00dd, 
				progress_text = 0x7f0d00de;

		public final static int action_settings = 0x7f0d0136;
	}
	public final static class integer
	{
		public final static int thumnailColNum = 0x7f0b0000;
	}
	public final static class layout
	{
		public final static int activity_main = 0x7f030008;

		public final static int custom_toast = 0x7f030020;

		public final static int dialogkit_listview_row = 0x7f030023;

		public final static int loading_view = 0x7f030044;
	}
	public final static class menu
	{
		public final static int main = 0x7f0f0002;
	}
	public final static class string
	{
		public final static int menu_settings = 0x7f08000b, 
				processing = 0x7f080006, 
				save_to_device = 0x7f080008, 
				email = 0x7f080007, 
				no_network_d = 0x7f080009, 
				no_network_t = 0x7f08000a, 
				mr_upload_success = 0x7f08000c, 
				mr_upload_failed = 0x7f08000d, 
				published = 0x7f08000e, 
				pubFail = 0x7f08000f;

		public final static int app_name = 0x7f080000, 
				action_settings = 0x7f080001, 
				hello_world = 0x7f080002;
	}
	public final static class style
	{
		public final static int AppBaseTheme = 0x7f090000;

		public final static int AppTheme = 0x7f090001, 
				FadeDialogAnimation = 0x7f090005, 
				Theme_CustomDialog = 0x7f090004, 
				CustomDialog1 = 0x7f090006;
	}

	public final static class styleable
	{
		public final static int[] glueView = {
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020
		};
		public final static int glueView_radius_threshold = 0;
		public final static int glueView_rotate_threshold = 1;
		public final static int glueView_degree_threshold = 2;
		public final static int glueView_scale_rate = 3;
		public final static int glueView_rotate_friction = 4;

	};
};
