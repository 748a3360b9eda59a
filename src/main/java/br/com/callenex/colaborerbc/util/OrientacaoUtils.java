/*
 * Fixes an activity in portrait or landscape through setRequestedOrientation; the lock holds until
 * the activity requests another orientation.
 */
package br.com.callenex.colaborerbc.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Trava a orientação da tela.
 */
public class OrientacaoUtils {

	public static void setOrientacaoVertical(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setOrientacaoHorizontal(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
