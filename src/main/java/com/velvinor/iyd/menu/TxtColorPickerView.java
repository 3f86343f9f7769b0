/*
 * Draws a scaled colour image with two sliders, one choosing the reading background colour and one
 * the font colour, and turns drags into live reader colours. The attribute constructor loads and
 * scales the image and restores slider points from the "customstyle" preferences. onTouchEvent
 * grabs a slider on ACTION_DOWN, follows it on ACTION_MOVE while sampling the pixel under it, and
 * saves colours and points on ACTION_UP; applyColors resets both sliders to the applied style's
 * points. Results go into shared AppSettings fields and into per-style keys suffixed with
 * ReaderBackgroundMenu.styleIndex, followed by refreshes of ReaderActivity.bookView and the
 * background menus.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.AppSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TxtColorPickerView extends View
{

	/**
	 * 颜色选择器
	 */
    private Bitmap m_bmpPicker;
    /**
     * Scaled copy of m_bmpPicker; onDraw paints it, every getPixel call samples it, and it is
     * recycled on detach.
     */
    private Bitmap m_bmpPickerCopy;
    /**
     * 背景色滑块的当前位置
     */
    private float m_fCurBGCoorX;
    /**
     * The m_fCur fields follow the finger while it stays inside the image, and the ACTION_DOWN hit
     * tests use them.
     */
    private float m_fCurBGCoorY;
    /**
     * 字体色滑块的当前位置
     */
    private float m_fCurFontCoorX;
    private float m_fCurFontCoorY;
    /**
     * 滑块的显示位置
     */
    private float m_fBGSliderCoorX;
    /**
     * Slider positions change only when a move passes the spacing check; they are what onDraw
     * paints, what colours are sampled from and what gets saved. Positions are in view
     * coordinates, so an image pixel is the position minus one slider size on each axis.
     */
    private float m_fBGSliderCoorY;
    private float m_fFontSliderCoorX;
    private float m_fFontSliderCoorY;
    /**
     * 滑块的按下后的显示
     */
    private Bitmap m_bitmapSliderBG;
    private Bitmap m_bitmapSliderFont;
    /**
     * 颜色选择器的默认位置
     */
    private int m_nCoor0BGColorX;
    /**
     * Points saved for ReaderBackgroundMenu.appliedStyleIndex when the view was built; applyColors
     * returns both sliders to them.
     */
    private int m_nCoor0BGColorY;
    private int m_nCoor0FontColorX;
    private int m_nCoor0FontColorY;
    /**
     * 滑块的大小
     */
    private int m_nSliderWidth, m_nSliderHeight;
    /**
     * These start as the source image size and are then replaced by the scaled copy's size, which
     * onMeasure and the ACTION_MOVE bounds use.
     */
    private int m_nColorPickerWidth, m_nColorPickerHeight;
    /**
     * 颜色选择器的缩放比例
     */
    private float m_fScaleX;
    /**
     * One factor serves both axes so the image keeps its aspect ratio, and it never exceeds 1.
     */
    private float m_fScaleY;
    /**
     * Default slider points, used when nothing is saved for either style index.
     */
    private int m_nBGColorStartCoorX;
    private int m_nBGColorStartCoorY;
    private int m_nFontColorStartCoorX;
    private int m_nFontColorStartCoorY;
    /**
     * 是否拖动标志位
     */
    private boolean m_bIsBGPickerDragging = false;
    private boolean m_bIsFontPickerDragging = false;
    /**
     * 距离
     */
    private double m_fDistance;
    /**
     * Latest constructed view; both constructors set it.
     */
    public static TxtColorPickerView instance;
    /**
     * Last sampled ARGB colours, pushed to AppSettings and written to preferences.
     */
    private int bgColor;
    private int fontColor;
    private Paint paint;
    Context context;
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
	/**
	 * Stores only the context and instance; with this constructor the image, sliders, sizes and
	 * positions stay unset.
	 */
	public TxtColorPickerView(Context context)
	{
		super(context);
		this.context = context;
		instance = this;
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public TxtColorPickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);	
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 设置填充风格为描边
		paint.setStyle(Paint.Style.STROKE);
		// 设置边框宽度为0
		paint.setStrokeWidth(0);
		// Must run before the scale and default positions below, which read screenWidth and
		// screenHeight.
		measureScreen();
        // 放置背景
        try
        {
        	m_bmpPicker = BitmapFactory.decodeResource(getResources(),
        		R.drawable.color);
        }
        catch (OutOfMemoryError e)
        {
            m_bmpPicker = null;
        }
        // If the image cannot be decoded the constructor stops here, leaving the sliders, the
        // scaled copy and all positions unset.
        if (null == m_bmpPicker)
            return;
        // 放置滑块
        m_bitmapSliderBG = BitmapFactory.decodeResource(getResources(),
                R.drawable.color_slider2);
        m_bitmapSliderFont = BitmapFactory.decodeResource(getResources(),
        		R.drawable.color_slider1);

        // 放置选择器
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 13 dp to pixels with rounding, e.g. density 2.0 gives (int)(26 + 0.5) = 26.
        m_nSliderWidth = (int) (13 * scale + 0.5f);
        m_nSliderHeight = (int) (13 * scale + 0.5f);
        
        Paint p = new Paint();
    	 Rect bounds = new Rect();

		m_nColorPickerWidth = m_bmpPicker.getWidth();
		m_nColorPickerHeight = m_bmpPicker.getHeight();

		String name = getResources().getString(R.string.text_color);
	
		// Measures the first four characters of the text_color label with a default Paint; a label
		// shorter than four characters makes getTextBounds throw.
		p.getTextBounds(name, 0, 4, bounds);
    	 // 计算文字宽度
    	 int textWidth = bounds.width();
    	 
    	// Available width is the screen width in portrait or the screen height in landscape, less
    	// two slider widths, the label width and 30 px. Example: 1080 px, slider 26, label 100 and
    	// a 600 px image give (1080-52-100-30)/600 = 1.50, which the cap below cuts to 1.
    	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
    		m_fScaleX = (float)(screenWidth - m_nSliderWidth * 2 - textWidth - 30)/(float)m_nColorPickerWidth;
    		m_fScaleY = m_fScaleX;
    	}else{
    		m_fScaleX = (float)(screenHeight - m_nSliderWidth * 2 - textWidth - 30)/(float)m_nColorPickerWidth;
    		m_fScaleY = m_fScaleX;
    	}

        Matrix matrix = new Matrix();  
       if(m_fScaleX > 1){
    	   m_fScaleX = 1;
    	   m_fScaleY = 1;
       }
       matrix.postScale(m_fScaleX,m_fScaleY);
       // A filtered copy; the unscaled m_bmpPicker is kept but never drawn.
       m_bmpPickerCopy = Bitmap.createBitmap(m_bmpPicker, 0, 0,m_nColorPickerWidth,m_nColorPickerHeight, matrix, true);

		m_nColorPickerWidth = m_bmpPickerCopy.getWidth();
		m_nColorPickerHeight = m_bmpPickerCopy.getHeight();

    	// 颜色选择器默认的位置起点
       m_nBGColorStartCoorX = m_nSliderWidth + (screenWidth - m_nSliderWidth*2) / 3; 
       m_nBGColorStartCoorY = m_nSliderHeight;
       m_nFontColorStartCoorX = m_nSliderWidth; 
       m_nFontColorStartCoorY = m_nColorPickerHeight;
		
		SharedPreferences preferences = ReaderActivity.activity.getSharedPreferences("customstyle",Context.MODE_PRIVATE);

		
		// The positions saved for appliedStyleIndex become the defaults.
		m_nCoor0BGColorX = 
			preferences.getInt("RXcoordinate"+ ReaderBackgroundMenu.appliedStyleIndex,m_nBGColorStartCoorX);
		m_nCoor0BGColorY = 
			preferences.getInt("RYcoordinate"+ ReaderBackgroundMenu.appliedStyleIndex,m_nBGColorStartCoorY);
		m_nCoor0FontColorX = 
			preferences.getInt("CXcoordinate"+ ReaderBackgroundMenu.appliedStyleIndex,m_nFontColorStartCoorX);
		m_nCoor0FontColorY = 
			preferences.getInt("CYcoordinate"+ ReaderBackgroundMenu.appliedStyleIndex,m_nFontColorStartCoorY);
		
		int r_x,r_y,c_x,c_y;
		// Positions saved for styleIndex come first, then those of appliedStyleIndex, then the start
		// positions.
		r_x = preferences.getInt("RXcoordinate"+ ReaderBackgroundMenu.styleIndex,m_nCoor0BGColorX);
		 r_y = preferences.getInt("RYcoordinate"+ ReaderBackgroundMenu.styleIndex,m_nCoor0BGColorY);
		 c_x = preferences.getInt("CXcoordinate"+ ReaderBackgroundMenu.styleIndex,m_nCoor0FontColorX);
		 c_y =preferences.getInt("CYcoordinate"+ ReaderBackgroundMenu.styleIndex,m_nCoor0FontColorY);

        // getPixel throws when a saved point falls outside the scaled copy; the colour then keeps
        // the value already saved for the style (0 if none), which is saved again below.
        bgColor = preferences.getInt("bgColor"+ReaderBackgroundMenu.styleIndex, bgColor);
        fontColor = preferences.getInt("fontColor"+ReaderBackgroundMenu.styleIndex, fontColor);
        try
        {
        
    		// Subtracting one slider size turns a view point into an image pixel, matching the
    		// offset at which onDraw paints the image.
    		bgColor =  m_bmpPickerCopy.getPixel(r_x - m_nSliderWidth,r_y - m_nSliderHeight);
    		fontColor = m_bmpPickerCopy.getPixel(c_x -m_nSliderWidth,c_y -m_nSliderHeight);
	
        }catch(Exception e){
        	
        }
        // Written back at once so the style's stored colours match the restored points before any
        // touch.
        SharedPreferences.Editor editor = ReaderActivity.activity.getSharedPreferences("customstyle",Context.MODE_PRIVATE).edit();
        editor.putInt("bgColor"+ReaderBackgroundMenu.styleIndex,bgColor);
        editor.putInt("fontColor"+ReaderBackgroundMenu.styleIndex, fontColor);
        editor.commit();
        // Finger and slider positions start equal, so the first ACTION_DOWN hit test uses the
        // drawn slider spots.
        m_fCurBGCoorX = r_x;
    	m_fCurBGCoorY = r_y;
    	m_fCurFontCoorX = c_x;
    	m_fCurFontCoorY = c_y;
        m_fBGSliderCoorX = m_fCurBGCoorX;
        m_fBGSliderCoorY = m_fCurBGCoorY;
        m_fFontSliderCoorX = m_fCurFontCoorX;
        m_fFontSliderCoorY = m_fCurFontCoorY;
        instance = this;
	}
	
	/**
	 * Reads the size of the display, not of the view.
	 */
	public void measureScreen(){
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;//屏幕宽度
		screenHeight = dm.heightPixels;//屏幕高度
	}
	
	/**
	 * Resets both sliders to the points saved for the applied style when the view was built and
	 * resamples their colours. It then pushes the colours to AppSettings, saves them and the
	 * points under the current styleIndex, and marks that style applied.
	 */
	public void applyColors(){
		int r_x,r_y,c_x,c_y;
		r_x = m_nCoor0BGColorX;
		 r_y = m_nCoor0BGColorY;
		 c_x = m_nCoor0FontColorX;
		 c_y = m_nCoor0FontColorY;
		 m_fCurBGCoorX = m_fBGSliderCoorX = r_x;
	    	m_fCurBGCoorY = m_fBGSliderCoorY = r_y;
	    	m_fCurFontCoorX = m_fFontSliderCoorX = c_x;
	    	m_fCurFontCoorY = m_fFontSliderCoorY = c_y;
        try
        {
        
    		bgColor =  m_bmpPickerCopy.getPixel(r_x - m_nSliderWidth,r_y - m_nSliderHeight);
    		fontColor = m_bmpPickerCopy.getPixel(c_x -m_nSliderWidth,c_y -m_nSliderHeight);
    		
	
        }catch(Exception e){
        	
        }
        postInvalidate();
		AppSettings.colorBlack = fontColor;
		AppSettings.colorText = AppSettings.colorBlack;
		// The shadow keeps the font colour's RGB with alpha 0x62, e.g. 0xff336699 becomes
		// 0x62336699.
		AppSettings.colorShadow = (AppSettings.colorBlack & 0xffffff) | 0x62000000;
		// The background colour applies only when no cover picture is set, so a picture background
		// stays in place.
		if(AppSettings.coverBitmap == null)
			AppSettings.colorPanel = bgColor;
		SharedPreferences.Editor editor = ReaderActivity.activity.getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();
		editor.putInt("bgColor"+ReaderBackgroundMenu.styleIndex, bgColor);
		editor.putInt("fontColor"+ReaderBackgroundMenu.styleIndex, fontColor);
		// Custom styles are numbered after the nine presets, so custom style 0 is button 9, the
		// index that applyPresetStyle sends to the custom style.
		editor.putInt("buttonSelectedIndex", ReaderBackgroundMenu.styleIndex+9);
		editor.putBoolean("isSet"+ReaderBackgroundMenu.styleIndex, true);
		editor.putInt("RXcoordinate"+ ReaderBackgroundMenu.styleIndex, (int)m_fBGSliderCoorX);
        editor.putInt("RYcoordinate"+ ReaderBackgroundMenu.styleIndex, (int)m_fBGSliderCoorY);
        editor.putInt("CXcoordinate"+ ReaderBackgroundMenu.styleIndex, (int)m_fFontSliderCoorX);
        editor.putInt("CYcoordinate"+ ReaderBackgroundMenu.styleIndex, (int)m_fFontSliderCoorY);
        
        editor.commit();
        if(BackgroundMenu.instance!=null)
        	BackgroundMenu.instance.refreshStyleButtons();
        ReaderBackgroundMenu.appliedStyleIndex = ReaderBackgroundMenu.styleIndex;
        if(ReaderBackgroundMenu.instance!=null){
        	ReaderBackgroundMenu.instance.refreshButtons();
        }
        postInvalidate();
        // pageTurnMode returns to 0 before the pages are rebuilt; ACTION_DOWN sets it to 1 for the
        // drag.
        AppSettings.pageTurnMode = 0;
		ReaderActivity.bookView.refreshPages(true);
		ReaderActivity.bookView.postInvalidate();
	}
    
    @Override
    protected void onDetachedFromWindow()
    {
        // Only the scaled copy is recycled here; the source image and the slider bitmaps are left
        // alone.
        if (null != m_bmpPickerCopy)
        {
            m_bmpPickerCopy.recycle();
        }

        super.onDetachedFromWindow();
    } 
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // 绘制颜色选择器
        canvas.drawBitmap(m_bmpPickerCopy, m_nSliderWidth, m_nSliderHeight, null);
        // Each slider bitmap is drawn one slider size above and to the left of its point.
        canvas.drawBitmap(m_bitmapSliderBG, m_fBGSliderCoorX-m_nSliderWidth
                , m_fBGSliderCoorY-m_nSliderHeight, null);

        canvas.drawBitmap(m_bitmapSliderFont, m_fFontSliderCoorX-m_nSliderWidth
                , m_fFontSliderCoorY-m_nSliderHeight, null);

    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	Log.i("pick",m_fFontSliderCoorX +"  "+m_fFontSliderCoorY);
        // Ignores the parent's measure specs and asks for the scaled image size plus 45 px on each
        // axis.
        setMeasuredDimension(m_nColorPickerWidth+45, m_nColorPickerHeight+45);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	 // Every event returns true, so after ACTION_DOWN the view keeps receiving ACTION_MOVE and
    	 // ACTION_UP.
    	 float coor_x = event.getX();
         float coor_y = event.getY();
         switch (event.getAction())
         {
         // 检测是否准备拖动
             case MotionEvent.ACTION_DOWN:
             {
            	// Squared distance from the touch to the font slider, compared below against the
            	// squared grab radius.
            	double dis = Math.pow(coor_x - m_fCurFontCoorX , 2.0)
                + Math.pow(coor_y - m_fCurFontCoorY, 2.0);
            	 // 按下背景色滑块后可以拖动它
                 if ((int) coor_x> m_fCurBGCoorX-m_nSliderWidth-10
                         && (int) coor_x < m_fCurBGCoorX+m_nSliderWidth+10
                         && (int) coor_y > m_fCurBGCoorY-m_nSliderHeight-10
                         && (int) coor_y < m_fCurBGCoorY+m_nSliderHeight+10)
                 {
                    // The background slider is tested first, using a square that reaches its
                    // slider size plus 10 px each way (±36 px for a 26 px slider), so it wins
                    // where the two areas overlap. Grabbing it samples its pixel and clears
                    // coverBitmap so the plain colour shows.
                    m_bIsBGPickerDragging = true;
                    try
                    {
                    	bgColor = m_bmpPickerCopy.getPixel((int)m_fCurBGCoorX-m_nSliderWidth,(int)m_fCurBGCoorY-m_nSliderHeight);
                    }catch(Exception e){}
            		AppSettings.colorPanel = bgColor;
            		AppSettings.coverBitmap = null;
                 }
                 else if(dis < (m_nSliderWidth+5)*(m_nSliderWidth+5) )
                 {
                     // The font slider is grabbed within a radius of slider width plus 5, e.g. 31
                     // px, which is a squared distance under 961.
                     m_bIsFontPickerDragging = true;
                     
                     try {
						fontColor = m_bmpPickerCopy.getPixel((int)m_fCurFontCoorX-m_nSliderWidth,(int)m_fCurFontCoorY-m_nSliderHeight);
					}
                     catch (Exception e) {
					}
                     // Without an activity the handler leaves here, skipping the refresh and the
                     // pageTurnMode change below.
                     if (ReaderActivity.activity == null)
         				break;
         			SharedPreferences preference = ReaderActivity.activity.getSharedPreferences(
         					"customstyle", Context.MODE_PRIVATE);
         			
         			SharedPreferences.Editor editor = preference.edit();
                     int selected = preference.getInt("buttonSelectedIndex", -1);
                     
                     // When the selected button is a preset or unset (-1 through 8), the current
                     // background is first saved as a picture at customBgPath0 and the style is
                     // marked as a picture style before the font colour changes.
                     if(selected<9){
                    	 FileOutputStream fos = null;
         				String newPath = ReaderBackgroundMenu.customBgPath0;
         				File file = new File(newPath);
                    	 try
         				{
         					fos = new FileOutputStream(file);
         				}
         				catch (FileNotFoundException e)
         				{
         					e.printStackTrace();
         				}
         				// If the file cannot be opened, nothing else in this branch runs,
         				// including the font colour update.
         				if (fos == null)
         					break;
         				Bitmap tmpBitmap = null;
         				// Buttons up to 3, including -1, get a full-screen image filled with
         				// colorPanel; a 1080x1920 screen needs a 2,073,600-int array (about 8 MB)
         				// before the ARGB_4444 bitmap is made. Buttons 4 to 8 reuse coverBitmap.
         				if (selected <= 3) // 纯色
         				{
         					int ww = this.screenWidth;
         					int hh = this.screenHeight;
         					int[] color = new int[ww * hh];
         					int len = ww * hh;
         					for (int i = 0; i < len; i++)
         						color[i] = AppSettings.colorPanel;
         					tmpBitmap = Bitmap.createBitmap(color, screenWidth,
         							screenHeight, Bitmap.Config.ARGB_4444);
         				}
         				else
         				{
         					if (selected <= 8)
         						tmpBitmap = AppSettings.coverBitmap;
         				}

         				if (tmpBitmap != null)
         					tmpBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
         				try
         				{
         					fos.close();
         				}
         				catch (IOException e)
         				{
         					e.printStackTrace();
         				}
                    	 
         				// Read back through decodeBackgroundBitmap, so the cover is size-limited
         				// and softened like other custom pictures.
         				AppSettings.coverBitmap = ReaderStyleHelper
         						.decodeBackgroundBitmap(context, newPath, true);

         				editor.putBoolean("isPicBg" + ReaderBackgroundMenu.styleIndex, true);
         				editor.putBoolean("isSet" + ReaderBackgroundMenu.styleIndex, true);
         				editor.putInt("buttonSelectedIndex",
         						ReaderBackgroundMenu.styleIndex + 9);
         				editor.commit();
         				// The path is saved under suffix 0, the slot that applyCustomStyle reads
         				// for custom style 0, whatever styleIndex is.
         				ReadingJoyApp.iydSys.putString("ReaderStyleBgPicbgPicPath" + 0, newPath);
                     }
                     // The font colour takes effect at grab time, before any move.
                     AppSettings.colorBlack = fontColor;
             		AppSettings.colorText = AppSettings.colorBlack;
             		AppSettings.colorShadow = (AppSettings.colorBlack & 0xffffff) | 0x62000000;
                 }
                 if(ReaderBackgroundMenu.instance!=null)
                 	ReaderBackgroundMenu.instance.refreshButtons();       
                 // Stays 1 until ACTION_UP or applyColors sets it back to 0.
                 AppSettings.pageTurnMode = 1;
                 break;
             }
             // 抬起时
             case MotionEvent.ACTION_UP:
             {
            	 SharedPreferences.Editor editor = ReaderActivity.activity.getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();
                 if (m_bIsBGPickerDragging)
                 {
                     m_bIsBGPickerDragging = false;
                     // Finger positions snap back to the last accepted slider positions, so a
                     // final move rejected by the spacing check is dropped.
                     m_fCurBGCoorX = m_fBGSliderCoorX;
                     m_fCurBGCoorY = m_fBGSliderCoorY;
                     // Releasing the background slider switches the style to a plain colour.
                     editor.putBoolean("isPicBg"+ReaderBackgroundMenu.styleIndex, false);
                     editor.putInt("bgColor"+ReaderBackgroundMenu.styleIndex, bgColor);
                 }
                 if (m_bIsFontPickerDragging)
                 {
                     m_bIsFontPickerDragging = false;
                     m_fCurFontCoorX = m_fFontSliderCoorX;
                     m_fCurFontCoorY = m_fFontSliderCoorY;
                    
                     editor.putInt("isInRectOrCirle",2);
                     
                     editor.putInt("fontColor"+ReaderBackgroundMenu.styleIndex, fontColor);
                     
                 }
                 
                 // These keys and appliedStyleIndex are written on every release, even one that
                 // dragged nothing.
                 editor.putInt("buttonSelectedIndex", ReaderBackgroundMenu.styleIndex+9);
                 editor.putBoolean("isSet"+ReaderBackgroundMenu.styleIndex, true);
                 editor.commit();
                 
                 
                 
                 if(BackgroundMenu.instance!=null)

                 	BackgroundMenu.instance.refreshStyleButtons();

                 ReaderBackgroundMenu.appliedStyleIndex = ReaderBackgroundMenu.styleIndex;
				SharedPreferences preferences = ReaderActivity.activity
						.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = preferences.edit();
				// Points are truncated to int when saved; the constructor reads them back as the
				// next start positions.
				ed.putInt("RXcoordinate"+ ReaderBackgroundMenu.styleIndex, (int)m_fBGSliderCoorX);
		        ed.putInt("RYcoordinate"+ ReaderBackgroundMenu.styleIndex, (int)m_fBGSliderCoorY);
		        ed.putInt("CXcoordinate"+ ReaderBackgroundMenu.styleIndex, (int)m_fFontSliderCoorX);
		        ed.putInt("CYcoordinate"+ ReaderBackgroundMenu.styleIndex, (int)m_fFontSliderCoorY);
		        ed.commit();
				
				
				if(ReaderBackgroundMenu.instance!=null)

					ReaderBackgroundMenu.instance.refreshButtons();
                 postInvalidate();
                 AppSettings.pageTurnMode = 0;
        		if(ReaderActivity.bookView != null)
        		{
        			ReaderActivity.bookView.refreshPages(true);
        			ReaderActivity.bookView.postInvalidate();

        		}
                 
                 break;
             }
             // 在按着的情况下滑动
             case MotionEvent.ACTION_MOVE:
             {
            	 if (m_bIsBGPickerDragging || m_bIsFontPickerDragging)
                 {
            		 // A finger point is taken only when it lies strictly inside the image, so
            		 // pixel lookups stay in range; outside it, the finger position keeps its last
            		 // inside value.
            		 if ((coor_x > m_nSliderWidth) // 保证滑块有颜色
            				 && (coor_x - m_nSliderWidth) < m_nColorPickerWidth
                             && (coor_y > m_nSliderHeight)
                             && (coor_y - m_nSliderHeight) < m_nColorPickerHeight)
                     {
                         if (m_bIsBGPickerDragging)
                         {
                             m_fCurBGCoorX = coor_x ;
                             m_fCurBGCoorY = coor_y ;
                         }
                         if (m_bIsFontPickerDragging)
                         {
                             m_fCurFontCoorX = coor_x ;
                             m_fCurFontCoorY = coor_y ;
                         }
                     }
                     // 计算距离
                     m_fDistance = Math.pow(m_fCurBGCoorX + m_nSliderWidth - m_fCurFontCoorX , 2.0)
                     + Math.pow(m_fCurBGCoorY + m_nSliderHeight- m_fCurFontCoorY, 2.0);
                  
                     // Squared distance between the background point, shifted one slider size
                     // right and down, and the font point; a move counts only at 3643 or more,
                     // about 60.4 px. Example with slider 26: background at (100,100) shifts to
                     // (126,126); font at (170,126) gives 44² = 1936 and is rejected, while
                     // (190,126) gives 64² = 4096 and is accepted.
                     if (Double.compare(m_fDistance, 3643.0) >= 0)
                     {
                         if (m_bIsBGPickerDragging)
                         {
                             m_fBGSliderCoorX = m_fCurBGCoorX;
                             m_fBGSliderCoorY = m_fCurBGCoorY;

                             try
                             {
                             
 	                            bgColor = m_bmpPickerCopy.getPixel((int)m_fBGSliderCoorX-m_nSliderWidth,(int)m_fBGSliderCoorY-m_nSliderHeight);
 	                            
                             }catch(Exception e){
                            	 
             	        	}
                            
                         }
                         if (m_bIsFontPickerDragging)
                         {
                             m_fFontSliderCoorX = m_fCurFontCoorX ;
                             m_fFontSliderCoorY = m_fCurFontCoorY ;

                             try
                             {
 	                            fontColor = m_bmpPickerCopy.getPixel((int)m_fFontSliderCoorX-m_nSliderWidth,(int)m_fFontSliderCoorY-m_nSliderHeight);
 	                            
                             }catch(Exception e){
                            	 
             	        	}

                         }

                         // Colours are pushed live on each accepted move, the background colour
                         // only when no cover picture is set.
                         AppSettings.colorBlack = fontColor;
                 		AppSettings.colorText = AppSettings.colorBlack;
                 		AppSettings.colorShadow = (AppSettings.colorBlack & 0xffffff) | 0x62000000;
         				if(AppSettings.coverBitmap == null)
         					AppSettings.colorPanel = bgColor;
         		        postInvalidate();
         		        if(ReaderActivity.bookView != null)
                   	     ReaderActivity.bookView.postInvalidate();
         		        if(ReaderBackgroundMenu.instance!=null)
         		        	ReaderBackgroundMenu.instance.refreshButtons();
                     }
                 }
            	 break;
             }
         }
		return true;
    }    

}
