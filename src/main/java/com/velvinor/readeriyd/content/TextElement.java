package com.velvinor.readeriyd.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ReaderController;
import com.velvinor.readeriyd.epub.cache.ChapterFileBook;
import com.velvinor.readeriyd.util.TextMeasure;

import java.util.List;
import java.util.Set;

public class TextElement {

	public char[] chars;
	public int kind = 0;
	public float left;
	public float top;
	public float width;
	public float height;
	private float lineWidth;
	public int pageIndex;
	public boolean selected;

	public boolean hasIllustration;
	public boolean hasUnderline;
	public boolean hasHighlight;

	public int chapterIndex = -1; 

	public int lineCount;

	public static Paint titlePaint;
	public static boolean titleMode = false;
	public static boolean boxMode = false;
	public static boolean boldMode = false;
	public static boolean emphasisMode = false;
	public static Paint symbolPaint;

	public boolean useTitleFont;
	public boolean dimmed;
	public boolean hidden;

	private static Paint emphasisPaint = new Paint();

	public int textColor = AppSettings.colorBlack;
	public boolean emphasized;
	public int markMode = 0;

	private Bitmap glyphBitmap = null;
	private Bitmap scaledGlyphBitmap = null;

	private float baselineOffset = 0;

	private static Paint underlinePaint;
	private static Paint noteUnderlinePaint;
	private static Paint highlightPaint;
	private static Paint noteHighlightPaint;
	private static Paint outlinePaint = new Paint();
	private static Paint accentPaint;

