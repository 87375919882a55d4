/*
 * Shows a rotating circle with a fixed loading-text image over it, at a position chosen through
 * resetPosition. The constructor decodes two images, scales both to the same square derived from
 * the circle's width, and computes the rotation centre. drawProgressBar starts a thread that
 * requests redraws every 20 ms while shouldDraw holds, and marks isProgressBarRunning for as long
 * as it loops. onDraw advances the angle by degreeToRotate on each redraw and clears the view once
 * shouldDraw is false.
 */
package com.veldatro.plugins.progressbar.monstertruck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

import com.veldatro.plugins.progressbar.RGProgressBarView;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;

public class ProgressBarView_MT extends RGProgressBarView implements RGDebugTags {

	private static int baseProgressBarWidth;

	private Matrix matrixProgressBar = new Matrix();
	private Matrix matrixLoadingText = new Matrix();
	private Bitmap bitmapCircle;
	private Bitmap bitmapLoadingText;

	private float progressBarCenterX;
	private float progressBarCenterY;
	private float rotateDegrees;
	private float degreeToRotate = 1f;

	public int right;

	public ProgressBarView_MT(Context context,byte[]... imagesData) {
		super(context);
		
		bitmapCircle = BitmapFactory.decodeByteArray(imagesData[0],
				0, imagesData[0].length);
		RGPluginsLog.importantLog(TAG,"First Image Loaded Successfully, Height:"+ bitmapCircle.getHeight());
		
		bitmapLoadingText = BitmapFactory.decodeByteArray(imagesData[1],
				0, imagesData[1].length);
		RGPluginsLog.importantLog(TAG,"Second Image Loaded Successfully, Height:"+ bitmapLoadingText.getHeight());

		baseProgressBarWidth = bitmapCircle.getWidth();

		// The per-redraw rotation step goes through getScaledWidth, like the image sizes.
		degreeToRotate = getScaledWidth(degreeToRotate);

		bitmapCircle = resizeProgressBarImage(bitmapCircle, context);
		// The text image is sized from the circle's width, not its own, so both become the same
		// square.
		bitmapLoadingText = resizeProgressBarImage(bitmapLoadingText, context);

		progressBarCenterX = bitmapCircle.getWidth() / 2f;
		progressBarCenterY = bitmapCircle.getHeight() / 2f;

	}

	@Override
	protected void resetPosition(String position, int padding) {

		int scaledPadding = (int) getScaledWidth(padding);
		setPosition(bitmapCircle, position, scaledPadding);

		// The text matrix takes the bitmapLeft/bitmapTop values present after setPosition, so the
		// text is drawn at the circle's top-left without rotation. Until resetPosition runs, the
		// matrix stays at the view origin.
		matrixLoadingText.reset();
		matrixLoadingText.postTranslate(bitmapLeft, bitmapTop);

	}

	protected void drawProgressBar() {
		shouldDraw = true;
		new Thread(new Runnable() {

			int sleepTimeValue = 20;

			@Override
			public void run() {

				isProgressBarRunning = true;

				while (shouldDraw) {
					try {

						Thread.sleep(sleepTimeValue);
						postInvalidate();

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				// One last redraw after the loop ends runs onDraw with shouldDraw false, which
				// clears the canvas.
				postInvalidate();
				isProgressBarRunning = false;

			}
		}).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (shouldDraw) {
			matrixProgressBar.reset();
			matrixProgressBar.postRotate(rotateDegrees, progressBarCenterX,
					progressBarCenterY);
			matrixProgressBar.postTranslate(bitmapLeft, bitmapTop);

			canvas.drawBitmap(bitmapCircle, matrixProgressBar, paintBitmap);
			rotateDegrees += degreeToRotate;

			canvas.drawBitmap(bitmapLoadingText, matrixLoadingText, paintBitmap);

		} else {
			// CLEAR mode erases to transparent, removing the last frame of the circle and the
			// text.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

	}

	private Bitmap resizeProgressBarImage(Bitmap bitmap, Context context) {
		return Bitmap.createScaledBitmap(bitmap,
				(int) getScaledWidth(baseProgressBarWidth),
				(int) getScaledWidth(baseProgressBarWidth), true);
	}

}
