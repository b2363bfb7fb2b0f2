/*
 * An ImageView whose drawing is clipped to a rounded rectangle covering its full bounds. Each
 * onDraw builds the path from the current width and height, clips the canvas, then lets the
 * superclass draw the image inside that clip. Every instance shares the same corner radius.
 */
package com.sybevo.dev.gongsapd.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RadiusImageView extends AppCompatImageView {
    /**
     * This field is static, so changing it affects every instance on its next redraw. The value
     * goes to addRoundRect in canvas units, which are pixels.
     */
    public static float radius = 22.0f;

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw so that the image is drawn inside the rounded
        // shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
