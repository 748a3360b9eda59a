/*
 * Robolectric tests of push messaging and of the notifications the app posts. PushActivity
 * registers with GCM and the local server, which lists registered ids in push.txt, and cancelling
 * removes the id from both. A GCM RECEIVE broadcast starts GcmIntentService, which is run inline
 * here, and the notification it posts opens a screen that shows the message. After each send,
 * UploadFile posts a notification whose screen shows the server's answer. The helpers read
 * notification id 1, so every check sees the notification posted last under that id.
 */
package br.com.callenex.colaborerbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import br.com.callenex.colaborerbc.activity.NotificationPendingintent;
import br.com.callenex.colaborerbc.activity.NotificationPendingintentStatusEnvio;
import br.com.callenex.colaborerbc.activity.PushActivity;
import br.com.callenex.colaborerbc.push.GCM;
import br.com.callenex.colaborerbc.push.GcmIntentService;
import br.com.callenex.colaborerbc.service.UploadFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Servidor.iniciar();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Compares whole lines with the id. Before any registration the file does not exist, which
	 * gives false. I/O errors are rethrown unchecked so the method can be used inside a
	 * BooleanSupplier.
	 */
	private static boolean servidorTem(String id) {
		try {
			File push = new File(Servidor.PASTA, "push.txt");
			return push.exists() && Files.readAllLines(push.toPath()).contains(id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Notification notificacao() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	/** Opens what the notification with id 1 opens. */
	private Intent aoTocarNaNotificacao() {
		// getSavedIntent gives the intent the PendingIntent would launch, so the test builds that
		// activity itself instead of firing the notification.
		return shadowOf(notificacao().contentIntent).getSavedIntent();
	}

	@Test
	public void registrarECancelarNoGcmENoServidor() {
		PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
		// Before registering, only the register button may be enabled.
		assertTrue(push.findViewById(R.id.btnRegistrar).isEnabled());
		assertFalse(push.findViewById(R.id.btnCancelar).isEnabled());

		push.findViewById(R.id.btnRegistrar).performClick();
		// Registration finishes asynchronously; the cancel button becoming enabled marks the end,
		// and only then is the id read.
		Servidor.esperar(() -> push.findViewById(R.id.btnCancelar).isEnabled());
		final String id = GCM.getRegistrationId(push);
		assertTrue(GCM.isAtivo(push));
		// The server learns of the id in its own request, so the test waits for the file to list
		// it.
		Servidor.esperar(() -> servidorTem(id));

		push.findViewById(R.id.btnCancelar).performClick();
		// Cancelling has to re-enable the register button and also remove the id from the server's
		// list.
		Servidor.esperar(() -> push.findViewById(R.id.btnRegistrar).isEnabled() && !servidorTem(id));
		assertFalse(GCM.isAtivo(push));
		assertFalse(push.findViewById(R.id.btnCancelar).isEnabled());
	}

	@Test
	public void mensagemDoGcmViraNotificacaoQueAbreOTexto() {
		// The action GCM uses to deliver a message, with the text in the message extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Enchente no centro"));
		// Delivers the broadcast; the receiver then starts the service, which Robolectric only
		// records.
		shadowOf(app.getMainLooper()).idle();
		Intent servico = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), servico.getComponent().getClassName());
		// Running the service inline posts the notification before the next line reads it.
		Robolectric.buildIntentService(GcmIntentService.class, servico).create().handleIntent();

		NotificationPendingintent tela = Robolectric.buildActivity(NotificationPendingintent.class, aoTocarNaNotificacao())
				.setup().get();
		assertEquals("Enchente no centro", ((TextView) tela.findViewById(R.id.notification_msg)).getText().toString());

		// Opened with no extras at all, both screens show no text.
		tela = Robolectric.buildActivity(NotificationPendingintent.class).setup().get();
		// Empty, not "null": the screens must handle a missing message extra.
		assertEquals("", ((TextView) tela.findViewById(R.id.notification_msg)).getText().toString());
		NotificationPendingintentStatusEnvio status = Robolectric.buildActivity(NotificationPendingintentStatusEnvio.class)
				.setup().get();
		assertEquals("", ((TextView) status.findViewById(R.id.notification_msg)).getText().toString());
	}

	@Test
	public void envioAceitoMostraOkERecusadoMostraErroNoStatus() {
		// A text send ("T"): no file, so name, size and path are empty.
		Intent texto = new Intent(app, UploadFile.class).putExtra("nome", "").putExtra("size", "").putExtra("tipo", "T")
				.putExtra("descricao", "texto").putExtra("titulo", "status").putExtra("usuario", "ana@colabore.com.br")
				.putExtra("path", "").putExtra("id", 0);
		Robolectric.buildIntentService(UploadFile.class, texto).create().handleIntent();
		NotificationPendingintentStatusEnvio status = Robolectric
				.buildActivity(NotificationPendingintentStatusEnvio.class, aoTocarNaNotificacao()).setup().get();
		// The status screen shows the server's answer; for the accepted user that is "ok".
		assertEquals("ok", ((TextView) status.findViewById(R.id.notification_msg)).getText().toString());

		// An address the server does not accept, so the status becomes "errro".
		texto.putExtra("usuario", "desconhecido@colabore.com.br");
		Robolectric.buildIntentService(UploadFile.class, texto).create().handleIntent();
		status = Robolectric.buildActivity(NotificationPendingintentStatusEnvio.class, aoTocarNaNotificacao()).setup()
				.get();
		assertEquals("errro", ((TextView) status.findViewById(R.id.notification_msg)).getText().toString());

		// A draft whose file is gone: the upload fails and the notification says so.
		Intent foto = new Intent(texto).putExtra("usuario", "ana@colabore.com.br").putExtra("tipo", "F")
				.putExtra("nome", "apagada.png").putExtra("path", new File(app.getFilesDir(), "apagada.png").getPath());
		Robolectric.buildIntentService(UploadFile.class, foto).create().handleIntent();
		// Here the failure is checked in the notification's title, not on a screen.
		assertEquals("Errro ao enviar..", notificacao().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
