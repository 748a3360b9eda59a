/*
 * Plays an audio file sent earlier, streamed from a URL made of a resource base string plus the
 * "historicoAudio" extra, and shows that item's title and message. Tapping play hides the play
 * button and calls play(), which shows the progress bar, sets up a MediaPlayer with this activity
 * as its listener for every event and prepares it asynchronously. onPrepared then starts playback,
 * swaps play for stop and starts a one-second countdown of the remaining time. A stop tap, the end
 * of playback (through a click on the stop button) and a failed play all go through stop(), which
 * releases the player so the next play() creates a fresh one.
 */
package br.com.callenex.colaborerbc.activity.midiaenviadas;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.ColaboreActivity;
import br.com.callenex.colaborerbc.util.OrientacaoUtils;

public class AudiosEnviadosActivity extends ColaboreActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {
	
	private boolean debug = true;
	private Activity activit = this;
	private String TAG = "AudiosEnviadosActivity";
	
	/**
	 * Null whenever no playback is set up; play() creates it on demand, and stop() and onDestroy
	 * release it and set it back to null.
	 */
	private MediaPlayer player = null;
	private ProgressBar progressBarMidiaFotoEnviada;
	private ImageButton btnAudioPlayBackEnviadas;
	private ImageButton btnAudioStopPlayBackEnviadas;
	/**
	 * Full stream URL; it stays null when the intent carries no extras, and play() then throws on
	 * isEmpty() and ends in its catch block.
	 */
	private String fileAudio = null;
	private Handler mHandler = new Handler();
	private TextView midiaEnviadaTitulo;
	private TextView midiaEnviadaMsg;
	private TextView txtTempoAtualAudio;
	private TextView txtTempoFinalAudio;
	
	/**
	 * Replaced by contadorRegresso on each prepare; cancelled by stop() while audio is playing and
	 * by onDestroy.
	 */
	CountDownTimer cdt;

	// CHAMADO QUANDO A ACTIVITY EH DESTRUIDA
	@Override
	protected void onDestroy() {
		// Releasing here frees the native player that is still open when the screen closes.
		if (player != null) {
			player.release();
			player = null;
		}
		// Cancelling keeps onTick from writing to the time label after the screen has closed.
		if (cdt != null) {
			cdt.cancel();
		}
		super.onDestroy();
	}

