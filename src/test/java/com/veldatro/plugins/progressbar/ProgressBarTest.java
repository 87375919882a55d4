/*
 * Shows each spinner style of RGProgressBar on a screen twice the 1080 by 720 design size, so
 * every design length doubles. Every drawBitmap call is recorded to check bitmap widths and where
 * their centres land. shown loads the images for a game, shows the bar, takes the view added last
 * to the content frame and waits for its shouldDraw flag. hide removes the bar and checks that
 * nothing is drawn any more. setUp nulls the static progressBarView so no view carries over
 * between tests.
 */
package com.veldatro.plugins.progressbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;

import com.veldatro.plugins.progressbar.circle.ProgressBarCircle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 15: the spinners of progressbar.RGProgressBar (Drones2, MonsterTrucks, Circle). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2160dp-h1440dp-mdpi") // twice the 1080x720 design size
public class ProgressBarTest {
    private Activity activity;

    /** Records where each bitmap is drawn: the centre of the bitmap as it lands on the screen. */
    static class Screen extends Canvas {
        final List<float[]> centres = new ArrayList<>();
        final List<Integer> widths = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            // The bitmap's own centre is mapped through the draw matrix to give its screen
            // position. The recorded width is the bitmap's own, so a width of 80 means the image
            // was scaled before it was drawn.
            float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            matrix.mapPoints(centre);
            centres.add(centre);
            widths.add(bitmap.getWidth());
        }
    }

    /**
     * Encodes a solid-colour bitmap as PNG bytes, the form in which RGProgressBar takes its
     * images.
     */
    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(RGProgressBar.class, "progressBarView", null); // a fresh process
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Screen draw(RGProgressBarView view) {
        Screen screen = new Screen();
        view.draw(screen);
        return screen;
    }

    /** Drawing is on. */
    private static void awaitDrawing(RGProgressBarView view) throws InterruptedException {
        // Drawing starts some time after show, so this polls every 10 ms for up to 500 tries,
        // about 5 s, and then fails if drawing has still not started.
        for (int i = 0; !view.shouldDraw && i < 500; i++) Thread.sleep(10);
        assertTrue(view.shouldDraw);
    }

    private RGProgressBarView shown(String game, byte[]... images) throws InterruptedException {
        // With one image, the first and last are the same array, so that image is passed twice.
        RGProgressBar.setImagesAndLayout(activity, game, images[0], images[images.length - 1]);
        assertTrue(RGProgressBar.isImagesAlreadyInitialized());
        RGProgressBar.showProgressBar(activity, "left_top", 20);
        // Runs the work posted to the main looper, so any view-adding work posted there has run
        // before the child is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The spinner is taken as the content frame's last child, which is the one added most
        // recently.
        RGProgressBarView view = (RGProgressBarView) content.getChildAt(content.getChildCount() - 1);
        awaitDrawing(view);
        return view;
    }

    private void hide(RGProgressBarView view) {
        RGProgressBar.hideProgressBar(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the bar is hidden, a draw pass draws no bitmap at all.
        assertTrue(draw(view).centres.isEmpty());
    }

    @Test
    public void monsterTrucksDrawsWhereResetPositionPutsIt() throws Exception {
        RGProgressBarView view = shown("MonsterTrucks", png(40, 40, Color.RED), png(40, 20, Color.BLUE));
        // The running state turns on some time after show, so it is polled the same way as
        // shouldDraw.
        for (int i = 0; !RGProgressBar.isProgressBarRunning() && i < 500; i++) Thread.sleep(10);
        assertTrue(RGProgressBar.isProgressBarRunning());
        Screen screen = draw(view);
        // circle and loading text, both scaled to 80 px, at 2 x 20 px from the top left
        assertEquals(2, screen.centres.size());
        // The 40 px circle is scaled to 80 and placed 40 px from the left and top, so its centre
        // is 40 + 40 = 80 on both axes. The text image is asserted to land on the same point.
        for (int i = 0; i < 2; i++) {
            assertEquals(80, (int) screen.widths.get(i));
            assertEquals(80f, screen.centres.get(i)[0], 0.5f);
            assertEquals(80f, screen.centres.get(i)[1], 0.5f);
        }
        hide(view);
        // Stopping also lags behind hide, so this polls until running is false.
        for (int i = 0; RGProgressBar.isProgressBarRunning() && i < 500; i++) Thread.sleep(10);
        assertFalse(RGProgressBar.isProgressBarRunning());
    }

    @Test
    public void drones2DrawsAtTheTopRight() throws Exception {
        RGProgressBarView view = shown("Drones2", png(40, 40, Color.GREEN));
        Screen screen = draw(view);
        assertEquals(1, screen.centres.size());
        assertEquals(80, (int) screen.widths.get(0));
        // right edge less the scaled padding of 2 x 5 px
        assertEquals(2160 - 10 - 40, screen.centres.get(0)[0], 0.5f);
        // A y of 40 is half the 80 px scaled size of the square image, which puts its top at the
        // screen's top edge.
        assertEquals(40f, screen.centres.get(0)[1], 0.5f);
        hide(view);
    }

    @Test
    public void circleDrawsItsBitmapAtTheRightEdge() throws Exception {
        RGProgressBarView view = shown("Circle", png(30, 30, Color.YELLOW));
        // The Circle game gets its own ProgressBarCircle view class.
        assertTrue(view instanceof ProgressBarCircle);
        Screen screen = draw(view);
        // The 30 px image doubles to 60 px, so its centre is 30 px in from the right edge after
        // the 10 px padding: 2160 - 10 - 30 = 2120.
        assertEquals(60, (int) screen.widths.get(0));
        assertEquals(2160 - 10 - 30, screen.centres.get(0)[0], 0.5f);
        hide(view);
    }
}
