/*
 * IDs of compiled XML resources, readable through Resources.getXml parsers.
 */
package com.velvinor.reader.book661716;

public final class R$xml {
		public static final int searchable = 2131034112;
		public static final int widgetprovider = 2131034113;
	}
