package com.velvinor.cloud;
public class Bookmark {
}
