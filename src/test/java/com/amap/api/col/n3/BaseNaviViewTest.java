/*
 * Checks, under Robolectric, what a BaseNaviView subclass holds right after construction. It reads
 * the first emojiIcons entry as a resource name and as a drawable, the third entry as a raw id,
 * and confirms that getButton returns null.
 */
package com.amap.api.col.n3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.Resources;

import com.amap.api.navi.model.InnerNaviInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseNaviViewTest {

    /**
     * A concrete panel whose overrides do nothing, so the test can construct one and read its
     * fields without supplying any navigation data.
     */
    static class NaviPanel extends BaseNaviView {
        NaviPanel(Context context) {
            super(context);
        }

        @Override
        public void setNaviInfo(InnerNaviInfo naviInfo) {
        }

        @Override
        public void setNightMode(boolean nightMode) {
        }

        @Override
        public void reset() {
        }

        @Override
        public void setMuted(boolean isMuted) {
        }
    }

    @Test
    public void panelStartsWithTheShippedEmojiAndNoButton() {
        Context context = RuntimeEnvironment.getApplication();
        NaviPanel panel = new NaviPanel(context);

        Resources resources = context.getResources();
        assertEquals("com.b591293095.bki:drawable/mq_emoji_34",
                resources.getResourceName(panel.emojiIcons[0]));
        // Knowing the name alone is not enough: the drawable behind that id has to load in the
        // test application as well.
        assertNotNull(context.getDrawable(panel.emojiIcons[0]));
        assertEquals(2130837745, panel.emojiIcons[2]);
        assertNull(panel.getButton());
    }
}
