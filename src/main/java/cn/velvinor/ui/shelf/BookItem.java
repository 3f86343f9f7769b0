package cn.velvinor.ui.shelf;
public class BookItem {
}
