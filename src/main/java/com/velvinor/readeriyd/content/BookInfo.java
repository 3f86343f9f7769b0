/*
 * Holds a book's title, author and chapter entries collected from an NCX file.
 */
package com.velvinor.readeriyd.content;

import java.util.ArrayList;
import java.util.List;

public class BookInfo {
	public String title = "";
	public String author = "";
	public List chapters = new ArrayList();
	
	public BookInfo(){
	}
}
