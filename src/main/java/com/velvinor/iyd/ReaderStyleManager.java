/*
 * Writes reading-style values into ReaderSettings, either from one of four StyleConfig presets or
 * by writing back the values already stored. applyMenuStyle and restoreStyle set the same settings
 * in the same order and derive the title spacings from the text size the same way, so a preset
 * followed by a restore stays consistent. Each private setter forwards to a single ReaderSettings
 * method, and that target, not the setter's name, is what gets changed.
 */
package com.velvinor.iyd;

import android.util.DisplayMetrics;

import cn.velvinor.webreader.menu.base.StyleConfig;

import com.velvinor.readeriyd.AppSettings;

/**
 * 书籍样式管理器（样式控制）
 * 负责管理阅读器的样式参数，包括文字大小、间距、边距等
 * 提供预设样式应用和已保存样式恢复功能
 */
public class ReaderStyleManager {
    
    public ReaderStyleManager() {
        // A fresh DisplayMetrics is filled only when ReaderActivity.activity exists; otherwise its
        // scaledDensity stays 0 and lineHeight becomes 0. At scaledDensity 3.0, lineHeight is 36.
        DisplayMetrics metrics = new DisplayMetrics();
        if(ReaderActivity.activity != null) {
            ReaderActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        AppSettings.lineHeight = 12 * metrics.scaledDensity;
    }

    /**
     * Stores the value as the ReaderSettings text size.
     */
    private void setLineSpacing(float lineSpacing) {
        ReaderSettings.setTextSize(lineSpacing);
    }

    /**
     * 应用菜单样式
     *
     * @param styleConfig 样式配置对象
     */
    private void applyMenuStyle(StyleConfig styleConfig) {
        // A null config leaves every setting unchanged.
        if(styleConfig == null) return;
        setLineSpacing(styleConfig.fontSize);
        setBackgroundIndex(styleConfig.paddingSmall);
        setFontColorIndex(styleConfig.indent);
        setParagraphSpacing((float) styleConfig.lineSpacing);
        ReaderSettings.setBottomBlank(styleConfig.paddingLarge);
        ReaderSettings.setLeftBlank(styleConfig.paddingTiny);
        // The right blank comes from AppSettings.barWidth, truncated to int, not from the config.
        ReaderSettings.setRightBlank((int) AppSettings.barWidth);
        ReaderSettings.setTopBlank(styleConfig.paddingMedium);
        // The title height is always 0, and the other three title values scale with fontSize:
        // fontSize 20 gives a title line space of 6, a title-to-paragraph space of 30 and a title
        // size of 30.
        setTopMargin(0.0f);
        setBottomMargin(styleConfig.fontSize * 0.3f);
        setLeftMargin(styleConfig.fontSize * 1.5f);
        setRightMargin(styleConfig.fontSize * 1.5f);
    }

    private void setParagraphSpacing(float paragraphSpacing) {
        ReaderSettings.setParaSpace(paragraphSpacing);
    }

    /**
     * Stores the value as the ReaderSettings line space.
     */
    private void setBackgroundIndex(int backgroundIndex) {
        ReaderSettings.setLineSpace(backgroundIndex);
    }

    /**
     * 设置顶部边距
     *
     * @param topMargin 顶部边距值
     */
    private void setTopMargin(float topMargin) {
        ReaderSettings.setTitleHeight(topMargin);
    }

    /**
     * Stores the value as the ReaderSettings char space.
     */
    private void setFontColorIndex(int fontColorIndex) {
        ReaderSettings.setCharSpace(fontColorIndex);
    }

    /**
     * 设置底部边距
     *
     * @param bottomMargin 底部边距值
     */
    private void setBottomMargin(float bottomMargin) {
        ReaderSettings.setTitleLineSpace(bottomMargin);
    }

    /**
     * 设置左侧边距
     *
     * @param leftMargin 左侧边距值
     */
    private void setLeftMargin(float leftMargin) {
        ReaderSettings.setTitleToParagraphSpace(leftMargin);
    }

    /**
     * 设置右侧边距
     *
     * @param rightMargin 右侧边距值
     */
    private void setRightMargin(float rightMargin) {
        ReaderSettings.setTitleSize(rightMargin);
    }

    /**
     * 获取格式值
     *
     * @param formatIndex 格式索引
     * @return 格式对应的数值
     */
    public float getStyleValue(int formatIndex) {
        float styleValue;
        // Indexes 0 to 3 return the fontSize of the matching preset; any other index, including a
        // negative one, returns the saved text size.
        switch (formatIndex) {
            case 0: // 小号样式
                styleValue = StyleConfig.getSmallStyle(true).fontSize;
                break;
            case 1: // 中号样式
                styleValue = StyleConfig.getMediumStyle(true).fontSize;
                break;
            case 2: // 大号样式
                styleValue = StyleConfig.getLargeStyle(true).fontSize;
                break;
            case 3: // 超大号样式
                styleValue = StyleConfig.getXLargeStyle(true).fontSize;
                break;
            default: // 已保存的值
                styleValue = ReaderSettings.getTextSizeValue();
                break;
        }
        return styleValue;
    }

    /**
     * 应用默认样式（小号）
     */
    public void applyDefaultStyle() {
        applyMenuStyle(StyleConfig.getSmallStyle(true));
    }

    /**
     * 应用第二种样式（中号）
     */
    public void applySecondStyle() {
        applyMenuStyle(StyleConfig.getMediumStyle(true));
    }

    /**
     * 应用第三种样式（大号）
     */
    public void applyThirdStyle() {
        applyMenuStyle(StyleConfig.getLargeStyle(true));
    }

    /**
     * 应用第四种样式（超大号）
     */
    public void applyFourthStyle() {
        applyMenuStyle(StyleConfig.getXLargeStyle(true));
    }

    /**
     * 恢复样式设置
     */
    public void restoreStyle() {
        // The right blank is refreshed from the current barWidth, and the three title values are
        // recomputed from the saved text size, matching applyMenuStyle.
        setLineSpacing(ReaderSettings.getTextSizeValue());
        setBackgroundIndex(ReaderSettings.getLineSpace());
        setFontColorIndex(ReaderSettings.getCharSpace());
        setParagraphSpacing((float) ReaderSettings.getParaSpace());
        ReaderSettings.setBottomBlank(ReaderSettings.getBottomBlank());
        ReaderSettings.setLeftBlank(ReaderSettings.getLeftBlank());
        ReaderSettings.setRightBlank((int)AppSettings.barWidth);
        ReaderSettings.setTopBlank(ReaderSettings.getTopBlank());
        setTopMargin(0.0f);
        setBottomMargin(ReaderSettings.getTextSizeValue() * 0.3f);
        setLeftMargin(ReaderSettings.getTextSizeValue() * 1.5f);
        setRightMargin(ReaderSettings.getTextSizeValue() * 1.5f);
    }
}
