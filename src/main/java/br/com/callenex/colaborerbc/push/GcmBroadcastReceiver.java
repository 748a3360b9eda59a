package br.com.callenex.colaborerbc.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Recebe a mensagem do GCM e a entrega ao GcmIntentService, segurando o wake lock até ele
 * terminar.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An explicit component, so the intent goes only to this app's service.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// startWakefulService takes a wake lock that GcmIntentService must release through
		// completeWakefulIntent.
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
}
