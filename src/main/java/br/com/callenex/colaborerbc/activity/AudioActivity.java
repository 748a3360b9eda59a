/*
 * Records an audio clip from the microphone into an MP4 file on external storage, plays it back
 * with a seek bar, and then either saves its details locally through BD or hands it to the
 * UploadFile service for sending. Starting a recording sets FLAG_RASCUNHO and FLAG_GRAVANDO.
 * Stopping clears FLAG_GRAVANDO and runs ColaboreFileTask, which reads the file's name and size
 * and then enables the save and send buttons. When started with a "clf" extra, the screen opens an
 * existing item with its fields filled and only playback offered. Back and up navigation check
 * both flags to decide whether to leave, show the save-or-delete dialog, or refuse while
 * recording.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.ColaboreFile;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.db.BD;
import br.com.callenex.colaborerbc.service.UploadFile;
import br.com.callenex.colaborerbc.util.AndroidUtils;
import br.com.callenex.colaborerbc.util.OrientacaoUtils;
import br.com.callenex.colaborerbc.util.UtilsSom;

import com.ipaulpro.afilechooser.utils.FileUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.io.IOException;

/**
 * The activity listens to its own seek bar, player completion and dialog buttons. The dialog
 * callbacks react only to request code 42, the code that showDialogRascunho sets.
 */
public class AudioActivity extends ColaboreActivity implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, ISimpleDialogListener, ISimpleDialogCancelListener {

	private ImageButton playRec, stopRec, playBack, stopPlayBack;
	private Button btnEnviarArquivo, btnSalvar;
	private EditText txDescricaoArquivo, edtTitulo;
	private TextView tvNomeArquivo, tvTamnhoArquivo, proressPercent,tvTime;
	private LinearLayout  layoutFileConf,layoutForm,barraBotoes;
	private View linha_bottom;
    private ProgressBar progressUploadArquivo;
	/**
	 * Countdown shown while recording; created in startRecording and cancelled wherever a live
	 * recorder is released.
	 */
	CountDownTimer cdt;
	private boolean debug =true;
	/**
	 * Set once a recording starts and never cleared here, so from then on leaving the screen goes
	 * through the draft dialog.
	 */
	private  boolean FLAG_RASCUNHO = false;
	/**
	 * True only between a successful start and stopRecording; it blocks the dialog's save action
	 * and back navigation while recording.
	 */
	private  boolean FLAG_GRAVANDO = false;
	private FragmentManager fragmentManager = getSupportFragmentManager();
	/**
	 * Path of the current audio, taken from the loaded item in onCreate or set to a new
	 * timestamped file by getFilename.
	 */
	private String AUDIO_PATH;
	private String TAG = "AudioActivity";
	private MediaRecorder recorder = null;
	private ColaboreActivity activit = this;
	/**
	 * These are static, so the name and size are shared by every instance of this activity. They
	 * are filled from the loaded item or by ColaboreFileTask, and read by validation, saving and
	 * upload.
	 */
	private static String ARQUIVO_TAMANHO;
	private static String ARQUIVO_NOME;
	static final int SELECT_AUDIO =101;
	private static final int REQUEST_PROGRESS = 1;
	
	/**
	 * Null for a new recording unless salvarMidia creates one; set from the intent for an existing
	 * item, whose recovered flag picks the button set and the upload's "deletar" extra.
	 */
	ColaboreFile clf;

	// Handler to update UI timer, progress bar etc,.
	private Handler mHandler = new Handler();

	private static final String AUDIO_RECORDER_FOLDER = "Colabore";
	/**
	 * 1000 * 60 * 10 = 600000 ms, ten minutes; used both as the recorder's maximum duration and as
	 * the countdown length.
	 */
	private static final int TIEMPO_AUDIO = 1000 * 60 * 10;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private SeekBar progressAudio;
	
