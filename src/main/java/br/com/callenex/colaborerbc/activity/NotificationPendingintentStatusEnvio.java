/*
 * Reports a send result using the same notification layout. After setting the action bar titles,
 * it reads the boolean extra "envio_ok" and writes one of two fixed texts into the message
 * TextView.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import br.com.callenex.colaborerbc.R;

/**
 * Activity responsável por exibir o status de envio da colaboração.
 */
public class NotificationPendingintentStatusEnvio extends ColaboreActivity{

	private TextView  msgNotification;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notification);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Colabore");
		actionBar.setSubtitle("Direto da Redação");
		
		//mensagem da notificacao 
		msgNotification = (TextView) findViewById(R.id.notification_msg);
		
		//captura o bundle da intent
		Intent intent = getIntent();
		if(intent.getExtras() != null && !intent.getExtras().isEmpty()){
			// A missing "envio_ok" defaults to false, so extras without the flag show the failure
			// text. With no extras at all, neither text is set.
			boolean envio_ok = intent.getBooleanExtra("envio_ok",false);			
			
			if(envio_ok){
				msgNotification.setText("ok");
			}else{
				msgNotification.setText("errro");
			}
			
		}	
		
	}	
	
}
