/*
 * Static about screen that only inflates the sobre_fragment layout and adds no behavior beyond the
 * base ColaboreFragment.
 */
package br.com.callenex.colaborerbc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.callenex.colaborerbc.R;

public class SobreFragment extends ColaboreFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate layout
		View v = inflater.inflate(R.layout.sobre_fragment, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