	 @Override
	    protected void onDestroy() {
		 	// Nulling the player after release makes mUpdateTimeTask stop rescheduling itself at
		 	// its null check.
		 	mediaPlayer.release();
	    	mediaPlayer=null;
	    	// A recording still running is released with its timer, so the timer cannot finish
	    	// later on this destroyed screen.
	    	if (recorder != null) {
	    		recorder.release();
	    		recorder = null;
	    		cdt.cancel();
	    	}
	    	clf=null;
	    	layoutFileConf = null;
	    	layoutForm =null;
	    	barraBotoes=null;
	    	// Pending requests of the shared HTTP client tied to this context are cancelled before
	    	// the activity goes away.
	    	Applicatioin.clientHttp.cancelRequests(getApplicationContext(), true);
			super.onDestroy();
	    }
	    
	    @Override
	    public void onCancelled(int requestCode) {
	        // Dismissing the dialog only shows a toast; the recorded file stays on disk and the
	        // screen stays open.
	        if (requestCode == 42) {
	            Toast.makeText(this, "Ação Cancelada", Toast.LENGTH_SHORT).show();
	        }
	        
	    }
	    
	    @Override
	    public void onPositiveButtonClicked(int requestCode) {
	        // Save reuses the save button's click handler, so validation and the background save
	        // run as if it were tapped.
	        if (requestCode == 42) {
	        	if(debug){Log.i(TAG, "salvarRascunho");}
	        	if(!FLAG_GRAVANDO){
	        		btnSalvar.performClick();
	        	}
	        }
	    }

	    @Override
	    public void onNegativeButtonClicked(int requestCode) {
	        if (requestCode == 42) {
	        	 // Navigation up happens only when the file delete returns true; otherwise the
	        	 // user stays on this screen.
	        	 File file = new File(AUDIO_PATH);
	            	if(file.delete()){
	            		NavUtils.navigateUpFromSameTask(this);
	            	}
	        }
	    }


	@Override
	public void onBackPressed() {
		// Three cases: nothing recorded yet leaves at once, a stopped recording asks save or
		// delete, and an active recording only shows a toast.
		if(!FLAG_RASCUNHO){
			NavUtils.navigateUpFromSameTask(this);
		}else if(!FLAG_GRAVANDO){
			showDialogRascunho();
		}else{
			alertToast(this, "No momento você está gravando um áudio.. Favor para a gravação!");
		}
	}
	
	private void showDialogRascunho() {
		// Positive text saves and negative text deletes; request code 42 routes the answer to the
		// dialog callbacks above.
		SimpleDialogFragment.SimpleDialogBuilder newInstance = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
    		        .setTitle(getString(R.string.RASCUNHO_TITULO))
    		        .setMessage(getString(R.string.RASCUNHO_MSG))
    		        .setPositiveButtonText(getString(R.string.RASCUNHO_SALVAR)).setNegativeButtonText(getString(R.string.RASCUNHO_DELETAR))
    		        .setRequestCode(42);
    		newInstance.setTag("custom-tag").show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button follows the same three-way rule as onBackPressed.
		if (item.getItemId() == android.R.id.home) {
			if(!FLAG_RASCUNHO){
				NavUtils.navigateUpFromSameTask(this);
			}else if(!FLAG_GRAVANDO){
				showDialogRascunho();
			}else{
				alertToast(this, "No momento você está gravando um áudio.. Favor para a gravação!");
			}
			
		}
		// Returns true for every item, so any menu selection counts as handled even when it is not
		// home.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		OrientacaoUtils.setOrientacaoVertical(this);
		setContentView(R.layout.activity_audio);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='2131230773'>Áudio</font>"));
		actionBar.setSubtitle("Informe o titulo e uma breve descrição");
		
		// Must run before the extras block, which uses the views and listeners set up here.
		handleButos();
		
		Bundle extras = getIntent().getExtras();
		 // Existing item: it is marked as recovered, its path, name and size are copied into the
		 // fields, and only the play button is shown, with the seek bar instead of the timer.
		 if(extras !=null){
				clf = (ColaboreFile)extras.getSerializable("clf");
				clf.setRecuperadoDobanco(true);
				AUDIO_PATH = clf.getPath_do_arquvo();
				ARQUIVO_NOME = clf.getNome();
				ARQUIVO_TAMANHO = clf.getSize();
				habilitaCampos(clf);
				showFileConfig(true);
				showHideButtons(false, false, true, false);
				tvTime.setVisibility(View.GONE);
				progressAudio.setVisibility(View.VISIBLE);
				txDescricaoArquivo.setText(clf.getDescricao());
				edtTitulo.setText(clf.getTitulo());
				if(debug){Log.i(TAG, "onCreate - "+clf.getId());};
		 }
		
	}
	private void habilitaCampos(ColaboreFile clf) {
		// The buttons are enabled only when a path is known; the name and size labels are set in
		// every case.
		if(AUDIO_PATH !=null){
			btnEnviarArquivo.setEnabled(true);
			btnSalvar.setEnabled(true);
		}
		tvNomeArquivo.setText(clf.getNome());
		tvTamnhoArquivo.setText(clf.getSize());
	}
	
