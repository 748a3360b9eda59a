/*
 * Robolectric tests of drafts: the BD store and the saved-files list in MainActivity. BD.salvar
 * inserts a new draft and returns its id, or updates one read back and returns the number of rows
 * changed. buscar lists drafts newest first, and deletar returns the number of rows deleted.
 * Opening a draft from the list leads to an editor whose send carries deletar, and the service
 * then removes the draft. The list and a draft dialog must both come back when the activity is
 * recreated.
 */
package br.com.callenex.colaborerbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import br.com.callenex.colaborerbc.activity.MainActivity;
import br.com.callenex.colaborerbc.activity.TextoActivity;
import br.com.callenex.colaborerbc.db.BD;
import br.com.callenex.colaborerbc.fragment.AlertDFragment;
import br.com.callenex.colaborerbc.fragment.ArquivosSalvosFragment;
import br.com.callenex.colaborerbc.service.UploadFile;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RascunhosTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		Servidor.iniciar();
		Servidor.logar("ana@colabore.com.br");
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets no id, and salvar treats these as new rows: two calls give two different ids. Name,
	 * size and path are empty, as for a text draft with no file.
	 */
	private static ColaboreFile rascunho(String tipo, String titulo) {
		ColaboreFile clf = new ColaboreFile();
		clf.setTipo(tipo);
		clf.setTitulo(titulo);
		clf.setDescricao("descricao de " + titulo);
		clf.setNome("");
		clf.setSize("");
		clf.setPath_do_arquvo("");
		return clf;
	}

	@Test
	public void bancoSalvaAtualizaListaEApaga() {
		BD bd = new BD(ctx);
		long id1 = bd.salvar(rascunho("T", "primeiro"));
		long id2 = bd.salvar(rascunho("F", "segundo"));
		List<ColaboreFile> lista = bd.buscar();
		assertEquals(2, lista.size());
		// Newest first: the second draft saved is at index 0.
		assertEquals(id2, lista.get(0).getId());

		ColaboreFile editado = lista.get(1);
		editado.setTitulo("primeiro editado");
		// Saving a draft read back from buscar updates it in place: the result is 1 row changed,
		// not a new id, and the count stays 2.
		assertEquals(1, bd.salvar(editado));
		assertEquals(2, bd.buscar().size());
		assertEquals("primeiro editado", bd.buscar().get(1).getTitulo());

		assertEquals(1, bd.deletar(editado));
		// A null draft deletes nothing and returns 0 instead of failing.
		assertEquals(0, bd.deletar(null));
		assertEquals(1, bd.buscar().size());
		assertEquals(id2, bd.buscar().get(0).getId());
		assertTrue(id1 != id2);
	}

	@Test
	public void rascunhoReabertoEEnviadoSaiDaLista() {
		new BD(ctx).salvar(rascunho("T", "enviar depois"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ArquivosSalvosFragment salvos = new ArquivosSalvosFragment();
		// commitNow attaches the fragment at once, so getView on the next line is not null.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, salvos).commitNow();
		final ListView lista = (ListView) salvos.getView().findViewById(R.id.listviewArquvosSalvos);
		// The list is filled asynchronously, so the test waits for the adapter and its single row.
		Servidor.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
		assertNotNull(lista.getAdapter().getView(0, null, lista).findViewById(R.id.list_image));

		// Clicks position 0 with a null view and id 0; the list must open the editor from the
		// position alone.
		lista.performItemClick(null, 0, 0);
		Intent editar = shadowOf(main).getNextStartedActivity();
		// A "T" draft opens the text editor.
		assertEquals(TextoActivity.class.getName(), editar.getComponent().getClassName());
		TextoActivity texto = Robolectric.buildActivity(TextoActivity.class, editar).setup().get();
		texto.findViewById(R.id.btnEnviarArquivo).performClick();

		Intent envio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Unlike a send from a fresh editor, a draft opened from the list is sent with deletar
		// true.
		assertTrue(envio.getBooleanExtra("deletar", false));
		Robolectric.buildIntentService(UploadFile.class, envio).create().handleIntent();
		// After the upload the draft is gone from the database.
		assertTrue(new BD(ctx).buscar().isEmpty());
	}

	@Test
	public void listaSalvaVoltaAoRecriarATela() {
		// Both loads (onActivityCreated and onResume) end before the recreate, not after it.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		new BD(ctx).salvar(rascunho("A", "audio salvo"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ArquivosSalvosFragment salvos = new ArquivosSalvosFragment();
		controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, salvos).commitNow();
		final ListView lista = (ListView) salvos.getView().findViewById(R.id.listviewArquvosSalvos);
		Servidor.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);

		// The row is deleted before recreating, so a count of 1 afterwards shows the list came
		// back from the saved state, not from the now-empty database.
		new BD(ctx).deletar(new BD(ctx).buscar().get(0));
		controller.recreate();
		ArquivosSalvosFragment restaurado = (ArquivosSalvosFragment) controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.conteudo);
		ListView restaurada = (ListView) restaurado.getView().findViewById(R.id.listviewArquvosSalvos);
		assertEquals(1, restaurada.getAdapter().getCount());
		assertEquals("audio salvo", ((ColaboreFile) restaurada.getAdapter().getItem(0)).getTitulo());
	}

	@Test
	public void dialogoDeRascunhoVoltaAoRecriarATela() {
		ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class).setup();
		// executePendingTransactions adds the dialog before the recreate, so there is a fragment
		// for the system to restore.
		new AlertDFragment("Rascunho", "Deseja salvar?", null).show(tela.get().getSupportFragmentManager(), "rascunho");
		tela.get().getSupportFragmentManager().executePendingTransactions();
		tela.recreate();
		// Looked up again by its tag, because after recreate the fragment manager belongs to the
		// new activity.
		AlertDFragment dialogo = (AlertDFragment) tela.get().getSupportFragmentManager().findFragmentByTag("rascunho");
		assertEquals("Deseja salvar?", shadowOf((AlertDialog) dialogo.getDialog()).getMessage().toString());
	}
}
