/*
 * Abstract RelativeLayout base for a navigation panel. Subclasses must handle InnerNaviInfo
 * updates, night mode, reset and mute. The visibility, state and button hooks default to doing
 * nothing or returning null.
 */
package com.amap.api.col.n3;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.navi.model.InnerNaviInfo;
import com.b591293095.bki.R;

public abstract class BaseNaviView extends RelativeLayout {

    protected int[] emojiIcons = new int[]{R.drawable.mq_emoji_34, R.drawable.mq_emoji_34, 2130837745, 2130837746, 2130837747, 2130837748,
            2130837749, 2130837750, 2130837751, 2130837752, 2130837738, 2130837739, 2130837740,
            2130837741, 2130837742, 2130837743, 2130837744};

    public BaseNaviView(Context context) {
        // A null attribute set is passed, so no XML attributes reach the layout.
        super(context, null);

    }

    public abstract void setNaviInfo(InnerNaviInfo naviInfo);

    public abstract void setNightMode(boolean nightMode);

    public abstract void reset();

    public void setVisibleState(boolean isVisible) {
    }

    public void setState(int state) {
    }

    public Button getButton() {
        // Callers get null unless a subclass overrides this.
        return null;
    }

    public abstract void setMuted(boolean isMuted);
}