	public TextElement(char ch, TextElement previous, char lastChar, float left, float top, float beforeSpacing, float afterSpacing, float lineHeight,
					   Paint paint, ReaderController controller, int chapterIndex, List elements) {
		this.chars = new char[] { ch };
		this.lineWidth = afterSpacing;

		if (BookView.hasChapterList && AppSettings.brightness != -1f && ch == '\n' && titleMode) {
			// 换行结束段落边框
			titleMode = false;
			boxMode = false;
			this.chars = new char[] {7};
			ch = (char)7;
		}

		if (lastChar == 5 && ch == '\n') { // 段落起始标志
			this.chars = new char[] { ch };
			if (BookView.hasChapterList && AppSettings.brightness != -1f) {
				titleMode = true;
				ch = (char)6;
				boxMode = true;
				this.chars = new char[] { 6 };

				if (titlePaint == null) {
					titlePaint = new Paint();
					titlePaint.setAntiAlias(true);
					titlePaint.setFakeBoldText(true);
					titlePaint.setColor(AppSettings.colorOldBackground);
					titlePaint.setTextSize((int) AppSettings.pageLeftMargin);
				}
				if (TextElement.symbolPaint == null) {
					TextElement.symbolPaint = new Paint();
					TextElement.symbolPaint.setColor(AppSettings.colorText);
				}
			}
		} else if ((lastChar == '\n' || lastChar == '\r')) {
			if (lastChar != '\r' || ch != '\n') {
				left = AppSettings.barWidth;
				top += AppSettings.lineSpacing;
			}
		} else if (ch == '\n' || ch == '\r') {
			top += AppSettings.marginX + beforeSpacing;
		}

		if (previous != null) {
			textColor = previous.textColor;
		}

		// Transformations of special characters to substitution glyphs
		if (ch == 6) { // 开始段落边框
			this.left = AppSettings.barWidth;
			this.top = top;
			this.width = 0;
			this.height = TextMeasure.getFontHeight(titlePaint) + AppSettings.paddingRight;
		} else if (ch == 7) {
			this.kind = 7;
			this.left = AppSettings.barWidth;
			this.top = TextMeasure.getFontHeight(titlePaint) + top + AppSettings.paddingRight + AppSettings.brightness;
			this.width = 0;
			this.height = TextMeasure.getFontHeight(titlePaint) + AppSettings.paddingRight;
		} else if (ch == '\u0776') { // 时间

			this.kind = 6;
			this.left = AppSettings.barWidth;
			this.top = top;
			this.width = afterSpacing - paint.measureText("00-00 00:000") - 12 * AppSettings.marginY - AppSettings.barWidth;
			this.height = this.orLineHeight(beforeSpacing, paint);

		} else if (ch == '\u0777') {

			this.kind = 5;
			this.left = left;
			this.top = top;
			this.width = (AppSettings.fontSize + AppSettings.marginY) * 2;
			this.height = this.orLineHeight(beforeSpacing, paint);

		} else if (ch >= '\u0778' && ch <= '\u077f') {
			this.kind = 6;
			if (ch == '\u077a') {
				boldMode = true;
			} else if (ch == '\u077b') {
				boldMode = false;
			} else if (ch == '\u077c') {
				textColor = Color.RED;
				emphasisMode = true;
			} else if (ch == '\u077d') {
				emphasisMode = false;
			} else if (ch == '\u077e') {
				textColor = Color.GREEN;
			} else if (ch == '\u077f') {
				textColor = AppSettings.colorBlack;
			}
			if (ch == '\u077e') {
				this.left = AppSettings.barWidth;
				this.top = top + (chapterIndex / 3 - 1) * this.orLineHeight(beforeSpacing, paint);
			} else {
				this.left = left;
				this.top = top;
			}
			this.width = 0;
			this.height = this.orLineHeight(beforeSpacing, paint);

		} else if (ch == '\u0005' || ch == '\n' || ch == '\r') {

			this.kind = 1;
			if (ch == '\n' || ch == '\r') {
				this.kind = 0;
			}
			this.left = left;
			this.top = top;
			this.width = 0;
			this.height = this.orLineHeight(beforeSpacing, paint);

		} else if (ch >= '\u0780' && ch <= '\u0dff') {
			// 设置本行为图片
			this.kind = 2;

			this.top = top;
			this.left = AppSettings.barWidth;

			if (ChapterFileBook.pathTable != null && ChapterFileBook.charTable != null) {
				glyphBitmap = (Bitmap) ChapterFileBook.pathTable.get(ch);
				if (glyphBitmap == null || glyphBitmap.isRecycled()) {
					glyphBitmap = BitmapFactory.decodeFile((String) ChapterFileBook.charTable.get(Character.valueOf(ch)));
					if (glyphBitmap != null) {
						this.width = glyphBitmap.getWidth();
						this.height = glyphBitmap.getHeight();
						if (this.width > afterSpacing - this.left || this.height > lineHeight - AppSettings.menuHeight - (AppSettings.headerHeight + AppSettings.paddingTop)) {
							float width = afterSpacing - this.left;
							float height = lineHeight - AppSettings.menuHeight - (AppSettings.headerHeight + AppSettings.paddingTop);
							scaledGlyphBitmap = this.scaleBitmap(glyphBitmap, width, height);
							glyphBitmap.recycle();
							glyphBitmap = null;
						}
						// 减轻内存消耗：缓存超过5张图片时全部回收
						if (ChapterFileBook.pathTable.size() > 5) {
							for (Character key : (Set<Character>) ChapterFileBook.pathTable.keySet()) {
								Bitmap old = (Bitmap) ChapterFileBook.pathTable.get(key);
								if (old != null) {
									old.recycle();
								}
							}
							ChapterFileBook.pathTable.clear();
						}
						if (scaledGlyphBitmap != null) {
							ChapterFileBook.pathTable.put(ch, scaledGlyphBitmap);
						} else {
							ChapterFileBook.pathTable.put(ch, glyphBitmap);
						}

					}
				}

				if (glyphBitmap == null && scaledGlyphBitmap == null) {
					this.width = 0;
					this.height = TextMeasure.getFontHeight(paint);
				} else {
					this.width = afterSpacing;
					this.height = (scaledGlyphBitmap != null) ? (scaledGlyphBitmap.getHeight()) : glyphBitmap.getHeight();
					if (this.height + 2 * AppSettings.fontSize < lineHeight - AppSettings.menuHeight - (AppSettings.headerHeight + AppSettings.paddingTop)) {
						this.top += AppSettings.fontSize;
						this.height += AppSettings.fontSize;
					}
				}
			}
		} else {
			if (titleMode) { // 段落边框开始，设置图形化参数
				this.width = TextMeasure.measureText(titlePaint, String.valueOf(ch)) + AppSettings.marginY;
				this.height = TextMeasure.getFontHeight(titlePaint) + AppSettings.paddingRight;
				textColor = AppSettings.colorOldBackground;
			} else if (textColor == Color.GREEN) { // 强调标注使用加大的粗体画笔
				TextElement.emphasisPaint.setAntiAlias(true);
				TextElement.emphasisPaint.setFakeBoldText(true);
				TextElement.emphasisPaint.setColor(AppSettings.colorBlack);
				TextElement.emphasisPaint.setTextSize((int) (AppSettings.fontSize * 1.4f));
				this.width = TextMeasure.measureText(TextElement.emphasisPaint, String.valueOf(ch)) + AppSettings.marginY;
				this.height = TextMeasure.getFontHeight(TextElement.emphasisPaint) + AppSettings.fontSize * 0.2f;
			} else {
				this.width = TextMeasure.measureChar(paint, ch, controller) + AppSettings.marginY;
				this.height = TextMeasure.getFontHeight(paint) + AppSettings.lineSpacing; // 加大一点行距
				textColor = AppSettings.colorBlack;
			}

			// line overflow
			if (left + this.width > afterSpacing) {
				if (boxMode) { // 如果是段落方式，则左缩进
					this.left = AppSettings.barWidth + TextElement.titlePaint.measureText(String.valueOf('\u25a0')) + AppSettings.marginY; // 缩进
				} else {
					this.left = AppSettings.barWidth;
				}
				this.top = top + beforeSpacing;

				// 标点不能出现在行首：把前一个字符一起移到下一行
				if (previous != null && !(this.top + TextMeasure.getFontHeight(paint) > lineHeight)
						&& ((ch == '，' || ch == ',')
						|| (ch == '。' || ch == '.')
						|| (ch == '！' || ch == '!')
						|| (ch == '？' || ch == '?')
						|| (ch == '：' || ch == ':')
						|| (ch == '；' || ch == ';')
						|| (ch == '、')
						|| (ch == '”')
						|| (ch == '》'))) {
					previous.left = AppSettings.barWidth;
					previous.top = this.top;
					this.left = previous.left + previous.width;
				}
			} else {
				this.left = left;
				this.top = top;
			}
		}

		if (TextElement.underlinePaint == null) {
			initPaints();
		}

		if (ch == 6 && titleMode) {
			this.hidden = true;
		} else if (titleMode) {
			this.useTitleFont = true;
		} else if (boldMode) {
			this.dimmed = true;
		} else if (emphasisMode) {
			this.emphasized = true;
		}

		float baselineShift = TextMeasure.ascent;
		if (this.useTitleFont) {
			Paint.FontMetrics fontMetrics = TextElement.titlePaint.getFontMetrics();
			float ascent = fontMetrics.ascent;
			if (ascent == 0.0f) {
				ascent = -TextElement.titlePaint.measureText("我");
			}
			final float ascentDelta = -(this.orLineHeight(beforeSpacing, TextElement.titlePaint)-(-ascent));
			this.baselineOffset = ascentDelta / 2;
		}else{
			final float ascentDelta = -(TextMeasure.getFontHeight(paint) + AppSettings.paddingRight - (-baselineShift));
			this.baselineOffset = ascentDelta / 2;
		}
	}

