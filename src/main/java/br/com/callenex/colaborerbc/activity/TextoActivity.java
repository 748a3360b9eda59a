/*
 * Edits a text item, a title and a body, that is either new or a local draft passed in the intent
 * extras under "clf". Sending hands the fields to the UploadFile service and closes the screen,
 * while saving stores a draft in the local BD through SalvarColaboreFileTask and navigates up. Any
 * change in either field sets FLAG_RASCUNHO, and while it is set, back and the action bar home
 * button open a dialog with request code 42 whose positive button saves and whose negative button
 * leaves without saving. enviarMidia is a direct HTTP variant that deletes a loaded draft from the
 * database after a successful post.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.ColaboreFile;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.db.BD;
import br.com.callenex.colaborerbc.service.UploadFile;
import br.com.callenex.colaborerbc.util.AndroidUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * <b>TextoActivity</b>
 * <p>
 * 	Classe que inicia o processamento do upload de um texto
 * 	para o serviço. 
 * </p>
 */
public class TextoActivity extends ColaboreActivity  implements ISimpleDialogListener, ISimpleDialogCancelListener{

	private LinearLayout layoutSucesso,layoutProgress,layoutForm,layoutError;
	private ProgressBar progressBarUploadVideo;
	private static final int REQUEST_PROGRESS = 1;
	private EditText proressPercent,txDescricaoArquivo,edtTitulo;
	private Button btnEnviarArquivo,btnSalvar;
	/**
	 * The draft being edited, or null for a new text; salvarMidia creates it when null and clears
	 * it again after every save attempt.
	 */
	ColaboreFile clf;
	
	private ColaboreActivity activit = this;
	private String TAG = "TextoActivity";
	private boolean debug = true;
	/**
	 * Set by both text watchers and never reset here. Because initComponentes attaches the
	 * watchers before onCreate fills the fields from a loaded draft, opening a draft sets the flag
	 * even with no user edit.
	 */
	private boolean FLAG_RASCUNHO = false; // Flag para mostrar o dialog.
	
