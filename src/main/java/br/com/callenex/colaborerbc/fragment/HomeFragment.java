/*
 * Home screen that turns each of six buttons into a launch of a capture or input activity.
 * onCreateView inflates the layout, looks up each button and registers the fragment itself as
 * their one click listener, so onClick must tell the buttons apart by view id. Video and photo
 * each have a record button and a gallery button. Each pair opens the same activity and differs
 * only in the "tipo" extra, while audio and text open their activities with no extra.
 */
package br.com.callenex.colaborerbc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.AudioActivity;
import br.com.callenex.colaborerbc.activity.FotosActivity;
import br.com.callenex.colaborerbc.activity.TextoActivity;
import br.com.callenex.colaborerbc.activity.VideosActivity;

/**
 * Implements OnClickListener so a single onClick serves every button instead of one listener
 * object per button.
 */
public class HomeFragment extends ColaboreFragment implements View.OnClickListener {

	private Button btnVideo;
	private Button btnVideoGaleria;
	private Button btnFoto;
	private Button btnFotoGaleria;
	private Button btnAudio;
	private Button btnTexto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate layout
		View v = inflater.inflate(R.layout.home_fragment, container, false);
		btnVideo = (Button) v.findViewById(R.id.home_btn_video);
		btnVideo.setOnClickListener(this);
		
		btnVideoGaleria = (Button) v.findViewById(R.id.home_btn_video_galeria);
		btnVideoGaleria.setOnClickListener(this);
		
		btnFoto = (Button) v.findViewById(R.id.home_btn_foto);
		btnFoto.setOnClickListener(this);
		
		btnFotoGaleria = (Button) v.findViewById(R.id.home_btn_foto_galeria);
		btnFotoGaleria.setOnClickListener(this);
		
		btnAudio = (Button) v.findViewById(R.id.home_btn_audio);
		btnAudio.setOnClickListener(this);
		
		btnTexto = (Button) v.findViewById(R.id.home_btn_texto);
		btnTexto.setOnClickListener(this);
		
		// Keeps this fragment instance across configuration changes. The button fields are still
		// reassigned here each time, because every call inflates a new view.
		setRetainInstance(true);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Any id not wired in onCreateView falls to the default branch and does nothing.
		switch (v.getId()) {
		case R.id.home_btn_video:
			i = new Intent(getActivity(), VideosActivity.class);
			i.putExtra("tipo", 1); // tipo 1 - botao gravar
			startActivity(i);
			break;
		case R.id.home_btn_video_galeria:
			i = new Intent(getActivity(), VideosActivity.class);
			i.putExtra("tipo", 2); // tipo 2 - botao galeria
			startActivity(i);
			break;
		case R.id.home_btn_foto:
			i = new Intent(getActivity(), FotosActivity.class);
			i.putExtra("tipo", 1); // tipo 1 - botao gravar
			startActivity(i);
			break;
		case R.id.home_btn_foto_galeria:
			i = new Intent(getActivity(), FotosActivity.class);
			i.putExtra("tipo", 2); // tipo 2 - botao galeria
			startActivity(i);
			break;
		case R.id.home_btn_audio:
			// Unlike video and photo, no "tipo" extra is put here, so the audio and text
			// activities receive an Intent without it.
			i = new Intent(getActivity(), AudioActivity.class);
			startActivity(i);
			break;
		case R.id.home_btn_texto:
			i = new Intent(getActivity(), TextoActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

}
