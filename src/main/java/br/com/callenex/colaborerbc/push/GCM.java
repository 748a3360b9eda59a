package br.com.callenex.colaborerbc.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registro do aparelho no GCM; o id recebido fica nas preferências "colaboreGcm".
 */
public class GCM {

	private static final String TAG = "gcm";
	private static final String PREF = "colaboreGcm";
	private static final String KEY_REG_ID = "registration_id";

	/**
	 * Pede um id ao GCM; devolve null quando o registro falha.
	 */
	public static String registrar(Context context, String senderId) {
		try {
			// register blocks on the network, so this must be called off the main thread.
			return GoogleCloudMessaging.getInstance(context).register(senderId);
		} catch (IOException e) {
			Log.e(TAG, "registrar - " + e.getMessage());
			return null;
		}
	}

	public static void saveRegistrationId(Context context, String regId) {
		// commit writes synchronously. Putting a null regId, such as a failed registrar result,
		// removes any stored id.
		getPrefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	public static String getRegistrationId(Context context) {
		// Returns "" when nothing is stored, which isAtivo reads as inactive.
		return getPrefs(context).getString(KEY_REG_ID, "");
	}

	public static boolean isAtivo(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * Cancela o registro no GCM e apaga o id guardado; true quando concluído.
	 */
	public static boolean cancelar(Context context) {
		try {
			GoogleCloudMessaging.getInstance(context).unregister();
			// The id is removed only after unregister succeeds. On failure it stays, and isAtivo
			// still returns true.
			getPrefs(context).edit().remove(KEY_REG_ID).commit();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "cancelar - " + e.getMessage());
			return false;
		}
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}
}
