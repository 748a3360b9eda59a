/*
 * Lets the user take a photo with the camera or pick one from the gallery, shows a thumbnail with
 * its name and size, and then either stores it as a local draft through BD or hands it to the
 * UploadFile service for sending. onCreate reads the launch extras: a serialized ColaboreFile
 * reopens a saved draft, and tipo 1 or 2 starts the camera or the gallery. onActivityResult then
 * fills the file fields and starts GetBitMap, which loads the thumbnail, computes the readable
 * size and enables the buttons. The static fields ARQUIVO_PATH, NOME_DO_ARQUIVO,
 * TAMENHO_DO_ARQUIVO and FOTO_URI carry the current file between these callbacks, the background
 * tasks and the save and send handlers. Once a thumbnail is shown, leaving the screen asks whether
 * to keep the draft.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View.OnClickListener;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements both dialog listener interfaces so that the draft dialog opened by
 * showDialogRascunho, which uses request code 42, reports its buttons and its cancellation back to
 * this activity.
 */
public class FotosActivity extends ColaboreActivity implements ISimpleDialogListener, ISimpleDialogCancelListener {

	// câmera
	private Bitmap mImageBitmap;
	// variáveis para capturar a imagem
	private static final String BITMAP_STORAGE_KEY = "bmpsave";
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFIX = ".jpg";
	/**
	 * Created in onCreate; getAlbumDir asks it where to place new camera photos.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * These are static, so they outlive a single instance within the process. A new launch that
	 * brings neither a draft nor a picker request keeps the values left by an earlier one until
	 * they are overwritten.
	 */
	private static Uri FOTO_URI;
	private static String NOME_DO_ARQUIVO;
	private static String TAMENHO_DO_ARQUIVO;
	private static String ARQUIVO_PATH;

	// App
	private ColaboreFile clf;

	// Componetes UI
	private Button btnEnviarArquivo;
	private Button btnSalvar;

	private EditText txDescricaoArquivo;
	private EditText edtTitulo;

	private TextView tvTamnhoArquivo;

	private TextView tvNomeArquivo;

	private ImageView imgeViewFoto;

	private LinearLayout layoutProgress;
	private LinearLayout layoutForm;
	private LinearLayout layoutSucesso;
	private LinearLayout layoutError;

	private ProgressBar progressUploadArquivo;
	private TextView proressPercent;

	private ProgressBar progresImageArquivo;

	/**
	 * Matched in onActivityResult to tell a camera result from a gallery result.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 100;
	static final int SELECT_PICTURE = 101;

	private final static int REQUEST_PROGRESS = 1;

	private boolean debug = false;
	private String TAG = "FotosActivity";

	// Variáveis que gerenciam o rascunho
	private ColaboreActivity activit = FotosActivity.this;
	/**
	 * Becomes true only when GetBitMap finishes. While it is false, back and up leave directly
	 * without asking about the draft.
	 */
	private boolean FLAG_RASCUNHO = false;

