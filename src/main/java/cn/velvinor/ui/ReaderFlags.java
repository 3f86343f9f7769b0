package cn.velvinor.ui;
public class ReaderFlags {
}
