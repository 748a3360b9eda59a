/*
 * Base activity for the notification screens. On creation it forces landscape orientation when
 * AndroidUtils.isAndroid_3_Tablet returns true. It also gives subclasses length checks for form
 * fields and file data, a no-internet dialog and a centered long toast. The checks only read text
 * lengths and never change the views.
 */
package br.com.callenex.colaborerbc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.util.AndroidUtils;
import br.com.callenex.colaborerbc.util.OrientacaoUtils;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/** Não apagar essa classe, ela modifica a orientação da tela e da um dialog para caso não tenha acesso a internet */
public class ColaboreActivity extends ActionBarActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AndroidUtils.isAndroid_3_Tablet(this)){
			OrientacaoUtils.setOrientacaoHorizontal(this);
		}		
	}
	
	
	protected boolean validaDescricao(EditText edt){
		boolean retorno = false;
		// Requires at least five characters: "abcd" gives false and "abcde" gives true. Spaces
		// count, since the text is not trimmed.
		if(edt.getText().toString().length() >= 5){
			retorno = true;
		}
		return retorno;
	}
		
	
	protected void showDialogAvisoSemInternet(){		
		// Shown through the support fragment manager under the tag "custom-tag", so the fragment
		// manager can find it again by that tag.
		SimpleDialogFragment.createBuilder(ColaboreActivity.this, getSupportFragmentManager())
		.setTitle(getString(R.string.INTERNET_STATUS_TITULO))
		.setMessage(getString(R.string.INTERNET_STATUS_MSG))
		.setTag("custom-tag")
		.show();
	}
	
	
	
	protected void alertToast(Activity act, String txt){	
		Toast toast = Toast.makeText(act, txt, Toast.LENGTH_LONG);
		// Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
		// its default spot.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	

	protected boolean validaEnviarTexto(EditText titulo, EditText descricao) {
		boolean retorno = false;
		// Both fields need at least one character; a lone space passes because nothing is trimmed.
		if(titulo.getText().toString().length() > 0){
			if(descricao.getText().toString().length() > 0){
				retorno = true;
			}
		}
		return retorno;
	}



	protected boolean validaSalvarTexto(EditText titulo) {
		boolean retorno = false;
		if(titulo.getText().toString().length() > 0){
			retorno = true;
		}
		return retorno;
	}



	protected boolean validaSalvarPSalvar(String size,String nome, String path) {
		boolean retorno = false;
		// The checks are nested, so the first empty string among size, nome and path ends with
		// false.
		if(size.toString().length() > 0){
			if(nome.toString().length() > 0){
				if(path.toString().length() > 0){
					retorno = true;
				}
			}
		}
		return retorno;
	}



	protected boolean validaSalvarPEnviar(String size, String nome, EditText titulo,
			EditText descricao, String path) {
		boolean retorno = false;
		// Combines validaSalvarPSalvar and validaEnviarTexto: size, nome, both field texts and
		// path must all be non-empty.
		if(size.toString().length() > 0){
			if(nome.toString().length() > 0){
				if(titulo.getText().toString().length() > 0){
					if(descricao.getText().toString().length() > 0){
						if(path.toString().length() > 0){
							retorno = true;
						}
					}
				}
			}
		}
		return retorno;
	}
	
}
