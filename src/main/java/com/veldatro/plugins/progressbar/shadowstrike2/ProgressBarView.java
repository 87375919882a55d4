package com.veldatro.plugins.progressbar.shadowstrike2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.veldatro.plugins.progressbar.RGProgressBarView;
import com.veldatro.plugins.progressbar.hoteltran2.RGProgressBar;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;

/**
 * Draws one bitmap near the right edge of the screen, rotated about its own centre. It is redrawn
 * from a background thread for as long as shouldDraw stays set.
 */
public class ProgressBarView extends RGProgressBarView implements RGDebugTags {

	private float rotateDegrees = 0;
	public int right;
	private int padding = 5;
	private Matrix matrixProgressBar = new Matrix();
	private static int baseProgressBarWidth;
	private Bitmap bitmapProressBar;
	private int bitmapTop;
	private int bitmapLeft;
	private float progressBarCenterX;
	private float progressBarCenterY;

	/**
	 * Constructor method
	 * 
	 * @param context
	 *            reference to the activity class
	 * @param imageFiles
	 *            byte arrays of passed image files
	 */
	public ProgressBarView(Context context, byte[]... imageFiles) {
		super(context);
		bitmapProressBar = BitmapFactory.decodeByteArray(imageFiles[0], 0,
				imageFiles[0].length);
		RGPluginsLog.importantLog(TAG, "First Image Loaded Successfully"
				+ ", Height:" + bitmapProressBar.getHeight());
		// This is the width before scaling. It is static, so every instance shares it and the last
		// one built sets it.
		baseProgressBarWidth = bitmapProressBar.getWidth();
		padding = (int) getScaledWidth(padding);
		// resize the image with a scale factor
		bitmapProressBar = resizeProgressBarImage(bitmapProressBar, context);
		// The pivot is taken from the scaled bitmap, so the rotation centres on the image as it is
		// drawn.
		progressBarCenterX = bitmapProressBar.getWidth() / 2.0f;
		progressBarCenterY = bitmapProressBar.getHeight() / 2.0f;
		// Right-aligned: screen width 1080, scaled width 100 and padding 10 give left 970.
		// bitmapTop stays 0.
		bitmapLeft = RGProgressBar.getScreenWidth(context)
				- bitmapProressBar.getWidth() - padding;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void resetPosition(String alignment, int offset) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void drawProgressBar() {
		shouldDraw = true;
		// Each call starts its own thread. A 20 ms sleep gives about 50 redraw requests a second.
		// postInvalidate is used because this runs off the UI thread.
		new Thread(new Runnable() {
			int sleepTimeValue = 20;

			/**
			 * {@inheritDoc}
			 * 
			 * @see java.lang.Runnable#run()
			 */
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

	/**
	 * Draw the progress bar bitmap on the canvas
	 * 
	 * @param canvas
	 *            The canvas on which bitmap is drawn
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (shouldDraw) {
			// The matrix is reused, so it must be cleared first. Rotating before translating makes
			// the image spin in place rather than around the screen origin.
			matrixProgressBar.reset();
			matrixProgressBar.postRotate(rotateDegrees, progressBarCenterX,
					progressBarCenterY);
			matrixProgressBar.postTranslate(bitmapLeft, bitmapTop);
			canvas.drawBitmap(bitmapProressBar, matrixProgressBar,
					paintBitmap);
			// At 4 degrees per frame and 20 ms per tick, this turns about 200 degrees a second.
			rotateDegrees = rotateDegrees + 4;
		}

	}

	/**
	 * This function scales the image with a scale factor
	 * 
	 * @param unscaledBmp
	 *            Bitmap to be scaled
	 * @param context
	 *            Reference to the activity class
	 * @return Bitmap after scaling the image
	 */
	private Bitmap resizeProgressBarImage(Bitmap unscaledBmp, Context context) {
		// Both sides come from the source width, so the scaled bitmap is always square.
		int bitmapWidth = baseProgressBarWidth;
		int bitmapHeight = baseProgressBarWidth;
		int scaledBitmapWidth = (int) getScaledWidth(bitmapWidth);
		int scaledBitmapHeight = (int) getScaledWidth(bitmapHeight);
		Bitmap scaledBmp = Bitmap.createScaledBitmap(unscaledBmp,
				scaledBitmapWidth, scaledBitmapHeight, true);
		return scaledBmp;
	}

}
