/*
 * Shows a photo sent earlier, with its title and message. onCreate sets the image view's height
 * from the screen height, converted by UtilScreen.convertPixtoDip. It then builds the image URL
 * from a resource base, the "historicoFoto" extra and the screen width as a "w" parameter. The
 * URL, the image view and the progress bar go to DownloadImagemUtil, and the Up arrow closes the
 * screen.
 */
package br.com.callenex.colaborerbc.activity.midiaenviadas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.ColaboreActivity;
import br.com.callenex.colaborerbc.util.DownloadImagemUtil;
import br.com.callenex.colaborerbc.util.OrientacaoUtils;
import br.com.callenex.colaborerbc.util.UtilScreen;

public class FotosEnviadasActivity extends ColaboreActivity {
	
	private boolean debug = true;
	private Activity activit = this;
	private String TAG = "FotosEnviadasActivity";
	
	private DownloadImagemUtil downloadImgPerfil;
	private ImageView midiaFotoEnviada;
	private ProgressBar progressBarMidiaFotoEnviada;
	private TextView midiaEnviadaTitulo;
	private TextView midiaEnviadaMsg;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow finishes; every item returns true.
		if (item.getItemId() == android.R.id.home) {finish();}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midias_enviadas_fotot);
		
		OrientacaoUtils.setOrientacaoVertical(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		int width = UtilScreen.getWidth(this);
		int HeigthPixel = UtilScreen.getHeigth(this);
		int Heigth = UtilScreen.convertPixtoDip(this, HeigthPixel);

		// INICIALIZAMOS VARIAVEIS
		midiaFotoEnviada = (ImageView) findViewById(R.id.midiaFotoEnviada);
		// The view's layout height is set to the converted value before any image is loaded.
		midiaFotoEnviada.getLayoutParams().height = Heigth;
		progressBarMidiaFotoEnviada = (ProgressBar) findViewById(R.id.progressBarMidiaFotoEnviada);
		midiaEnviadaTitulo = (TextView) findViewById(R.id.midiaEnviadaTitulo);
		midiaEnviadaMsg = (TextView) findViewById(R.id.midiaEnviadaMsg);
				
		// INSTANCIAMOS O DOWNLADER DA IMAGEM
		if(debug){Log.i(TAG, "ALTURA: "+width);}
		// The downloader is built with the screen width, the same width that is sent in the URL.
		downloadImgPerfil = new DownloadImagemUtil(this, width);
		
		// CARREGAMOS OS DADOS PASSADOS PELA ACTIVITY ANTERIOR
		Intent iin = getIntent();
		Bundle b = iin.getExtras();
		if (b != null) {
			// For example, width 720 and a "historicoFoto" of "abc" give the base string followed
			// by "abc&w=720".
			String fotoProfile = getString(R.string.RESTfull_base_midias_enviadas_foto) + b.get("historicoFoto") + "&w=" + width;
			if(debug){Log.i(TAG, fotoProfile);}
			// The progress bar is passed along with the target ImageView for the download.
			downloadImgPerfil.download(activit, fotoProfile, midiaFotoEnviada, progressBarMidiaFotoEnviada);
			// get(...).toString() throws if the key is missing; with no extras at all, the
			// layout's default texts stay.
			midiaEnviadaTitulo.setText(b.get("historicoTitulo").toString());
			midiaEnviadaMsg.setText(b.get("historicoMsg").toString());
		}
	}
}
