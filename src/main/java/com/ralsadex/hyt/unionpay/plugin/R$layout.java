/*
 * Gives each layout name an Android resource id int of the form 0x7F03xxxx, where 0x03 is the
 * layout type byte, so no value here can equal a view id or drawable value, whose type bytes are
 * 0x09 and 0x02. The 43 values are distinct: 0x7F030058, then 0x7F03009C to 0x7F0300C5.
 */
package com.ralsadex.hyt.unionpay.plugin;

public final class R$layout {
    /**
     * main is entry 88 (0x58), well apart from the tcl_upay_ run below.
     */
    public static final int main = 2130903128;
    /**
     * From here down, names are in alphabetical order and values rise by one per line, from
     * 2130903196 (entry 156) to 2130903237 (entry 197); for example tcl_upay_frame is 156 + 10 =
     * 166, that is 2130903206.
     */
    public static final int tcl_upay_add_bankcard_step1 = 2130903196;
    public static final int tcl_upay_add_bankcard_step2 = 2130903197;
    public static final int tcl_upay_add_bankcard_step3 = 2130903198;
    public static final int tcl_upay_auth_pay_step1 = 2130903199;
    public static final int tcl_upay_auth_pay_step2 = 2130903200;
    public static final int tcl_upay_card_info = 2130903201;
    public static final int tcl_upay_child_frame = 2130903202;
    public static final int tcl_upay_date_dialog = 2130903203;
    public static final int tcl_upay_fast_pay_step1 = 2130903204;
    public static final int tcl_upay_fast_pay_step2 = 2130903205;
    public static final int tcl_upay_frame = 2130903206;
    public static final int tcl_upay_index = 2130903207;
    public static final int tcl_upay_keyboard_char_layout = 2130903208;
    public static final int tcl_upay_keyboard_header_layout = 2130903209;
    public static final int tcl_upay_keyboard_letter_layout = 2130903210;
    public static final int tcl_upay_keyboard_num_layout = 2130903211;
    public static final int tcl_upay_main = 2130903212;
    public static final int tcl_upay_mydialog1 = 2130903213;
    public static final int tcl_upay_mydialog2 = 2130903214;
    public static final int tcl_upay_mydialog3 = 2130903215;
    public static final int tcl_upay_order_info_top = 2130903216;
    public static final int tcl_upay_overlay_pop = 2130903217;
    public static final int tcl_upay_pay_failed = 2130903218;
    public static final int tcl_upay_pay_success = 2130903219;
    public static final int tcl_upay_plugin_layout = 2130903220;
    public static final int tcl_upay_safe_ques_dialog = 2130903221;
    public static final int tcl_upay_safe_ques_list_layout = 2130903222;
    public static final int tcl_upay_simple_spinner = 2130903223;
    public static final int tcl_upay_spinner_dropdown_item = 2130903224;
    public static final int tcl_upay_subank_country_list_layout = 2130903225;
    public static final int tcl_upay_subank_other_list_layout = 2130903226;
    public static final int tcl_upay_support_bank = 2130903227;
    public static final int tcl_upay_usr_mng_bind_card = 2130903228;
    public static final int tcl_upay_usr_mng_fast_reg1 = 2130903229;
    public static final int tcl_upay_usr_mng_fast_reg2 = 2130903230;
    public static final int tcl_upay_usr_mng_fast_reg3 = 2130903231;
    public static final int tcl_upay_usr_mng_pass_reset1 = 2130903232;
    public static final int tcl_upay_usr_mng_pass_reset2 = 2130903233;
    public static final int tcl_upay_usr_mng_reg_pact = 2130903234;
    public static final int tcl_upay_usr_mng_step1 = 2130903235;
    public static final int tcl_upay_usr_mng_update_mblno = 2130903236;
    public static final int tcl_upay_usr_mng_update_pswd = 2130903237;
}
