// Stand-in for the Spotlight library's view: shows a plain overlay without animation.
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends FrameLayout {
    final LinearLayout box;
    final TextView heading;
    final TextView subHeading;
    View target;
    String usageId;
    boolean dismissOnTouch;
    SpotlightListener listener;

    SpotlightView(Context context) {
        super(context);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        heading = new TextView(context);
        subHeading = new TextView(context);
        box.addView(heading);
        box.addView(subHeading);
        addView(box);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissOnTouch) return;
                ((ViewGroup) getParent()).removeView(SpotlightView.this);
                if (listener != null) listener.onUserClicked(usageId);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (target == null) return;
        int[] at = new int[2];
        int[] own = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(own);
        box.setTranslationY(at[1] + target.getHeight() - own[1]);
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView v;

        public Builder(Activity activity) {
            this.activity = activity;
            v = new SpotlightView(activity);
        }

        /**
         * These setters ignore their argument, so the animations, line styling, back-press
         * dismissal and click on the target that the Spotlight library offers never happen here.
         */
        public Builder introAnimationDuration(long ms) { return this; }
        public Builder enableRevealAnimation(boolean on) { return this; }
        public Builder performClick(boolean on) { return this; }
        public Builder setConfiguration(SpotlightConfig config) { return this; }
        public Builder fadeinTextDuration(long ms) { return this; }
        public Builder lineAnimDuration(long ms) { return this; }
        public Builder lineAndArcColor(int color) { return this; }
        public Builder dismissOnBackPress(boolean on) { return this; }
        public Builder enableDismissAfterShown(boolean on) { return this; }
        public Builder headingTvColor(int c) { v.heading.setTextColor(c); return this; }
        public Builder headingTvSize(int sp) { v.heading.setTextSize(sp); return this; }
        public Builder headingTvText(CharSequence s) { v.heading.setText(s); return this; }
        public Builder subHeadingTvColor(int c) { v.subHeading.setTextColor(c); return this; }
        public Builder subHeadingTvSize(int sp) { v.subHeading.setTextSize(sp); return this; }
        public Builder subHeadingTvText(CharSequence s) { v.subHeading.setText(s); return this; }
        public Builder maskColor(int c) { v.setBackgroundColor(c); return this; }
        public Builder target(View t) { v.target = t; return this; }
        public Builder usageId(String id) { v.usageId = id; return this; }
        public Builder dismissOnTouch(boolean on) { v.dismissOnTouch = on; return this; }
        public Builder setListener(SpotlightListener l) { v.listener = l; return this; }

        /** Returns null, showing nothing, when this usageId was already shown on the device. */
        public SpotlightView show() {
            android.content.SharedPreferences p =
                    activity.getSharedPreferences("spotlight", Context.MODE_PRIVATE);
            if (p.getBoolean(v.usageId, false)) return null;
            p.edit().putBoolean(v.usageId, true).apply();
            ((ViewGroup) activity.getWindow().getDecorView()).addView(v, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return v;
        }
    }
}
