package com.garderia.animewallpaper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Draws the layout once to obtain the hardware canvas's maximum texture
 * dimensions.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {

	@SuppressLint("NewApi")
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without this a LinearLayout skips onDraw, and the limits would never be read.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// ensure the hardware canvas is available to pull the max width and
		// height
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
			TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
		}
		// After the first draw onDraw stops running. The limits are read at most once, and never
		// if that draw was in software.
		setWillNotDraw(true); // stop draw at this point
	}

}
