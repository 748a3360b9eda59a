/*
 * Entry screen that shows nothing without a logged-in session, then hosts one section fragment at
 * a time in R.id.conteudo. Menu items either swap that fragment, keeping the previous one on the
 * back stack, or open PerfilActivity and PushActivity. The exit item clears the session and closes
 * the screen. Each creation copies the session's e-mail into the static Applicatioin.emailUsuario.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.fragment.ArquivosSalvosFragment;
import br.com.callenex.colaborerbc.fragment.ContatoFragment;
import br.com.callenex.colaborerbc.fragment.HistoricoFragment;
import br.com.callenex.colaborerbc.fragment.HomeFragment;
import br.com.callenex.colaborerbc.fragment.MinhaContaFragment;
import br.com.callenex.colaborerbc.fragment.NotificaoesFragment;
import br.com.callenex.colaborerbc.fragment.SobreFragment;
import br.com.callenex.colaborerbc.sessao.SessionManager;

/**
 * Tela inicial: confere o login, mostra a HomeFragment e leva às seções pelo menu.
 */
public class MainActivity extends ColaboreActivity {

	private SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(getApplicationContext());
		// With no session, checkLogin leads to LoginActivity, as LoginMainTest checks; the return
		// below then skips the layout and the static e-mail.
		session.checkLogin();
		if (!session.isLoggedIn()) {
			finish();
			return;
		}
		Applicatioin.emailUsuario = session.recuperaEmail();
		setContentView(R.layout.activity_main);
		// On recreation the fragment manager restores the current fragment itself, and adding here
		// as well would stack a second HomeFragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.conteudo, new HomeFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_historico:
			mostrar(new HistoricoFragment());
			break;
		case R.id.menu_arquivos_salvos:
			mostrar(new ArquivosSalvosFragment());
			break;
		case R.id.menu_minha_conta:
			mostrar(new MinhaContaFragment());
			break;
		case R.id.menu_perfil:
			startActivity(new Intent(this, PerfilActivity.class));
			break;
		case R.id.menu_notificacoes:
			mostrar(new NotificaoesFragment());
			break;
		case R.id.menu_push:
			startActivity(new Intent(this, PushActivity.class));
			break;
		case R.id.menu_sobre:
			mostrar(new SobreFragment());
			break;
		case R.id.menu_contato:
			mostrar(new ContatoFragment());
			break;
		case R.id.menu_sair:
			// The session is cleared first, so the checkLogin that follows sends the user to the
			// login screen before this activity closes.
			session.logoutUser();
			session.checkLogin();
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void mostrar(Fragment fragment) {
		// addToBackStack lets Back return to the section shown before. commit is asynchronous, so
		// the swap lands on a later main-loop pass.
		getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, fragment).addToBackStack(null).commit();
	}
}
