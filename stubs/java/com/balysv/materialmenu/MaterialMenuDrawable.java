package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the material-menu library, which no registry serves here: only the members the
 * app calls. It draws the three-bar menu icon in the given colour.
 */
public class MaterialMenuDrawable extends Drawable {
    public enum Stroke {
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStrokeWidth(stroke.dp * density);
    }

    /**
     * Always draws three bars; unlike the library, this stub has no arrow or X icon states and no
     * animation between them.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float left = b.left + 3 * density, right = b.right - 3 * density;
        for (int i = 1; i <= 3; i++) {
            float y = b.top + b.height() * i / 4f;
            canvas.drawLine(left, y, right, y, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (24 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (24 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
