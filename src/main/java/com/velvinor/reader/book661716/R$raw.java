/*
 * IDs of raw resource files, for use with Resources.openRawResource streams.
 */
package com.velvinor.reader.book661716;

public final class R$raw {
		public static final int synchro = 2131099648;
		public static final int tcl_upay_user = 2131099649;
	}