	/**
	 * The file panel and its divider line are always shown or hidden together.
	 */
	private void showFileConfig(boolean b){
		if(b){
			layoutFileConf.setVisibility(View.VISIBLE);
			linha_bottom.setVisibility(View.VISIBLE);
		}else{
			layoutFileConf.setVisibility(View.GONE);
			linha_bottom.setVisibility(View.GONE);
		}
	}
	
	private void handleButos() {
		progressAudio = (SeekBar) findViewById(R.id.progressAudio);
		progressAudio.setOnSeekBarChangeListener(this);
		mediaPlayer.setOnCompletionListener(this);
		tvTime = (TextView)findViewById(R.id.tvTime);
		tvNomeArquivo = (TextView)findViewById(R.id.tvNomeArquivo);
		tvTamnhoArquivo = (TextView)findViewById(R.id.tvTamnhoArquivo);
		txDescricaoArquivo = (EditText)findViewById(R.id.txDescricao);
		edtTitulo = (EditText)findViewById(R.id.titulo_arquivo);
		proressPercent = (TextView)findViewById(R.id.proressPercent);
		
		playRec = (ImageButton)findViewById(R.id.btnAudioGravar);
		stopRec = (ImageButton)findViewById(R.id.btnAudioParaGravacao);
		playBack = (ImageButton)findViewById(R.id.btnAudioPlayBack);
		stopPlayBack = (ImageButton)findViewById(R.id.btnAudioStopBack);
		
		btnEnviarArquivo = (Button)findViewById(R.id.btnEnviarArquivo);
		btnSalvar = (Button)findViewById(R.id.btnSalvar);
		
		linha_bottom = findViewById(R.id.linha_bottom);
		layoutFileConf = (LinearLayout)findViewById(R.id.layoutFileConf);
		layoutForm = (LinearLayout)findViewById(R.id.layoutForm);
		barraBotoes = (LinearLayout)findViewById(R.id.barraBotoes);
		
		progressUploadArquivo = (ProgressBar)findViewById(R.id.progressBarUploadArquivo);
		
		
		playRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is stopped first so the player and recorder never run at once. The file
				// panel hidden below stays hidden until ColaboreFileTask finishes after stop, and
				// send and save stay disabled until then.
				stopPlayBack.performClick();
				startRecording();
				showHideButtons(false, true, false, false);
				tvTime.setVisibility(View.VISIBLE);
				progressAudio.setVisibility(View.GONE);
				btnEnviarArquivo.setEnabled(false);
				btnSalvar.setEnabled(false);
				showFileConfig(false);
			}
		});
		
		stopRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After stopping, the record and play buttons return and the seek bar replaces the
				// timer.
				stopRecording();
				showHideButtons(true, false, true, false);
				tvTime.setVisibility(View.GONE);
				progressAudio.setVisibility(View.VISIBLE);
			}
		});
		
		playBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a loaded item the record button stays hidden in both play and stop states; a
				// new recording keeps it so the user can record again.
				if(clf !=null && clf.foiRecuperadoDobanco()){
				showHideButtons(false, false, false, true);
				}else{
					showHideButtons(true, false, false, true);
				}
				playBack(AUDIO_PATH);
			}
		});
		
		stopPlayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				if(clf !=null && clf.foiRecuperadoDobanco()){
					showHideButtons(false, false, true, false);
					}else{
						showHideButtons(true, false, true, false);
					}
			}
		});
		
		
		btnEnviarArquivo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// validaEnviar checks the network before the fields. Type is "A", id is 0 for a
				// new recording, and "deletar" is true only for a loaded item. The activity
				// finishes right after the service starts, so the upload goes on in the service.
				if(validaEnviar()){
					alertToast(activit, getString(R.string.ALERTTOAST_titulo)); 
					final Intent i = new Intent(getApplicationContext(), UploadFile.class);
					i.putExtra("nome", ARQUIVO_NOME);
					i.putExtra("size", ARQUIVO_TAMANHO);
					i.putExtra("tipo", "A");
					i.putExtra("descricao", txDescricaoArquivo.getText().toString());
					i.putExtra("titulo", edtTitulo.getText().toString());
					i.putExtra("usuario", Applicatioin.emailUsuario);
					i.putExtra("path", AUDIO_PATH);
						if(clf ==null){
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
				finish();
				}
			}
		});
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Saving runs in the background; a failed validation only writes a log line.
				if(validaSalvar()){ new SalvarColaboreFileTask().execute(); 
				}else{
					if(debug){Log.i(TAG, "Erro ao SalvarColaboreFileTask");}
				}
			}
		});
	}
	
	private boolean validaSalvar(){
		// Saving checks only the file fields, while sending also passes the title and description
		// views.
		return validaSalvarPSalvar(ARQUIVO_TAMANHO, ARQUIVO_NOME,AUDIO_PATH);
	}
	
	private boolean validaEnviar(){
		boolean internetIsOk = AndroidUtils.isNetworkAvailable(getApplicationContext());
		if(!internetIsOk){
        	AndroidUtils.showDialogAvisoSemInternet(getApplicationContext(), getSupportFragmentManager());
        	return false;
        }
	return	validaSalvarPEnviar(ARQUIVO_TAMANHO, ARQUIVO_NOME,edtTitulo,txDescricaoArquivo,AUDIO_PATH);
	}
	
	private boolean deletarMidia(ColaboreFile cbf){
		// Counts as deleted only when BD.deletar returns a value above zero.
		boolean retorno = false;
		BD bd = new BD(activit);
		int result = bd.deletar(cbf);
		if(result>0){  retorno =  true;
		}
		return retorno;
	}
	
	private void salvarMidia(){
		// A new item gets id 0; an existing one is updated in place. This runs on the background
		// thread of SalvarColaboreFileTask.
		if(clf ==null){ clf = new ColaboreFile(); clf.setId(0);}
			clf.setDescricao(txDescricaoArquivo.getText().toString());
			clf.setNome(ARQUIVO_NOME);
			clf.setSize(ARQUIVO_TAMANHO);
			clf.setPath_do_arquvo(AUDIO_PATH);
			clf.setTipo("A");
			clf.setTitulo(edtTitulo.getText().toString());
		BD bd = new BD(activit);
			bd.salvar(clf);
	}
	
	private void getAudioByGaleria(){
		Intent target = FileUtils.createGetContentIntent();
		target.setType("audio/*");
		 Intent intent = Intent.createChooser(target, "SELECIONE O AUDIO");
		 try {
		     startActivityForResult(intent, SELECT_AUDIO);
		 } catch (ActivityNotFoundException e) {
			 
		 }
	}
	
	/**
	 * Each flag maps to one button in order: record, stop recording, play, stop playback. True
	 * makes it VISIBLE and false makes it GONE.
	 */
	private void showHideButtons(boolean rec,boolean recStop,boolean play,boolean stop){
		if(rec){
			playRec.setVisibility(View.VISIBLE);
		}else{
			playRec.setVisibility(View.GONE);
		}
		if(recStop){
			stopRec.setVisibility(View.VISIBLE);
		}else{
			stopRec.setVisibility(View.GONE);
		}
		if(play){
			playBack.setVisibility(View.VISIBLE);
		}else{
			playBack.setVisibility(View.GONE);
		}
		if(stop){
			stopPlayBack.setVisibility(View.VISIBLE);
		}else{
			stopPlayBack.setVisibility(View.GONE);
		}
	} 
	
	 @Override
		protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 if(debug){Log.i(TAG, "onSaveInstanceState - salvo");}
		}
	    
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
		}
	
	private String getFilename() {
		// Creates the Colabore folder under the external storage root if needed. It names the file
		// after the current time in milliseconds, giving ".../Colabore/<millis>.mp4", and stores
		// it in AUDIO_PATH so playback, saving and upload use the new file.
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, AUDIO_RECORDER_FOLDER);

		if (!file.exists()) {
			file.mkdirs();
		}
		AUDIO_PATH =file.getAbsolutePath() + "/" + System.currentTimeMillis()+ ".mp4";
		return AUDIO_PATH;
	}

	private void startRecording() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// From SDK 10 the recorder uses AAC at 44100 Hz and 96 kbps; older versions use AMR-NB at
		// 8000 Hz and 12.2 kbps. Both write an MPEG-4 container, and the output format is set
		// before the encoder in each branch.
		if(Build.VERSION.SDK_INT >=10){
		recorder.setAudioSamplingRate(44100);
		recorder.setAudioEncodingBitRate(96000);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}else{
			recorder.setAudioSamplingRate(8000);
			recorder.setAudioEncodingBitRate(12200);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		recorder.setOutputFile(getFilename());
		recorder.setOnErrorListener(errorListener);
		recorder.setOnInfoListener(infoListener);
		// When this limit is reached, the recorder stops itself and infoListener shows a toast;
		// the timer's onFinish then presses stop.
		recorder.setMaxDuration(TIEMPO_AUDIO);
		try {
			recorder.prepare();
			recorder.start();
			
			// Ticks once a second with the time left. Example: 125000 ms left gives seconds 125 %
			// 60 = 5, minutes 2 and hours 0, shown as "00:02:05".
			cdt =new  CountDownTimer(TIEMPO_AUDIO,1000 ) {

		        public void onTick(long millisUntilFinished) {
		            int seconds = (int) (millisUntilFinished / 1000) % 60 ;
		            int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
		            int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
		            String result = String.format("%02d:%02d:%02d", hours,minutes,seconds);
		            tvTime.setText(result);
		        }

		        public void onFinish() {
		        	// Finishing presses the stop button, so the normal stop path and button
		        	// changes run.
		        	stopRec.performClick();
		        	tvTime.setText("00:00:00");
		        }
		     }.start();
			
			// The flags are set only after prepare, start and the timer all succeed; the check
			// below relies on FLAG_GRAVANDO still being false after a caught exception.
			FLAG_RASCUNHO = true;
			FLAG_GRAVANDO = true;
			showFileConfig(true);
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// prepare() or start() failed: the recorder is released and the user is told.
		if (!FLAG_GRAVANDO) {
			recorder.release();
			recorder = null;
			alertToast(this, "Não foi possível gravar o áudio.");
		}

	}

	private void stopRecording() {
		// Does nothing without a live recorder. On success, stop, reset and release run in that
		// order, and ColaboreFileTask then reads the finished file.
		if (null != recorder) {
			try{
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
			cdt.cancel();
			FLAG_GRAVANDO = false;
			new ColaboreFileTask().execute(AUDIO_PATH);
			}catch(Exception erro){
				// stop() throws when no audio was captured, e.g. a very short recording; the
				// recorder and timer are released all the same and nothing is kept.
				recorder.release();
				recorder = null;
				cdt.cancel();
				FLAG_GRAVANDO = false;
				alertToast(this, "Não foi possível gravar o áudio.");
			}
		}

	}

	/**
	 * Errors from the recorder only produce a toast with the raw what and extra codes.
	 */
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			Toast.makeText(AudioActivity.this,
					"Error: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Info events, such as reaching the maximum duration, only produce a toast with their codes.
	 */
	private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			Toast.makeText(AudioActivity.this,
					"Warning: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
		}
	};

	public void stopPlay() {
		// The seek bar always goes back to 0 and polling is removed. Stop and reset run only if
		// the player is playing.
		if (mediaPlayer != null) {
			progressAudio.setProgress(0);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mHandler.removeCallbacks(mUpdateTimeTask); // Remove old
		}
	}

	private void playBack(String path) {
		try {
			// Reset lets the player take a new data source whatever state it is in. prepare is
			// synchronous, and the seek bar range 0 to 100 holds a percentage. On an exception it
			// only prints a trace; the caller has already switched the buttons.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(1, 1);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();

			progressAudio.setProgress(0);
			progressAudio.setMax(100);
			updateProgressBar();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Posts one run after 100 ms; the runnable then reposts itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Periodically updates the seekbar from the player position
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Reposts itself every 100 ms until stopPlay or onStartTrackingTouch removes it or the
			// player is nulled in onDestroy.
			if (mediaPlayer != null) {
				long totalDuration = mediaPlayer.getDuration();
				long currentDuration = mediaPlayer.getCurrentPosition();

				// Updating progress bar
				int progress = UtilsSom.getProgressPercentage(currentDuration, totalDuration);
				progressAudio.setProgress(progress);
				// Running this thread after 100 milliseconds
				mHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion reuses the stop-playback handler, which resets the seek bar and restores the
		// buttons.
		stopPlayBack.performClick();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Polling stops during a drag so the thumb is not pulled back while the user moves it.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeking needs a playing track; an idle player would go to its error state.
		if (!mediaPlayer.isPlaying()) {
			return;
		}
		// The percentage from the seek bar becomes a position in milliseconds via UtilsSom.
		// Polling resumes only in this playing branch.
		int totalDuration = mediaPlayer.getDuration();
		int currentPosition = UtilsSom.progressToTimer(seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		mediaPlayer.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}
	
	/**
	 * Disables the send button and both text fields, deletes the item in the background and logs
	 * the result.
	 */
	private class DeletarColaboreFileTask extends AsyncTask<ColaboreFile, Void, Boolean>{

		@Override
		protected void onPreExecute() {
		    btnEnviarArquivo.setEnabled(false);
		    edtTitulo.setEnabled(false);
		    txDescricaoArquivo.setEnabled(false);
		}
		
		@Override
		protected Boolean doInBackground(ColaboreFile... arg) {
			return deletarMidia(arg[0]);
		}
		
		protected void onPostExecute(Boolean retorno) {
			if(retorno){Log.i(TAG, "onPostExecute - deletado");}else{Log.i(TAG, "onPostExecute - no deletado");};
		}
	}
	
	private class SalvarColaboreFileTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
		    // Inputs are disabled during the save and enabled again in onPostExecute.
		    btnEnviarArquivo.setEnabled(false);
		    edtTitulo.setEnabled(false);
		    txDescricaoArquivo.setEnabled(false);
		}
		
		@Override
		protected Void doInBackground(Void... arg) {
			 salvarMidia();
			return null;
		}
		
		protected void onPostExecute(Void cf) {
			 btnEnviarArquivo.setEnabled(true);
			   edtTitulo.setEnabled(true);
			    txDescricaoArquivo.setEnabled(true);
			 Toast toast = Toast.makeText(getApplicationContext(),
					 "Arquivo salvo com sucesso!!", Toast.LENGTH_LONG);
			 toast.show();
			 // A loaded item finishes back to its caller; a new recording navigates up to the
			 // parent screen.
			 if(clf!=null && clf.foiRecuperadoDobanco()){
				finish();
			 }else{ NavUtils.navigateUpFromSameTask(activit);}
		}
	}
	
	private class ColaboreFileTask extends AsyncTask<String, Void, ColaboreFile>{

		@Override
		protected void onPreExecute() {
			if(debug){Log.i(TAG, "onPreExecute");}
			super.onPreExecute();
		}
		
		@Override
		protected ColaboreFile doInBackground(String... path) {
			if(debug){Log.i(TAG, "doInBackground");}
			// Runs after a stop. The name and size are written to the static fields here, before
			// onPostExecute enables the buttons through habilitaCampos.
			File arquivo = new File(path[0]);
			// The readable size is stored with a "Size: " prefix, and that exact string is what
			// gets saved and uploaded.
			ARQUIVO_TAMANHO = "Size: "+FileUtils.getReadableFileSize(arquivo.length());
			ARQUIVO_NOME = arquivo.getName();
			ColaboreFile cf = new ColaboreFile(ARQUIVO_NOME,ARQUIVO_TAMANHO);
			return cf;
		}
		
		protected void onPostExecute(ColaboreFile cf) {
			if(debug){Log.i(TAG, "onPostExecute");}
			// AUDIO_PATH is set by now, so habilitaCampos enables send and save and shows the file
			// panel.
			habilitaCampos(cf);
			showFileConfig(true);
		}
	}

	
	
}
