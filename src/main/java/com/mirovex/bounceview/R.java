package com.mirovex.bounceview;

public final class R {
    public static final class attr {
        public static final int bounceadapterViewBackground = 2130771968;
        public static final int bounceheaderBackground = 2130771969;
        public static final int bounceheaderTextColor = 2130771970;
        public static final int bounceinnerVisibility = 2130771972;
        public static final int bouncestyleMode = 2130771971;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837680;
        public static final int pulltorefresh_down_arrow = 2130837782;
        public static final int pulltorefresh_lv_backtotop = 2130837783;
        public static final int pulltorefresh_up_arrow = 2130837784;
    }
    public static final class id {
        public static final int action_settings = 2131558710;
        public static final int both = 2131558402;
        public static final int gone = 2131558405;
        public static final int invisible = 2131558404;
        public static final int pullDownFromTop = 2131558400;
        public static final int pullUpFromBottom = 2131558401;
        public static final int pull_to_refresh_image = 2131558681;
        public static final int pull_to_refresh_progress = 2131558680;
        public static final int pull_to_refresh_text = 2131558679;
        public static final int visible = 2131558403;
    }
    public static final class layout {
        public static final int activity_main = 2130903048;
        public static final int pull_to_refresh_header = 2130903125;
    }
    public static final class menu {
        public static final int main = 2131689474;
    }
    public static final class string {
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230720;
        public static final int error_connect = 2131230747;
        public static final int hello_world = 2131230722;
        public static final int list_no_data = 2131230736;
        public static final int loading = 2131230748;
        public static final int pull_to_refresh_pull_label = 2131230743;
        public static final int pull_to_refresh_refreshing_label = 2131230745;
        public static final int pull_to_refresh_release_label = 2131230746;
        public static final int pull_to_refresh_tap_label = 2131230744;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
        public static final int PullToRefresh_bounceadapterViewBackground = 0;
        public static final int PullToRefresh_bounceheaderBackground = 1;
        public static final int PullToRefresh_bounceheaderTextColor = 2;
        public static final int PullToRefresh_bounceinnerVisibility = 4;
        public static final int PullToRefresh_bouncestyleMode = 3;
    }
}
