package br.com.callenex.colaborerbc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.callenex.colaborerbc.ColaboreFile;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.model.ArquivosSalvosAdapter;
import br.com.callenex.colaborerbc.model.HistoricoAdapter;
import br.com.callenex.colaborerbc.model.HistoricoPojo;
import br.com.callenex.colaborerbc.model.UsuarioPojo;
import br.com.callenex.colaborerbc.sessao.SessionManager;
import br.com.callenex.colaborerbc.util.Masck;
import br.com.callenex.colaborerbc.util.UtilsSom;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegrasTest {

	private final ColaboreActivity tela = Robolectric.buildActivity(TextoActivity.class).setup().get();

	private EditText campo(String texto) {
		EditText e = new EditText(tela);
		e.setText(texto);
		return e;
	}

	@Test
	public void validacoesDosFormularios() {
		assertFalse(tela.validaDescricao(campo("1234")));
		assertTrue(tela.validaDescricao(campo("     ")));
		assertFalse(tela.validaEnviarTexto(campo("titulo"), campo("")));
		assertFalse(tela.validaEnviarTexto(campo(""), campo("texto")));
		assertTrue(tela.validaEnviarTexto(campo(" "), campo(" ")));
		assertFalse(tela.validaSalvarTexto(campo("")));
		assertFalse(tela.validaSalvarPSalvar("1 KB", "foto.jpg", ""));
		assertTrue(tela.validaSalvarPSalvar("1 KB", "foto.jpg", "/sdcard/foto.jpg"));
		assertFalse(tela.validaSalvarPEnviar("1 KB", "foto.jpg", campo("titulo"), campo(""), "/sdcard/foto.jpg"));
		assertTrue(tela.validaSalvarPEnviar("1 KB", "foto.jpg", campo("titulo"), campo("texto"), "/sdcard/foto.jpg"));
		try {
			tela.validaSalvarPSalvar(null, "foto.jpg", "/sdcard/foto.jpg");
			fail();
		} catch (NullPointerException esperado) {
		}
	}

	@Test
	public void camposNullDoServidorViramVaziosMenosEmailEGenero() {
		UsuarioPojo u = new UsuarioPojo();
		u.setNome("null");
		u.setEmail("null");
		u.setFone("null");
		u.setDataNasc("null");
		u.setGenero("null");
		u.setUrlFoto("null");
		u.setCidade("Pelotas");
		u.setEstado("null");
		u.setPais("null");
		new SessionManager(tela).checkUserCampos(u);
		assertEquals("", u.getNome());
		assertEquals("", u.getFone());
		assertEquals("", u.getDataNasc());
		assertEquals("", u.getUrlFoto());
		assertEquals("", u.getEstado());
		assertEquals("", u.getPais());
		assertEquals("Pelotas", u.getCidade());
		assertEquals("null", u.getEmail());
		assertEquals("null", u.getGenero());
	}

	private int icone(BaseAdapter adapter, int posicao) {
		ImageView img = (ImageView) adapter.getView(posicao, null, new FrameLayout(tela)).findViewById(R.id.list_image);
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void iconesPorTipoNasListas() {
		String[] tipos = { "A", "V", "T", "F", "X" };
		int[] icones = { R.drawable.ic_action_mic, R.drawable.ic_action_video, R.drawable.ic_action_texto,
				R.drawable.ic_action_picture };
		List<ColaboreFile> salvos = new ArrayList<ColaboreFile>();
		List<HistoricoPojo> enviados = new ArrayList<HistoricoPojo>();
		for (String tipo : tipos) {
			ColaboreFile clf = new ColaboreFile();
			clf.setTipo(tipo);
			salvos.add(clf);
			HistoricoPojo h = new HistoricoPojo();
			h.tipo = tipo;
			enviados.add(h);
		}
		BaseAdapter[] adapters = { new ArquivosSalvosAdapter(tela, salvos), new HistoricoAdapter(tela, enviados) };
		for (BaseAdapter adapter : adapters) {
			for (int i = 0; i < icones.length; i++) {
				assertEquals(icones[i], icone(adapter, i));
			}
			try {
				icone(adapter, 4);
				fail("tipo desconhecido");
			} catch (Resources.NotFoundException esperado) {
			}
		}
	}

	@Test
	public void mascaraPoeSoDigitosNasPosicoes() {
		EditText fone = campo("");
		fone.addTextChangedListener(Masck.insert("(##)####-####", fone));
		fone.setText("51a99998888");
		assertEquals("(51)9999-8888", fone.getText().toString());
		fone.setText("519");
		assertEquals("(51)9", fone.getText().toString());
		fone.setText("519999888812345");
		assertEquals("(51)9999-8888", fone.getText().toString());
	}

	@Test
	public void progressoDoAudioEmPorcentoEMilissegundos() {
		assertEquals(25, UtilsSom.getProgressPercentage(500, 2000));
		assertEquals(0, UtilsSom.getProgressPercentage(500, 0));
		assertEquals(500, UtilsSom.progressToTimer(25, 2000));
		assertEquals(600000, UtilsSom.progressToTimer(100, 600000));
	}
}
