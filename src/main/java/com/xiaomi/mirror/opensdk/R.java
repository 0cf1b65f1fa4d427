package com.xiaomi.mirror.opensdk;

public final class R {
    private R() {}

    public static final class attr {
        public static final int thumbnailBorderColor = 0x7f0406e6;
        public static final int thumbnailBorderLevel = 0x7f0406e7;
        public static final int thumbnailBorderRoundOval = 0x7f0406e8;
        public static final int thumbnailBorderWidth = 0x7f0406e9;
        public static final int thumbnailCountInColor = 0x7f0406ea;
        public static final int thumbnailCountOutColor = 0x7f0406eb;
        public static final int thumbnailHeight = 0x7f0406ec;
        public static final int thumbnailMaskColor = 0x7f0406ed;
        public static final int thumbnailMaxWidth = 0x7f0406ee;
        public static final int thumbnailMinWidth = 0x7f0406ef;
        public static final int thumbnailShadowLayerColor = 0x7f0406f0;
        public static final int thumbnailShadowLayerRadius = 0x7f0406f1;
        public static final int thumbnailShadowLayerX = 0x7f0406f2;
        public static final int thumbnailShadowLayerY = 0x7f0406f3;

        private attr() {}
    }

    public static final class color {
        public static final int list_item_bg_color = 0x7f060137;
        public static final int list_item_bg_color_pressed = 0x7f060138;
        public static final int list_item_text_color = 0x7f060139;
        public static final int thumbnail_border_color = 0x7f06080c;
        public static final int thumbnail_count_color = 0x7f06080d;
        public static final int dropdown_popup_backgroud_color = 0x7f0600e4;

        private color() {}
    }

    public static final class dimen {
        public static final int text_max_size = 0x7f070812;
        public static final int thumbnail_border_round_oval = 0x7f070826;
        public static final int thumbnail_border_width = 0x7f070827;
        public static final int thumbnail_height = 0x7f070828;
        public static final int thumbnail_max_width = 0x7f070829;
        public static final int thumbnail_min_width = 0x7f07082a;
        public static final int thumbnail_shadow_layer_radius = 0x7f07082b;
        public static final int thumbnail_shadow_layer_x = 0x7f07082c;
        public static final int thumbnail_shadow_layer_y = 0x7f07082d;
        public static final int menu_background_radius = 0x7f07022e;
        public static final int menu_elevation = 0x7f07022f;
        public static final int menu_icon_margin_end = 0x7f070230;
        public static final int menu_item_height_double = 0x7f070231;
        public static final int menu_item_height_multi = 0x7f070232;
        public static final int menu_item_height_one = 0x7f070233;
        public static final int menu_item_padding_left = 0x7f070234;
        public static final int menu_item_padding_right = 0x7f070235;
        public static final int menu_item_width = 0x7f070236;
        public static final int menu_text_size = 0x7f07023a;

        private dimen() {}
    }

    public static final class drawable {
        public static final int list_item_bg_light = 0x7f080272;
        public static final int list_item_bg_normal = 0x7f080273;
        public static final int list_item_bg_pressed = 0x7f080274;
        public static final int immersion_window_bg = 0x7f080270;

        private drawable() {}
    }

    public static final class id {
        public static final int icon = 0x7f0a0227;
        public static final int text = 0x7f0a0504;
        public static final int tag_mirror_menu_query_listener = 0x7f0a04f3;

        private id() {}
    }

    public static final class layout {
        public static final int immersion_popup_menu_item = 0x7f0d0086;

        private layout() {}
    }

    public static final class string {
        public static final int menu_pc_open = 0x7f1101f2;
        public static final int menu_new_display_open = 0x7f1101f0;

        private string() {}
    }

    public static final class style {
        public static final int MiuiDragShadowStyle = 0x7f120146;

        private style() {}
    }

    public static final class styleable {
        public static final int[] MiuiDragShadow = {
            0x7f0406e6, 0x7f0406e7, 0x7f0406e8, 0x7f0406e9,
            0x7f0406ea, 0x7f0406eb, 0x7f0406ec, 0x7f0406ed,
            0x7f0406ee, 0x7f0406ef, 0x7f0406f0, 0x7f0406f1,
            0x7f0406f2, 0x7f0406f3
        };
        public static final int MiuiDragShadow_thumbnailBorderColor = 0;
        public static final int MiuiDragShadow_thumbnailBorderLevel = 1;
        public static final int MiuiDragShadow_thumbnailBorderRoundOval = 2;
        public static final int MiuiDragShadow_thumbnailBorderWidth = 3;
        public static final int MiuiDragShadow_thumbnailCountInColor = 4;
        public static final int MiuiDragShadow_thumbnailCountOutColor = 5;
        public static final int MiuiDragShadow_thumbnailHeight = 6;
        public static final int MiuiDragShadow_thumbnailMaskColor = 7;
        public static final int MiuiDragShadow_thumbnailMaxWidth = 8;
        public static final int MiuiDragShadow_thumbnailMinWidth = 9;
        public static final int MiuiDragShadow_thumbnailShadowLayerColor = 10;
        public static final int MiuiDragShadow_thumbnailShadowLayerRadius = 11;
        public static final int MiuiDragShadow_thumbnailShadowLayerX = 12;
        public static final int MiuiDragShadow_thumbnailShadowLayerY = 13;

        private styleable() {}
    }
}
