/*
 * Streams a video sent earlier in a VideoView with a standard MediaController, and shows its title
 * and message. onCreate builds the URL from the same resource base as the audio screen plus the
 * "historicoVideo" extra, and passes it to PlayVideo. PlayVideo attaches the controller and the
 * URI, and starts playback only once the view reports that it is prepared. Until then the progress
 * bar and a background colour are shown, and if setup throws, the screen closes.
 */
package br.com.callenex.colaborerbc.activity.midiaenviadas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.ColaboreActivity;
import br.com.callenex.colaborerbc.util.OrientacaoUtils;

public class VideosEnviadosActivity extends ColaboreActivity {
	
	private boolean debug = true;
	private Activity activit = this;
	private String TAG = "FotosEnviadasActivity";
	
	private VideoView videosEnviados;
	private ProgressBar progressBarMidiaVideos;
	private TextView midiaEnviadaTitulo;
	private TextView midiaEnviadaMsg;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes; true is returned for every item.
		if (item.getItemId() == android.R.id.home) {finish();}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midias_enviadas_videos);
		
		OrientacaoUtils.setOrientacaoVertical(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// INICIALIZAMOS VARIAVEIS
		progressBarMidiaVideos = (ProgressBar) findViewById(R.id.progressBarMidiaVideos);
		midiaEnviadaTitulo = (TextView) findViewById(R.id.midiaEnviadaTitulo);
		midiaEnviadaMsg = (TextView) findViewById(R.id.midiaEnviadaMsg);
		videosEnviados = (VideoView) findViewById(R.id.videosEnviados);
				
		// CARREGAMOS OS DADOS PASSADOS PELA ACTIVITY ANTERIOR
		Intent iin = getIntent();
		Bundle b = iin.getExtras();
		if (b != null) {
			// Playback starts only when extras exist; without them the progress bar stays and
			// nothing loads.
			String videosEnviado = getString(R.string.RESTfull_base_midias_enviadas) + b.get("historicoVideo");
			midiaEnviadaTitulo.setText(b.get("historicoTitulo").toString());
			midiaEnviadaMsg.setText(b.get("historicoMsg").toString());
			PlayVideo(videosEnviado);
		}
	}
	
	private void PlayVideo(String videoPath) {
		try {
			getWindow().setFormat(PixelFormat.TRANSPARENT);
			MediaController mediaController = new MediaController(this);
			// Anchoring to the video view places the playback controls over it.
			mediaController.setAnchorView(videosEnviados);
			Uri video = Uri.parse(videoPath);
			videosEnviados.setMediaController(mediaController);
			// setVideoURI begins loading, and the result arrives in the onPrepared listener below.
			videosEnviados.setVideoURI(video);
			// The colour shows while the video loads and is cleared once it is prepared, so it does
			// not cover the picture.
			videosEnviados.setBackgroundColor(getResources().getColor(R.color.colabore_color));
			videosEnviados.requestFocus();
			videosEnviados.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// Once prepared, the spinner is hidden, the background cleared and playback
					// started.
					progressBarMidiaVideos.setVisibility(View.GONE);
					videosEnviados.setBackgroundColor(Color.TRANSPARENT);
					videosEnviados.start();
				}
			});
		} catch (Exception e) {
			// A setup exception hides the spinner, prints the error and closes the screen, which
			// returns the user to the previous one.
			progressBarMidiaVideos.setVisibility(View.GONE);
			System.out.println("Video Play Error :" + e.toString());
			finish();
		}
	}
}
