/*
 * Robolectric tests of the account screens: the account fragment shows the saved user, the profile
 * screen crops and sends a photo, and the notification checkbox keeps its state. Each test calls
 * Servidor.iniciar and Servidor.logar before MainActivity is built. MainActivity therefore stays
 * open on its content instead of redirecting to login.
 */
package br.com.callenex.colaborerbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.callenex.colaborerbc.activity.MainActivity;
import br.com.callenex.colaborerbc.activity.PerfilActivity;
import br.com.callenex.colaborerbc.fragment.MinhaContaFragment;
import br.com.callenex.colaborerbc.fragment.NotificaoesFragment;
import br.com.callenex.colaborerbc.model.UsuarioPojo;
import br.com.callenex.colaborerbc.sessao.SessionManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContaTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Servidor.iniciar();
		Servidor.logar("bruno@colabore.com.br");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private <F extends Fragment> F mostrar(F fragment) {
		// commitNow attaches the fragment and its view before returning, so getView works on the
		// next line, unlike the asynchronous commit in MainActivity.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, fragment).commitNow();
		return fragment;
	}

	@Test
	public void minhaContaMostraUsuarioGuardado() {
		MinhaContaFragment conta = mostrar(new MinhaContaFragment());
		final EditText nome = (EditText) conta.getView().findViewById(R.id.userNome);
		// The fields are filled by an asynchronous load, so the assertions wait for the name to
		// appear first.
		Servidor.esperar(() -> nome.getText().length() > 0);
		assertEquals("Ana", nome.getText().toString());
		assertEquals("bruno@colabore.com.br", ((EditText) conta.getView().findViewById(R.id.userEmail)).getText().toString());
		assertEquals("F", ((Spinner) conta.getView().findViewById(R.id.userSexo)).getSelectedItem());
	}

	@Test
	public void perfilEnviaEdicaoComFotoRecortadaEGuardaResposta() throws Exception {
		File foto = MidiaTest.arquivo("perfil.png", MidiaTest.FOTO);
		PerfilActivity perfil = Robolectric.buildActivity(PerfilActivity.class).setup().get();
		final EditText nome = (EditText) perfil.findViewById(R.id.userNome);
		Servidor.esperar(() -> nome.getText().length() > 0);

		// The gallery pick leads to a crop request on the picked file. The crop's "data" extra is
		// the bitmap that ends up in the ImageView.
		perfil.findViewById(R.id.btnGaleriaPerfil).performClick();
		Intent galeria = shadowOf(perfil).getNextStartedActivityForResult().intent;
		shadowOf(perfil).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
		Intent recorte = shadowOf(perfil).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", recorte.getAction());
		assertEquals(Uri.fromFile(foto), recorte.getData());
		Bitmap recortada = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Filled with a solid color so the cropped bitmap has content to show and send.
		recortada.eraseColor(0xFF2E7D32);
		shadowOf(perfil).receiveResult(recorte, Activity.RESULT_OK, new Intent().putExtra("data", recortada));
		final ImageView imagem = (ImageView) perfil.findViewById(R.id.imgeViewFoto);
		Servidor.esperar(() -> imagem.getDrawable() instanceof BitmapDrawable);

		nome.setText("Bruno Editado");
		perfil.findViewById(R.id.btnEnviarDados).performClick();
		// The success toast confirms the send. The session then holds the edited name and a photo
		// URL ending in .jpg.
		Servidor.esperar(() -> "Dados alterados com sucesso.".equals(ShadowToast.getTextOfLatestToast()));
		UsuarioPojo guardado = new SessionManager(perfil).recuperaUsuarioLogado();
		assertEquals("Bruno Editado", guardado.getNome());
		assertTrue(guardado.getUrlFoto().endsWith(".jpg"));

		// A new crop, then a pick whose crop brings no picture back: no photo goes with the next send.
		shadowOf(perfil).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
		shadowOf(perfil).receiveResult(recorte, Activity.RESULT_OK, new Intent().putExtra("data", recortada));
		// Waits until the progress view is hidden after the first new crop, so its result is
		// settled before the empty crop arrives.
		Servidor.esperar(() -> perfil.findViewById(R.id.progresImageArquivo).getVisibility() == View.INVISIBLE);
		shadowOf(perfil).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
		shadowOf(perfil).receiveResult(recorte, Activity.RESULT_OK, new Intent());
		// Clears the earlier success toast so the wait below passes only on the toast from this
		// send.
		ShadowToast.reset();
		// Counts the stored profile photos before sending; an equal count afterwards shows this
		// send carried no photo.
		int fotos = new File(Servidor.PASTA, "perfil").listFiles().length;
		perfil.findViewById(R.id.btnEnviarDados).performClick();
		Servidor.esperar(() -> "Dados alterados com sucesso.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(fotos, new File(Servidor.PASTA, "perfil").listFiles().length);

		// A fresh PerfilActivity must load the saved photo into its ImageView on its own.
		PerfilActivity reaberto = Robolectric.buildActivity(PerfilActivity.class).setup().get();
		final ImageView baixada = (ImageView) reaberto.findViewById(R.id.imgeViewFoto);
		Servidor.esperar(() -> baixada.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void notificacoesGuardaOCheckbox() {
		NotificaoesFragment notificacoes = mostrar(new NotificaoesFragment());
		CheckBox marcar = (CheckBox) notificacoes.getView().findViewById(R.id.checkNotoificacao);
		// A freshly shown fragment starts with the box unchecked.
		assertTrue(!marcar.isChecked());
		marcar.performClick();
		// A new fragment instance still shows the box checked, so the choice is kept outside the
		// fragment itself.
		NotificaoesFragment de_novo = mostrar(new NotificaoesFragment());
		assertTrue(((CheckBox) de_novo.getView().findViewById(R.id.checkNotoificacao)).isChecked());
	}
}
