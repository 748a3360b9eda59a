/*
 * Fetches the user's history of sent files from a REST endpoint, shows it in a list, and opens a
 * viewer for the tapped item's media type. onActivityCreated reuses a list it already holds,
 * either restored from the bundle or kept because the instance is retained. Otherwise, when
 * online, it starts an HTTP GET with this fragment handed to ListArquivosHttpResponseHandler as
 * its Transacao. response parses the JSON into HistoricoPojo items and binds them. onErrorResponse
 * hides the list and picks an error panel. listaDeArquivos is the state these paths share.
 */
package br.com.callenex.colaborerbc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.activity.midiaenviadas.AudiosEnviadosActivity;
import br.com.callenex.colaborerbc.activity.midiaenviadas.FotosEnviadasActivity;
import br.com.callenex.colaborerbc.activity.midiaenviadas.TextoEnviadosActivity;
import br.com.callenex.colaborerbc.activity.midiaenviadas.VideosEnviadosActivity;
import br.com.callenex.colaborerbc.handlers.ListArquivosHttpResponseHandler;
import br.com.callenex.colaborerbc.model.HistoricoAdapter;
import br.com.callenex.colaborerbc.model.HistoricoLista;
import br.com.callenex.colaborerbc.model.HistoricoPojo;
import br.com.callenex.colaborerbc.model.UsuarioPojo;
import br.com.callenex.colaborerbc.util.AndroidUtils;
import br.com.callenex.colaborerbc.util.Transacao;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoFragment extends ColaboreFragment implements Transacao{
	
	private ListView UIlistView;
	private List<HistoricoPojo> listaDeArquivos;
	private boolean debug = true;
	private String TAG = "HistoricoFragment";
	private UsuarioPojo usuario;
	private LinearLayout layoutError;
	private LinearLayout layoutErrorSemDados;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.historico_fragment, container, false);
		
		UIlistView = (ListView) v.findViewById(R.id.listviewHistorico);
		layoutErrorSemDados = (LinearLayout) v.findViewById(R.id.layoutErrorSemDados);
		layoutError = (LinearLayout) v.findViewById(R.id.layoutError);
		
		// Retaining the instance keeps fields such as listaDeArquivos across a configuration
		// change, so onActivityCreated finds the list already set and makes no new request.
		setRetainInstance(true);

		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(LOG_ON) Log.d(TAG, "Salvando o Estado onSaveInstanceState");
		// The key "historico" must match the one read back in onActivityCreated.
		outState.putSerializable("historico", new HistoricoLista(listaDeArquivos));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(savedInstanceState != null){
			HistoricoLista lista = (HistoricoLista) savedInstanceState.getSerializable("historico");
			listaDeArquivos = lista.historico;
		}
		
		// Null means nothing has been loaded yet. An empty list counts as loaded, so it takes the
		// cache branch and sends no new request.
		if(listaDeArquivos == null){
		
			boolean redeOk = AndroidUtils.isNetworkAvailable(getActivity().getApplicationContext());
			
			if (redeOk) {
				
				// The spinner stays visible until response or onErrorResponse hides it.
				showProgress(this,R.id.progressListaHistorico,true);
				
				String url = getString(R.string.RESTfull_listar_arquivos_enviandos);
				// The user's email is encoded, so a "+" or "&" in it reaches the server unchanged.
				url+="?usuario="+Uri.encode(Applicatioin.emailUsuario);
				// The request runs asynchronously, so this method returns before any result
				// arrives.
				Applicatioin.clientHttp.get(url,null, new ListArquivosHttpResponseHandler(this));
				
			} else {
				// With no network, no request is made and the list stays null, so the next
				// onActivityCreated tries again.
				AndroidUtils.showDialogAvisoSemInternet(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager());
				if(debug) Log.i(TAG, "onActivityCreated - Rede não disponível");
			}
			
		}else{
        	
			atualizarViewComDadosDoCache();
		}
		
		// The click listener is attached on every path, offline included, so it is already in
		// place once rows appear.
		UIlistView.setClickable(true);
		UIlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> adapter, View arg1,int arg2, long arg3) {
				
				Intent intent = null;

				HistoricoPojo o = (HistoricoPojo) UIlistView.getItemAtPosition(arg2);
											 
				// "V", "F" and "A" pass the file name under a key of their own. "T" passes none.
				// All four get historicoTitulo and historicoMsg below.
				if(o.tipo.equals("V")){
					intent = new Intent(getActivity(), VideosEnviadosActivity.class);
					intent.putExtra("historicoVideo", o.nomearquivo);
				}else if(o.tipo.equals("F")){
					intent = new Intent(getActivity(), FotosEnviadasActivity.class);
					intent.putExtra("historicoFoto", o.nomearquivo);
				}else if(o.tipo.equals("A")){
					intent = new Intent(getActivity(), AudiosEnviadosActivity.class);
					intent.putExtra("historicoAudio", o.nomearquivo);
				}else if(o.tipo.equals("T")){
					intent = new Intent(getActivity(), TextoEnviadosActivity.class);
				}
				
				intent.putExtra("historicoTitulo", o.titulo);
				intent.putExtra("historicoMsg", o.descricao);
				startActivity(intent);
			}
			
		});
	}

	/**
	 * Only status 404, status 500 and socket timeouts change the error panels. Any other error
	 * just hides the list and the spinner.
	 */
	public <T> void onErrorResponse(T error) {
		if(debug) Log.i(TAG, "onErrorResponse");
		
		UIlistView.setVisibility(View.GONE);
		showProgress(this,R.id.progressListaHistorico,false);
		
	
		if(error instanceof HttpResponseException ){
			HttpResponseException hre = (HttpResponseException) error;
			int statusCode = hre.getStatusCode();
			
			  if(statusCode == 404){
				  Log.i(TAG, "onErrorResponse - onFailure - statusCode == 404 ");
				  // A 404 shows the no-data panel, so an empty history is shown differently from a
				  // server failure.
				  layoutErrorSemDados.setVisibility(View.VISIBLE);
				  layoutError.setVisibility(View.GONE);
				  
			  }
			  
			  if(statusCode == 500){
				  Log.i(TAG, "onErrorResponse - onFailure - statusCode == 500 ");
				  layoutError.setVisibility(View.VISIBLE);
				  layoutErrorSemDados.setVisibility(View.GONE);
				 
			  }
		}
		
		if(error instanceof SocketTimeoutException ){
			layoutError.setVisibility(View.VISIBLE);
			layoutErrorSemDados.setVisibility(View.GONE);
			Log.i(TAG, "java.net.SocketTimeoutException");
		}
		
	}

	/**
	 * Expects the body as a JSONArray. A JSONException is only printed, so the spinner and the
	 * list stay as they were.
	 */
	public <T> void response(T response) {
		
		try{
			JSONArray ja= (JSONArray) response;
			listaDeArquivos = parseResponse(ja);
			UIlistView.setAdapter(new HistoricoAdapter(getActivity(), listaDeArquivos));
			UIlistView.setVisibility(View.VISIBLE);
			showProgress(this,R.id.progressListaHistorico,false);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Does nothing for a null or empty list, or when detached, so an empty cached history leaves
	 * the view unchanged.
	 */
	public void atualizarViewComDadosDoCache() {
    	if (listaDeArquivos != null && !listaDeArquivos.isEmpty()
				&& getActivity() != null) {
    		UIlistView.setAdapter(new HistoricoAdapter(getActivity(), listaDeArquivos));
    		
    		UIlistView.setVisibility(View.VISIBLE);
			showProgress(this,R.id.progressListaHistorico, false);
    		
			if(debug) Log.i(TAG, "atualizarViewComDadosDoCache ");
		}
	}
    
	/**
	 * Reads only element 0 of the root array, so an empty root array throws JSONException. That
	 * element holds the paging fields, which are only logged, and the "lista" array. Each item
	 * fills descricao, titulo, tipo, and nomearquivo from "nome". Any missing key throws and loses
	 * the whole page. Example:
	 * [{"page":1,"total_pages":1,"item_per_page":10,"total_items":2,"lista":[{…},{…}]}] gives two
	 * HistoricoPojo.
	 */
	private List<HistoricoPojo> parseResponse(JSONArray root) throws JSONException {
		List<HistoricoPojo> lista = new ArrayList<HistoricoPojo>();
		
		JSONObject objectRoot = root.getJSONObject(0);
	    JSONArray campoMsgArray = objectRoot.getJSONArray("lista");
	    
	    int itemPorPagina = objectRoot.getInt("item_per_page");
	    int total_items = objectRoot.getInt("total_items");
	    int page = objectRoot.getInt("page");
	    int total_pages = objectRoot.getInt("total_pages");
	    
	    if(debug) Log.i(TAG, "itemPorPagina: "+itemPorPagina+" - total_items: "+total_items+" - page: "+page+" - total_pages: "+total_pages);
	    
	    for (int i = 0; i < campoMsgArray.length(); i++) {
	            
	        HistoricoPojo pojo = new HistoricoPojo();
	        
	        JSONObject msg = campoMsgArray.getJSONObject(i);
	        
	        pojo.descricao = msg.getString("descricao");
	        pojo.titulo = msg.getString("titulo");
	        pojo.tipo = msg.getString("tipo");
	        pojo.nomearquivo = msg.getString("nome");

	        lista.add(pojo);
	    }

	    return lista;
	}
}
