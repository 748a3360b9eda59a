/*
 * Shows the title and message of a text item sent earlier, taken from the "historicoTitulo" and
 * "historicoMsg" extras. It also reads the screen width and, with debug on, logs it along with a
 * URL built from "historicoFoto", that width and "a=b". The Up arrow closes the screen.
 */
package br.com.callenex.colaborerbc.activity.midiaenviadas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.ColaboreActivity;
import br.com.callenex.colaborerbc.util.OrientacaoUtils;
import br.com.callenex.colaborerbc.util.UtilScreen;

public class TextoEnviadosActivity extends ColaboreActivity {
	
	private boolean debug = true;
	private Activity activit = this;
	private String TAG = "FotosEnviadasActivity";
	
	private TextView midiaEnviadaTitulo;
	private TextView midiaEnviadaMsg;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the activity; every item is reported as handled.
		if (item.getItemId() == android.R.id.home) {finish();}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midias_enviadas_texto);
		
		OrientacaoUtils.setOrientacaoVertical(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		// INICIALIZAMOS VARIAVEIS
		midiaEnviadaTitulo = (TextView) findViewById(R.id.midiaEnviadaTitulo);
		midiaEnviadaMsg = (TextView) findViewById(R.id.midiaEnviadaMsg);
		
		// The width is used only in the log lines and the URL text below.
		int width = UtilScreen.getWidth(this);
		if(debug){Log.i(TAG, "LARGUNRA: "+width);}
		
		// CARREGAMOS OS DADOS PASSADOS PELA ACTIVITY ANTERIOR
		Intent iin = getIntent();
		Bundle b = iin.getExtras();
		if (b != null) {			
			// For example, width 1080 and a "historicoFoto" of "abc" give the base string followed
			// by "abc&w=1080&a=b".
			String fotoProfile = getString(R.string.RESTfull_base_midias_enviadas_foto) + b.get("historicoFoto") + "&w=" + width + "&a=b";			
			if(debug){Log.i(TAG, fotoProfile);}
									
			// A missing key makes toString() throw; with no extras, the layout texts stay as they
			// are.
			midiaEnviadaTitulo.setText(b.get("historicoTitulo").toString());
			midiaEnviadaMsg.setText(b.get("historicoMsg").toString());			
		}
	}
}