	// CONFIGURAMOS A ACTION BAR
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow closes the screen; every item returns true, so all are reported as handled.
		if (item.getItemId() == android.R.id.home) {finish();}
		return true;
	}

	// CHAMADO QUANDO A ACTIVITY EH CRIADA
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midias_enviadas_audio);
		
		OrientacaoUtils.setOrientacaoVertical(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// INICIALIZAMOS VARIAVEIS
		btnAudioPlayBackEnviadas = (ImageButton) findViewById(R.id.btnAudioPlayBackEnviadas);
		btnAudioStopPlayBackEnviadas = (ImageButton) findViewById(R.id.btnAudioStopPlayBackEnviadas);
		progressBarMidiaFotoEnviada = (ProgressBar) findViewById(R.id.progressBarMidiaFotoEnviada);
		midiaEnviadaTitulo = (TextView) findViewById(R.id.midiaEnviadaTitulo);
		midiaEnviadaMsg = (TextView) findViewById(R.id.midiaEnviadaMsg);
		txtTempoAtualAudio = (TextView) findViewById(R.id.txtTempoAtualAudio);
				
		// CARREGAMOS OS DADOS PASSADOS PELA ACTIVITY ANTERIOR
		Intent iin = getIntent();
		Bundle b = iin.getExtras();
		if (b != null) {
			midiaEnviadaTitulo.setText(b.get("historicoTitulo").toString());
			midiaEnviadaMsg.setText(b.get("historicoMsg").toString());
			Log.i(TAG, b.get("historicoAudio").toString());
			// The extra is concatenated without toString(), so a null value would append the text
			// "null"; a missing key has already thrown on the log line above.
			fileAudio = getString(R.string.RESTfull_base_midias_enviadas) + b.get("historicoAudio");
		}

		// RECEBER EVENTO
		btnAudioPlayBackEnviadas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding play at once means a second tap cannot start another play() while the
				// first prepare is pending; it comes back through showHideButtons.
				v.setVisibility(View.INVISIBLE);
				play(fileAudio);
			}
		});

		// RECEBER EVENTO
		btnAudioStopPlayBackEnviadas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play is shown and stop hidden before the player is released.
				showHideButtons(true, false);
				stop();
			}
		});
	}
	
	// RESPONSALVEL POR CONTROLAR PLAY E STOP
	private void showHideButtons(boolean play, boolean stop) {
		// Each flag picks VISIBLE or GONE; GONE also frees the button's space in the layout,
		// unlike the INVISIBLE set on click.
		if(play){
			btnAudioPlayBackEnviadas.setVisibility(View.VISIBLE);
		}else{
			btnAudioPlayBackEnviadas.setVisibility(View.GONE);
		}
		
		if(stop){
			btnAudioStopPlayBackEnviadas.setVisibility(View.VISIBLE);
		}else{
			btnAudioStopPlayBackEnviadas.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The callback is reached only after prepareAsync finishes, so start() is valid here.
		mp.start();
		progressBarMidiaFotoEnviada.setVisibility(View.GONE);
		// TRocar Play por Stop
		showHideButtons(false, true);
		
		if (debug) {
			Log.i(TAG, "Tempo Total: " + player.getDuration());
		}
		// The duration in milliseconds sets the countdown length; for example, 95000 counts down
		// 95 seconds.
		contadorRegresso(player.getDuration());
	}
	
	/**
	 * Inicia a contagem regressiva do tempo restante do audio
	 *
	 * @param tempo_audio_total - duracao total do audio em milissegundos
	 */
	public void contadorRegresso(long tempo_audio_total) {
		// A 1000 ms interval gives one onTick about every second, each with the milliseconds still
		// left.
		cdt = new CountDownTimer(tempo_audio_total, 1000) {

		    public void onTick(long millisUntilFinished) {
		        // For example, 3725000 ms gives 3725 s, so 5 seconds, 62 minutes mod 60 = 2 and 1
		        // hour, shown as "01:02:05"; hours wrap past 24.
		        int seconds = (int) (millisUntilFinished / 1000) % 60 ;
		        int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
		        int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);

		        String result = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		        txtTempoAtualAudio.setText(result);
		    }

		    public void onFinish() {
		    	// The countdown ends by setting the label to zero explicitly when time runs out.
		    	txtTempoAtualAudio.setText("00:00:00");
		    }
		}.start();
	}

	// FUNCAO RESPONSALVEL PELO PLAY
	public void play(String url) {
		try {
			// An empty URL throws on purpose so that the catch block below resets the screen.
			if (url.isEmpty()) {throw (new Exception("live vazio"));}else {
				progressBarMidiaFotoEnviada.setVisibility(View.VISIBLE);
				
				// After stop() the field is null, so each new playback gets a new MediaPlayer.
				if (player == null) {player = new MediaPlayer();}
				Uri myUri = Uri.parse(url);
				player.setDataSource(this, myUri);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setVolume(1.0f, 1.0f);
				player.setOnPreparedListener(this);
				player.setOnBufferingUpdateListener(this);
				player.setOnInfoListener(this);
				player.setOnErrorListener(this);
				player.setOnCompletionListener(this);
				// The call returns at once; playback starts in onPrepared and failures arrive
				// through onError.
				player.prepareAsync();
			}
		} catch (Throwable t) {
			Log.d(TAG, t.toString());
			// Any throwable here, such as an IOException from setDataSource, releases the player.
			stop();
			// Play comes back so the user can try again.
			progressBarMidiaFotoEnviada.setVisibility(View.GONE);
			showHideButtons(true, false);
		}
	}

	// FUNCAO RESPONSALVEL PELO STOP
	public void stop() {
		if (player != null) {
			// Only a player that is playing is stopped and reset, and its timer cancelled; one
			// that is still preparing or has finished goes straight to release.
			if (player.isPlaying()) {
				player.stop();
				player.reset();
				progressBarMidiaFotoEnviada.setVisibility(View.GONE);
				cdt.cancel();
			}
			// The player is released, so the next play() builds a new one.
			player.release();
			player = null;
		}
	}

	// FINALIZACAO DO AUDIO
	public void onCompletion(MediaPlayer mp) {
		// Completion reuses the stop button's handler, so finished audio restores play and
		// releases the player the same way as a manual stop.
		btnAudioStopPlayBackEnviadas.performClick();
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "Warning: " + what + ", " + extra,
				Toast.LENGTH_SHORT).show();
		// Returning false reports the info event as not handled.
		return false;
	}

	/**
	 * Buffering progress is not used.
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent) { }

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "Error: " + what + ", " + extra,
				Toast.LENGTH_SHORT).show();
		// Returning false makes MediaPlayer call onCompletion next, which runs the stop click and
		// resets the screen.
		return false;
	}
}
