/*
 * Shows a notification message. It sets the notification layout and the action bar titles, then
 * copies the "msg" string extra of the starting intent into the message TextView.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import br.com.callenex.colaborerbc.R;

/**
 * Activity responsável por renderizar a mensagem da notificação.
 */
public class NotificationPendingintent extends ColaboreActivity{
	
	private TextView  msgNotification;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs ColaboreActivity's setup, which may lock landscape before the layout is set.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notification);		
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setTitle("Colabore");
		actionBar.setSubtitle("Direto da Redação");
		
		//mensagem da notificacao 
		msgNotification = (TextView) findViewById(R.id.notification_msg);
		
		//captura o bundle da intent
		Intent intent = getIntent(); 
		// The view changes only when extras exist; without them the layout's own text stays.
		// Extras lacking "msg" give null, and the TextView shows nothing.
		if(intent.getExtras() != null && !intent.getExtras().isEmpty()){
			String msg = intent.getStringExtra("msg");			
			msgNotification.setText(msg);			
		}
		
	}
	
}
