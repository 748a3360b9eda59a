/*
 * Subscribes the device to push messages through Google Cloud Messaging and reports the result to
 * the app's server, or removes the subscription from both. onCreate checks Play Services first,
 * and only then wires the buttons and enables them from the stored GCM state through
 * configurarTela. Registering runs RegistrarIdTask, which gets and stores an id off the main
 * thread and then posts it with deletar "0"; if that post fails, CancelarRegistroGoogleTask
 * cancels the Google registration and shows the error layout. Cancelling runs
 * CancelarRegistroTask, which cancels at Google before posting the id with deletar "1". Every
 * finished server request calls configurarTela again.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.push.GCM;
import br.com.callenex.colaborerbc.util.AndroidUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class PushActivity extends ColaboreActivity {
	
	/**
	 * The activity held as a Context; the tasks' field initializers read the stored registration
	 * id through it, and the register listener reaches the application context from it.
	 */
	Context context = this;

	private static final boolean debug = true;
	private static final String TAG = "gcm";
	private static String ID_REG = null;
	
	private ProgressBar progressPush;
	private LinearLayout botoesPush,layoutError;
	private Button btnCadastrar,btnCancelar;
	private Animation animationFadeOut,animationFadeIn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exemplo_push);
		animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='2131230773'>Direto da Redação</font>"));
		actionBar.setSubtitle("Informações em primeira mão");
		
		botoesPush = (LinearLayout)findViewById(R.id.botoesPush);
		
		// Views are looked up only in this branch; otherwise layoutError, progressPush and both
		// buttons stay null, so every handler below depends on this branch having run.
		if(checkPlayServices()){
			layoutError = (LinearLayout)findViewById(R.id.layoutError);
			progressPush = (ProgressBar)findViewById(R.id.progressPush);
			btnCadastrar = (Button)findViewById(R.id.btnRegistrar);
			btnCancelar = (Button)findViewById(R.id.btnCancelar);
			btnCadastrar.setOnClickListener(onClickRegistrar());
			btnCancelar.setOnClickListener(onClickCancelar());
			// The retry button in the error layout reuses the register listener, so a retry goes
			// through the network check and a full registration again.
			findViewById(R.id.btntentarRegistrarNovamente).setOnClickListener(onClickRegistrar());
			configurarTela();
		}else{
			Toast.makeText(this, "Você precisa do Google Play Services!", Toast.LENGTH_LONG).show();
			botoesPush.setVisibility(View.GONE);
		}
	}
	/**
	 * Verifica se o dispositivo está ok para usar o gcm...
	 * @return
	 */
    private boolean checkPlayServices() {
        // Returns true only on SUCCESS. A recoverable error shows Google's dialog and returns
        // false; an unrecoverable one logs and calls finish, also returning false, so onCreate
        // still shows its toast and hides the buttons while the activity closes.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean states = false;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            	int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                if(debug)Log.e(TAG, "Este aparelho n„o suporta o Google Play Services.");
                finish();
            }
        }else{
        	states = true;
			if(debug)Log.d(TAG, "CheckPlayServices OK");
        }
        return states;
    }
	/**
	 * Habilita ou desabilita botões de acordo com o estado do registro no GCM.
	 */
	private void configurarTela(){
		// Keeps exactly one button enabled: register while no active registration is stored,
		// cancel while one is.
		boolean ativado = GCM.isAtivo(getContext());
		if(ativado){
			findViewById(R.id.btnRegistrar).setEnabled(false);
			findViewById(R.id.btnCancelar).setEnabled(true);
		}else{
			findViewById(R.id.btnRegistrar).setEnabled(true);
			findViewById(R.id.btnCancelar).setEnabled(false);
		}
	}
	/**
	 * Obtém o contexto.
	 * @return
	 */
	private Context getContext(){
		return getApplicationContext();
	}
	/**
	 * Evento do click que chama a asyntask RegistrarIdTask.
	 * @return
	 */
	private View.OnClickListener onClickRegistrar(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Only registering checks the network first; the cancel listener starts its
					// task without this check.
					boolean internetIsOk =  AndroidUtils.isNetworkAvailable(context.getApplicationContext());
					if(!internetIsOk){
						AndroidUtils.showDialogAvisoSemInternet(getApplicationContext(), getSupportFragmentManager());
					}else{
						new RegistrarIdTask().execute();
					}
			}
		};
	}
	/**
	 * Evendo do Click que cancela o registro.
	 * @return
	 */
	private View.OnClickListener onClickCancelar(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CancelarRegistroTask().execute();
			}
		};
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Chama o servidor para cadastrar o id do google.
	 * @param idReg google
	 */
	private void salvarRegIdRbcServer(String idReg) {
		// Both server calls post to the same endpoint with the id; deletar "0" here asks to store
		// it, while cancelaRegIdRbcServer sends "1" to remove it.
		RequestParams  params = new RequestParams();
        params.put("id_device", idReg);
        params.put("deletar", "0");
        Applicatioin.clientHttp.post(getString(R.string.RESTfull_push),params, new AsyncHttpResponseHandler() {
        	 @Override
             public void onStart() {
				if(debug)Log.i(TAG, "clientHttp - onStart ");
				// A registration attempt keeps the button bar visible and hides any error layout
				// left by an earlier failure.
				progressPush.setVisibility(View.VISIBLE);
				botoesPush.setVisibility(View.VISIBLE);
				layoutError.setVisibility(View.GONE);
             }
             @Override
             public void onSuccess(String response) {
            	 if(debug)Log.i(TAG, "clientHttp - onSuccess "+response);
             }
             @Override
     		public void onFailure(Throwable e, String response) {
     			if(debug)Log.i(TAG, "clientHttp - onFailure "+response);
     			// On a server failure the Google registration is cancelled as well, and that task
     			// shows the error layout once Google confirms.
     			new CancelarRegistroGoogleTask().execute();
     		}
             @Override
          	public void onFailure(Throwable e) {
          		new CancelarRegistroGoogleTask().execute();
          	}
             @Override
             public void onFinish() {
            	 if(debug)Log.i(TAG, "clientHttp - onFinish ");
            	 progressPush.setVisibility(View.GONE);
            	 configurarTela();
            	 // Pairs with the fade-out set on the same bar in RegistrarIdTask.onPreExecute.
            	 botoesPush.setAnimation(animationFadeIn);
             }
        });
	}
	/**
	 * Chama o servidor para deletar o id com o google.
	 * @param idReg registration id
	 */
	private void cancelaRegIdRbcServer(String idReg) {
		RequestParams  params = new RequestParams();
        params.put("id_device", idReg);
        params.put("deletar", "1");
        Applicatioin.clientHttp.post(getString(R.string.RESTfull_push),params, new AsyncHttpResponseHandler() {
        	 @Override
             public void onStart() {
				if(debug)Log.i(TAG, "clientHttp - onStart ");
				progressPush.setVisibility(View.VISIBLE);
             }
             @Override
             public void onSuccess(String response) {
            	 if(debug)Log.i(TAG, "clientHttp - onSuccess "+response);
             }
             @Override
     		public void onFailure(Throwable e, String response) {
            	if(debug)Log.i(TAG, "clientHttp - onFailure "+response);
				// A failed server delete swaps the button bar for the error layout, whose retry
				// button starts a registration rather than another cancel.
				layoutError.setVisibility(View.VISIBLE);
				botoesPush.setVisibility(View.GONE);
     		}
             @Override
             public void onFinish() {
            	 if(debug)Log.i(TAG, "clientHttp - onFinish ");
            	 progressPush.setVisibility(View.GONE);
            	 configurarTela();
             }
        });
	}		
	/**
	 * ASYNTASK
	 * Registra e salva o id do google
	 */
	private class RegistrarIdTask extends AsyncTask<Void, Void, String>{
	
		@Override
		protected void onPreExecute() {
			layoutError.setVisibility(View.GONE);
			botoesPush.setVisibility(View.VISIBLE);
			botoesPush.setAnimation(animationFadeOut);
			btnCadastrar.setEnabled(false);
			Log.i(TAG, "AGUARDE....");
		}
		@Override
		protected String doInBackground(Void... arg) {
			// GCM.registrar runs in doInBackground because it does network work; only a non-blank
			// id is saved locally, and the same value goes to onPostExecute.
			String regId =  GCM.registrar(getContext(),"YOUR_GCM_SENDER_ID");
			if(regId!=null && regId.trim().length()>0){
				GCM.saveRegistrationId(getContext(), regId);
			}
			return regId;
		}
		@Override
		protected void onPostExecute(String regId) {
			// A blank id skips the server call and shows the error layout, whose button tries again.
			if(regId!=null && regId.trim().length()>0){
				salvarRegIdRbcServer(regId);
			}else{
				Log.e(TAG, "ERRORRR!!..");
				layoutError.setVisibility(View.VISIBLE);
				botoesPush.setVisibility(View.GONE);
			}
			Log.i(TAG, "CONCLUÍDO..");
		}
	}
	/**
	 * ASYNTASK
	 * Cancela o registro no GCM e depois no servidor.
	 */
	private class CancelarRegistroTask extends AsyncTask<Void, Void, Boolean>{
		/**
		 * Captured when the task is constructed on the click, before GCM.cancelar runs in
		 * doInBackground; this captured value is what gets posted to the server afterwards.
		 */
		private String regId = GCM.getRegistrationId(context);
		public CancelarRegistroTask() {
		}
		@Override
		protected void onPreExecute() {
			botoesPush.setAnimation(animationFadeOut);
			btnCancelar.setEnabled(false);
		}
		@Override
		protected Boolean doInBackground(Void... arg) {
			// The ternary only yields the same boolean, boxed as the task's result type.
			return GCM.cancelar(getContext())?true:false;
		}
		@Override
		protected void onPostExecute(Boolean gooleCancelado) {
			// The server is told only after Google confirmed the cancel and a non-blank id
			// existed; otherwise the buttons are reset from the stored state, so the user can retry.
			if(gooleCancelado && regId!=null && regId.trim().length()>0){
				cancelaRegIdRbcServer(regId);
			}else{
				configurarTela();
			}
		}
	}
	/**
	 * ASYNTASK
	 * Cancela o registro no GCM
	 */
	private class CancelarRegistroGoogleTask extends AsyncTask<Void, Void, Boolean>{
		private String regId = GCM.getRegistrationId(context);
		public CancelarRegistroGoogleTask() {
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Boolean doInBackground(Void... arg) {
			return GCM.cancelar(getContext())?true:false;
		}
		@Override
		protected void onPostExecute(Boolean gooleCancelado) {
			// Only a confirmed Google cancel changes the screen; if the cancel fails, the layout
			// stays as the server handler's onFinish left it.
			if(gooleCancelado){
				layoutError.setVisibility(View.VISIBLE);
				botoesPush.setVisibility(View.GONE);
			}
		}
	}	
}
