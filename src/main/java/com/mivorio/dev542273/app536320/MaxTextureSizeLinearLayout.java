/*
 * A LinearLayout that, on its first draw, copies the canvas's maximum bitmap width and height into
 * TextureLimits' static fields. The constructors enable drawing so onDraw runs; onDraw then turns
 * it off, so later frames skip it.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout
extends LinearLayout
{
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) 
    {
         super(context, attrs);
         setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
         super(context, attrs, defStyle);
         setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
         super.onDraw(canvas);
         // getMaximumBitmapWidth and getMaximumBitmapHeight exist from API 14, and only a
         // hardware-accelerated canvas reports the GPU texture limit.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated())
         {
              TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
              TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
         }
         setWillNotDraw(true);
    }
}
