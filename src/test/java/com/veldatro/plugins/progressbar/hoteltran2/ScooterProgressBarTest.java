/*
 * Shows the scooter-style bar with two images and intercepts drawRect to check that its fill is
 * pinned to the bottom of a 2160 by 1440 px screen and grows to the right over time. It then
 * checks that destroy removes the view from the content frame. The static progressBarView is
 * expected to be the view added as the content frame's first child.
 */
package com.veldatro.plugins.progressbar.hoteltran2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/** Job 16: the scooter bar of progressbar.hoteltran2.RGProgressBar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2160dp-h1440dp-mdpi")
public class ScooterProgressBarTest {

    /** Keeps the fill rectangle that the bar draws. */
    static class Screen extends Canvas {
        Rect fill;

        @Override
        public void drawRect(Rect rect, Paint paint) {
            assertEquals(Color.parseColor("#61003f"), paint.getColor());
            // Copies the rectangle so that a later change to the object passed in cannot alter
            // what was recorded, and the colour check makes any rectangle in another colour fail
            // the test.
            fill = new Rect(rect);
        }
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns null when the draw pass drew no rectangle, which is how the wait below knows the
     * fill has not started.
     */
    private static Rect fill(ProgressBarView view) {
        Screen screen = new Screen();
        view.draw(screen);
        return screen.fill;
    }

    @Test
    public void showAddsAMovingBarAndDestroyRemovesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RGProgressBar.show(activity, png(Color.GREEN), png(Color.BLUE));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ProgressBarView view = (ProgressBarView) content.getChildAt(0);
        assertSame(RGProgressBar.progressBarView, view);

        // Polls every 10 ms, for up to about 5 s, until the bar draws its first fill.
        for (int i = 0; fill(view) == null && i < 500; i++) Thread.sleep(10);
        Rect first = fill(view);
        // pinned to the bottom: the 2 x 26 px bar less the 2 x 5 px padding above and below
        assertEquals(new Rect(0, 1440 - 52 + 10, first.right, 1440 - 10), first);
        Thread.sleep(300);
        // After 300 ms the fill has moved on, which shows the bar advances by itself.
        assertTrue(fill(view).right > first.right);

        RGProgressBar.destroy(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
    }
}
