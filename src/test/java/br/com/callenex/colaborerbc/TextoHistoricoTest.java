package br.com.callenex.colaborerbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.callenex.colaborerbc.activity.MainActivity;
import br.com.callenex.colaborerbc.activity.TextoActivity;
import br.com.callenex.colaborerbc.fragment.HistoricoFragment;
import br.com.callenex.colaborerbc.model.HistoricoPojo;
import br.com.callenex.colaborerbc.service.UploadFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
