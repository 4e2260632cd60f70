package com.fenvalin.game.gears_of_war;

public final class R {
    public static final class attr {
    };
    public static final class drawable {
        public static final int button_blue=0x7f020000;
        public static final int button_grey=0x7f020001;
        public static final int button_grey_blue=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int title_bar_bg=0x7f020004;
    };
    public static final class id {
        public static final int adcontainer=0x7f060000;
        public static final int btn_app=0x7f06000d;
        public static final int btn_next=0x7f06000e;
        public static final int btn_prev=0x7f06000b;
        public static final int btn_random=0x7f06000c;
        public static final int gifView=0x7f060005;
        public static final int layout_top=0x7f060003;
        public static final int listview=0x7f06000a;
        public static final int pbar=0x7f060009;
        public static final int pbarLoad=0x7f060001;
        public static final int tv_desc=0x7f060006;
        public static final int tv_progress=0x7f060008;
        public static final int tv_status=0x7f060007;
        public static final int tv_title=0x7f060004;
        public static final int wv_content=0x7f060002;
    };
    public static final class layout {
        public static final int article_detail=0x7f030000;
        public static final int main=0x7f030001;
    };
    public static final class string {
        public static final int UMAppUpdate=0x7f04001b;
        public static final int UMBreak_Network=0x7f040016;
        public static final int UMDialog_InstallAPK=0x7f04001e;
        public static final int UMGprsCondition=0x7f040019;
        public static final int UMNewVersion=0x7f040018;
        public static final int UMNotNow=0x7f04001c;
        public static final int UMToast_IsUpdating=0x7f04001d;
        public static final int UMUpdateNow=0x7f04001a;
        public static final int UMUpdateTitle=0x7f040017;
        public static final int alert_btn_cancel=0x7f04000c;
        public static final int alert_btn_confirm=0x7f04000b;
        public static final int alert_title=0x7f04000a;
        public static final int app_name=0x7f040000;
        public static final int btn_app=0x7f040006;
        public static final int btn_next=0x7f040007;
        public static final int btn_prev=0x7f040004;
        public static final int btn_random=0x7f040005;
        public static final int dialog_content=0x7f040009;
        public static final int dialog_title=0x7f040008;
        public static final int exit_content=0x7f04000d;
        public static final int file_load_err=0x7f040002;
        public static final int gif_detail_title=0x7f040001;
        public static final int net_err=0x7f040003;
        public static final int umeng_common_action_cancel=0x7f040012;
        public static final int umeng_common_action_continue=0x7f040011;
        public static final int umeng_common_action_info_exist=0x7f04000e;
        public static final int umeng_common_action_pause=0x7f040010;
        public static final int umeng_common_download_failed=0x7f040015;
        public static final int umeng_common_download_notification_prefix=0x7f040013;
        public static final int umeng_common_info_interrupt=0x7f04000f;
        public static final int umeng_common_network_break_alert=0x7f040014;
    };
    public static final class style {
        public static final int base_btn=0x7f050002;
        public static final int base_gridview=0x7f050001;
        public static final int base_list=0x7f050000;
    };
}
