package cn.velvinor.index;
public class LikeBook {
}
