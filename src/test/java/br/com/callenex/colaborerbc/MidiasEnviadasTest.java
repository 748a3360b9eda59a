/*
 * Robolectric tests of the history screens, which show media that was already sent. Each test
 * first uploads a file through UploadFile to the local server and keeps the name the server
 * stored. It then opens the matching screen with that name plus a title and a message in the
 * extras. The checks cover a photo downloaded and scaled to the screen width, a video address
 * built from the base string, audio played with a running time, and an audio that is not on the
 * server.
 */
package br.com.callenex.colaborerbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.callenex.colaborerbc.activity.midiaenviadas.AudiosEnviadosActivity;
import br.com.callenex.colaborerbc.activity.midiaenviadas.FotosEnviadasActivity;
import br.com.callenex.colaborerbc.activity.midiaenviadas.TextoEnviadosActivity;
import br.com.callenex.colaborerbc.activity.midiaenviadas.VideosEnviadosActivity;
import br.com.callenex.colaborerbc.service.UploadFile;
import br.com.callenex.colaborerbc.util.UtilScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MidiasEnviadasTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// Unlike the editor tests, this class stores no session user: the user travels in the
		// upload intent's extras.
		Servidor.iniciar();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** Sends a file through UploadFile, as the editors do, and gives the name the server keeps. */
	private String enviado(String nome, String tipo, byte[] dados) throws Exception {
		File f = MidiaTest.arquivo(nome, dados);
		// The extras mirror those an editor puts on the upload intent; size is only a label here
		// and need not match the data.
		Intent i = new Intent(ctx, UploadFile.class).putExtra("nome", nome).putExtra("size", "1 KB")
				.putExtra("tipo", tipo).putExtra("descricao", "d").putExtra("titulo", "t")
				.putExtra("usuario", "ana@colabore.com.br").putExtra("path", f.getAbsolutePath());
		Robolectric.buildIntentService(UploadFile.class, i).create().handleIntent();
		// The stored name, not nome: it is what the history screens fetch from the server.
		return MidiaTest.recebidoPeloServidor(nome).getName();
	}

	private static Intent historico(Context ctx, Class<?> tela, String chave, String nome) {
		// chave differs per screen (historicoFoto, historicoVideo, historicoAudio). Title and
		// message are fixed so the screens' labels can be checked against them.
		return new Intent(ctx, tela).putExtra(chave, nome).putExtra("historicoTitulo", "Titulo enviado")
				.putExtra("historicoMsg", "Mensagem enviada");
	}

	@Test
	public void fotoEnviadaBaixadaDoServidorNaLarguraDaTela() throws Exception {
		String nome = enviado("rua.png", "F", MidiaTest.FOTO);
		FotosEnviadasActivity tela = Robolectric.buildActivity(FotosEnviadasActivity.class,
				historico(ctx, FotosEnviadasActivity.class, "historicoFoto", nome)).setup().get();
		final ImageView foto = (ImageView) tela.findViewById(R.id.midiaFotoEnviada);
		// The image is downloaded and decoded away from the main thread, so the test waits until a
		// bitmap has been set.
		Servidor.esperar(() -> foto.getDrawable() instanceof BitmapDrawable);
		// The bitmap is as wide as the screen, so the screen scales the picture to the screen
		// width instead of showing it at its own size.
		assertEquals(UtilScreen.getWidth(tela), ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, tela.findViewById(R.id.progressBarMidiaFotoEnviada).getVisibility());
		assertEquals("Titulo enviado", ((TextView) tela.findViewById(R.id.midiaEnviadaTitulo)).getText().toString());
	}

	@Test
	public void videoTocaDoServidorETextoEMostrado() throws Exception {
		String nome = enviado("ponte.mp4", "V", "video".getBytes());
		VideosEnviadosActivity video = Robolectric.buildActivity(VideosEnviadosActivity.class,
				historico(ctx, VideosEnviadosActivity.class, "historicoVideo", nome)).setup().get();
		VideoView player = (VideoView) video.findViewById(R.id.videosEnviados);
		// The video is not downloaded: its URI is the base string for sent media followed by the
		// stored name.
		assertEquals(video.getString(R.string.RESTfull_base_midias_enviadas) + nome, shadowOf(player).getVideoURIString());
		assertEquals(ctx.getResources().getColor(R.color.colabore_color), ((ColorDrawable) player.getBackground()).getColor());
		// The prepared listener is called by hand with a null player; the background must turn
		// transparent without touching it.
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) player.getBackground()).getColor());

		TextoEnviadosActivity texto = Robolectric.buildActivity(TextoEnviadosActivity.class,
				historico(ctx, TextoEnviadosActivity.class, "x", "")).setup().get();
		assertEquals("Mensagem enviada", ((TextView) texto.findViewById(R.id.midiaEnviadaMsg)).getText().toString());
	}

	@Test
	public void audioTocaComContagemRegressiva() throws Exception {
		String nome = enviado("entrevista.mp4", "A", "audio".getBytes());
		String url = ctx.getString(R.string.RESTfull_base_midias_enviadas) + nome;
		// The data source is built from the context and the exact URL, the same way the player
		// will set it, so the shadow finds this 5000 ms clip.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(5000, 0));
		AudiosEnviadosActivity audio = Robolectric.buildActivity(AudiosEnviadosActivity.class,
				historico(ctx, AudiosEnviadosActivity.class, "historicoAudio", nome)).setup().get();
		audio.findViewById(R.id.btnAudioPlayBackEnviadas).performClick();
		// 1500 ms into playback, the stop button must be showing and the current-time label must
		// have moved off zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btnAudioStopPlayBackEnviadas).getVisibility());
		assertNotEquals("00:00:00", ((TextView) audio.findViewById(R.id.txtTempoAtualAudio)).getText().toString());

		audio.findViewById(R.id.btnAudioStopPlayBackEnviadas).performClick();
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btnAudioPlayBackEnviadas).getVisibility());

		// Played to the end, the player is released.
		audio.findViewById(R.id.btnAudioPlayBackEnviadas).performClick();
		// Read after the second play click, so this is the player that runs to the end.
		Field campo = AudiosEnviadosActivity.class.getDeclaredField("player");
		campo.setAccessible(true);
		ShadowMediaPlayer tocador = Shadow.extract((MediaPlayer) campo.get(audio));
		// 6000 ms is past the 5000 ms clip, so completion has run and the shadow player must be
		// released (END).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(ShadowMediaPlayer.State.END, tocador.getState());
	}

	@Test
	public void audioQueNaoAbreDeixaTentarDeNovo() {
		AudiosEnviadosActivity audio = Robolectric.buildActivity(AudiosEnviadosActivity.class,
				historico(ctx, AudiosEnviadosActivity.class, "historicoAudio", "sumiu.mp4")).setup().get();
		audio.findViewById(R.id.btnAudioPlayBackEnviadas).performClick();
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btnAudioPlayBackEnviadas).getVisibility());
		assertEquals(View.GONE, audio.findViewById(R.id.progressBarMidiaFotoEnviada).getVisibility());
	}
}
