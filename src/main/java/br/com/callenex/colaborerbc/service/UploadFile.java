/*
 * Uploads one user contribution, a file or a text-only item, to a REST endpoint in the background
 * and reports progress through one status notification. onHandleIntent reads the submission fields
 * from the intent extras and hands them to doFileUpload. doFileUpload builds a multipart POST,
 * shows the sending notification, runs the request and, on HTTP 200, may delete the matching local
 * draft row. sendNotification runs once at the start and once with the outcome, and each call
 * replaces the last because all use id 1. Any exception thrown on the way ends in the error
 * notification.
 */
package br.com.callenex.colaborerbc.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.callenex.colaborerbc.ColaboreFile;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.NotificationPendingintentStatusEnvio;
import br.com.callenex.colaborerbc.db.BD;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class UploadFile extends IntentService {
	
//	onHandleIntent -> Digamos que seja uma subtarefa deste serviço.
//	IntentService cria uma thread abstraindo assim o trabalho da 
// 	thread para o método onHandleIntent. 
//	onHandleIntent retorna quando o serviço realiza todas as operações.
	

	private NotificationManager mNotifyManager; // Gerenciador de notificações
	/**
	 * Rebuilt from scratch on every sendNotification call, so no setting from the sending state
	 * carries over to the success or error state.
	 */
	private NotificationCompat.Builder mBuilder; // Compativel com plataformas
	private boolean debug = true;
	PendingIntent contentIntent;
	/**
	 * The start, success and error notifications all share this id, so each one takes the place of
	 * the previous one in the status bar.
	 */
	public static final int NOTIFICATION_ID = 1;
	
	private static final int UPDATE_PROGRESS = 2;

	
	long total;

	int result = 0;
	

	public UploadFile() {
		// IntentService uses this name for its worker thread, which handles queued intents one at
		// a time.
		super("colaboreUploadFile");
		
	}

	/**
	 * Every exception is printed and the error notification replaces the "sending" one.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String nome = intent.getStringExtra("nome");
			String size = intent.getStringExtra("size");
			String tipo = intent.getStringExtra("tipo");
			String descricao = intent.getStringExtra("descricao");
			String titulo = intent.getStringExtra("titulo");
			String usuario = intent.getStringExtra("usuario");
			String path = intent.getStringExtra("path");
			// Defaults to 0 when absent; a draft reopened from the database comes with its id and
			// "deletar", and its row is removed after a successful upload.
			long id = intent.getLongExtra("id", 0);
			boolean deletar = intent.getBooleanExtra("deletar", false);
			
			
			// Extras missing from the intent arrive as null. A null tipo or path throws inside
			// doFileUpload and is caught below, ending in the error notification.
			doFileUpload(nome, size, tipo, descricao, titulo, usuario, id, path, deletar);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sendNotification(false, true);
		} catch (IOException e) {
			e.printStackTrace();
			sendNotification(false, true);
		} catch (JSONException e) {
			e.printStackTrace();
			sendNotification(false, true);
		} catch (Exception e) {
			e.printStackTrace();
			sendNotification(false, true);
		}
	}

	private void doFileUpload(String nome, String size, String tipo,
			String descricao, String titulo, String usuario, long id, String path, boolean deletar)
			throws ClientProtocolException, IOException, JSONException {
		// The endpoint URL is read from a string resource.
		HttpPost httpPost = new HttpPost(getString(R.string.RESTfull_enviar_arquivo));

		HttpResponse response = null;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);


		MultipartEntityBuilder mpEntity = MultipartEntityBuilder.create();

		mpEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);


		File file = new File(path);

		// The File and FileBody are built even for type "T", but they only enter the request in
		// the branch below.
		FileBody fileBody = new FileBody(file);


		mpEntity.addTextBody("usuario" , usuario);
		mpEntity.addTextBody("tipo" , tipo);
		mpEntity.addTextBody("titulo" , titulo);
		mpEntity.addTextBody("descricao" , descricao);

		// Tipo "T" é enviado sem arquivo
		if ( ! tipo.equals("T") ){
			// For any type other than "T", the name, the declared size and the file itself as part
			// "original_file" join the four text fields.
			mpEntity.addTextBody("nome" , nome);
			mpEntity.addTextBody("size" , size);
			mpEntity.addPart( "original_file" , fileBody);
		}


		total = (int) file.length();

		final CountingHttpEntity.ProgressListener progressCallback = new CountingHttpEntity.ProgressListener() {
			@Override
			public void transferred(long transferedBytes) {
			}
		};


		// The notification is posted before execute, which blocks until the server answers, so it
		// stays visible for the whole transfer.
		httpPost.setEntity(new CountingHttpEntity(mpEntity.build(), progressCallback));
		sendNotification(true, false);
		response = httpclient.execute(httpPost);
		HttpEntity resEntity = response.getEntity(); // Resultado


		// Only 200 counts as success. Any other code, including another 2xx such as 201, leads to
		// the error notification.
		int statusCode = response.getStatusLine().getStatusCode();
		if (resEntity != null) {
			// The response body is read only to log it.
			Log.i("doFileUpload", EntityUtils.toString(resEntity));
		}

		// The draft row is deleted only when all three hold: a positive id, deletar set, and
		// status 200. With the default id 0, nothing is ever deleted. The ColaboreFile passed to
		// BD carries only the id.
		if (id > 0 && statusCode == 200) {
			Log.i("ID DO ARQUIVO", "ID: " + id);
			if (deletar) {
				ColaboreFile clf = new ColaboreFile();
				clf.setId(id);
				new BD(this).deletar(clf);
			}
		}

		if (statusCode == 200) {
			sendNotification(false, false);
		} else {
			sendNotification(false, true);
		}
	}


	/**
	 * inicioou true gives the indeterminate sending notification. Otherwise erro picks error or
	 * success, and erro also sets envio_ok for the activity opened on tap. For example, the start
	 * call (true, false) still stores envio_ok true.
	 */
	private void sendNotification(boolean inicioou, boolean erro) {
		
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 equals NOTIFICATION_ID, so the previous status notification is cleared before the
		// new one is posted.
		mNotifyManager.cancel(1);
		Intent i = new Intent(UploadFile.this,
				NotificationPendingintentStatusEnvio.class);

		mBuilder = new NotificationCompat.Builder(this);

		if (inicioou) {
			// An indeterminate bar is used because no byte count is passed to the notification.
			mBuilder.setProgress(0, 0, true).setProgress(0, 0, true)
					.setSmallIcon(R.drawable.ic_action_upload)
					.setContentTitle("Enviando o arquivo...")
					.setTicker("Enviando o arquivo...")
					.setContentText("Por favor aguarde!");

		} else {

			if (erro) {
				mBuilder.setContentTitle("Errro ao enviar..")
						.setTicker("Houve um erro ao aenviar seu arquivo.")
						.setContentText("Houve um erro ao aenviar seu arquivo.")
						// Define uma imagem para a barra.
						.setSmallIcon(R.drawable.ic_stat_erro_file_up)
						.setDefaults(Notification.DEFAULT_VIBRATE);

			}else{
				mBuilder.setContentTitle("Arquvo enviado..")
						.setTicker("Obrigado por particiapar!")
						.setContentText("Obrigado por particiapar!")
						// Define uma imagem para a barra.
						.setSmallIcon(R.drawable.ic_stat_ok_file_up)
						.setDefaults(Notification.DEFAULT_VIBRATE);
			}
		}
		
		// Timestamp, low priority and the blue light apply to all three states.
		mBuilder.setWhen(System.currentTimeMillis())// serve para ordernar por
													// tempo
				.setPriority(Notification.PRIORITY_LOW) // Define a prioridade em
														// baixo
				.setLights(Color.BLUE, 500, 500); // luz piscante ao chegar a
													// mensagem

		if (!erro) {
			i.putExtra("envio_ok", true);
		} else {
			i.putExtra("envio_ok", false);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this service share
		// one PendingIntent. Its envio_ok extra is overwritten by the latest call.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		 mBuilder.setContentIntent(contentIntent);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
