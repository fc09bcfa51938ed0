/*
 * Clips the image view to its outline, which a custom provider builds as an oval by default, or,
 * after setOval(false), as a rectangle with 8dp corners. Changing the flag calls
 * invalidateOutline, so the provider runs again.
 */
package com.brivivel.android.app.widget.image;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import androidx.appcompat.widget.AppCompatImageView;

/** An image clipped to an oval or to rounded corners, under its foreground. */
public class RoundedForegroundImageView extends AppCompatImageView {
    private boolean oval = true;

    public RoundedForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without clipping to the outline, the outline would only shape the shadow.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (oval) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    // This is 8dp in pixels: at density 2.0 the radius is 16px.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 8 * getResources().getDisplayMetrics().density);
                }
            }
        });
    }

    public boolean isOval() {
        return oval;
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidateOutline();
    }
}
