/*
 * Robolectric tests that drive the photo, video and audio editor screens from getting a file to
 * saving it as a draft or sending it. A file can come from a gallery result, from a camera entry
 * registered in the package manager, or from the recorder. Sending runs the UploadFile service
 * inline against the local test server, and recebidoPeloServidor then looks for the file in the
 * server's midias folder. setUp starts that server if nothing answers on its port and stores a
 * session user before each test. Servidor.esperar idles the main looper until the asynchronous
 * loading or saving has finished.
 */
package br.com.callenex.colaborerbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.callenex.colaborerbc.activity.AudioActivity;
import br.com.callenex.colaborerbc.activity.FotosActivity;
import br.com.callenex.colaborerbc.activity.VideosActivity;
import br.com.callenex.colaborerbc.db.BD;
import br.com.callenex.colaborerbc.service.UploadFile;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MidiaTest {

	/**
	 * Read once when the class loads, through a path relative to the working directory, so tests
	 * must run from the module folder. If the read fails, the class cannot initialise and every
	 * test in it fails.
	 */
	static final byte[] FOTO = lerFoto();

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// The server is started only when nothing answers on its port, so files it stored in
		// earlier tests of the same run stay in its folder.
		Servidor.iniciar();
		// The same address is the one the server accepts in PushTest, so uploads made by these
		// tests are accepted.
		Servidor.logar("ana@colabore.com.br");
		ctx = RuntimeEnvironment.getApplication();
	}

	static byte[] lerFoto() {
		try {
			return Files.readAllBytes(new File("src/main/res/drawable/ic_action_picture.png").toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Overwrites any file of the same name in the app's files folder and returns it, so callers
	 * can pass Uri.fromFile to the editor.
	 */
	static File arquivo(String nome, byte[] dados) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), nome);
		Files.write(f.toPath(), dados);
		return f;
	}

	/** Fills title and text, sends, and runs the UploadFile service that the editor started. */
	static Intent enviar(Activity editor) {
		((EditText) editor.findViewById(R.id.titulo_arquivo)).setText("Titulo " + editor.getLocalClassName());
		((EditText) editor.findViewById(R.id.txDescricao)).setText("Descricao do envio");
		editor.findViewById(R.id.btnEnviarArquivo).performClick();
		// The send click has to close the editor; if it did not, the service check below would
		// never be reached.
		assertTrue(editor.isFinishing());
		// getNextStartedService removes the intent it returns from Robolectric's queue, so each
		// call sees the next service start.
		Intent envio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadFile.class.getName(), envio.getComponent().getClassName());
		// Robolectric records service starts without running them; create and handleIntent run the
		// upload on this thread, so the server has the file when the call returns.
		Robolectric.buildIntentService(UploadFile.class, envio).create().handleIntent();
		// Returned so each test can check extras such as tipo, deletar and size.
		return envio;
	}

	static File recebidoPeloServidor(String nome) {
		for (File f : new File(Servidor.PASTA, "midias").listFiles()) {
			// Matches on the "-" plus the original name that ends the stored file name. When more
			// than one stored file matches, the first one listFiles gives is returned.
			if (f.getName().endsWith("-" + nome)) {
				return f;
			}
		}
		// An AssertionError, so JUnit reports a missing upload as a failed check and not as an
		// error.
		throw new AssertionError("o servidor não recebeu " + nome);
	}

	static void esperarArquivo(Activity editor, String nome) {
		final TextView tvNome = (TextView) editor.findViewById(R.id.tvNomeArquivo);
		// Both parts are needed: the label shows the name first, and the save button only becomes
		// enabled once the file is ready to save. Servidor.esperar fails the test after 20
		// seconds.
		Servidor.esperar(() -> nome.equals(tvNome.getText().toString()) && editor.findViewById(R.id.btnSalvar).isEnabled());
	}

	/** The phone's media provider, as far as Intent needs it for a file: EXTRA_OUTPUT (target SDK 25). */
	public static class MediaStoreDoAparelho extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers every method the same way, ignoring its name: the arg path comes back as a
			// file Uri under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells the framework the provider loaded; the other overrides return
			// null or 0, so queries, inserts and deletes find nothing.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void fotoDaGaleriaEEnviada() throws Exception {
		File foto = arquivo("praia.png", FOTO);
		// With tipo 2 the editor opens a chooser at once during setup. Robolectric records that
		// chooser instead of launching it, and the next line reads it.
		FotosActivity fotos = Robolectric.buildActivity(FotosActivity.class,
				new Intent(ctx, FotosActivity.class).putExtra("tipo", 2)).setup().get();
		Intent galeria = shadowOf(fotos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, galeria.getAction());
		// Delivers RESULT_OK with a file Uri, as if the user had picked praia.png in the gallery.
		shadowOf(fotos).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
		esperarArquivo(fotos, "praia.png");
		// A file this small is labelled as its byte count followed by " B".
		assertEquals(FOTO.length + " B", ((TextView) fotos.findViewById(R.id.tvTamnhoArquivo)).getText().toString());

		Intent envio = enviar(fotos);
		// "F" is the type extra the photo editor puts on the upload intent.
		assertEquals("F", envio.getStringExtra("tipo"));
		assertArrayEquals(FOTO, Files.readAllBytes(recebidoPeloServidor("praia.png").toPath()));

		FotosActivity nuvem = Robolectric.buildActivity(FotosActivity.class,
				new Intent(ctx, FotosActivity.class).putExtra("tipo", 2)).setup().get();
		galeria = shadowOf(nuvem).getNextStartedActivityForResult().intent;
		// A web Uri instead of a file on the device; the assertion expects the editor to refuse it
		// with a toast.
		shadowOf(nuvem).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.parse("https://nuvem.example/praia.png")));
		assertEquals("Favor selecionar uma foto que esteja no seu sdcard", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Makes an ACTION_IMAGE_CAPTURE intent resolve to an activity and places MediaStoreDoAparelho
	 * under the MediaStore authority, so the editor can start the camera on a bare Robolectric
	 * device.
	 */
	private void instalarCamera() {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.camera";
		camera.activityInfo.name = "com.camera.Camera";
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Robolectric.setupContentProvider(MediaStoreDoAparelho.class, MediaStore.AUTHORITY);
	}

	@Test
	public void fotoDaCameraESalvaComoRascunho() throws Exception {
		instalarCamera();
		FotosActivity fotos = Robolectric.buildActivity(FotosActivity.class,
				new Intent(ctx, FotosActivity.class).putExtra("tipo", 1)).setup().get();
		Intent captura = shadowOf(fotos).getNextStartedActivityForResult().intent;
		// The editor decides where the photo goes through EXTRA_OUTPUT; the test writes the photo
		// bytes at that path, as the camera app would.
		File saida = new File(((Uri) captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(saida.toPath(), FOTO);
		// Null data: the editor has to find the photo through the output path it chose, because
		// the result carries no Uri.
		shadowOf(fotos).receiveResult(captura, Activity.RESULT_OK, null);
		esperarArquivo(fotos, saida.getName());

		((EditText) fotos.findViewById(R.id.titulo_arquivo)).setText("Foto da camera");
		fotos.findViewById(R.id.btnSalvar).performClick();
		Servidor.esperar(() -> "Arquivo salvo com sucesso!!".equals(ShadowToast.getTextOfLatestToast()));
		// Robolectric gives each test new app data, so the only row is this draft.
		ColaboreFile salvo = new BD(ctx).buscar().get(0);
		assertEquals("F", salvo.getTipo());
		// The draft keeps the capture path itself; the file is not copied elsewhere.
		assertEquals(saida.getAbsolutePath(), salvo.getPath_do_arquvo());
		assertEquals("Foto da camera", salvo.getTitulo());
	}

	@Test
	public void fotoDaCameraChegaAUmProcessoNovo() throws Exception {
		instalarCamera();
		Intent abrir = new Intent(ctx, FotosActivity.class).putExtra("tipo", 1);
		ActivityController<FotosActivity> antes = Robolectric.buildActivity(FotosActivity.class, abrir).setup();
		Intent captura = shadowOf(antes.get()).getNextStartedActivityForResult().intent;
		Bundle estado = new Bundle();
		// Runs the lifecycle steps in the order the system uses before killing a backgrounded
		// activity, so estado holds what onSaveInstanceState wrote.
		antes.pause().saveInstanceState(estado).stop().destroy();
		// The system kills the process while the camera is in front: the static fields start empty.
		for (String campo : new String[] { "FOTO_URI", "NOME_DO_ARQUIVO", "TAMENHO_DO_ARQUIVO", "ARQUIVO_PATH" }) {
			// Fails with NoSuchFieldException if any of these static fields is renamed.
			Field f = FotosActivity.class.getDeclaredField(campo);
			f.setAccessible(true);
			f.set(null, null);
		}
		// Rebuilt from the saved bundle with the static fields cleared, so the result below can
		// only be handled through what the editor saved in estado.
		FotosActivity fotos = Robolectric.buildActivity(FotosActivity.class, abrir).setup(estado).get();
		File saida = new File(((Uri) captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(saida.toPath(), FOTO);
		shadowOf(fotos).receiveResult(captura, Activity.RESULT_OK, null);
		esperarArquivo(fotos, saida.getName());
		// The size label proves the restored editor found the file, not just its name.
		assertEquals(FOTO.length + " B", ((TextView) fotos.findViewById(R.id.tvTamnhoArquivo)).getText().toString());
	}

	@Test
	public void videoDaGaleriaESalvoEEnviado() throws Exception {
		// Five bytes, which is why the size extra below must be "5 B".
		File video = arquivo("enchente.mp4", "video".getBytes());
		VideosActivity videos = Robolectric.buildActivity(VideosActivity.class,
				new Intent(ctx, VideosActivity.class).putExtra("tipo", 2)).setup().get();
		Intent galeria = shadowOf(videos).getNextStartedActivityForResult().intent;
		shadowOf(videos).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		esperarArquivo(videos, "enchente.mp4");
		// The form only appears once a video has been loaded.
		assertEquals(View.VISIBLE, videos.findViewById(R.id.layoutForm).getVisibility());

		// Saving first makes this a stored draft. The deletar extra being false and the single row
		// left afterwards show that sending from the editor keeps the draft.
		videos.findViewById(R.id.btnSalvar).performClick();
		Servidor.esperar(() -> "Arquivo salvo com sucesso!!".equals(ShadowToast.getTextOfLatestToast()));
		Intent envio = enviar(videos);
		assertEquals("V", envio.getStringExtra("tipo"));
		assertFalse(envio.getBooleanExtra("deletar", true));
		assertEquals("5 B", envio.getStringExtra("size"));
		recebidoPeloServidor("enchente.mp4");
		assertEquals(1, new BD(ctx).buscar().size());
	}

	@Test
	public void audioGravadoOuvidoEEnviado() throws Exception {
		AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
		audio.findViewById(R.id.btnAudioGravar).performClick();
		// recorder is private, so reflection reads it. Shadow.extract then gives the Robolectric
		// shadow, which reports the source and output path the app set.
		Field campo = AudioActivity.class.getDeclaredField("recorder");
		campo.setAccessible(true);
		ShadowMediaRecorder gravador = Shadow.extract((MediaRecorder) campo.get(audio));
		assertEquals(MediaRecorder.AudioSource.MIC, gravador.getAudioSource());
		File gravado = new File(gravador.getOutputPath());
		// No audio is captured under Robolectric, so the test writes 11 bytes to the output path,
		// which the size label below must show.
		Files.write(gravado.toPath(), "som gravado".getBytes());
		// While recording, the stop button is the one shown.
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btnAudioParaGravacao).getVisibility());

		audio.findViewById(R.id.btnAudioParaGravacao).performClick();
		esperarArquivo(audio, gravado.getName());
		assertEquals("Size: 11 B", ((TextView) audio.findViewById(R.id.tvTamnhoArquivo)).getText().toString());

		// Registers a 2000 ms clip for the recording's path, so the shadow player can prepare it
		// and knows its length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gravado.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		audio.findViewById(R.id.btnAudioPlayBack).performClick();
		// After 1000 ms of a 2000 ms clip the stop button must be showing, and the seek bar must
		// have moved to at least 40.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btnAudioStopBack).getVisibility());
		assertTrue(((SeekBar) audio.findViewById(R.id.progressAudio)).getProgress() >= 40);

		Intent envio = enviar(audio);
		assertEquals("A", envio.getStringExtra("tipo"));
		recebidoPeloServidor(gravado.getName());
	}

	@Test
	public void gravacaoInterrompidaLiberaOGravador() throws Exception {
		Field campo = AudioActivity.class.getDeclaredField("recorder");
		campo.setAccessible(true);
		ActivityController<AudioActivity> fechada = Robolectric.buildActivity(AudioActivity.class).setup();
		fechada.get().findViewById(R.id.btnAudioGravar).performClick();
		ShadowMediaRecorder gravador = Shadow.extract((MediaRecorder) campo.get(fechada.get()));
		// Destroying the screen mid-recording must leave the recorder released.
		fechada.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, gravador.getState());

		AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
		audio.findViewById(R.id.btnAudioGravar).performClick();
		// A recording too short to hold any audio: stop() fails.
		((MediaRecorder) campo.get(audio)).release();
		// A recorder whose stop throws, set into the private field so the stop click hits the
		// failure path.
		campo.set(audio, new MediaRecorder() {
			@Override
			public void stop() {
				throw new RuntimeException("stop failed");
			}
		});
		audio.findViewById(R.id.btnAudioParaGravacao).performClick();
		// After a failed stop, the screen must clear its recorder field and show the error toast.
		assertEquals(null, campo.get(audio));
		assertEquals("Não foi possível gravar o áudio.", ShadowToast.getTextOfLatestToast());
	}
}
