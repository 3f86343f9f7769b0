package com.velvinor.bookcity;
public class BookNameUtil {
}
