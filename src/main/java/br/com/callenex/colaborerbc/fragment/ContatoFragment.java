/*
 * Shows the static contato_fragment layout with no data or listeners of its own. onActivityCreated
 * only calls the base class.
 */
package br.com.callenex.colaborerbc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.callenex.colaborerbc.R;

public class ContatoFragment extends ColaboreFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View v = inflater.inflate(R.layout.contato_fragment, container, false);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
}
