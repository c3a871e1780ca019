/*
 * Base view that, on every draw, records its current size and a full-view rectangle and then hands
 * the canvas to a subclass's drawContent; it also prepares a shared smoothed paint and Porter-Duff
 * modes.
 */
package org.nordavia.lib.view.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public abstract class DMReDrawView extends View{
	protected Paint paint = new Paint();

	/**
	 * Transfer modes are built once so subclasses can set them on the paint during drawing without
	 * creating new objects each frame.
	 */
	PorterDuffXfermode clear = new PorterDuffXfermode(Mode.CLEAR);
	PorterDuffXfermode dstin = new PorterDuffXfermode(Mode.DST_IN);
	PorterDuffXfermode xor = new PorterDuffXfermode(Mode.XOR);
	PorterDuffXfermode srcin = new PorterDuffXfermode(Mode.SRC_IN);
	PorterDuffXfermode dstout = new PorterDuffXfermode(Mode.DST_OUT);
	PorterDuffXfermode srcout = new PorterDuffXfermode(Mode.SRC_OUT);

	protected int viewWidth = 0;
	protected int viewHeight = 0;

	protected Rect bounds = new Rect();
	
	public DMReDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public DMReDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}
	
	private void initPaint(){
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Clears the will-not-draw flag so the framework calls onDraw for this view.
		setWillNotDraw(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Size is read on each draw, so a resize shows up in the next frame; a 200x100 view gives
		// bounds (0,0,200,100).
		viewWidth = getWidth();
		viewHeight = getHeight();
		bounds.set(0,0,viewWidth,viewHeight);
		drawContent(canvas);
	}
	
	/**
	 * Called only after viewWidth, viewHeight and bounds hold the current size.
	 */
	public abstract void drawContent(Canvas canvas);
}