	private float orLineHeight(float lineHeight, Paint paint) {
		if (lineHeight == -1) {
			if (titleMode) {
				return TextMeasure.getFontHeight(paint) + AppSettings.paddingRight;
			}
			return TextMeasure.getFontHeight(paint) + AppSettings.lineSpacing;
		}
		return lineHeight;
	}

	private Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
		float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void resetModes() {
		titleMode = false;
		boxMode = false;
		boldMode = false;
		TextElement.emphasisMode = false;
	}

    public static void initPaints() {
        TextElement.noteUnderlinePaint = new Paint();
        TextElement.underlinePaint = new Paint();
        TextElement.noteHighlightPaint = new Paint();
        TextElement.accentPaint = new Paint();
        TextElement.highlightPaint = new Paint();
		TextElement.underlinePaint.setColor(AppSettings.colorBlue);
        TextElement.noteUnderlinePaint.setColor(AppSettings.colorBlue);
        TextElement.highlightPaint.setColor(AppSettings.colorMask);
        TextElement.noteHighlightPaint.setColor(AppSettings.colorMask);
        TextElement.accentPaint.setColor(AppSettings.colorBlue);
        TextElement.outlinePaint.setColor(855638271);
        TextElement.outlinePaint.setStyle(Paint.Style.STROKE);
        TextElement.outlinePaint.setStrokeWidth(3);
    }

