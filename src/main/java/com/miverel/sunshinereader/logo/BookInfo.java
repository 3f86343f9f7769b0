package com.miverel.sunshinereader.logo;
public class BookInfo implements java.io.Serializable {
}
