/*
 * Holds one message id with its simplified, English and traditional text, which Messages chooses
 * between.
 */
package cn.velvinor.service.logging;

class MessageEntry {
	int id;
	String simplifiedText;
	String englishText;
	String traditionalText;
	
	MessageEntry( int i, String simi, String eng, String trad) {
		id = i;
		simplifiedText = simi;
		englishText = eng;
		traditionalText = trad;
	}
	
}
