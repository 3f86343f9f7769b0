package com.miverel.sunshinereader.logo;
public class FeeInfo {
}
