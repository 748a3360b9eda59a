package br.com.callenex.colaborerbc.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.NotificationPendingintent;
import br.com.callenex.colaborerbc.activity.PushActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	private static final String TAG = "gcm";
	public static final int NOTIFICATION_ID = 1;
	private static final boolean debud = true;

	// nesta classe configuramos tudo que acontece na mensagem, desde o tipo da
	// mensagem até
	// O se ou eh erro

	private NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	// responsavel por acionar o servico do manfestr
	public GcmIntentService() {
		// The project number serves only as the worker thread name here; IntentService uses this
		// string to name its background thread.
		super(Constants.PROJECT_NUMBER);

	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time, so a slow notification build
	 * delays later messages.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Bundle ele recebe o retorno das mensagens do GCM,
		// Ele cria um objeto Bundle
		Bundle extras = intent.getExtras();
		// Criamos uma instancia do Google cloud messaging
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// Removemos o tipo da mensagem do corpo da mesma
		String messageType = gcm.getMessageType(intent);

		// An empty bundle skips all handling, but the wake lock is still released below.
		if (!extras.isEmpty()) {

			// quando ocorre um erro no envio da mesnagem
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// Send errors are only logged; no notification is shown for them.
				onError(extras);
				// quando ocorre uma mensagem pus
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType) && !extras.isEmpty()) {
				
				// A message without a "message" extra yields null, and the notification is built
				// with null text.
				String msg = extras.getString("message");
				sendNotification(msg);

			}
			
		}

		// Must run on every path, including the empty-bundle case, or the partial wake lock held
		// by the receiver is never released.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Caso ocorra um erro temos uma funcao para saciar
	private void onError(Bundle extras) {
		Log.d(TAG, "Erro: " + extras.toString());

	}

	// processa a msg
	private void sendNotification(String msg) {

		// Every push reuses NOTIFICATION_ID 1, so a new message replaces the previous notification
		// instead of stacking.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(GcmIntentService.this,
				NotificationPendingintent.class);
		i.putExtra("msg", msg);

		// With request code 0 and FLAG_UPDATE_CURRENT the same PendingIntent is reused and its
		// "msg" extra is overwritten by the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

		.setSmallIcon(R.drawable.ic_stat_colabore_ic_notificatioin)
		.setTicker(getResources().getString(R.string.notificacao_tiket))
		.setContentTitle("Colabore - Rede Brasil")
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		.setContentText(msg)
		.setPriority(Notification.PRIORITY_LOW)// define a prioridade baixa

		.setLights(Color.BLUE, 500, 500) // luz piscante ao chegar a mensagem
		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)



		;

		mBuilder.setContentIntent(contentIntent);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

	}

	/**
	 * Opens PushActivity with a synthetic back stack, so Back leads to the parent activity
	 * declared for it.
	 */
	private void sendNotification2(String msg) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Colabore").setContentText(msg);

		Intent resultIntent = new Intent(this, PushActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack
		stackBuilder.addParentStack(PushActivity.class);
		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Gets a PendingIntent containing the entire back stack

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

	}

}