	@Override
	public void onCancelled(int requestCode) {
		// 42 is the request code given in showDialogRascunho, the only dialog this screen opens.
		if(requestCode == 42){
			Toast.makeText(this, "Ação Cancelada", Toast.LENGTH_SHORT).show();
		}

		
	}
 
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if(requestCode == 42){
			if(debug)Log.i(TAG, "salvarRascunho");
			// performClick runs the same validation as tapping save, so an incomplete form shows
			// the toast and the screen stays open.
			btnSalvar.performClick();
		}
		
	}
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// The request code is not checked here; leaving this way drops any unsaved edits.
		NavUtils.navigateUpFromSameTask(this);
	}
	@Override
	public void onBackPressed() {
		if(FLAG_RASCUNHO){
			showDialogRascunho();
		}else{
			NavUtils.navigateUpFromSameTask(this);
		}
		
	}
	/*
	 * Mostra um dialog com as opções salvar ou cancelar.
	 */
	private void showDialogRascunho(){
		SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
			    .setTitle(getString(R.string.RASCUNHO_TITULO))
			    .setMessage(getString(R.string.RASCUNHO_MSG))
			    .setPositiveButtonText(getString(R.string.RASCUNHO_SALVAR))
			    .setNegativeButtonText(getString(R.string.RASCUNHO_DELETAR))
			    .setRequestCode(42);
			SimpleDialogFragment.SimpleDialogBuilder b = builder;
			
			b.setTag("custom-tag");
			b.show();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, but the method returns true for every item, so all menu
		// selections count as consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			if(FLAG_RASCUNHO){
				showDialogRascunho();
			}else{
				NavUtils.navigateUpFromSameTask(this);
			}
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_texto);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='2131230773'>Texto</font>"));
		actionBar.setSubtitle("Informe o titulo e o texto");
		
		initComponentes();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			clf = (ColaboreFile) bundle.getSerializable("clf");
			// Marking the object as recovered is what later makes the send path pass deletar true
			// and lets enviarMidia delete it after success.
			clf.setRecuperadoDobanco(true);
			txDescricaoArquivo.setText(clf.getDescricao());
			edtTitulo.setText(clf.getTitulo());
			
			if(debug)Log.i(TAG, "onCreate - "+clf.getId());
		}
		
	}
	/**
	 * Inicia os componentes / Objetos visuais Evento de eventos.
	 */
	private void initComponentes() {
		
		btnEnviarArquivo = (Button) findViewById(R.id.btnEnviarArquivo);
		btnSalvar = (Button) findViewById(R.id.btnSalvar);
		progressBarUploadVideo = (ProgressBar) findViewById(R.id.progressBarUploadArquivo);
		layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
		layoutForm = (LinearLayout) findViewById(R.id.layoutForm);
		layoutSucesso = (LinearLayout) findViewById(R.id.layoutSucesso);
		layoutError = (LinearLayout)findViewById(R.id.layoutError);
		txDescricaoArquivo = (EditText) findViewById(R.id.txDescricao);
		edtTitulo = (EditText) findViewById(R.id.titulo_texto);
		
		edtTitulo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				 FLAG_RASCUNHO = true;
				
			}
		});
		txDescricaoArquivo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				 FLAG_RASCUNHO = true;
				
			}
		});

		
		btnEnviarArquivo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean internetIsOk =  AndroidUtils.isNetworkAvailable(activit.getApplicationContext());
				if(!internetIsOk){
					AndroidUtils.showDialogAvisoSemInternet(getApplicationContext(), getSupportFragmentManager());
				}else{
					// Nothing is sent unless validation passes, and the toast is shown just before
					// the service starts.
					if(validaEnviarTexto(edtTitulo, txDescricaoArquivo)){
						alertToast(activit, getString(R.string.ALERTTOAST_titulo_texto));
						Intent i = new Intent(getApplicationContext(), UploadFile.class);
						// A text has no file, so name, size and path are empty and the type is
						// "T".
						i.putExtra("nome", "");
						i.putExtra("size", "");
						i.putExtra("tipo", "T");
						i.putExtra("descricao", txDescricaoArquivo.getText().toString());
						i.putExtra("titulo", edtTitulo.getText().toString());
						i.putExtra("usuario", Applicatioin.emailUsuario);
						i.putExtra("path", "");
						// Id 0 marks a new text; a loaded draft passes its own id, and deletar is
						// true for it because onCreate marks every object taken from the extras as
						// recovered.
						if(clf==null){
							i.putExtra("id", 0);
						}else{
							i.putExtra("id", clf.getId());
							if(clf.foiRecuperadoDobanco()){
								i.putExtra("deletar", true);
							}else{
								i.putExtra("deletar", false);
							}
						}
						
						startService(i);
						// The activity closes right after starting the service, leaving the upload
						// to it.
						finish(); // Fecha
					}
				}
			}
		});
			
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(validaSalvarTexto(edtTitulo)){
					new SalvarColaboreFileTask().execute();
				}else{
					if(debug)Log.i(TAG, "Erro ao SalvarColaboreFileTask");
					alertToast(activit, "Para salvar, é necesário preencher o TITULO e o TEXTO COMPLETO");
				}
			}
		});			
	}	
	@Override
	protected void onDestroy() {
		// Cancela o envio.
		Applicatioin.clientHttp.cancelRequests(getApplicationContext(), true);

		clf = null;
		
		super.onDestroy();
	}
	
	/**
	 * Exclui a mídia no banco.
	 * @param cbf
	 * @return true se a exclusão foi concluída.
	 */
	private boolean deletarMidia(ColaboreFile cbf){
		boolean retorno = false;
		BD bd = new BD(activit);
		// bd.deletar returns a count, and only a count above 0 counts as deleted.
		int result = bd.deletar(cbf);
		if (result > 0) {
			retorno = true;
		} 
		return retorno;
	}	
	/**
	 * Chama o banco para salvar o arquivo
	 * @return Returna true se a ação foi concluída.
	 */
	private boolean salvarMidia() {
		// Runs inside SalvarColaboreFileTask.doInBackground. A new object gets id 0 and empty
		// name, path and size, since a text has no file.
		boolean retorno = true;
		if(clf==null){
			clf = new ColaboreFile();
			clf.setId(0);
		}
		clf.setDescricao(txDescricaoArquivo.getText().toString());
		clf.setTitulo(edtTitulo.getText().toString());
		clf.setTipo("T");			    		
		clf.setNome("");
		clf.setPath_do_arquvo("");
		clf.setSize("");
		BD bd = new BD(activit);
		long retornoAcao = bd.salvar(clf);
		// Cleared whatever the outcome, so a save retried after a failure builds a fresh object
		// with id 0.
		clf = null;
		// Only -1 from bd.salvar is treated as failure; any other value returns true.
		if(retornoAcao==-1){
			retorno=false;
		}
		return retorno;
	}
	/**
	 * Envia o texto para o servidor.
	 */
	private void enviarMidia() {
		RequestParams  params = new RequestParams();
		params.put("tipo", "T");
		params.put("descricao", txDescricaoArquivo.getText().toString());
		params.put("titulo", edtTitulo.getText().toString());
		params.put("usuario", Applicatioin.emailUsuario);
		Applicatioin.clientHttp.post(getString(R.string.RESTfull_enviar_arquivo),params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if(debug)Log.i(TAG, "clientHttp - onStart ");
				layoutProgress.setVisibility(View.VISIBLE);
				layoutForm.setVisibility(View.GONE);
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Integer percentage: 512 of 2048 bytes gives 512*100/2048 = 25.
				int progressPercentage = bytesWritten *100/totalSize;
		    	proressPercent.setText(progressPercentage+"%");
		    	progressBarUploadVideo.setProgress(progressPercentage);
			}
			@Override
			public void onSuccess(String response) {
				if(debug)Log.i(TAG, "clientHttp - onSuccess "+response);
				layoutSucesso.setVisibility(View.VISIBLE);
				layoutProgress.setVisibility(View.GONE);
				layoutForm.setVisibility(View.GONE);
				// The local draft is removed only after the server accepted the text and only if
				// it came from the database.
				if(clf!=null && clf.foiRecuperadoDobanco()){
					new DeletarColaboreFileTask().execute(clf);
				}
			}
			@Override
			public void onFailure(Throwable e, String response) {
				if(debug)Log.i(TAG, "clientHttp - onFailure "+response);
				layoutSucesso.setVisibility(View.GONE);
				layoutProgress.setVisibility(View.GONE);
				layoutForm.setVisibility(View.GONE);
				// A failure hides the form, progress and success layouts and leaves only the error
				// layout visible.
				layoutError.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFinish() {
				if(debug)Log.i(TAG, "clientHttp - onFinish ");
			}
		}); 		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(debug)Log.i(TAG, "onSaveInstanceState - salvo");
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * 
	 * AsyncTask - Deleta o registro do banco após o texto ser enviado.
	 * 
	 *
	 */
	private class DeletarColaboreFileTask extends AsyncTask<ColaboreFile, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			// Locks the form while the draft is deleted; onPostExecute only logs and does not
			// unlock it.
			btnEnviarArquivo.setEnabled(false);
			edtTitulo.setEnabled(false);
			txDescricaoArquivo.setEnabled(false);
		}
		@Override
		protected Boolean doInBackground(ColaboreFile ... arg) {
			// arg[0] is the ColaboreFile given to execute, which onSuccess passes as clf.
			return deletarMidia(arg[0]);
		}
		@Override
		protected void onPostExecute(Boolean retorno) {
			if(retorno){
				Log.i(TAG, "onPostExecute - deletado");
			}else{
				Log.i(TAG, "onPostExecute - no deletado");
			}
		}		
	}	
	/**
	 * 
	 * AsyncTasck - Inicia o processamento para salvar o arquivo
	 * 
	 *
	 */
	private class SalvarColaboreFileTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			// Desabilita para o usuario não clicar duas vezes.
			btnEnviarArquivo.setEnabled(false);
			btnSalvar.setEnabled(false);
			edtTitulo.setEnabled(false);
			txDescricaoArquivo.setEnabled(false);
		}
		@Override
		protected Boolean doInBackground(Void... arg) {
			// salvarMidia reads the EditText contents on the background thread, while the fields
			// are disabled by onPreExecute.
			boolean retorno = salvarMidia();
			return retorno;
		}
		@Override
		protected void onPostExecute(Boolean ok) {
			// The form comes back after a failed save too, so the user can retry, edit or send.
			btnEnviarArquivo.setEnabled(true);
			edtTitulo.setEnabled(true);
			txDescricaoArquivo.setEnabled(true);
			btnSalvar.setEnabled(true);
			if(ok){
				Toast toast = Toast.makeText(getApplicationContext(), "Arquivo salvo com sucesso!!", Toast.LENGTH_LONG);
				toast.show();
				// On success the screen returns to its parent, so the re-enabled form is left
				// behind; on failure it stays for another try.
				NavUtils.navigateUpFromSameTask(activit);
			}else{
				Toast toast = Toast.makeText(getApplicationContext(), "Errrorrrrr!!!", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
}
