/*
 * Shows a multi-line text overlay that the user can drag, pinch to scale and rotate. Touch events
 * update a shared position, scale factor and angle, and each touch ends with invalidate(). onDraw
 * then applies translate, scale and rotate to the canvas and draws every line: first an optional
 * outline pass, then a fill pass. The setters only store values, which take effect at the next
 * draw. The width, height and display-metrics constructor sets the text, bounds rect and display
 * that onDraw reads.
 */
package com.MiraRa.customComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.ralvivex.Photo.Editor.R;

public class PictureImageView extends View {

	/**
	 * Holds the bounds of the longest line, refreshed on every draw. It supplies the alignment
	 * offsets and the rotation pivot.
	 */
	private Rect _TextRect;

	/**
	 * _PosX/_PosY are the canvas translation; _LastTouchX/_LastTouchY are the previous pointer
	 * position, used to compute per-move deltas.
	 */
	private float _LastTouchX, _LastTouchY, _PosX, _PosY;

	private int _Width, _Height;

	private String _Text;

	private int _OutlineWidth;

	private int _Color, _ColorOutline;

	private boolean _OutlineOn;

	/**
	 * 1 is left, 2 is centre and 3 is right. onDraw applies it once and then resets it to 0, so
	 * later drags are not snapped back.
	 */
	private int _Alignment;

    private float _Xshadow,_Yshadow,_Radius;

	private Typeface _Font;

	private Style _Style, _StyleOutline;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private static final int INVALID_POINTER_ID = -1;
	
	private float _LastAngle=0;
	private int _ActivePointerId=INVALID_POINTER_ID;
	private float _ScaleFactor=1.f;
	int mode = NONE;
	private int _Opacity;

	Display _Display;

	/**
	 * When true, onTouchEvent returns false, so touches pass through to views underneath.
	 */
	private boolean _NoTouch = false;

	Paint paint = new Paint();
	
	private ScaleGestureDetector _ScaleDetector;
	private RotateGestureDetector _RotateDetector;
	
	private RotateGestureDetector.OnRotationGestureListener _Listener;
	

