/*
 * Tests PieView under Robolectric with native graphics by drawing it into Constant.DEFAULT_WIDTH ×
 * DEFAULT_HEIGHT bitmaps. Pixels are read at polar positions around (300, 300), and synthetic
 * touches are dispatched while the listener records each callback in calls. chart() gives every
 * view id 7 and one shared module context, so callbacks can be compared whole. items() supplies
 * three equal wedges. The tests cover measuring, animated and still drawing, label and icon
 * placement, locale-independent percentages, the ring's clear hole, and selection by tap, by a
 * touch outside the circle, by drag and on empty data.
 */
package com.dorrobex.uipiechart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.dorrobex.uipiechart.PieView.PieViewData;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieViewTest {

    private static final int RED = 0xFFE53935;
    private static final int GREEN = 0xFF43A047;
    private static final int BLUE = 0xFF1E88E5;
    private static final int[] COLORS = {RED, GREEN, BLUE};

    private final UZModuleContext moduleContext = new UZModuleContext();
    /**
     * Each entry holds one callback's arguments: five for onPieSelect and two for onNoPieSelect.
     * assertArrayEquals can therefore check both which callback ran and with what.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final PieView.OnPieGraphListener listener = new PieView.OnPieGraphListener() {
        @Override
        public void onPieSelect(PieViewData data, float percentage, int index, int id, UZModuleContext context) {
            calls.add(new Object[]{data, percentage, index, id, context});
        }

        @Override
        public void onNoPieSelect(int id, UZModuleContext context) {
            calls.add(new Object[]{id, context});
        }
    };

    /** A 600 × 600 chart, laid out as a wrap_content parent would. */
    private PieView chart() {
        // The id 7 comes back as the id argument of every callback asserted below.
        PieView view = new PieView(RuntimeEnvironment.getApplication(), 7, moduleContext);
        // AT_MOST 1000 in both directions is how a wrap_content parent measures, and the view
        // answers with its default size.
        int spec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        // Laying out at the measured size gives the view bounds before any draw or touch reaches
        // it.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setSelectListener(listener);
        return view;
    }

    /** Three items of number 1 in red, green and blue. */
    private static List<PieViewData> items(String... names) {
        List<PieViewData> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PieViewData item = new PieViewData();
            item.setNumber(1);
            item.setColor(COLORS[i]);
            // A name may be null, and the tests use that for a wedge that shows its share instead
            // of a name.
            item.setName(names[i]);
            items.add(item);
        }
        return items;
    }

    private static Bitmap draw(View view) {
        // Each call starts from a fresh, fully transparent bitmap, so a pixel value of 0 means
        // nothing was painted there.
        Bitmap bitmap = Bitmap.createBitmap(Constant.DEFAULT_WIDTH, Constant.DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap drawUntilStill(View view) {
        Bitmap bitmap;
        // The frame count makes the test fail after 99 draws if the animation never settles,
        // instead of looping forever.
        int frames = 0;
        do {
            shadowOf(view).clearWasInvalidated();
            bitmap = draw(view);
            assertTrue("still invalidating", ++frames < 100);
        } while (shadowOf(view).wasInvalidated());
        return bitmap;
    }

    /** x and y of the point at degrees clockwise from 3 o'clock, radius from the centre. */
    private static int[] point(double degrees, double radius) {
        double a = Math.toRadians(degrees);
        // Because screen y grows downward, a growing angle turns clockwise; for example point(90,
        // 100) gives (300, 400). Both coordinates are truncated to int.
        return new int[]{(int) (300 + radius * Math.cos(a)), (int) (300 + radius * Math.sin(a))};
    }

    private static int at(Bitmap bitmap, double degrees, double radius) {
        int[] p = point(degrees, radius);
        return bitmap.getPixel(p[0], p[1]);
    }

    private static boolean hasInk(Bitmap bitmap, int color, double degrees, double radius) {
        int[] p = point(degrees, radius);
        // Searches a 41 × 41 square around the point, since label text need not cover the exact
        // pixel.
        for (int x = p[0] - 20; x <= p[0] + 20; x++) {
            for (int y = p[1] - 20; y <= p[1] + 20; y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean touch(View view, int action, double x, double y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        // The event is recycled once it has been dispatched; the returned boolean tells whether
        // the view consumed it.
        event.recycle();
        return handled;
    }

    private static void tap(View view, double degrees, double radius) {
        int[] p = point(degrees, radius);
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
    }

    @Test
    public void wrapContentMeasuresDefaultSizeAndExactSizeStays() {
        PieView inCode = chart();
        assertEquals(Constant.DEFAULT_WIDTH, inCode.getMeasuredWidth());
        assertEquals(Constant.DEFAULT_HEIGHT, inCode.getMeasuredHeight());

        // This is the constructor a layout inflater calls. An EXACTLY width of 300 is kept, while
        // the AT_MOST height still falls back to the default.
        PieView fromLayout = new PieView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        fromLayout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(300, fromLayout.getMeasuredWidth());
        assertEquals(Constant.DEFAULT_HEIGHT, fromLayout.getMeasuredHeight());
    }

    @Test
    public void animatedPieSweepsIntoWedgesThenLabelsThemWithIcons() {
        PieView view = chart();
        List<PieViewData> items = items("A", "B", null);
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.MAGENTA);
        items.get(0).setBitmap(icon);
        view.setData(items);

        // The first animated frame paints red at 5° but leaves 30° empty, which shows the sweep
        // has only begun.
        Bitmap first = draw(view);
        assertEquals(RED, at(first, 5, 100));
        assertEquals(0, at(first, 30, 100));

        Bitmap done = drawUntilStill(view);
        // 0–119°, 119–238° and 238–360°, clockwise from 3 o'clock.
        int[][] expected = {{3, RED}, {116, RED}, {122, GREEN}, {235, GREEN}, {241, BLUE}, {354, BLUE}};
        for (int[] e : expected) {
            assertEquals("at " + e[0] + "°", e[1], at(done, e[0], 100));
        }
        // Labels sit mid-wedge at 1.5 × radius (145); the nameless one shows its share.
        for (double mid : new double[]{59.5, 178.5, 299}) {
            assertTrue("label at " + mid + "°", hasInk(done, Color.BLACK, mid, 217.5));
        }
        int[] label = point(59.5, 217.5);
        // The item's icon is drawn above its label, so the magenta pixel 45 px over the label
        // centre proves it was painted there.
        assertEquals(Color.MAGENTA, done.getPixel(label[0], label[1] - 45));
    }

    @Test
    public void withoutAnimationOneDrawShowsTheWholeChart() {
        PieView view = chart();
        // With animation off, the first draw already shows every wedge and label.
        view.setAnim(false);
        view.setData(items("A", "B", null));

        Bitmap bitmap = draw(view);
        assertEquals(RED, at(bitmap, 60, 100));
        assertEquals(GREEN, at(bitmap, 180, 100));
        assertEquals(BLUE, at(bitmap, 300, 100));
        assertTrue(hasInk(bitmap, Color.BLACK, 299, 217.5));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void sharesWorkWithADecimalCommaAndShowAsWholePercents() {
        // Under de-DE a decimal would print with a comma. Numbers of 53, 26 and 21 out of 100 give
        // whole shares, so the chart whose null names show shares must match, pixel for pixel, the
        // one labelled "53%", "26%" and "21%".
        String[][] names = {{null, null, null}, {"53%", "26%", "21%"}};
        Bitmap[] drawn = new Bitmap[2];
        for (int c = 0; c < 2; c++) {
            PieView view = chart();
            view.setAnim(false);
            List<PieViewData> items = items(names[c]);
            items.get(0).setNumber(53);
            items.get(1).setNumber(26);
            items.get(2).setNumber(21);
            view.setData(items);
            drawn[c] = draw(view);
        }
        assertTrue(drawn[0].sameAs(drawn[1]));
    }

    @Test
    public void ringLeavesTheHoleClearForTitleAndSubhead() {
        int titleColor = 0xFF6A1B9A;
        int subColor = 0xFFFF6F00;
        PieView view = chart();
        // Turning the circle off draws a ring, and the title and subtitle go into its hole.
        view.setCircle(false);
        view.setTitleSize(48);
        view.setSubTitleSize(36);
        view.setTitleColor(titleColor);
        view.setSubTitleColor(subColor);
        view.setTitle("Total", "3 items");
        view.setData(items("A", "B", "C"));

        Bitmap bitmap = drawUntilStill(view);
        // Red at radius 160 and blue at radius 280 show that the ring band covers at least those
        // distances from the centre.
        assertEquals(RED, at(bitmap, 35, 160));
        assertEquals(BLUE, at(bitmap, 333, 280));
        boolean title = false;
        boolean sub = false;
        for (int x = 160; x < 440; x++) {
            for (int y = 160; y < 440; y++) {
                // Only pixels less than 140 px from the centre, inside the hole, are checked.
                // Wedge colours must be absent there, the title colour must appear above the
                // centre and the subtitle colour below it.
                if (Math.hypot(x - 300, y - 300) < 140) {
                    int pixel = bitmap.getPixel(x, y);
                    assertFalse("ring colour in the hole at " + x + "," + y,
                            pixel == RED || pixel == GREEN || pixel == BLUE);
                    title |= pixel == titleColor && y < 300;
                    sub |= pixel == subColor && y > 300;
                }
            }
        }
        assertTrue(title);
        assertTrue(sub);
    }

    @Test
    public void tapSelectsWedgeAndTappingItAgainDeselects() {
        PieView view = chart();
        List<PieViewData> items = items("A", "B", null);
        view.setData(items);

        // At 150° the tap lands in the second wedge (119–238°), so index is 1. The share of 1 in 3
        // is reported as exactly 0.33f, because Float.equals must match.
        tap(view, 150, 150);
        assertEquals(1, calls.size());
        assertArrayEquals(new Object[]{items.get(1), 0.33f, 1, 7, moduleContext}, calls.get(0));

        // Tapping the selected wedge again deselects it, and only the id and context come back.
        tap(view, 150, 150);
        assertArrayEquals(new Object[]{7, moduleContext}, calls.get(1));
    }

    @Test
    public void touchOutsideTheCircleClearsTheEnlargedWedge() {
        PieView view = chart();
        view.setAnim(false);
        view.setData(items("A", "B", null));

        tap(view, 60, 150);
        // Selected wedges reach the view's edge, 10 px past the others.
        assertEquals(RED, at(draw(view), 60, 295));

        // A DOWN at (5, 5), outside the circle, is not consumed, yet it still shrinks the enlarged
        // wedge back. Nothing is then painted at radius 295, while red remains at radius 100.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(0, at(draw(view), 60, 295));
        assertEquals(RED, at(draw(view), 60, 100));
    }

    @Test
    public void dragSelectsNothingAndEmptyChartIgnoresTouches() {
        PieView view = chart();
        // With no data, the view does not consume a DOWN.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 400, 350));

        view.setData(items("A", "B", null));
        // With data the DOWN is consumed, but moving 10 px before the UP produces no callback.
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 400, 350));
        touch(view, MotionEvent.ACTION_MOVE, 410, 350);
        touch(view, MotionEvent.ACTION_UP, 410, 350);
        assertTrue(calls.isEmpty());

        // An empty list ends with nothing painted at the old wedge point, and the view goes back
        // to ignoring touches.
        view.setData(new ArrayList<PieViewData>());
        assertEquals(0, drawUntilStill(view).getPixel(400, 350));
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 400, 350));
    }
}
