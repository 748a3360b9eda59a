/*
 * Reads the width and height in pixels from the default display's metrics, and converts pixels to
 * dp with the display density.
 */
package br.com.callenex.colaborerbc.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Medidas da tela em pixels.
 */
public class UtilScreen {

	public static int getWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getHeigth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int convertPixtoDip(Context context, int pixel) {
		float densidade = context.getResources().getDisplayMetrics().density;
		// The cast truncates: 301 px at density 2.0 gives 150.
		return (int) (pixel / densidade);
	}
}
