/*
 * Scales dp by the display density, rounding half away from zero: 10 dp at 1.5 gives 15 px.
 */
package com.telralin.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + (dpValue < 0 ? -0.5f : 0.5f));
	}
}
