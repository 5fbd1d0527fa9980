package com.mirovex.mutiselect;

public final class R {
    public static final class bool {
        public static final int isTablet=0x7f0c0000;
        public static final int useMaskTutorial=0x7f0c0001;
    }
    public static final class color {
        public static final int Black=0x7f0a0027;
        public static final int Black_Alpha70=0x7f0a0025;
        public static final int White=0x7f0a0026;
        public static final int White_Alpha30=0x7f0a0028;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int fontLarge=0x7f070010;
        public static final int fontMedium=0x7f07000f;
        public static final int fontSmall=0x7f07000e;
        public static final int fontXSmall=0x7f07000d;
        public static final int itemHeight=0x7f07003d;
        public static final int thumbnailLargeHeight=0x7f07000c;
        public static final int thumbnailLargeWidth=0x7f07000b;
        public static final int thumbnailSmallHeight=0x7f07000a;
        public static final int thumbnailSmallWidth=0x7f070009;
        public static final int toolerToastKitMargin=0x7f070011;
    }
    public static final class drawable {
        public static final int close_x=0x7f02002c;
        public static final int ic_launcher=0x7f0200b0;
        public static final int loading=0x7f0200d8;
        public static final int no_thumbnail_file=0x7f0200e4;
        public static final int select=0x7f02012e;
        public static final int unselect=0x7f020155;
    }
    public static final class id {
        public static final int action_settings=0x7f0d0136;
        public static final int button1=0x7f0d00b1;
        public static final int custom_toast=0x7f0d0065;
        public static final int dragView=0x7f0d00b0;
        public static final int et_view=0x7f0d007a;
        public static final int fl_layer=0x7f0d0076;
        public static final int iv_ext=0x7f0d0079;
        public static final int iv_main=0x7f0d0075;
        public static final int iv_remove=0x7f0d0077;
        public static final int iv_tagger=0x7f0d0078;
        public static final int mainImageView=0x7f0d00e0;
        public static final int menu_settings=0x7f0d0134;
        public static final int progress_icon=0x7f0d00dd;
        public static final int progress_text=0x7f0d00de;
        public static final int selectView=0x7f0d00e1;
        public static final int toast_message=0x7f0d0066;
        public static final int testgrid=0x7f0d0140;
        public static final int tv_title=0x7f0d0026;
        public static final int tv_view=0x7f0d007b;
    }
    public static final class integer {
        public static final int thumnailColNum=0x7f0b0000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030008;
        public static final int custom_toast=0x7f030020;
        public static final int dialogkit_listview_row=0x7f030023;
        public static final int dragview_item_grid_adapter_cell=0x7f030025;
        public static final int editable_title=0x7f030026;
        public static final int index_main_activity_itemgridview=0x7f03003c;
        public static final int loading_view=0x7f030044;
        public static final int muti_select_grid_adapter_cell=0x7f030049;
    }
    public static final class menu {
        public static final int activity_main=0x7f0f0000;
        public static final int main=0x7f0f0002;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int ask_delete_content=0x7f0800a5;
        public static final int cancel=0x7f080063;
        public static final int email=0x7f080007;
        public static final int hello_world=0x7f080002;
        public static final int menu_settings=0x7f08000b;
        public static final int mr_upload_failed=0x7f08000d;
        public static final int mr_upload_success=0x7f08000c;
        public static final int no_network_d=0x7f080009;
        public static final int no_network_t=0x7f08000a;
        public static final int ok=0x7f0800a6;
        public static final int processing=0x7f080006;
        public static final int pubFail=0x7f08000f;
        public static final int published=0x7f08000e;
        public static final int save_to_device=0x7f080008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int CustomDialog1=0x7f090006;
        public static final int FadeDialogAnimation=0x7f090005;
        public static final int Theme_CustomDialog=0x7f090004;
    }
}
