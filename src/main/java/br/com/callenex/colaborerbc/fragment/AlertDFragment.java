/*
 * Shows a themed two-button alert and passes the user's choice to a SalvarRascunho callback.
 * "Salvar" calls salvarRascunho() and "Sair" calls cancelarRascunho(). The title and message
 * travel in the fragment arguments, so they survive recreation. The callback is either passed in
 * or taken from the host activity.
 */
package br.com.callenex.colaborerbc.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.util.SalvarRascunho;

public class AlertDFragment extends DialogFragment {

	private String titulo,msg;
	/**
	 * Not stored in the arguments bundle, so after the framework recreates the fragment this is
	 * null until onCreateDialog fills it.
	 */
	SalvarRascunho salvarRascunho;
	
	/**
	 * Used by the framework to rebuild the dialog: title and message come back from the arguments,
	 * and the callback is the activity, when it answers the draft dialog.
	 */
	public AlertDFragment(){
	}

	/**
	 * Title and message go into the arguments bundle rather than fields so they are still there
	 * after recreation. Only the callback is kept in a field.
	 */
	public AlertDFragment(String titulo,String msg,SalvarRascunho sr){
		Bundle args = new Bundle();
		args.putString("titulo", titulo);
		args.putString("msg", msg);
		setArguments(args);
		this.salvarRascunho = sr;
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		titulo = getArguments().getString("titulo");
		msg = getArguments().getString("msg");
		// The instanceof check means a host that doesn't implement SalvarRascunho is never cast.
		// In that case salvarRascunho stays null.
		if (salvarRascunho == null && getActivity() instanceof SalvarRascunho) {
			salvarRascunho = (SalvarRascunho) getActivity();
		}
		
        // Built from getActivity(), so this must run while the fragment is attached.
        // custom_dialog_layout is inflated without a parent and becomes the dialog's custom view.
        AlertDialog alertDialog =  new AlertDialog.Builder(getActivity(),R.style.Theme_Colabore_Dialog)
	        .setIcon(R.drawable.ic_launcher)
	        .setTitle(titulo)
	        .setMessage(msg)
	        .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            		salvarRascunho.salvarRascunho();
	            	}
	            }
	        )
	        .setNegativeButton("Sair", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            		salvarRascunho.cancelarRascunho();
	            	}
	        	}
	        )
	        .setView(getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_layout, null))
	        .create();
        
        return alertDialog;
    }

}
