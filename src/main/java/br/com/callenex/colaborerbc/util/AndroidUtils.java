/*
 * Stateless helpers shared by screens for messages, connectivity and screen size. Each one takes
 * the Context it needs from the caller, and the two dialog helpers must run on the UI thread like
 * any view work.
 */
package br.com.callenex.colaborerbc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.FragmentManager;

import br.com.callenex.colaborerbc.R;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * Utilidades de tela, rede e aparelho usadas pelas activities e fragments.
 */
public class AndroidUtils {

	public static void alertDialog(Context context, int mensagem) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(mensagem)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network at all, so the null check
		// yields false before isConnected is asked.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showDialogAvisoSemInternet(Context context, FragmentManager fragmentManager) {
		SimpleDialogFragment.createBuilder(context, fragmentManager)
				.setTitle(context.getString(R.string.INTERNET_STATUS_TITULO))
				.setMessage(context.getString(R.string.INTERNET_STATUS_MSG))
				.setTag("custom-tag")
				.show();
	}

	/**
	 * Tablet com Android 3 ou mais: tela grande ou maior.
	 */
	public static boolean isAndroid_3_Tablet(Context context) {
		// Masking keeps only the size bits of screenLayout: LARGE and XLARGE pass the >= test,
		// while SMALL and NORMAL do not.
		int tamanho = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return Build.VERSION.SDK_INT >= 11 && tamanho >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