	public void drawMarkers(Canvas canvas) {
		if (this.kind == 0 && chars[0] > 31) { // 文本形式的mark
			if (this.markMode == 1) {
				canvas.drawRect(this.left, this.top + this.height + this.baselineOffset, this.left + this.width, this.top + this.height + 3 + this.baselineOffset,
						TextElement.underlinePaint);
			} else if (this.markMode == 2) {
				canvas.drawRect(this.left, this.top + this.baselineOffset, this.left + this.width, this.top + this.height + this.baselineOffset,
						TextElement.highlightPaint);
			}
		}
	}

	public void drawText(Canvas canvas, Paint paint, boolean disableColors) {
		if (this.selected) {
			TextElement.outlinePaint.setStyle(Paint.Style.FILL);
			TextElement.outlinePaint.setColor(BookView.selectionColor);
			canvas.drawRect(this.left, this.top, this.left + this.width, this.top + this.height, TextElement.outlinePaint);
		} else {
			TextElement.outlinePaint.setStyle(Paint.Style.STROKE);
			TextElement.outlinePaint.setColor(855638271);
		}
		if (this.kind == 7) { // 段落最后一行，画边框
			canvas.drawRect(this.left, this.top - this.height * 0.9f, this.lineWidth, this.top - this.height * 0.82f, titlePaint);
		} else if (this.kind == 2 || this.kind == 0) {
			if (this.kind == 2) {
				if (scaledGlyphBitmap != null && !scaledGlyphBitmap.isRecycled()) {
					canvas.drawBitmap(scaledGlyphBitmap, this.left + (this.lineWidth - scaledGlyphBitmap.getWidth() - AppSettings.barWidth) / 2, this.top, null);

				} else if (glyphBitmap != null && !glyphBitmap.isRecycled()) {
					canvas.drawBitmap(glyphBitmap, this.left + (this.lineWidth - glyphBitmap.getWidth() - AppSettings.barWidth) / 2, this.top, null);
				}
				if (AppSettings.debugFlag) {
					canvas.drawRect(this.left, this.top, this.left + this.width, this.top + this.height, TextElement.outlinePaint);
				}
			} else if (chars[0] > 31 || hidden) {

				if (paint.getColor() != AppSettings.colorGray) { // 背景灰色情况下，
					if (!disableColors) {
						paint.setColor(textColor);
					}
				}
				paint.setFakeBoldText(false);

				if (AppSettings.debugFlag) {
					canvas.drawRect(this.left, this.top, this.left + this.width + AppSettings.marginY, this.top + this.height, TextElement.outlinePaint);
				}

				Paint metricsPaint = paint;
				float baselineShift = TextMeasure.ascent;
				if (paint.getColor() != AppSettings.colorGray) { // 背景灰色情况下不使用其他字体
					if (this.dimmed) {
						paint.setColor(0xFF7F5226);
						metricsPaint = paint;
					} else if (this.emphasized) {
						metricsPaint = paint;
						paint.setFakeBoldText(true);
					} else if (this.useTitleFont || this.hidden) {
						metricsPaint = titlePaint;
						Paint.FontMetrics metrics = titlePaint.getFontMetrics();
						float ascent = metrics.ascent;
						if (ascent == 0.0f) {
							ascent = -titlePaint.measureText("我");
						}
						baselineShift = ascent;
					} else {
						if (textColor == Color.GREEN) { // 强调标注
							metricsPaint = TextElement.emphasisPaint;
						} else {
							metricsPaint = paint;
						}
					}
				}
				if (!hidden)
					canvas.drawText(this.chars, 0, 1, this.left, this.top - baselineShift, metricsPaint);
			}
		}
	}

	public void drawOverlays(Canvas canvas, BookView readView) {

		if (readView == null)
			return;
		if(this.hasIllustration){
			readView.bookCallback.drawCursor(canvas, readView.viewWidth - AppSettings.clockWidth, this.top);
		}

		if (this.kind == 0 && chars[0] > 31) { // 文本形式的mark
			if (this.hasUnderline) {
				canvas.drawRect(this.left, this.top + this.height + this.baselineOffset, this.left + this.width, this.top + this.height + 3 + this.baselineOffset,
						TextElement.noteUnderlinePaint);
			}
			if (this.hasHighlight) {
				canvas.drawRect(this.left, this.top + this.baselineOffset, this.left + this.width, this.top + this.height + this.baselineOffset,
						TextElement.noteHighlightPaint);
			}
		}

	}
}
