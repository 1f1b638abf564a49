/*
 * Computes the frame from the view's current size on each draw, then paints four dimming bands and
 * a green outline.
 */
package com.galrovel.android.sdk.share.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewfinder over the camera preview: a square frame in the middle, the rest dimmed.
 */
public class ViewFinderView extends View {
	private final Paint paint = new Paint();

	public ViewFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// On a 1080x1920 view the side is 1080*5/8 = 675, left (1080-675)/2 = 202 and top
		// (1920-675)/2 = 622, integer division dropping the halves.
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		// The four bands cover everything outside the square without overlapping, so the dimming
		// stays even.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xff00e676);
		canvas.drawRect(left, top, left + side, top + side, paint);
	}
}
