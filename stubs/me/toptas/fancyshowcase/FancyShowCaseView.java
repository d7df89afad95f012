// Stand-in for FancyShowCaseView: a full-screen coloured overlay with the title; tap dismisses (see README).
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {
    private static final int DEFAULT_BACKGROUND = 0xCC000000;

    private final Activity activity;
    private final String title;
    private final int backgroundColor;
    // Focus settings are kept but not drawn: this overlay has no cut-out.
    private final View focusView;
    private final FocusShape focusShape;
    private final int[] focusRect;
    private final int[] focusCircle;
    private final int roundRectRadius;

    private FancyShowCaseView(Builder b) {
        super(b.activity);
        this.activity = b.activity;
        this.title = b.title;
        this.backgroundColor = b.backgroundColor;
        this.focusView = b.focusView;
        this.focusShape = b.focusShape;
        this.focusRect = b.focusRect;
        this.focusCircle = b.focusCircle;
        this.roundRectRadius = b.roundRectRadius;

        setBackgroundColor(backgroundColor);
        setClickable(true);
        // Any tap removes the overlay at once in this stub, with no exit animation and no dismiss
        // listener, unlike the library, whose hide step can animate and report the dismissal.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(FancyShowCaseView.this);
                }
            }
        });

        TextView text = new TextView(b.activity);
        text.setText(title);
        text.setTextColor(contrastingTextColor(backgroundColor));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Adds this overlay over the activity's content (or its decor view). Does nothing if already shown. */
    public void show() {
        if (getParent() != null) {
            return;
        }
        ViewGroup host = (ViewGroup) activity.findViewById(android.R.id.content);
        if (host == null) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        }
        // The overlay is added plainly, filling the host, with no enter animation and no cut-out
        // drawn around the focus settings, unlike the library, which highlights the focused view
        // or shape.
        host.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bringToFront();
    }

    private static int contrastingTextColor(int background) {
        double luminance = 0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background);
        return luminance < 140 ? Color.WHITE : Color.BLACK;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private int backgroundColor = DEFAULT_BACKGROUND;
        private View focusView;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int[] focusRect;
        private int[] focusCircle;
        private int roundRectRadius;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder focusRectAtPosition(int x, int y, int width, int height) {
            this.focusRect = new int[] {x, y, width, height};
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder focusCircleAtPosition(int x, int y, int radius) {
            this.focusCircle = new int[] {x, y, radius};
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            this.focusShape = shape;
            return this;
        }

        public Builder roundRectRadius(int radius) {
            this.roundRectRadius = radius;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