	public PictureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		_RotateDetector = new RotateGestureDetector(new RotateListener(_Listener));
	}

	public PictureImageView(Context context, int width, int height,DisplayMetrics displayMetrics ) {
		this(context, null, 0);

		_TextRect = new Rect();
		_Width = width;
		_Height = height;
		_Text = context.getString(R.string.defoultText);
		_Color = Color.parseColor(context.getString(R.color.font_color));
		_OutlineOn = false;
		_Style = Style.FILL;
		_StyleOutline = Style.STROKE;
		_OutlineWidth = 2;
		_Opacity = 255;
		_Xshadow=0;_Yshadow=0;
		_Radius=0;
		_Alignment=2;

		// Physical screen diagonal in inches. For example, 3.6 by 4.8 inches gives 6.0, which is
		// below 7 and selects the phone font size.
		float widthInches = (displayMetrics.widthPixels / displayMetrics.xdpi);
		float heightInches = (displayMetrics.heightPixels / displayMetrics.ydpi);
		double diagonalInches = Math.sqrt(Math.pow(widthInches, 2)
				+ Math.pow(heightInches, 2));

		int textSize = 0;

		if (diagonalInches >= 7.0) {
			// 7 inch+ device
			textSize = getResources().getDimensionPixelSize(
					R.dimen.FontSizeForTablet);
		} else {
			textSize = getResources().getDimensionPixelSize(
					R.dimen.FontSize);

		}

		paint.setTextSize(textSize);

		
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		_Display = wm.getDefaultDisplay();
	}

	public PictureImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (!_NoTouch) {
			// Both detectors see every event before the switch, so scale and angle can change
			// while the drag logic below also runs.
			_ScaleDetector.onTouchEvent(ev);
			_RotateDetector.onTouchEvent(ev);
			
			final int action = ev.getAction();
			
			switch (action & MotionEvent.ACTION_MASK) {
				
					case MotionEvent.ACTION_DOWN: {
						mode = DRAG;
					
						final int x = (int) ev.getX();
						final int y = (int) ev.getY();
						
						_LastTouchX =x ;
						_LastTouchY =y ;

						_ActivePointerId=ev.getPointerId(0);
						break;

					}
					
					case MotionEvent.ACTION_UP: {
						_ActivePointerId = INVALID_POINTER_ID;

						mode = NONE;
						break;
					}
					
					case MotionEvent.ACTION_MOVE:{ 
						if (mode == DRAG) {
							final int pointerIndex=ev.findPointerIndex(_ActivePointerId);
							final float x=ev.getX(pointerIndex);
							final float y=ev.getY(pointerIndex);
							
							
							// Translation is skipped during a pinch so scaling does not also move
							// the text. The last touch is still updated so the drag does not jump
							// once the pinch ends.
							if (!_ScaleDetector.isInProgress()){
								final float dx = x - _LastTouchX;
								final float dy = y - _LastTouchY;

								_PosX += dx;
								_PosY += dy;}				
							
							_LastTouchX=x;
							_LastTouchY=y;
							
						}
						else if (mode == ZOOM) 
						{
							ev.getPointerCount();
						}
						break;
					}

					case MotionEvent.ACTION_CANCEL: {
						_ActivePointerId = INVALID_POINTER_ID;

						mode = NONE;
						break;
					}

					case MotionEvent.ACTION_POINTER_UP: {
						// Extracts the index of the pointer that is leaving from the action's
						// pointer-index bits.
						final int pointerIndex=(ev.getAction()&MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
						final int pointerId=ev.getPointerId(pointerIndex);
					
						if(pointerId==_ActivePointerId){
							// continue tracking with the remaining pointer
							final int newPointerIndex=pointerIndex==0 ?1:0;
						 
							// Moves drag tracking to the other pointer with its current
							// coordinates, so the next move delta starts from there.
							_LastTouchX=ev.getX(newPointerIndex);
							_LastTouchY=ev.getY(newPointerIndex);
							_ActivePointerId=ev.getPointerId(newPointerIndex);
						}
						break;
					}
			}
			
			// Every handled event triggers a redraw, which is how position, scale and angle
			// changes become visible.
			invalidate();

			return true;
		}

		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.save();
		paint.setColor(_Color);
		paint.setStyle(_Style);
		paint.setAlpha(_Opacity);
		paint.setTypeface(_Font);
		paint.setShadowLayer(_Radius, _Xshadow, _Yshadow, Color.BLACK);
		paint.setStrokeWidth(_OutlineWidth);
		// Measures the line with the most characters, not necessarily the widest in pixels. The
		// result feeds alignment and the rotation pivot.
		paint.getTextBounds(maxLine(), 0, maxLine().length(), _TextRect);
			
		if (_Alignment == 1) {
			_PosX = 0;
			_PosY = 0;
			_Alignment = 0;
		} else if (_Alignment == 2){
			// For example, a view width of 400 and a text width of 100 give _PosX = 200 - 50 =
			// 150.
			_PosX = (_Width/2) - (_TextRect.width()/2) ;
			_PosY = 0 ;
			_Alignment = 0;}
			
		else if (_Alignment == 3){
				_PosX = _Width - (_TextRect.width());
				_PosY = 0 ;
				_Alignment = 0;
			} 

		canvas.translate(_PosX, _PosY);
		canvas.scale(_ScaleFactor, _ScaleFactor);
		// Rotates around half of the bounds rect's right and bottom coordinates, in the already
		// scaled and translated space.
		canvas.rotate(_LastAngle,_TextRect.right/2,_TextRect.bottom/2);

		if (_OutlineOn) {
			paint.setStyle(_StyleOutline);
			paint.setColor(_ColorOutline);

			int textX = 0;
			// Because bounds top is negative above the baseline, subtracting it lowers the first
			// baseline. For example, a 1920 display, height 1000 and top -40 give 460 + 40 = 500.
			int textY = (_Display.getHeight() - _Height) / 2 - _TextRect.top;

			String[] words = _Text.split("\n");
			for (String word : words) {
				canvas.drawText(word, textX, textY, paint);
				// Ascent is negative, so the step is |ascent| - descent + 20. With ascent -40 and
				// descent 10, textY grows by 50 per line.
				textY -= (paint.ascent() + paint.descent() - 20);

			}

		}

		// Restores the fill settings the outline pass overwrote. Alpha is set again after setColor
		// because setColor replaces the alpha.
		paint.setColor(_Color);
		paint.setStyle(_Style);
		paint.setAlpha(_Opacity);
		paint.setTypeface(_Font);
		paint.setShadowLayer(_Radius, _Xshadow, _Yshadow, Color.BLACK);
		paint.setStrokeWidth(_OutlineWidth);

		int textX = 0;
		int textY = (_Display.getHeight() - _Height) / 2 - _TextRect.top;

		String[] words = _Text.split("\n");
		for (String word : words) {
			canvas.drawText(word, textX, textY, paint);
			textY -= (paint.ascent() + paint.descent() - 20);

		}

		
		
		canvas.restore();
	}

	/**
	 * Returns the line with the most characters, keeping the first one on ties. Empty text returns
	 * the empty string.
	 */
	public String maxLine() {
		String maxLine = "";
		int max = 0;

		String[] words = _Text.split("\n");
		for (String word : words) {

			if (word.length() > max) {
				max = word.length();
				maxLine = word;
			}

		}
		return maxLine;
	}
	
	/**============================= part for ROTATION method ============================================**/
	public static float rotation (MotionEvent e) {	
		double delta_x = (e.getX(0) - e.getX(1));
		double delta_y = (e.getY(0) - e.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
		}
	/**============================= part for SCALING method =============================================**/
	/**Evaluate the space between 2 fingers**/
	@SuppressLint("FloatMath")
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	/**Evaluate the midpoint between 2 fingers**/
	public static void midPoint(PointF point, MotionEvent event) {
		// Writes the average of the first two pointers into the caller's point instead of
		// allocating one.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the size given to the constructor.
		setMeasuredDimension(_Width, _Height);
	}

	public void RemoveTouchListener() {

		_NoTouch = true;

	}

	public void EnableTouchListener() {

		_NoTouch = false;

	}

	public void setText(String s) {
		this._Text = s;
	}

	public void setFont(Typeface font,int style) {
		// Derives a variant of the given family with the requested style, such as bold or italic.
		this._Font = Typeface.create(font, style);
	}

	public void setOutlineColor(int color) {
		this._ColorOutline = color;
	}
	
	public void setStyleOutline(Style style) {
		this._StyleOutline = style;
	}

	public boolean isOutlineOn() {
		return _OutlineOn;
	}

	public void setOutlineOn(boolean outlineOn) {
		this._OutlineOn = outlineOn;
	}

	public void setOutlineWidth(int _OutlineWidth) {
		// A width of 0 is ignored
		if (_OutlineWidth != 0)
			
			this._OutlineWidth = _OutlineWidth;
	}

	public void setColor(int color) {
		this._Color = color;
	}

	/**
	 * Only 0 (fill) and 1 (stroke) are mapped; any other value leaves the current style unchanged.
	 */
	public void setStyle(int i) {

		if (i == 0) {
			this._Style = Style.FILL;

		} else if (i == 1) {
			this._Style = Style.STROKE;
		}
	}

	public void setOpacity(int opacity){
		this._Opacity=opacity;
	}
	
	public void setShadow(int r,int x,int y){
		_Radius=r;
        _Xshadow=x;
        _Yshadow=y;
		
	}
	
 
	public void setAlignment(int alignment){
		_Alignment=alignment;
	}
	
	private class RotateListener extends RotateGestureDetector implements RotateGestureDetector.OnRotationGestureListener {

		public RotateListener(OnRotationGestureListener listener) {
			super(listener);
		}
		
	
		@Override
		public boolean OnRotation(RotateGestureDetector rotationDetector) {

			// Subtracts the detector's reported angle, accumulating total rotation across
			// gestures.
			_LastAngle = _LastAngle - rotationDetector.getAngle();
			return false;
		}
		
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
		@Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor accumulates multiplicatively. For example, 1.0 times 2.0 times 4.0 gives
            // 8.0, which the next line clamps to 6.0.
            _ScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            _ScaleFactor = Math.max(0.1f, Math.min(_ScaleFactor, 6.0f));

            return true;
        }
	}
	
	
}
