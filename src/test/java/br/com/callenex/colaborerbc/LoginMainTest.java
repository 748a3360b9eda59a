/*
 * Robolectric tests of the path into and around the main screen: the redirect to login without a
 * session, a good and a bad login, and every menu item. The assertions read the shared state the
 * code leaves behind: the session, the static Applicatioin.emailUsuario, the started intents and
 * the fragment in R.id.conteudo.
 */
package br.com.callenex.colaborerbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import br.com.callenex.colaborerbc.activity.LoginActivity;
import br.com.callenex.colaborerbc.activity.MainActivity;
import br.com.callenex.colaborerbc.activity.PerfilActivity;
import br.com.callenex.colaborerbc.activity.PushActivity;
import br.com.callenex.colaborerbc.fragment.ArquivosSalvosFragment;
import br.com.callenex.colaborerbc.fragment.ContatoFragment;
import br.com.callenex.colaborerbc.fragment.HistoricoFragment;
import br.com.callenex.colaborerbc.fragment.HomeFragment;
import br.com.callenex.colaborerbc.fragment.MinhaContaFragment;
import br.com.callenex.colaborerbc.fragment.NotificaoesFragment;
import br.com.callenex.colaborerbc.fragment.SobreFragment;
import br.com.callenex.colaborerbc.sessao.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginMainTest {

	@Before
	public void setUp() throws Exception {
		Servidor.iniciar();
		// The field is static, so without this reset it would carry an e-mail from an earlier test
		// into this one.
		Applicatioin.emailUsuario = null;
	}

	private LoginActivity abrirLoginPelaTelaPrincipal() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a session, MainActivity finishes during creation and leaves the login intent as
		// its next started activity.
		assertTrue(main.isFinishing());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// LoginActivity is built from that exact intent, as a real redirect would start it.
		return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
	}

	private void entrar(LoginActivity login, String email, String senha) {
		((EditText) login.findViewById(R.id.loginEmail)).setText(email);
		((EditText) login.findViewById(R.id.loginSenha)).setText(senha);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void loginCertoGuardaUsuarioEAbreTelaPrincipal() {
		LoginActivity login = abrirLoginPelaTelaPrincipal();
		entrar(login, "ana@colabore.com.br", "1234");
		// LoginActivity finishes only after storing the session and starting MainActivity, so this
		// wait marks a completed login.
		Servidor.esperar(login::isFinishing);

		SessionManager sessao = new SessionManager(RuntimeEnvironment.getApplication());
		assertTrue(sessao.isLoggedIn());
		assertEquals("ana@colabore.com.br", Applicatioin.emailUsuario);
		assertEquals("", sessao.recuperaUsuarioLogado().getUrlFoto());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// Cleared so the next assertion proves MainActivity itself reads the e-mail back from the
		// session.
		Applicatioin.emailUsuario = null;
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals("ana@colabore.com.br", Applicatioin.emailUsuario);
	}

	@Test
	public void senhaErradaMostraMensagem() {
		LoginActivity login = abrirLoginPelaTelaPrincipal();
		entrar(login, "ana@colabore.com.br", "errada");
		// A wrong password ends in the LOGIN_ERRO toast, which LoginActivity shows only for a 404
		// reply. The screen stays open and no session is stored.
		Servidor.esperar(() -> ShadowToast.getLatestToast() != null);
		assertEquals(login.getString(R.string.LOGIN_ERRO), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(new SessionManager(login).isLoggedIn());
	}

	@Test
	public void menuLevaACadaSecaoESairVoltaAoLogin() throws Exception {
		// Logged in beforehand, so MainActivity keeps running and starts on HomeFragment.
		Servidor.logar("bruno@colabore.com.br");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(conteudo(main) instanceof HomeFragment);

		// The two arrays pair by index: menu item i must show fragment class i, so their order
		// must stay aligned.
		int[] menus = { R.id.menu_historico, R.id.menu_arquivos_salvos, R.id.menu_minha_conta,
				R.id.menu_notificacoes, R.id.menu_sobre, R.id.menu_contato };
		Class<?>[] fragments = { HistoricoFragment.class, ArquivosSalvosFragment.class, MinhaContaFragment.class,
				NotificaoesFragment.class, SobreFragment.class, ContatoFragment.class };
		for (int i = 0; i < menus.length; i++) {
			shadowOf(main).clickMenuItem(menus[i]);
			// Section swaps are committed asynchronously, so the main looper is run before the
			// container is read.
			shadowOf(main.getMainLooper()).idle();
			assertEquals(fragments[i], conteudo(main).getClass());
		}
		// Profile and push open activities rather than fragments, so they are checked through the
		// started intents.
		shadowOf(main).clickMenuItem(R.id.menu_perfil);
		assertEquals(PerfilActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.menu_push);
		assertEquals(PushActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.menu_sair);
		assertFalse(new SessionManager(main).isLoggedIn());
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static Fragment conteudo(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.conteudo);
	}
}
