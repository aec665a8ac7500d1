package com.ralrotro.multilineradiogroup;

public final class R {

    public static final class attr {
        public static final int default_button = 2130903171;
        public static final int max_in_row = 2130903327;
        public static final int radio_buttons = 2130903383;
    }
    public static final class layout {
        public static final int radio_button = 2131361880;
        public static final int table_layout = 2131361886;
        public static final int table_row = 2131361887;
    }

    public static final class dimen {
        public static final int radio_button_text_size = 2131099804;
    }

    public static final class id {
        public static final int multi_line_radio_group_default_radio_button = 2131230856;
        public static final int multi_line_radio_group_default_table_layout = 2131230857;
        public static final int multi_line_radio_group_default_table_row = 2131230858;
    }

    public static final class styleable {

        public static final int multi_line_radio_group_default_button = 0;
        public static final int multi_line_radio_group_max_in_row = 1;
        public static final int multi_line_radio_group_radio_buttons = 2;

        public static final int[] multi_line_radio_group = new int[]{2130903171, 2130903327, 2130903383};
    }
}
