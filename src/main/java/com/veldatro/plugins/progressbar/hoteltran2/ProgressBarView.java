/*
 * Draws a loading strip at the bottom of the screen: a bar image stretched to screen width, a
 * filled rectangle growing from the left over it, and a scooter image centred on the fill's right
 * edge. Sizes are scaled from a 1080x720 design by the screen's width and height ratios, held in
 * static fields. Nothing is drawn until setTranslateX is first called. That call turns drawing on
 * and moves both the fill edge and the scooter; RGProgressBar's fill thread calls it and then
 * postInvalidate.
 */
package com.veldatro.plugins.progressbar.hoteltran2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ProgressBarView extends View {

	private static int baseProgressBar = 26;
	private static int baseScooterSize = 198;

	private static int baseWidth = 1080;
	private static int baseHeight = 720;

	private Matrix matrixScooter = new Matrix();
	private Matrix matrixProgressBar = new Matrix();
	private Bitmap bitmapScooter;
	private Bitmap bitmapProressBar;
	private Rect rectProgressBarFill;
	private boolean shouldDraw;
	private Paint paintColor;
	private Paint paintBitmap;
	private int scooterTopPos;

	/**
	 * Set by every constructor, and the static getWidth reads it, so it reflects the most recently
	 * built view.
	 */
	public static float scalefactorWidth;
	public static float scalefactorHeight;

	public int right;
	
	private int padding = 5;

	public ProgressBarView(Context context, Bitmap bitmapProgressBar,
			Bitmap bitmapScooter) {
		super(context);

		scalefactorWidth = getScaleFactorWidth(context, baseWidth);
		scalefactorHeight = getScaleFactorHeight(context, baseHeight);
		
		// Padding is scaled by the height ratio: on a 1920x1080 screen, 1080/720 = 1.5 gives 5*1.5
		// = 7.5, truncated to 7.
		padding=(int)getHeight(padding);

		this.bitmapScooter = bitmapScooter;
		this.bitmapScooter = resizeScooterImage(this.bitmapScooter);
		// The scooter sits flush with the bottom of the screen.
		scooterTopPos = RGProgressBar.getScreenHeight(context)
				- this.bitmapScooter.getHeight();

		bitmapProressBar = bitmapProgressBar;
		bitmapProressBar = resizeProgressBarImage(bitmapProressBar, context);
		int progressBarTop = RGProgressBar.getScreenHeight(context)
				- bitmapProressBar.getHeight();
		matrixProgressBar.setTranslate(0, progressBarTop);

		// The fill rectangle is inset by padding from the bar's top and bottom. With a bar height
		// of 26*1.5 = 39 on a 1080-high screen, the bar top is 1041 and the fill runs from 1048 to
		// 1073; its right edge starts at 0, so nothing is filled yet.
		rectProgressBarFill = new Rect(0, padding+progressBarTop, 0, 0);
		rectProgressBarFill.bottom = progressBarTop
				+ bitmapProressBar.getHeight()-padding;

		paintBitmap = new Paint();

		paintBitmap.setDither(true);
		paintBitmap.setAntiAlias(true);
		paintBitmap.setFilterBitmap(true);

		paintColor = new Paint();
		paintColor.setDither(true);
		paintColor.setAntiAlias(true);
		paintColor.setFilterBitmap(true);

		paintColor.setColor(Color.parseColor("#61003f"));

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (shouldDraw) {
			canvas.drawBitmap(bitmapProressBar, matrixProgressBar, paintBitmap);
			canvas.drawBitmap(bitmapScooter, matrixScooter, paintBitmap);
			canvas.drawRect(rectProgressBarFill, paintColor);
		}

	}

	public void setTranslateX(float translateValue) {
		shouldDraw = true;
		// Negative values, such as the -100 restart used by the fill thread, leave right below
		// left, so the fill is empty while the scooter enters from off screen.
		rectProgressBarFill.right = (int) translateValue;
		// Subtracting half the scooter width centres the scooter on the fill edge.
		matrixScooter.setTranslate(
				translateValue - bitmapScooter.getWidth() / 2, scooterTopPos);
	}

	private Bitmap resizeScooterImage(Bitmap bitmap) {
		// The scooter is scaled to a square using the height ratio for both sides, 198*1.5 = 297
		// on a 1080-high screen.
		return Bitmap.createScaledBitmap(bitmap,
				(int) getHeight(baseScooterSize), (int) getHeight(baseScooterSize), true);
	}

	private Bitmap resizeProgressBarImage(Bitmap bitmap, Context context) {
		return Bitmap.createScaledBitmap(bitmap,
				RGProgressBar.getScreenWidth(context),
				(int) getHeight(baseProgressBar), true);
	}

	private float getScaleFactorWidth(Context context, int baseWidth) {
		float scaleFactorWidth = (float) RGProgressBar
				.getScreenWidth(context) / baseWidth;

		RGProgressBar.printLog("baseWidth: " + baseWidth + ",ScreenWidth: "
				+ RGProgressBar.getScreenWidth(context)
				+ ", ScaleFactorWidth: " + scaleFactorWidth);

		return scaleFactorWidth;
	}

	private float getScaleFactorHeight(Context context, int baseHeight) {
		float scaleFactorHeight = (float) RGProgressBar
				.getScreenHeight(context) / baseHeight;

		RGProgressBar.printLog("baseHeight: " + baseHeight + ",ScreenHeight: "
				+ RGProgressBar.getScreenHeight(context)
				+ ", ScaleFactorHeight: " + scaleFactorHeight);

		return scaleFactorHeight;
	}

	private float getHeight(float baseHeight) {
		return scalefactorHeight * baseHeight;
	}

	public static float getWidth(float baseWidth) {
		return scalefactorWidth * baseWidth;
	}
}
