package br.com.callenex.colaborerbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.callenex.colaborerbc.activity.MainActivity;
import br.com.callenex.colaborerbc.activity.midiaenviadas.TextoEnviadosActivity;
import br.com.callenex.colaborerbc.db.BD;
import br.com.callenex.colaborerbc.activity.TextoActivity;
import br.com.callenex.colaborerbc.fragment.HistoricoFragment;
import br.com.callenex.colaborerbc.model.HistoricoPojo;
import br.com.callenex.colaborerbc.service.UploadFile;

import java.net.SocketTimeoutException;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.apache.http.client.HttpResponseException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextoHistoricoTest {

	@Before
	public void setUp() throws Exception {
		Servidor.iniciar();
	}

	@Test
	public void textoEnviadoChegaAoServidorEApareceNoHistorico() throws Exception {
		Servidor.logar("ana@colabore.com.br");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		TextoActivity texto = Robolectric.buildActivity(TextoActivity.class).setup().get();
		((EditText) texto.findViewById(R.id.titulo_texto)).setText("Buraco na rua");
		((EditText) texto.findViewById(R.id.txDescricao)).setText("Na esquina da escola");
		texto.findViewById(R.id.btnEnviarArquivo).performClick();

		Application app = RuntimeEnvironment.getApplication();
		Intent envio = shadowOf(app).getNextStartedService();
		assertEquals(UploadFile.class.getName(), envio.getComponent().getClassName());
		Robolectric.buildIntentService(UploadFile.class, envio).create().handleIntent();

		HistoricoFragment historico = new HistoricoFragment();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, historico).commitNow();
		final ListView lista = (ListView) historico.getView().findViewById(R.id.listviewHistorico);
		Servidor.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
		HistoricoPojo item = (HistoricoPojo) lista.getAdapter().getItem(0);
		assertEquals("Buraco na rua", item.titulo);
		assertEquals("T", item.tipo);
		assertEquals(View.VISIBLE, lista.getVisibility());

		lista.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(TextoEnviadosActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("Na esquina da escola", viewer.getStringExtra("historicoMsg"));
	}

	@Test
	public void falhasDoServidorMostramErroSoPara500ETempoEsgotado() throws Exception {
		Servidor.logar("bruno@colabore.com.br");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HistoricoFragment historico = new HistoricoFragment();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, historico).commitNow();
		View erro = historico.getView().findViewById(R.id.layoutError);
		View semDados = historico.getView().findViewById(R.id.layoutErrorSemDados);
		historico.onErrorResponse(new HttpResponseException(403, "Forbidden"));
		assertEquals(View.GONE, erro.getVisibility());
		assertEquals(View.GONE, semDados.getVisibility());
		assertEquals(View.GONE, historico.getView().findViewById(R.id.listviewHistorico).getVisibility());
		historico.onErrorResponse(new HttpResponseException(500, "Internal Server Error"));
		assertEquals(View.VISIBLE, erro.getVisibility());
		assertEquals(View.GONE, semDados.getVisibility());
		erro.setVisibility(View.GONE);
		historico.onErrorResponse(new SocketTimeoutException());
		assertEquals(View.VISIBLE, erro.getVisibility());
	}

	@Test
	public void salvarGuardaRascunhoETituloVazioAvisa() throws Exception {
		TextoActivity texto = Robolectric.buildActivity(TextoActivity.class).setup().get();
		((EditText) texto.findViewById(R.id.txDescricao)).setText("Sem titulo");
		texto.findViewById(R.id.btnSalvar).performClick();
		assertEquals("Para salvar, é necesário preencher o TITULO e o TEXTO COMPLETO", ShadowToast.getTextOfLatestToast());

		((EditText) texto.findViewById(R.id.titulo_texto)).setText("Rascunho de texto");
		texto.onBackPressed();
		shadowOf(texto.getMainLooper()).idle();
		SimpleDialogFragment dialogo = (SimpleDialogFragment) texto.getSupportFragmentManager().findFragmentByTag("custom-tag");
		((AlertDialog) dialogo.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Servidor.esperar(() -> "Arquivo salvo com sucesso!!".equals(ShadowToast.getTextOfLatestToast()));
		ColaboreFile salvo = new BD(texto).buscar().get(0);
		assertEquals("Rascunho de texto", salvo.getTitulo());
		assertEquals("Sem titulo", salvo.getDescricao());
		assertEquals("T", salvo.getTipo());
	}

	@Test
	public void usuarioSemEnviosVeSemDados() throws Exception {
		Servidor.logar("bruno@colabore.com.br");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HistoricoFragment historico = new HistoricoFragment();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, historico).commitNow();
		final View semDados = historico.getView().findViewById(R.id.layoutErrorSemDados);
		Servidor.esperar(() -> semDados.getVisibility() == View.VISIBLE);
		assertTrue(historico.getView().findViewById(R.id.layoutError).getVisibility() != View.VISIBLE);
	}
}
