/*
 * Runs PieView as a demo inside a JUnit test. PieActivity builds a three-item chart with a
 * listener that prints each selection, and Robolectric sets that activity up. run() then draws the
 * view into a bitmap until it stops invalidating and saves it as a PNG. Finally it sends a down/up
 * pair inside one wedge, so the listener prints what it received. The native graphics mode makes
 * the canvas produce real pixels instead of recording calls.
 */
package com.dorrobex.uipiechart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import com.dorrobex.uipiechart.PieView.PieViewData;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's example, started with {@code mvn test -Dtest=PieChartExample}: an Activity shows a
 * PieView of three items, the chart is written to target/pie-chart.png, and a tap on a wedge
 * prints what the listener receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartExample {

    public static class PieActivity extends Activity {
        PieView pie;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The second argument is the id passed back to both listener methods (PieViewTest
            // checks this with 7), and the module context is handed back alongside it.
            pie = new PieView(this, 1, new UZModuleContext());
            String[] names = {"Food", "Rent", "Travel"};
            // These numbers sum to 10, giving shares of 30%, 50% and 20%. Food's wedge therefore
            // spans 0.3 × 360 = 108°, the range the tap below aims at.
            int[] numbers = {3, 5, 2};
            int[] colors = {0xFFE53935, 0xFF1E88E5, 0xFF43A047};
            List<PieViewData> items = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                PieViewData item = new PieViewData();
                item.setName(names[i]);
                item.setNumber(numbers[i]);
                item.setColor(colors[i]);
                items.add(item);
            }
            pie.setData(items);
            pie.setSelectListener(new PieView.OnPieGraphListener() {
                @Override
                public void onPieSelect(PieViewData data, float percentage, int index, int id, UZModuleContext context) {
                    System.out.println("onPieSelect: " + data.getName() + ", share " + percentage
                            + ", index " + index + ", id " + id);
                }

                @Override
                public void onNoPieSelect(int id, UZModuleContext context) {
                    System.out.println("onNoPieSelect: id " + id);
                }
            });
            // With WRAP_CONTENT the view chooses its own size, which PieViewTest shows is
            // Constant.DEFAULT_WIDTH × DEFAULT_HEIGHT.
            setContentView(pie, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through its lifecycle until it is shown, so the view has been
        // laid out and has the width and height that createBitmap needs.
        PieView pie = Robolectric.buildActivity(PieActivity.class).setup().get().pie;
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        // Each draw can advance the animation and invalidate again. Looping until a draw leaves
        // the view un-invalidated makes the saved bitmap the final frame rather than the first,
        // partly swept one.
        do {
            shadowOf(pie).clearWasInvalidated();
            pie.draw(new Canvas(bitmap));
        } while (shadowOf(pie).wasInvalidated());
        try (FileOutputStream out = new FileOutputStream("target/pie-chart.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/pie-chart.png, " + pie.getWidth() + " x " + pie.getHeight());

        // A tap in the first wedge, "Food" (0° to 108° clockwise from 3 o'clock).
        float x = pie.getWidth() / 2f + 90;
        // Screen y grows downward, so the offset (90, 120) lies at atan2(120, 90) ≈ 53° clockwise
        // and 150 px from the centre. That falls inside Food's 0–108° wedge, at the distance the
        // tests use for taps that select.
        float y = pie.getHeight() / 2f + 120;
        // A down and an up at the same point make a tap; PieViewTest shows that a move between
        // them selects nothing.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
