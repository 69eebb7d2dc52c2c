package com.zalmevel.maplocation;

public  final class R {

    private R() {
    }

    public static final class anim {
        public static int slide_bottom_in = 2130772212;

        public static int slide_bottom_out = 2130772213;

        private anim() {
        }
    }


    public static final class color {
        public static int colorPrimary = 2131099843;

        public static int color_F4F5F6 = 2131099968;

        public static int cureblack = 2131100114;

        public static int gray5 = 2131100398;

        public static int ios_common_gray = 2131100464;

        public static int line_gre = 2131100515;

        public static int map_base_bar_confirm = 2131100954;

        public static int map_base_bar_return = 2131100955;

        public static int map_base_bar_title = 2131100956;

        public static int map_base_main_bg = 2131100957;

        public static int map_main_bar_search = 2131100958;

        public static int map_main_bar_search_hint = 2131100959;

        public static int menglong = 2131101145;

        public static int white = 2131101985;

        public static int work_center_list_bottom_title = 2131101992;

        private color() {
        }
    }


    public static final class dimen {
        public static int map_base_back_location_bottom = 2131166159;

        public static int map_base_back_location_right = 2131166160;

        public static int map_base_back_location_size = 2131166161;

        public static int map_base_bar_confirm_height = 2131166162;

        public static int map_base_bar_confirm_width = 2131166163;

        public static int map_base_bar_height = 2131166164;

        public static int map_base_bar_lr = 2131166165;

        public static int map_base_bar_search_size = 2131166166;

        public static int map_base_bar_size = 2131166167;

        public static int map_base_current_size = 2131166168;

        public static int map_base_move_location_bottom = 2131166169;

        public static int map_base_move_location_size = 2131166170;

        public static int map_base_search_back_padding = 2131166171;

        private dimen() {
        }
    }


    public static final class drawable {
        public static int back_to_current_bg = 2131230977;

        public static int bottom_arrow = 2131231066;

        public static int edittext_bg = 2131231603;

        public static int et_ic_common_search = 2131231687;

        public static int flow_bottom_menus = 2131232208;

        public static int ic_daohang = 2131232652;

        public static int ic_daohang_3 = 2131232653;

        public static int ic_dfwselected = 2131232662;

        public static int location_blue_icon = 2131234208;

        public static int location_green = 2131234209;

        public static int map_base_circle = 2131234249;

        public static int map_base_location = 2131234250;

        public static int map_base_location_select = 2131234251;

        public static int map_base_location_tag = 2131234252;

        public static int map_main_confirm_bg = 2131234254;

        public static int map_main_return = 2131234255;

        public static int map_main_search = 2131234256;

        public static int map_top_bg = 2131234257;

        public static int msg_search_bg = 2131234346;

        public static int select_locationi_top_bg = 2131235026;

        public static int work_center_search = 2131235852;

        public static int work_center_weixin_new = 2131235854;

        private drawable() {
        }
    }


    public static final class id {
        public static int bottom_arrow_imageview = 2131362118;

        public static int bottom_layout = 2131362129;

        public static int botttom_line = 2131362142;

        public static int btn_confirm = 2131362184;

        public static int center_picker = 2131362309;

        public static int clear_textview = 2131362361;

        public static int condition_text = 2131362415;

        public static int detail_address = 2131362538;

        public static int fl_fragment = 2131363354;

        public static int header = 2131363530;

        public static int isChecked = 2131363719;

        public static int iv_back_current = 2131363803;

        public static int iv_move_select = 2131363898;

        public static int iv_search = 2131363942;

        public static int iv_select = 2131363949;

        public static int layout = 2131364020;

        public static int ll_main = 2131364253;

        public static int load_view = 2131364357;

        public static int map = 2131364423;

        public static int map_bai_du = 2131364426;

        public static int map_container_layout = 2131364427;

        public static int map_gao_de = 2131364428;

        public static int map_layout = 2131364429;

        public static int menglongview = 2131364496;

        public static int pois_list = 2131364847;

        public static int rv_adr = 2131365244;

        public static int search_edittext = 2131365334;

        public static int search_icon = 2131365341;

        public static int search_image = 2131365342;

        public static int search_layout = 2131365346;

        public static int search_list = 2131365347;

        public static int setmylocation = 2131365407;

        public static int temp_layout = 2131365780;

        public static int temp_search_icon = 2131365781;

        public static int temp_textview = 2131365782;

        public static int tip = 2131365866;

        public static int title = 2131365869;

        public static int tv_detail = 2131366105;

        public static int tv_return = 2131366378;

        public static int tv_title = 2131366519;

        private id() {
        }
    }


    public static final class layout {
        public static int amp_list_item = 2131558518;

        public static int map_bai_du_select_adr = 2131559077;

        public static int map_base_item = 2131559078;

        public static int map_contain_layout = 2131559079;

        public static int map_gao_de_select_adr = 2131559080;

        public static int map_main_index = 2131559081;

        public static int map_tencent_select_adr = 2131559082;

        public static int map_tip_layout = 2131559083;

        public static int weaver_location_layout = 2131559442;

        private layout() {
        }
    }


    public static final class string {
        public static int baidu_map_navigation = 2131952218;

        public static int input_key_word1 = 2131954575;

        public static int location_has_brackets = 2131954849;

        public static int map_location_search_keys = 2131954990;

        public static int map_location_tx_search = 2131954991;

        public static int map_main_bar_confirm = 2131954992;

        public static int map_main_bar_return = 2131954993;

        public static int map_main_bar_search_hint = 2131954994;

        public static int map_main_bar_title = 2131954995;

        public static int mini_map_navigation = 2131955290;

        public static int no_location_permission = 2131955606;

        public static int position = 2131956179;

        public static int tencent_map_navigation = 2131957943;

        private string() {
        }
    }
}
