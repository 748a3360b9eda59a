/*
 * Lets the user record or pick a video, shows its thumbnail, name and size, and then either saves
 * it as a draft in the local database or hands it to the UploadFile service. onCreate restores a
 * saved path, reloads a draft ColaboreFile from the "clf" extra, or opens the camera or gallery
 * according to the "tipo" extra. onActivityResult passes the chosen Uri to handleCameraVideo,
 * which starts GetBitMap; that task fills the shared name, size and path fields, enables both
 * buttons and sets FLAG_RASCUNHO. From then on, leaving the screen shows a draft dialog with
 * request code 42, and the save and send buttons read those same fields.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.CBitmap;
import br.com.callenex.colaborerbc.ColaboreFile;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.db.BD;
import br.com.callenex.colaborerbc.service.UploadFile;
import br.com.callenex.colaborerbc.util.AndroidUtils;
import br.com.callenex.colaborerbc.util.OrientacaoUtils;

import com.ipaulpro.afilechooser.utils.FileUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;

public class VideosActivity extends ColaboreActivity implements
		ISimpleDialogListener, ISimpleDialogCancelListener {

	private final String TAG = "VideosActivity";
	private final boolean debug = true;
	private final boolean DEVELOPER_MODE = false;

	private static final int REQUEST_PROGRESS = 1;
	/**
	 * Static, so these values are shared by every instance of this activity. They are written by
	 * GetBitMap and by a reloaded draft, and read when saving or sending.
	 */
	private static String ARQUIVO_NOME, ARQUIVO_TAMANHO;
	
	private static final int ACTION_TAKE_VIDEO = 1;
	private static final int REQUEST_CODE = 6384;
	
	private ColaboreActivity activit = this;
	/**
	 * Passed as EXTRA_DURATION_LIMIT, which MediaStore reads in seconds, so recordings stop at
	 * five minutes.
	 */
	private static final int LIMITAR_TEMPO_VIDEO= 300;
	/**
	 * ARQUIVO_PATH is the only selection value stored across recreation (key "PATH"); the name,
	 * size and Uri are not put in the Bundle.
	 */
	private String DESCRICAO, ARQUIVO_PATH = "";
	private Uri VIDEO_URI;
	
	private LinearLayout layoutProgress, layoutForm;
	private ImageView imgeView;
	private TextView tvNomeArquivo, tvTamnhoArquivo, proressPercent;
	private ProgressBar progressUploadArquivo, progresThumbArquivo;
	private EditText edtTitulo, txDescricaoArquivo;
	private Button btnEnviarArquivo, btnSalvar;

	/**
	 * Becomes true once a thumbnail has loaded. While it is true, Back and Up show the draft
	 * dialog instead of leaving at once.
	 */
	private boolean FLAG_RASCUNHO = false;
	/**
	 * Non-null when a draft came in through the "clf" extra or after salvarMidia creates one. Its
	 * id and database flag decide the "id" and "deletar" extras sent to the upload service.
	 */
	private ColaboreFile clf;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// On recreation onCreate reads this path back but does not rerun GetBitMap, so the
		// thumbnail, name and size views are not refilled from it.
		outState.putString("PATH", ARQUIVO_PATH);

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
		Log.i(TAG, "onSaveInstanceState - " + ARQUIVO_PATH);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Applicatioin.clientHttp.cancelRequests(this, true);
	}

	@Override
	public void onCancelled(int requestCode) {

		// 42 is the request code set in showDialogRascunho, so only the draft dialog reaches these
		// branches.
		if (requestCode == 42)
			/* I18N */Toast.makeText(this, "A\u00e7\u00e3o Cancelada", Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 42) {
			if(debug){
				Log.i(TAG, "salvarRascunho");
			}
			// Keeping the draft reuses the save button's listener, so the same validation and
			// SalvarColaboreFileTask run as for a direct tap.
			btnSalvar.performClick();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (requestCode == 42) {
			// Discarding leaves the screen without writing anything to the database.
			NavUtils.navigateUpFromSameTask(this);
		}
	}

	@Override
	public void onBackPressed() {
		if (FLAG_RASCUNHO) {
			showDialogRascunho();
		} else {
			NavUtils.navigateUpFromSameTask(this);
		}
	}

	private void showDialogRascunho() {
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
				.setTitle(/* I18N */getString(R.string.RASCUNHO_TITULO))
				.setMessage(/* I18N */getString(R.string.RASCUNHO_MSG))
				.setPositiveButtonText(
						/* I18N */getString(R.string.RASCUNHO_SALVAR))
				.setNegativeButtonText(
						/* I18N */getString(R.string.RASCUNHO_DELETAR))
				.setRequestCode(42).setTag("custom-tag").show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The method returns true after the switch, so every menu selection is reported as
		// handled, not only home.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (FLAG_RASCUNHO) {
				showDialogRascunho();
			} else {
				NavUtils.navigateUpFromSameTask(this);
			}

		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OrientacaoUtils.setOrientacaoVertical(this);
		setContentView(R.layout.layout_arquivo);

		// Show the Up button in the action bar.

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar
				.setTitle(Html.fromHtml("<font color='2131230773'>" + /* I18N */"Videos" + "</font>"));

		actionBar.setSubtitle(/* I18N */"Informe o titulo e uma breve descri\u00e7\u00e3o");

		imgeView = (ImageView) findViewById(R.id.imgeView);
		layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
		layoutForm = (LinearLayout) findViewById(R.id.layoutForm);
		progressUploadArquivo = (ProgressBar) findViewById(R.id.progressBarUploadArquivo);
		progresThumbArquivo = (ProgressBar) findViewById(R.id.progresImageVideo);
		tvNomeArquivo = (TextView) findViewById(R.id.tvNomeArquivo);
		tvTamnhoArquivo = (TextView) findViewById(R.id.tvTamnhoArquivo);
		proressPercent = (TextView) findViewById(R.id.proressPercent);
		txDescricaoArquivo = (EditText) findViewById(R.id.txDescricao);
		edtTitulo = (EditText) findViewById(R.id.titulo_arquivo);
		btnEnviarArquivo = (Button) findViewById(R.id.btnEnviarArquivo);
		btnSalvar = (Button) findViewById(R.id.btnSalvar);

		// A recreated activity takes only the path and skips the branch below, so the camera or
		// gallery is not launched a second time.
		if (savedInstanceState != null) {
			ARQUIVO_PATH = savedInstanceState.getString("PATH");
			Log.i(TAG, "savedInstanceState - " + ARQUIVO_PATH);

		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				//recuperando ColaboreFile do banco
				clf = (ColaboreFile) extras.getSerializable("clf");

				if (clf != null) {	
					
					// Marks the record as coming from the database; at send time this makes the
					// service receive deletar=true.
					clf.setRecuperadoDobanco(true);
					
					layoutForm.setVisibility(View.VISIBLE);
					txDescricaoArquivo.setText(clf.getDescricao());
					edtTitulo.setText(clf.getTitulo());
					ARQUIVO_NOME = clf.getNome();
					ARQUIVO_TAMANHO = clf.getSize();
					ARQUIVO_PATH = clf.getPath_do_arquvo();
					// The Uri is rebuilt from the stored path because the path is all the draft
					// keeps.
					VIDEO_URI = Uri.fromFile(new File(ARQUIVO_PATH));

					Log.i(TAG, "onCreate - ColaboreFile: VIDEO_URI - "+ VIDEO_URI);
					Log.i(TAG, "onCreate - ColaboreFile: Path - "
							+ clf.getPath_do_arquvo());
					Log.i(TAG, "onCreate - ColaboreFile: ID - " + clf.getId());

					new GetBitMap().execute(ARQUIVO_PATH);
				}

				// getInt returns 0 when "tipo" is absent, so a reopened draft without it opens
				// neither picker; 1 opens the camera and 2 the gallery.
				int tipo = extras.getInt("tipo");
				if (tipo > 0) {
					if (tipo == 1) {// camera
						getVideoByCamera();
					} else if (tipo == 2) {// galeria
						getVideoByGaleria();
					}
				}
			}
		}

		btnEnviarArquivo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validaEnviar()) {

					// Chamando Servico de Upload
					alertToast(activit,
							getString(R.string.ALERTTOAST_titulo));

					// Every value travels as an extra to the UploadFile service, so calling
					// finish() right after startService does not end the upload.
					Intent i = new Intent(getApplicationContext(),
							UploadFile.class);
					i.putExtra("nome", ARQUIVO_NOME);
					i.putExtra("size", ARQUIVO_TAMANHO);
					i.putExtra("tipo", "V");
					i.putExtra("descricao", txDescricaoArquivo.getText()
							.toString());
					i.putExtra("titulo", edtTitulo.getText().toString());		
					i.putExtra("usuario", Applicatioin.emailUsuario);
					i.putExtra("path", ARQUIVO_PATH);
					
					// id 0 marks a file with no draft record. A stored draft sends its own id,
					// plus deletar=true only when it was loaded from the database.
					if(clf == null){
						i.putExtra("id",0);
					}else{
						i.putExtra("id",clf.getId());
						if(clf.foiRecuperadoDobanco()){
							i.putExtra("deletar", true);
						}else{
							i.putExtra("deletar", false);
						}
					}

					startService(i);
					
					finish();
				}
			}
		});
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validaSalvar()) {

					new SalvarColaboreFileTask().execute();

				} else {
					Log.i(TAG, "Erro ao SalvarColaboreFileTask");
				}
			}
		});

	}

	private boolean validaSalvar() {

		// Unlike validaEnviar, this call does not pass the title and description widgets, so
		// saving a draft is judged on size, name and path alone.
		return validaSalvarPSalvar(ARQUIVO_TAMANHO, ARQUIVO_NOME, ARQUIVO_PATH);
	}

	private boolean validaEnviar() {

		// The network is checked first. With no connection the warning dialog is shown and field
		// validation is not run.
		boolean internetIsOk = AndroidUtils
				.isNetworkAvailable(getApplicationContext());
		if (!internetIsOk) {
			AndroidUtils.showDialogAvisoSemInternet(getApplicationContext(),
					getSupportFragmentManager());

			return false;
		} else {
			return validaSalvarPEnviar(ARQUIVO_TAMANHO, ARQUIVO_NOME,
					edtTitulo, txDescricaoArquivo, ARQUIVO_PATH);
		}
	}

	private boolean deletarMidia(ColaboreFile cbf) {
		boolean retorno = false;
		BD bd = new BD(activit);
		// The result is read as a row count: any value above zero counts as deleted.
		int result = bd.deletar(cbf);
		if (result > 0) {
			retorno = true;
		}
		return retorno;
	}

	private void salvarMidia() {

		// A new record gets id 0; an existing draft keeps its id when it is passed to bd.salvar.
		if (clf == null) {
			clf = new ColaboreFile();
			clf.setId(0);
		}

		// This runs from SalvarColaboreFileTask.doInBackground, so the EditTexts are read off the
		// UI thread while the task has them disabled.
		clf.setDescricao(txDescricaoArquivo.getText().toString());
		clf.setNome(ARQUIVO_NOME);
		clf.setSize(ARQUIVO_TAMANHO);
		clf.setPath_do_arquvo(ARQUIVO_PATH);
		clf.setTipo("V");
		clf.setTitulo(edtTitulo.getText().toString());

		BD bd = new BD(activit);
		bd.salvar(clf);

	}

	private void enviarMidia() throws FileNotFoundException {
	}

	/*
	 * Grava um VIDEO com a camera
	 */
	private void getVideoByCamera() {

		Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

		// set the video duration limit and high quality
		cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
				LIMITAR_TEMPO_VIDEO);
		// In MediaStore's EXTRA_VIDEO_QUALITY, 1 asks for high quality and 0 for low.
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		// Cria a seleção de orientação do vídeo
		cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// start the Video Capture Intent
		try {
			// When no camera app exists, the user is told and the screen is left, as on a cancel.
			startActivityForResult(cameraIntent, ACTION_TAKE_VIDEO);
		} catch (ActivityNotFoundException e) {
			alertToast(activit, "Nenhum aplicativo de c\u00e2mera foi encontrado.");
			NavUtils.navigateUpFromSameTask(this);
		}

	}

	/*
	 * Recupera o VIDEO escolhido na galeria
	 */
	private void getVideoByGaleria() {
		// The get-content intent is limited to video MIME types and wrapped in a chooser. If no
		// app can handle it, the exception is swallowed and the screen stays open with no file.
		Intent target = FileUtils.createGetContentIntent();

		target.setType("video/*");
		Intent intent = Intent.createChooser(target, "SELECIONE O V\u00cdDEO");

		try {
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {

		}

	}

	/**
	 * Manipula diferentes tipos de solicitações.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Camera (1) and gallery (6384) results are handled the same way. A cancel leaves the
		// screen, and an OK result with a null intent is ignored.
		if (requestCode == ACTION_TAKE_VIDEO || requestCode == REQUEST_CODE) { //Câmera ou Galeria
			if (resultCode == RESULT_OK) {// Se foi recuperado com SUCESSO
				if (intent != null) {// Se a Intent for diferente de NULO
					layoutForm.setVisibility(View.VISIBLE);					
					handleCameraVideo(intent);// Videos
				}

			} else if (resultCode == RESULT_CANCELED) {
				NavUtils.navigateUpFromSameTask(this);
			}
		} 
		super.onActivityResult(requestCode, resultCode, intent);
	}



	private void handleCameraVideo(Intent intent) {
		// A result without a data Uri changes nothing.
		if (intent.getData() != null) {

			Uri uri = intent.getData();
			VIDEO_URI = uri;

			try {
				// The path is passed to GetBitMap as an argument. Its onPostExecute runs later on
				// the UI thread, so ARQUIVO_PATH is already assigned by the time it checks it.
				final String path = FileUtils.getPath(this, uri);
				new GetBitMap().execute(path);
				ARQUIVO_PATH = path;

			} catch (Exception e) {
				// If getPath throws, the user is told and the screen is left, as on a cancel.
				Log.i(TAG, "FileSelectorTestActivity - File select error ");
				alertToast(activit, "Favor selecionar um v\u00eddeo que esteja no seu sdcard");
				NavUtils.navigateUpFromSameTask(this);
			}
		}
	}

	/**
	 * doInBackground reads the thumbnail and file details on a worker thread and writes the static
	 * name and size from there. onPostExecute then updates the views on the UI thread.
	 */
	private class GetBitMap extends AsyncTask<String, Void, CBitmap> {

		@Override
		protected void onPreExecute() {

			if (debug) {
				Log.i(TAG, "onPreExecute");

			}

			progresThumbArquivo.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected CBitmap doInBackground(String... path) {

			if (debug) {
				Log.i(TAG, "doInBackground - VIDEO_URI:  " + VIDEO_URI);
			}
			final String pathVideo = path[0];
			// MICRO_KIND asks for the smallest square thumbnail. The call returns null when no
			// frame can be read, and that null is stored inside the CBitmap.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathVideo,
					MediaStore.Video.Thumbnails.MICRO_KIND);
			
			File f = new File(pathVideo);
			// The size is stored as the formatted text from getReadableFileSize, not as a byte
			// count, and that text is what gets saved and sent.
			ARQUIVO_TAMANHO = FileUtils.getReadableFileSize(f.length());
			ARQUIVO_NOME = f.getName();
			
			CBitmap cbmp = new CBitmap(bitmap, ARQUIVO_NOME, ARQUIVO_TAMANHO);

			return cbmp;
		}

		@Override
		protected void onPostExecute(CBitmap bmp) {
			Log.i(TAG, "onPostExecute");

			if (bmp != null) {
				imgeView.setImageBitmap(bmp.getBmp());

			} else {
				Log.i(TAG, "onPostExecute - NULL");
				imgeView.setImageResource(R.drawable.ic_launcher);
			}

			// The buttons are enabled only here, after a file has been read; a reloaded draft
			// reaches this point through the GetBitMap run in onCreate.
			if (ARQUIVO_PATH != null) {
				btnEnviarArquivo.setEnabled(true);
				btnSalvar.setEnabled(true);
			}

			tvNomeArquivo.setText(bmp.getNome());
			tvTamnhoArquivo.setText(bmp.getSize());
			progresThumbArquivo.setVisibility(View.INVISIBLE);
			// From here on, Back and Up prompt the user to keep or discard the draft.
			FLAG_RASCUNHO = true;

		}

	}

	private class DeletarColaboreFileTask extends
			AsyncTask<ColaboreFile, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			// The inputs are locked while the database call runs on the worker thread.
			btnEnviarArquivo.setEnabled(false);
			btnSalvar.setEnabled(false);
			edtTitulo.setEnabled(false);
			txDescricaoArquivo.setEnabled(false);

		}

		@Override
		protected Boolean doInBackground(ColaboreFile... cbf) {

			return deletarMidia(cbf[0]);
		}

		protected void onPostExecute(Boolean retorno) {

			if (retorno) {
				if (debug) {
					Log.i(TAG, "onPostExecute - deletado");
				}
			} else {
				if (debug) {
					Log.i(TAG, "onPostExecute - no deletado");
				}
			}

		}
	}

	private class SalvarColaboreFileTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// The buttons and fields are disabled so the record cannot be edited or submitted
			// again while salvarMidia writes; onPostExecute turns them back on.
			btnEnviarArquivo.setEnabled(false);
			btnSalvar.setEnabled(false);
			edtTitulo.setEnabled(false);
			txDescricaoArquivo.setEnabled(false);

		}

		@Override
		protected Void doInBackground(Void... arg) {
			salvarMidia();
			return null;
		}

		protected void onPostExecute(Void result) {

			btnEnviarArquivo.setEnabled(true);
			btnSalvar.setEnabled(true);
			edtTitulo.setEnabled(true);
			txDescricaoArquivo.setEnabled(true);

			final Toast toast = Toast.makeText(getApplicationContext(),
					"Arquivo salvo com sucesso!!", Toast.LENGTH_LONG);
			toast.show();

			// A draft reloaded from the database finishes back to whatever opened it, while a new
			// one navigates up to the parent screen.
			if (clf != null && clf.foiRecuperadoDobanco()) {
				finish();
			} else {
				NavUtils.navigateUpFromSameTask(activit);
			}

		}
	}

}
