/*
 * Lists the files saved in the local database, newest first, and on tap opens the activity
 * matching each file's type. An AsyncTask reads the rows through BD off the UI thread. It then
 * replaces the progress bar with either the list or the semArquivos empty panel. The loaded list
 * is kept in listaDeArquivos and saved in the instance bundle wrapped in ColaboreFileLista, so a
 * recreated fragment can show it at once. Each resume reloads from the database, even after a
 * restore.
 */
package br.com.callenex.colaborerbc.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.callenex.colaborerbc.ColaboreFile;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.AudioActivity;
import br.com.callenex.colaborerbc.activity.FotosActivity;
import br.com.callenex.colaborerbc.activity.TextoActivity;
import br.com.callenex.colaborerbc.activity.VideosActivity;
import br.com.callenex.colaborerbc.db.BD;
import br.com.callenex.colaborerbc.model.ArquivosSalvosAdapter;
import br.com.callenex.colaborerbc.model.ColaboreFileLista;

import java.util.List;

public class ArquivosSalvosFragment extends ColaboreFragment implements AdapterView.OnItemClickListener{

	private static final String TAG = "ArquivosSalvosFragment";
	private boolean debug = true;
	private ListView UIlistView;
	private ProgressBar progressList;
	/**
	 * Last list loaded or restored; null until the first load finishes or a bundle supplies one.
	 */
	private List<ColaboreFile> listaDeArquivos;
	private LinearLayout semArquivos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.arquivos_salvos_fragment, container, false);
		
		UIlistView = (ListView) v.findViewById(R.id.listviewArquvosSalvos);
		UIlistView.setOnItemClickListener(this);
		semArquivos = (LinearLayout) v.findViewById(R.id.semArquivos); 
		progressList = (ProgressBar) v.findViewById(R.id.progressArquvosSalvos);		

		return v;
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume, so rows saved in another activity show up when the user comes
		// back to this list.
		new SalvarColaboreFileTask().execute();
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(LOG_ON) Log.d(TAG, "Salvando o Estado onSaveInstanceState");
		// listaDeArquivos is passed as it is, even when still null because no load has finished
		// yet.
		outState.putSerializable(ColaboreFileLista.KEY, new ColaboreFileLista(listaDeArquivos));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// After recreation the cached list is shown immediately. The task started in onResume
		// later replaces it with fresh rows.
		if(savedInstanceState != null){
			ColaboreFileLista lista = (ColaboreFileLista) savedInstanceState.getSerializable(ColaboreFileLista.KEY);
			if (lista != null) {
				listaDeArquivos = lista.listaArquivos;
				UIlistView.setAdapter(new ArquivosSalvosAdapter(getActivity(), listaDeArquivos));
	    		
				UIlistView.setVisibility(View.VISIBLE);
				showProgress(this, R.id.progressArquvosSalvos, false);
			}
		}
		
		if(listaDeArquivos == null){     	
			new SalvarColaboreFileTask().execute();
		}else{       	
			atualizarViewComDadosDoCache();
		}
		
	}
	
	private void atualizarViewComDadosDoCache() {
    	// Does nothing for a null or empty list, or when the fragment is no longer attached to an
    	// activity.
    	if (listaDeArquivos != null && !listaDeArquivos.isEmpty()
				&& getActivity() != null) {
    		UIlistView.setAdapter(new ArquivosSalvosAdapter(getActivity(), listaDeArquivos));
    		
    		UIlistView.setVisibility(View.VISIBLE);
			showProgress(this,R.id.progressListaHistorico, false);
    		
			if(debug) Log.i(TAG, "atualizarViewComDadosDoCache ");
		}
	}
    
	private List<ColaboreFile> listarsalvos(){
		BD bd = new BD(getActivity());
		return bd.buscar();
	}
	
	/**
	 * Only reads rows, despite its name. doInBackground runs buscar off the UI thread, and
	 * onPostExecute updates the views back on the UI thread.
	 */
	private class SalvarColaboreFileTask extends AsyncTask<Void, Void, List<ColaboreFile>>{
		
		@Override
		protected void onPreExecute() {
			// Shows the spinner and hides the list until the rows arrive.
			progressList.setVisibility(View.VISIBLE);
			UIlistView.setVisibility(View.GONE);
		}
		
		@Override
		protected List<ColaboreFile> doInBackground(Void... params) {
			List<ColaboreFile> lista = listarsalvos();
			return lista;
		}
		
		@Override
		protected void onPostExecute(List<ColaboreFile> lista) {
			
			progressList.setVisibility(View.GONE);					
			listaDeArquivos = lista;
			
			// buscar never returns null, so the empty case is the only special one. An empty table
			// shows the semArquivos panel instead of the list.
			if(lista.isEmpty()){
				UIlistView.setVisibility(View.GONE);
				semArquivos.setVisibility(View.VISIBLE);
			}else{
				UIlistView.setAdapter(new ArquivosSalvosAdapter(getActivity(), lista));
				UIlistView.setVisibility(View.VISIBLE);
				semArquivos.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps the one-letter tipo to an activity: "A" audio, "T" text, "F" photos, "V" videos. The
	 * whole ColaboreFile is passed as the "clf" extra, which Intent only accepts for Parcelable or
	 * Serializable values.
	 */
	public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
		ColaboreFile clf = (ColaboreFile) adapter.getAdapter().getItem(posicao);
		
		Intent startAct = null;
		
		if(clf.getTipo().equals("A")){
			startAct = new Intent(getActivity(), AudioActivity.class);
		}else if(clf.getTipo().equals("T")){
			startAct = new Intent(getActivity(), TextoActivity.class);
		}else if(clf.getTipo().equals("F")){
			startAct = new Intent(getActivity(), FotosActivity.class);
		}else if(clf.getTipo().equals("V")){
			startAct = new Intent(getActivity(), VideosActivity.class);
		}
		
		startAct.putExtra("clf", clf);
		
		startActivity(startAct);
	}
}