	/**
	 * Only the draft dialog's code 42 reacts; the toast is shown and the user stays on the screen.
	 */
	public void onCancelled(int requestCode) {
		if (requestCode == 42) {
			Toast.makeText(this, "A\u00e7\u00e3o Cancelada", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 42) {
			if(debug){
				Log.i(TAG, "salvarRascunho");
			}
			// Going through the button runs validaSalvar first, so an incomplete draft is not
			// stored and the screen stays open.
			btnSalvar.performClick();
		}

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (requestCode == 42) {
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
	
	/**
	 * The request code 42 set here is what the three listener methods check before acting.
	 */
	private void showDialogRascunho(){
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
				.setTitle(getString(R.string.RASCUNHO_TITULO))
				.setMessage(getString(R.string.RASCUNHO_MSG))
				.setPositiveButtonText(getString(R.string.RASCUNHO_SALVAR))
				.setNegativeButtonText(getString(R.string.RASCUNHO_DELETAR)).setRequestCode(42).setTag("custom-tag").show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the home/up item is handled, but true is returned for every item, so all of them
		// count as consumed.
		if (id == android.R.id.home) {
			if (FLAG_RASCUNHO) {
				showDialogRascunho();
			} else {
				NavUtils.navigateUpFromSameTask(this);
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests of the shared client that were registered under the application
		// context, allowing running ones to be interrupted.
		Applicatioin.clientHttp.cancelRequests(getApplicationContext(), true);
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OrientacaoUtils.setOrientacaoVertical(FotosActivity.this);
		setContentView(R.layout.layout_arquivo);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(Html
				.fromHtml("<font color='2131230773'>Fotos</font>"));
		actionBar.setSubtitle("Informe o titulo e uma breve descri\u00e7\u00e3o");

		// pega referencia dos objetos

		imgeViewFoto = (ImageView) findViewById(R.id.imgeView);
		progresImageArquivo = (ProgressBar) findViewById(R.id.progresImageVideo);

		btnEnviarArquivo = (Button) findViewById(R.id.btnEnviarArquivo);
		btnSalvar = (Button) findViewById(R.id.btnSalvar);

		tvTamnhoArquivo = (TextView) findViewById(R.id.tvTamnhoArquivo);
		tvNomeArquivo = (TextView) findViewById(R.id.tvNomeArquivo);

		txDescricaoArquivo = (EditText) findViewById(R.id.txDescricao);
		edtTitulo = (EditText) findViewById(R.id.titulo_arquivo);

		proressPercent = (TextView) findViewById(R.id.proressPercent);

		layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
		layoutForm = (LinearLayout) findViewById(R.id.layoutForm);
		layoutSucesso = (LinearLayout) findViewById(R.id.layoutSucesso);
		layoutError = (LinearLayout) findViewById(R.id.layoutError);

		progressUploadArquivo = (ProgressBar) findViewById(R.id.progressBarUploadArquivo);

		// lógica
		mImageBitmap = null;
		// Must exist before dispatchTakePictureIntent runs further down, because getAlbumDir calls
		// it.
		mAlbumStorageDirFactory = new BaseAlbumDirFactory();

		// On recreation the bitmap is reset to null just above, so this sets an empty image until
		// onRestoreInstanceState restores and shows it.
		if (savedInstanceState != null) {

			imgeViewFoto.setImageBitmap(mImageBitmap);
			if (debug && mImageBitmap == null) {
				Log.i(TAG, "onCreate - mImageBitmap = null");
			}

		} else {
			Bundle parametros = getIntent().getExtras();
			if (parametros != null) {

				// A ColaboreFile extra means an existing draft is being reopened, so the form is
				// filled from it instead of a picker being started.
				clf = (ColaboreFile) parametros.getSerializable("clf");
				if (clf != null) {

					// The file is marked as coming from the database. This makes the send intent
					// ask for its deletion and makes a later save finish the screen instead of
					// navigating up.
					clf.setRecuperadoDobanco(true);
					
					layoutForm.setVisibility(View.VISIBLE);

					if (debug) {
						Log.i(TAG,
								"onCreate - ColaboreFile: Path - "
										+ clf.getPath_do_arquvo());
						Log.i(TAG, "onCreate - ColaboreFile: ID - " + clf.getId());
					}

					txDescricaoArquivo.setText(clf.getDescricao());
					edtTitulo.setText(clf.getTitulo());

					NOME_DO_ARQUIVO = clf.getNome();
					TAMENHO_DO_ARQUIVO = clf.getSize();
					ARQUIVO_PATH = clf.getPath_do_arquvo();
					// FOTO_URI is rebuilt from the stored path because GetBitMap opens the file
					// through FOTO_URI.getPath().
					FOTO_URI = Uri.fromFile(new File(ARQUIVO_PATH));

					new GetBitMap().execute();
				}

				// getInt returns 0 when the key is absent, so no picker opens. A draft and a tipo
				// can both be given, and then both paths run.
				int tipo = parametros.getInt("tipo");
				if (tipo > 0) {
					if (tipo == 1) {
						dispatchTakePictureIntent();
					} else if (tipo == 2) {
						getFotoByGaleria();
					}

				}

			}

		}

		btnEnviarArquivo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (validaEnviar()) {
					alertToast(activit,getString(R.string.ALERTTOAST_titulo));
					// service
					Intent it = new Intent(getApplicationContext(), UploadFile.class);
					// The service receives every detail it needs, including the path, because the
					// activity finishes right after starting it.
					it.putExtra("nome", NOME_DO_ARQUIVO);
					it.putExtra("size", TAMENHO_DO_ARQUIVO);
					it.putExtra("tipo", "F");
					it.putExtra("descricao", txDescricaoArquivo.getText()
							.toString());
					it.putExtra("titulo", edtTitulo.getText().toString());
					it.putExtra("usuario", Applicatioin.emailUsuario);
					it.putExtra("path", ARQUIVO_PATH);
					// Id 0 marks a record that was never saved. For a known record, the deletar
					// flag mirrors whether it came from the database.
					if (clf == null) {
						it.putExtra("id", 0);
					} else {
						it.putExtra("id", clf.getId());
						if(clf.foiRecuperadoDobanco()){
							it.putExtra("deletar", true);
						}else{
							it.putExtra("deletar", false);
						}
					}
					
					startService(it);
					finish();
				}

			}
		});

		btnSalvar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (validaSalvar()) {
					new SalvarColaboreFileTask().execute();
				} else {
					if(debug){
						Log.i(TAG, "Erro ao SalvarColaboreFileTask");
					}
				}

			}

		});
	}

	/**
	 * Delegates to ColaboreActivity's check with the three file fields only; title and description
	 * are not passed for a plain save.
	 */
	private boolean validaSalvar() {
		return validaSalvarPSalvar(TAMENHO_DO_ARQUIVO, NOME_DO_ARQUIVO,
				ARQUIVO_PATH);
	}

	/**
	 * The network is checked first. Without it the warning dialog is shown and false is returned
	 * without validating any fields.
	 */
	private boolean validaEnviar() {
		boolean internetIsOk = AndroidUtils.isNetworkAvailable(getApplicationContext());
		boolean v = false;
		if (!internetIsOk) {
			AndroidUtils.showDialogAvisoSemInternet(getApplicationContext(),getSupportFragmentManager());
		} else {

			v = validaSalvarPEnviar(TAMENHO_DO_ARQUIVO, NOME_DO_ARQUIVO,
					edtTitulo, txDescricaoArquivo, ARQUIVO_PATH);
		}
		return v;

	}

	/**
	 * Disables the inputs while salvarMidia writes to the database in the background, because it
	 * reads the title and description text during that time.
	 */
	private class SalvarColaboreFileTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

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

		@Override
		protected void onPostExecute(Void cf) {

			btnEnviarArquivo.setEnabled(true);
			btnSalvar.setEnabled(true);

			edtTitulo.setEnabled(true);
			txDescricaoArquivo.setEnabled(true);

			Toast toast = Toast.makeText(getApplicationContext(),
					"Arquivo salvo com sucesso!!", Toast.LENGTH_LONG);
			toast.show();
			// A reopened draft returns to wherever it was opened from, while a new photo navigates
			// to the parent screen.
			if (clf != null && clf.foiRecuperadoDobanco()) {
				finish();
			} else {
				NavUtils.navigateUpFromSameTask(activit);
			}

		}
	}

	/**
	 * Returns true when BD.deletar reports at least one affected row, and false when it reports
	 * zero.
	 */
	private boolean deletarMidia(ColaboreFile cbf) {
		boolean retorno = false;
		BD bd = new BD(activit);

		int result = bd.deletar(cbf);

		if (result > 0) {
			retorno = true;

		}

		return retorno;
	}

	/**
	 * When no record exists yet, a new one is created with id 0. Then every field is copied from
	 * the form and the static file fields, with tipo fixed to "F", and BD.salvar stores it.
	 */
	private void salvarMidia() {
		if (clf == null) {
			clf = new ColaboreFile();
			clf.setId(0L);
		}
		clf.setDescricao(txDescricaoArquivo.getText().toString());
		clf.setNome(NOME_DO_ARQUIVO);
		clf.setSize(TAMENHO_DO_ARQUIVO);
		clf.setPath_do_arquvo(ARQUIVO_PATH);
		clf.setTipo("F");
		clf.setTitulo(edtTitulo.getText().toString());

		BD bd = new BD(activit);
		bd.salvar(clf);

	}

	/**
	 * Removes a draft from the database after it has been uploaded. The result is only logged.
	 */
	private class DeletarColaboreFileTask extends
			AsyncTask<ColaboreFile, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			btnEnviarArquivo.setEnabled(false);
			btnSalvar.setEnabled(false);
			edtTitulo.setEnabled(false);
			txDescricaoArquivo.setEnabled(false);

		}

		@Override
		protected Boolean doInBackground(ColaboreFile... arg) {

			return deletarMidia(arg[0]);
		}

		@Override
		protected void onPostExecute(Boolean retorno) {
			if (retorno) {
				Log.i(TAG, "onPostExecute - deletado");
			} else {
				Log.i(TAG, "onPostExecute - no deletado");
			}

		}
	}

	/**
	 * Posts the file and its details directly through the shared HTTP client as form parameters.
	 * The response callbacks switch between the progress, success, error and form layouts.
	 */
	private void enviarMidia() throws FileNotFoundException {

		RequestParams param = new RequestParams();
		param.put("nome", NOME_DO_ARQUIVO);
		param.put("size", TAMENHO_DO_ARQUIVO);
		param.put("tipo", "F");
		param.put("descricao", txDescricaoArquivo.getText().toString());
		param.put("titulo", edtTitulo.getText().toString());
		param.put("usuario", Applicatioin.emailUsuario);

		File arquivo = new File(ARQUIVO_PATH);
		param.put("file", arquivo);

		Applicatioin.clientHttp.post(getString(R.string.RESTfull_enviar_arquivo),
				param, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						if (debug) {
							Log.i(TAG, "clientHttp - onStart ");
						}
						layoutProgress.setVisibility(View.VISIBLE);
						layoutForm.setVisibility(View.GONE);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

						// The ratio is multiplied by 100 before the integer division, so fractions
						// are not lost; for example, 512000 of 2048000 bytes gives 51200000 /
						// 2048000 = 25.
						int progressPercentage = bytesWritten * 100 / totalSize;
						proressPercent.setText(progressPercentage + "%");

						progressUploadArquivo.setProgress(progressPercentage);
					}

					@Override
					public void onSuccess(String resp) {
						if (debug) {
							Log.i(TAG, "clientHttp - onSuccess ");
						}

						layoutSucesso.setVisibility(View.VISIBLE);

						layoutProgress.setVisibility(View.GONE);
						layoutForm.setVisibility(View.GONE);

						// After a successful upload the local copy of a reopened draft is deleted.
						if (clf != null && clf.foiRecuperadoDobanco()) {
							new DeletarColaboreFileTask().execute(clf);
						}

					}

					@Override
					public void onFailure(Throwable e, String resp) {
						if (debug) {
							Log.i(TAG, "clientHttp - onFailure " + resp);
						}

						layoutSucesso.setVisibility(View.GONE);
						layoutProgress.setVisibility(View.GONE);
						layoutForm.setVisibility(View.GONE);

						layoutError.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						if (debug) {
							Log.i(TAG, "clientHttp - onFinish ");
						}
						// Runs after both success and failure, so the send button becomes usable
						// again in either case.
						btnEnviarArquivo.setEnabled(true);
					}

				});

	}

	/**
	 * Shows the progress layout and hides the form when flag is true, and does the reverse when it
	 * is false.
	 */
	private void showHideProgreeso(boolean flag) {
		if (flag) {
			progressUploadArquivo.setVisibility(View.VISIBLE);
			layoutProgress.setVisibility(View.VISIBLE);
			layoutForm.setVisibility(View.GONE);
		} else {
			progressUploadArquivo.setVisibility(View.GONE);

			layoutProgress.setVisibility(View.GONE);
			layoutForm.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates an empty file for the camera to write into, records its path, name and URI in the
	 * static fields, and then launches the camera.
	 */
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Checks that some app handles the capture intent; without one, the user is told and the
		// screen is left.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

			File photoFile = null;

			try {
				photoFile = setUpPhotoFile();
				ARQUIVO_PATH = photoFile.getAbsolutePath();
				NOME_DO_ARQUIVO = photoFile.getName();
				FOTO_URI = Uri.fromFile(photoFile);
			} catch (IOException e) {
				alertToast(activit, "N\u00e3o foi poss\u00edvel criar o arquivo da foto.");
				NavUtils.navigateUpFromSameTask(FotosActivity.this);
			}

			// If the file could not be created the user is told, the screen is left and the camera
			// is not opened.
			if (photoFile != null) {

				// EXTRA_OUTPUT makes the camera write the full image into this file, so
				// onActivityResult reads it from ARQUIVO_PATH and not from the returned intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FOTO_URI);

				startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
			}
		} else {
			alertToast(activit, "Nenhum aplicativo de c\u00e2mera foi encontrado.");
			NavUtils.navigateUpFromSameTask(FotosActivity.this);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		// If the camera is cancelled the screen is left, because no form was ever filled.
		if (requestCode == REQUEST_IMAGE_CAPTURE) {
			if (resultCode == RESULT_OK) {
				layoutForm.setVisibility(View.VISIBLE);
				handleCameraPhoto();
				new GetBitMap().execute();
			} else if (resultCode == RESULT_CANCELED) {

				NavUtils.navigateUpFromSameTask(FotosActivity.this);
			}
		} else if (requestCode == SELECT_PICTURE) {

			if (resultCode == RESULT_OK) {

				// The content URI is resolved to a file path. Sources that cannot be mapped to a
				// local file yield null or a non-local path and are rejected below.
				final Uri uri = data.getData();
				ARQUIVO_PATH = FileUtils.getPath(getApplicationContext(), uri);

				if (ARQUIVO_PATH != null && FileUtils.isLocal(ARQUIVO_PATH)) {

					layoutForm.setVisibility(View.VISIBLE);
					File f = new File(ARQUIVO_PATH);
					NOME_DO_ARQUIVO = f.getName();
					FOTO_URI = Uri.fromFile(f);
					// Picked images also go through the scanner broadcast, just like camera
					// photos.
					handleCameraPhoto();
					new GetBitMap().execute();
				} else {
					if(debug){
						Log.i(TAG, "Favor selecionar uma foto que esteja no seu sdcard");
					}
					alertToast(activit, "Favor selecionar uma foto que esteja no seu sdcard");
					NavUtils.navigateUpFromSameTask(FotosActivity.this);
				}

			} else if (resultCode == RESULT_CANCELED) {
				NavUtils.navigateUpFromSameTask(FotosActivity.this);
			}
		}
	}

	/**
	 * Notifies the media scanner only on API level 10 or on 19 and above. A null path does
	 * nothing.
	 */
	private void handleCameraPhoto() {
		if (ARQUIVO_PATH != null) {
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				galleryAddPic();
			}
			if (android.os.Build.VERSION.SDK_INT == 10) {
				galleryAddPic();
			}

		}
	}

	/**
	 * Returns null when the storage is not mounted or the directory can neither be created nor
	 * found.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if ("mounted".equals(android.os.Environment.getExternalStorageState())) {
			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir("Colabore");
			if (storageDir != null) {
				// mkdirs returns false when the directory already exists, so the exists check
				// keeps an existing album from being treated as a failure.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						if (debug) {
							Log.d("CameraSample", "failed to create directory");
						}
						return null;
					}
				}
			}
		} else {
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}
		return storageDir;
	}

	private File createImageFile() throws IOException {

		// The name is IMG_ followed by the yyyyMMdd_HHmmss timestamp and an underscore.
		// createTempFile appends digits of its own and the .jpg suffix, so two photos taken in the
		// same second do not collide.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		// When getAlbumDir returns null, File.createTempFile falls back to the system temporary
		// directory.
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFIX,
				albumF);
		return imageF;
	}

	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();
		ARQUIVO_PATH = f.getAbsolutePath();
		return f;
	}

	/**
	 * Reads only the image bounds first, so a sample size can be chosen before the full pixels are
	 * decoded.
	 */
	private void setPic() {

		int targetW = imgeViewFoto.getWidth();
		int targetH = imgeViewFoto.getHeight();

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ARQUIVO_PATH, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		int scaleFactor = 1;
		if ((targetW > 0) || (targetH > 0)) {
			// For example, a 3264x2448 photo in a 320x240 view gives min(10, 10) = 10, so the
			// decoder returns a reduced image instead of the full size.
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(ARQUIVO_PATH, bmOptions);

		mImageBitmap = bitmap;

		imgeViewFoto.setImageBitmap(bitmap);

	}

	/**
	 * Same two-pass decode as setPic, but the target size is passed in and no view is touched,
	 * which lets GetBitMap call it off the UI thread. The result is also stored in mImageBitmap so
	 * that onSaveInstanceState can save it.
	 */
	private Bitmap setPicTasck(int largunra, int altura) {

		int targetW = largunra;
		int targetH = altura;

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ARQUIVO_PATH, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		int scaleFactor = 1;
		if ((targetW > 0) || (targetH > 0)) {
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(ARQUIVO_PATH, bmOptions);

		mImageBitmap = bitmap;

		return bitmap;
	}

	private void getFotoByGaleria() {

		// The chooser lets the user pick which app supplies the image; only image MIME types are
		// requested.
		Intent target = FileUtils.createGetContentIntent();
		target.setType("image/*");

		// Create the chooser Intent
		Intent intent = Intent.createChooser(
				target, "SELECIONE A FOTO");
		// When no app can handle it, the exception is swallowed and the screen stays open with the
		// form hidden.
		try {
			startActivityForResult(intent, SELECT_PICTURE);
		} catch (ActivityNotFoundException e) {
		}

	}

	/**
	 * Sends the scanner broadcast for the current path so the new file shows up in gallery apps.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		File f = new File(ARQUIVO_PATH);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	abstract class AlbumStorageDirFactory {
		public abstract File getAlbumStorageDir(String albumName);
	}

	/**
	 * Builds the path as the external storage root plus "/" plus the album name, giving a folder
	 * named Colabore for the call in getAlbumDir.
	 */
	public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

		private static final String CAMERA_DIR = "/";

		@Override
		public File getAlbumStorageDir(String albumName) {

			return new File(
					android.os.Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// The file fields are saved with the bitmap: the process may be killed while the camera app
		// is in front, and its result then reaches a new process whose static fields are empty.
		outState.putParcelable(BITMAP_STORAGE_KEY, mImageBitmap);
		outState.putParcelable("FOTO_URI", FOTO_URI);
		outState.putString("NOME_DO_ARQUIVO", NOME_DO_ARQUIVO);
		outState.putString("TAMENHO_DO_ARQUIVO", TAMENHO_DO_ARQUIVO);
		outState.putString("ARQUIVO_PATH", ARQUIVO_PATH);

		if (debug) {
			Log.i(TAG, "onSaveInstanceState - salvo");
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate, so it replaces the null bitmap set there and restores the file
		// fields for a pending camera result.
		mImageBitmap = savedInstanceState.getParcelable(BITMAP_STORAGE_KEY);
		imgeViewFoto.setImageBitmap(mImageBitmap);
		FOTO_URI = savedInstanceState.getParcelable("FOTO_URI");
		NOME_DO_ARQUIVO = savedInstanceState.getString("NOME_DO_ARQUIVO");
		TAMENHO_DO_ARQUIVO = savedInstanceState.getString("TAMENHO_DO_ARQUIVO");
		ARQUIVO_PATH = savedInstanceState.getString("ARQUIVO_PATH");
	}

	/**
	 * Loads an 80x60 thumbnail and the readable file size in the background, then fills the
	 * preview and marks the screen as holding a draft. It needs FOTO_URI, ARQUIVO_PATH and
	 * NOME_DO_ARQUIVO to be set before execute is called.
	 */
	private class GetBitMap extends AsyncTask<Void, Void, CBitmap> {

		@Override
		protected void onPreExecute() {
			if (debug) {
				Log.i(TAG, "onPreExecute");
			}
			progresImageArquivo.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected CBitmap doInBackground(Void... path) {
			if (debug) {
				Log.i(TAG, "doInBackground - " + FOTO_URI);
			}

			File f = new File(FOTO_URI.getPath());

			// This is the only place where TAMENHO_DO_ARQUIVO is computed for a new photo; the
			// save and send handlers read it from here.
			TAMENHO_DO_ARQUIVO = FileUtils.getReadableFileSize(f.length());

			Bitmap bmp = setPicTasck(80, 60);

			CBitmap cb = new CBitmap(bmp, NOME_DO_ARQUIVO, TAMENHO_DO_ARQUIVO);
			return cb;
		}

		@Override
		protected void onPostExecute(CBitmap b) {
			if (debug) {
				Log.i(TAG, "onPostExecute");
			}
			// The buttons become usable only once a file path is known.
			if (ARQUIVO_PATH != null) {

				btnEnviarArquivo.setEnabled(true);
				btnSalvar.setEnabled(true);
			}
			imgeViewFoto.setImageBitmap(b.getBmp());
			tvNomeArquivo.setText(b.getNome());
			tvTamnhoArquivo.setText(b.getSize());
			progresImageArquivo.setVisibility(View.INVISIBLE);

			// From now on, back and up open the draft dialog instead of leaving directly.
			FLAG_RASCUNHO = true;
		}
	}

}
