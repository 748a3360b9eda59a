/*
 * Base fragment that gives the app's screens shared helpers. It offers a dialog and a centered
 * long toast for messages, a progress-bar toggle found by view id, and a blank-text check for
 * EditText fields.
 */
package br.com.callenex.colaborerbc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.callenex.colaborerbc.util.AndroidUtils;

public class ColaboreFragment extends Fragment {
	
	protected final static String TAG = "UNY_DEBUG_ColaboreFragment";
	/**
	 * Static, so one switch covers all subclasses. While false it keeps their onSaveInstanceState
	 * debug logs off.
	 */
	protected static boolean LOG_ON = false;

	private int progressId = 0;
	
	protected void alert(int mensagem){
		AndroidUtils.alertDialog(getActivity(),mensagem);
	}

	public void setProgressId(int progressId) {
		this.progressId = progressId;
	}
	
	/**
	 * Finds the bar in the given fragment's view, so the call does nothing before onCreateView or
	 * when the id isn't in that layout. Hiding uses INVISIBLE, which keeps the bar's space in the
	 * layout.
	 */
	protected void showProgress(Fragment fragment,int idProgress,Boolean show){
		View view = fragment.getView();
		
		if(view !=null){
			ProgressBar progress = (ProgressBar) view.findViewById(idProgress);
			if(progress!=null){
				if(show){
					progress.setVisibility(View.VISIBLE);
				}else{
					progress.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	protected boolean editIsEmpty(EditText etText) {
        // Trims first, so text made only of spaces counts as empty: "  " trims to length 0 and
        // returns true.
        if (etText.getText().toString().trim().length() == 0) {
            return true;
        }

        return false;
    }
	
	protected void toastAlerta(String texto){
		Toast toast = Toast.makeText(getActivity(), texto, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void onResume() {
		super.onResume();
		
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}


}
