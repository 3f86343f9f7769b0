/*
 * Full-screen viewer activity for one decoded image, shown through an ImageView matrix that the
 * code zooms, pans and keeps on screen. onCreate decodes the file named by the "imgPath" extra,
 * records its pixel size, wires the touch and button listeners and starts at 1:1 scale, centred on
 * the display. Each transform change follows one order: copy a base matrix into imageMatrix, clamp
 * the requested factor with clampScale (which also toggles the zoom buttons), scale or translate,
 * pull the image back toward the view edges with constrainToBounds, apply it, then refresh the
 * percentage label. viewWidth, viewHeight and matrixValues are shared state that several of these
 * steps overwrite, and zoomMode decides how a configuration change redraws.
 */
package cn.velvinor.webreader.ui;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import com.velvinor.bookcity.BitmapCache;

/**
 * 呈现处理过的图片
 */
public class WebReaderImageView extends IydBaseActivity {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webiv);
		touchPoint = new PointF();
		pageImage = (ImageView) findViewById(R.id.pageImage);
		zoomInButton = (ImageButton) findViewById(R.id.zoom_in_img_btn);
		zoomOutButton = (ImageButton) findViewById(R.id.zoom_out_img_btn);
		fitButton = (ImageButton) findViewById(R.id.zoom_fit_img_btn);
		resetButton = (ImageButton) findViewById(R.id.zoom_rst_img_btn);
		zoomText = (TextView) findViewById(R.id.image_current_zoom);		
		String imageURL = getIntent().getStringExtra("imgPath");
        try {
        	Bitmap image = BitmapCache.decodeFile(imageURL); 
        	// This returns before setupListeners and fitToScreen, so the dialog is the only thing
        	// shown. If decoding throws, the same dialog is shown and setup stops.
        	if(image == null){
    			AlertDialog.Builder builder = new AlertDialog.Builder(WebReaderImageView.this);
    			builder.setTitle("").setMessage("图片不存在").setNegativeButton("退出", new ImageDialogClickListener(this)).show();
    			return;
        	}else{
        		pageImage.setImageBitmap(image);
        		imageWidth = image.getWidth();
        		imageHeight = image.getHeight();
        	}
		} catch (Exception e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(WebReaderImageView.this);
			builder.setTitle("").setMessage("图片不存在").setNegativeButton("退出", new ImageDialogClickListener(this)).show();
			return;
		}
		setupListeners();
		// With fitMode false, fitToScreen takes the 1:1 branch, so the image opens at its natural
		// size, centred.
		fitMode = false;
		fitToScreen();
	}
	
	/**
	 * Wired only after a bitmap is set and its size recorded; before this the buttons and the
	 * image have no handlers.
	 */
	private void setupListeners(){
        pageImage.setOnTouchListener(new ImageZoomTouchListener(this));

        zoomInButton.setOnClickListener(new ZoomInClickListener(this));

        zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));

        fitButton.setOnClickListener(new ImageToggleClickListener(this));

        resetButton.setOnClickListener(new ImageCloseClickListener(this));
	}
	
	// 针对放缩的坐标点
	PointF touchPoint;
	
	// 图片View控件
	ImageView pageImage;
	
	// 按钮
	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
	private ImageButton fitButton;
	private ImageButton resetButton;
	private TextView zoomText;
	
	// 放缩原图宽度、高度及屏幕窗口宽度、高度
	private int viewWidth;
	private int viewHeight;
	private int imageWidth;
	private int imageHeight;

	// 是否fit状态
	boolean fitMode;

	// 图片变换矩阵对象
    Matrix imageMatrix = new Matrix();
	
    // 视图的边界限制
    TouchPointers viewBounds = new TouchPointers(this);
	
	// 显示位图的边界限制
    TouchPointers drawableBounds = new TouchPointers(this);
	
	// 当前要显示的位图的放缩后边界限制（经过computeDisplayBounds计算后才有效）
    TouchPointers displayBounds = new TouchPointers(this);

    Matrix savedMatrix = new Matrix();
	
    // 触控的指针数量
    int pointerCount = 0;

    // 缩放比例上下限值和默认适配值
    final float maxScale = 50f;
    /**
     * Absolute scale bounds; clampScale turns them into factors relative to a matrix's current
     * scale, under local variables of the same names.
     */
    final float minScale = 0.5f;
    final float fitScale = 0.5f;
   
    PointF midPoint = new PointF();

    float scale = 1f;
    
    /**
     * Scratch copy of a 3x3 matrix, overwritten by clampScale with whichever matrix it is given
     * and by computeDisplayBounds with imageMatrix; updateZoomText reads it right after the
     * latter.
     */
    float[] matrixValues = new float[9];

    // 最初适合大小模式
    private final int MODE_FIT = 0;

    // 原图放缩模式
    private final int MODE_ORIGINAL = 1;

    // 自定义模式
    private final int MODE_CUSTOM = 2;

    // 初始为全部适配模式
    private int zoomMode = MODE_FIT;
    /**
     * Set true only around the zoom(1.0f) call in onConfigurationChanged, where it makes
     * captureViewBounds swap the horizontal and vertical edges.
     */
    boolean rotated = false;
    
    /**
     * 巧妙控制放缩比例
     */
    private float clampScale(Matrix matrix, float scale){
    	// Limits are divided by the matrix's current X scale so the factor keeps the absolute
    	// scale within bounds: at a current scale of 2, a request of 30 exceeds 50 / 2 = 25, so 25
    	// is returned and zoom-in is disabled.
    	matrix.getValues(matrixValues);
    	float minScale = this.minScale / matrixValues[Matrix.MSCALE_X];
    	float maxScale = this.maxScale / matrixValues[Matrix.MSCALE_X];  
    	// Factors that would make the image half the view's height or width: view 1920 tall, image
    	// 960, current scale 1 gives fitH = 1.0.
    	float fitH = viewHeight * 0.5f / imageHeight / matrixValues[Matrix.MSCALE_X];
    	float fitW = viewWidth * 0.5f / imageWidth / matrixValues[Matrix.MSCALE_X];
    	if(scale > maxScale){
    		zoomInButton.setEnabled(false);
    		zoomOutButton.setEnabled(true);
    		return maxScale; 
    	}else if(scale < minScale) {
    		if(imageWidth == 0 || imageHeight == 0){
    			zoomInButton.setEnabled(true);
            	zoomOutButton.setEnabled(false);
            	return minScale;
    		}
            // A request below every limit is raised to the smallest of minScale, fitW and fitH;
            // one that is still at or above either half-fit factor falls through and is returned
            // unchanged.
            if(scale < fitW && scale < fitH){
            	zoomInButton.setEnabled(true);
            	zoomOutButton.setEnabled(false);
            	return Math.min(minScale, Math.min(fitW, fitH));
            }
    	}
    	zoomInButton.setEnabled(true);
    	zoomOutButton.setEnabled(true);
    	return scale;
    }

  //计算两指之间的距离  
    float zoomFactor(MotionEvent event) {  
           // Needs at least two pointers in the event, since pointer index 1 is read.
           float x = event.getX(0) - event.getX(1);  
           float y = event.getY(0) - event.getY(1);  
           return (float) Math.sqrt(x * x + y * y); 
    } 
    
    void zoom(float newScale){
		// Starts from the matrix the view currently shows, so calls compound: two zoom(2f) calls
		// from scale 1 reach 4, subject to clampScale; scaling is about the view centre after
		// captureViewBounds refreshes viewWidth and viewHeight.
		zoomMode = MODE_CUSTOM;	
		imageMatrix.set(pageImage.getImageMatrix());
		captureViewBounds();
		float actualScale =  clampScale(imageMatrix, newScale);
		imageMatrix.postScale(actualScale, actualScale, viewWidth / 2, viewHeight / 2);
		constrainToBounds();
		pageImage.setImageMatrix(imageMatrix);
		updateZoomText();
    }
	
    final void translate(Matrix originalMatrix, float dx, float dy){
		// Pans from the given base rather than from the current view, and leaves zoomMode
		// unchanged.
		imageMatrix.set(originalMatrix);
		imageMatrix.postTranslate(dx, dy);
		constrainToBounds();
    	pageImage.setImageMatrix(imageMatrix);
		updateZoomText();	
    }
    
    final void zoomAround(Matrix originalMatrix, float newScale, float centerX, float centerY){
		zoomMode = MODE_CUSTOM;
		// The result is built on savedMatrix while clampScale's limits come from originalMatrix's
		// scale.
		imageMatrix.set(savedMatrix);
		float actualScale = clampScale(originalMatrix, newScale);
		imageMatrix.postScale(actualScale, actualScale, centerX, centerY);
		constrainToBounds();
		pageImage.setImageMatrix(imageMatrix);
		updateZoomText();
    }
    
	void pivotPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

    final void fitToScreen(){
    	// Reset first so the centring shift and the scale start from identity, which also makes
    	// clampScale's limits absolute here.
    	imageMatrix.reset();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Whole display size, not the view's layout bounds that captureViewBounds uses.
		viewWidth = metrics.widthPixels;
		viewHeight = metrics.heightPixels;
		// Integer division: screen 1080x1920 and image 540x960 give a shift of (270, 480).
		imageMatrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
		if(fitMode){
			zoomMode = MODE_FIT;
			fitButton.setImageResource(R.drawable.rd_fit_screen);
			// The smaller ratio keeps the whole image visible: with the sizes above both ratios
			// are 2, and scaling by 2 about (540, 960) fills the screen exactly.
			float maxScaleIsW = (float) viewWidth / imageWidth;
			float maxScaleIsH = (float) viewHeight / imageHeight;
			float scale = clampScale(imageMatrix, Math.min(maxScaleIsW, maxScaleIsH));
			imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
		}else{
			zoomMode = MODE_ORIGINAL;
			float actualScale =  clampScale(imageMatrix, 1.0f);
			imageMatrix.postScale(actualScale, actualScale, viewWidth / 2, viewHeight / 2);
			fitButton.setImageResource(R.drawable.rd_full_screen);
		}
		pageImage.setImageMatrix(imageMatrix);
		updateZoomText();
    }
    
    private void updateZoomText(){
    	computeDisplayBounds();
    	
    	// Adding 0.5 before the int cast rounds: scale 1.237 gives 124.2, shown as 124%.
    	zoomText.setText((int)(matrixValues[Matrix.MSCALE_X] * 100 +0.5) + "%");
    }

	private void captureViewBounds() {
		// Swapping axes makes viewWidth and viewHeight take the other axis's extent.
		if (rotated) {
			viewBounds.pointer1 = pageImage.getTop();
			viewBounds.pointer2 = pageImage.getBottom();
			viewBounds.pointer3 = pageImage.getLeft();
			viewBounds.pointer4 = pageImage.getRight();
		} else {
			viewBounds.pointer1 = pageImage.getLeft();
			viewBounds.pointer2 = pageImage.getRight();
			viewBounds.pointer3 = pageImage.getTop();
			viewBounds.pointer4 = pageImage.getBottom();
		}
		viewWidth = viewBounds.pointer2 - viewBounds.pointer1;
		viewHeight = viewBounds.pointer4 - viewBounds.pointer3;
	}
	
	private void captureDrawableBounds() {
		// Needs a drawable on the view, which exists once onCreate has set the bitmap.
		drawableBounds.pointer1 = pageImage.getDrawable().getBounds().left;
		drawableBounds.pointer2 = pageImage.getDrawable().getBounds().right;
		drawableBounds.pointer3 = pageImage.getDrawable().getBounds().top;
		drawableBounds.pointer4 = pageImage.getDrawable().getBounds().bottom;
	}

	private boolean computeDisplayBounds() {
		// Indices 2 and 5 are the X and Y translation and 0 the X scale, used for both axes, so
		// uniform scale without rotation is assumed; translation (100, 50), scale 2 and a 300x200
		// image give left 100, right 700, top 50, bottom 450.
		imageMatrix.getValues(matrixValues);
		displayBounds.pointer1 = (int)matrixValues[2];
		displayBounds.pointer2 = (int)(matrixValues[2] + imageWidth * matrixValues[0]);
		displayBounds.pointer3 = (int)matrixValues[5];
		displayBounds.pointer4 = (int)(matrixValues[5] + imageHeight * matrixValues[0]);
		return true;
	}

	private void constrainToBounds() {
		captureViewBounds();
		captureDrawableBounds();
		computeDisplayBounds();

		float xTranslate = 0;
		float yTranslate = 0;

		// Moves only when both edges overshoot the same way, by the smaller overshoot, so the
		// nearer edge lands on the view edge: view 0..1000 and image 200..1400 shift by -200 to
		// 0..1200, while 200..800 stays put.
		if (displayBounds.pointer1 > viewBounds.pointer1 && displayBounds.pointer2 > viewBounds.pointer2) {
			float dx = displayBounds.pointer1 - viewBounds.pointer1;
			float dy = displayBounds.pointer2 - viewBounds.pointer2;
			xTranslate = -Math.min(dx, dy);
		} else if(displayBounds.pointer1 < viewBounds.pointer1 && displayBounds.pointer2 < viewBounds.pointer2) {
			float dx = displayBounds.pointer1 - viewBounds.pointer1;
			float dy = displayBounds.pointer2 - viewBounds.pointer2;
			xTranslate = -Math.max(dx, dy);
		}

		// Same rule vertically, with top and bottom.
		if (displayBounds.pointer3 > viewBounds.pointer3 && displayBounds.pointer4 > viewBounds.pointer4) {
			float dx = displayBounds.pointer3 - viewBounds.pointer3;
			float dy = displayBounds.pointer4 - viewBounds.pointer4;
			yTranslate = -Math.min(dx, dy);
		} else if(displayBounds.pointer3 < viewBounds.pointer3 && displayBounds.pointer4 < viewBounds.pointer4) {
			float dx = displayBounds.pointer3 - viewBounds.pointer3;
			float dy = displayBounds.pointer4 - viewBounds.pointer4;
			yTranslate = -Math.max(dx, dy);
		}

		imageMatrix.postTranslate(xTranslate, yTranslate);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (zoomMode) {
		// Fit and original modes are rebuilt from scratch with the new display size, keeping
		// fitMode.
		case MODE_FIT:
		case MODE_ORIGINAL:
			fitToScreen();
			break;
		case MODE_CUSTOM:
			// Factor 1 keeps the current scale but re-reads view bounds with axes swapped, then
			// clamps and re-constrains; rotated is cleared afterwards so later calls read bounds
			// normally.
			rotated = true;
			zoom(1.0f);
			rotated = false;
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
