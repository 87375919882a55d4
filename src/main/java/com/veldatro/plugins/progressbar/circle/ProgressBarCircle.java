/*
 * Shows a spinning image at the right edge of the screen. The constructor decodes the first image,
 * scales it to a square, and computes its rotation centre and left offset. drawProgressBar starts
 * a background thread that requests a redraw every 20 ms while shouldDraw holds, and onDraw turns
 * the image 4 degrees further on each redraw. The angle only advances when onDraw runs, so the
 * spin speed follows the redraw rate: at 50 redraws a second that is 200 degrees per second.
 */
package com.veldatro.plugins.progressbar.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.veldatro.plugins.progressbar.RGProgressBar;
import com.veldatro.plugins.progressbar.RGProgressBarView;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;

public class ProgressBarCircle extends RGProgressBarView implements RGDebugTags {

	private static int baseProgressBarWidth;

	private Matrix matrixProgressBar = new Matrix();
	private Bitmap bitmapProressBar;

	private float progressBarCenterX;
	private float progressBarCenterY;
	private float rotateDegrees;

	public int right;

	private int padding = 5;
	private int bitmapLeft;
	/**
	 * Never assigned in this class, so it keeps its default 0 and the image is drawn at the top of
	 * the view.
	 */
	private int bitmapTop;
	
	
	public ProgressBarCircle(Context context,byte[]... imagesData) {
		super(context);
		
		bitmapProressBar = BitmapFactory.decodeByteArray(imagesData[0],
				0, imagesData[0].length);
		RGPluginsLog.importantLog(TAG,"First Image Loaded Successfully, Height:"+ bitmapProressBar.getHeight());
		

		// Raw pixel width of the decoded image, which sets both sides of the scaled square; a
		// 100x60 image becomes a square of getScaledWidth(100) on each side.
		baseProgressBarWidth = bitmapProressBar.getWidth();

		padding = (int) getScaledWidth(padding);

		bitmapProressBar = resizeProgressBarImage(bitmapProressBar, context);

		// The pivot is the centre of the scaled bitmap, so the image turns in place rather than
		// swinging around a corner.
		progressBarCenterX = bitmapProressBar.getWidth() / 2f;
		progressBarCenterY = bitmapProressBar.getHeight() / 2f;

		// by default draw progressbar at the right edge of the screen
		bitmapLeft = RGProgressBar.getScreenWidth(context)
				- bitmapProressBar.getWidth() - padding;

	}

	@Override
	protected void resetPosition(String position, int padding) {

	}

	protected void drawProgressBar() {
		// A new thread starts on every call, and all of them share shouldDraw, so clearing it
		// stops every loop. It is set before the thread starts, so a hide right after a show stops it.
		shouldDraw=true;
		new Thread(new Runnable() {

			int sleepTimeValue = 20;

			@Override
			public void run() {
				
				while (shouldDraw) {
					try {

						Thread.sleep(sleepTimeValue);
						postInvalidate();

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (shouldDraw) {
			matrixProgressBar.reset();
			matrixProgressBar.postRotate(rotateDegrees, progressBarCenterX,
					progressBarCenterY);
			// The bitmap is rotated about its own centre first and only then moved to its screen
			// offset; in the other order it would rotate about a point off the image.
			matrixProgressBar.postTranslate(bitmapLeft, bitmapTop);

			canvas.drawBitmap(bitmapProressBar, matrixProgressBar, paintBitmap);
			rotateDegrees += 4;
		}

	}

	private Bitmap resizeProgressBarImage(Bitmap bitmap, Context context) {
		return Bitmap.createScaledBitmap(bitmap, (int) getScaledWidth(baseProgressBarWidth),
				(int) getScaledWidth(baseProgressBarWidth), true);
	}

}
