package com.zalmevel.scan.wcqrcode;

/**
 * 资源 ID 常量类。
 */
public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int cancel = 2131952391;

        public static int tip = 2131958042;

        public static int title_setting = 2131958139;

        public static int qr_code_content_empty = 2131956234;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_scan_use_more = 2131233463;
        public static int btn_camera_close = 2131231086;
        public static int close_light = 2131231323;
        public static int open_light = 2131234599;
        public static int take_photo = 2131235432;
        public static int scan_conner_bg = 2131234932;
    }

    public static final class color {
        private color() {
        }

        public static int color_FFFFFF = 2131100028;
    }

    public static final class layout {
        private layout() {
        }

        /**
         * 扫码页 Activity 布局：activity_wcqrcode_capture
         */
        public static int activity_wcqrcode_capture = 2131558506;

        /**
         * 扫码页 Fragment 布局：fragment_wcqrcode_capture
         */
        public static int fragment_wcqrcode_capture = 2131558927;
    }

    public static final class id_2 {
        private id_2() {
        }

        public static int preview_view = 2131364874;
        public static int scannerframe = 2131365310;
        public static int back_img = 2131362058;
        public static int scan_use_type_img = 2131365296;
        public static int lel_root = 2131364099;
        public static int fl_container = 2131363349;
        public static int open_light_image = 2131364711;
        public static int take_photo = 2131365773;
        public static int temp_width = 2131365785;
        public static int open_light_text = 2131364712;
        public static int tev_local_hint = 2131365796;
        public static int tev_album = 2131365788;
        public static int open_light = 2131364710;
    }
}
