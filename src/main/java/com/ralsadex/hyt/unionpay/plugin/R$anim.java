/*
 * Holds the int ids of eight slide animations under the shared type byte 0x04, valued 0x7F040006
 * to 0x7F040009, then 0x7F040013 to 0x7F040016.
 */
package com.ralsadex.hyt.unionpay.plugin;

public final class R$anim {
    public static final int push_left_in = 2130968582;
    public static final int push_left_out = 2130968583;
    public static final int push_right_in = 2130968584;
    public static final int push_right_out = 2130968585;
    public static final int tcl_upay_push_left_in = 2130968595;
    public static final int tcl_upay_push_left_out = 2130968596;
    public static final int tcl_upay_push_right_in = 2130968597;
    public static final int tcl_upay_push_right_out = 2130968598;
}
