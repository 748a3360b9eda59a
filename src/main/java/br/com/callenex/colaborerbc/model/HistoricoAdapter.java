/*
 * List adapter for HistoricoPojo history entries, built the same way as the saved-files adapter.
 * Each row shows the entry's titulo and descricao fields and an icon chosen from its tipo letter.
 * A null list is treated as empty by getCount and getItem. Rows are recycled through a ViewHolder
 * kept in the view tag, so the three view lookups happen only when a row is first inflated.
 */
package br.com.callenex.colaborerbc.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.callenex.colaborerbc.R;

import java.util.List;

/**
 * Adaptador para listar Historico
 */
public class HistoricoAdapter extends BaseAdapter {
	protected static final String TAG = "HistoricoAdapter";
	private final Context context;
	/**
	 * Stored as given rather than copied, so the adapter reads the caller's list directly.
	 */
	private final List<HistoricoPojo> colecao;
	private LayoutInflater inflater;

	private final String TIPO_A = "A";
	private final String TIPO_V = "V";
	private final String TIPO_T = "T";
	private final String TIPO_F = "F";

	public HistoricoAdapter(Activity context, List<HistoricoPojo> _colecao) {
		this.context = context;
		colecao = _colecao;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (colecao != null) ? colecao.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (colecao != null) ? colecao.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when entries move.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			int layout = R.layout.historico_item;
			// Null parent: the row is created unattached, and the ListView attaches the returned
			// view.
			view = inflater.inflate(layout, null);
			view.setTag(holder);
			holder.titulo = (TextView) view.findViewById(R.id.arquivos_titulo);
			holder.descricao = (TextView) view.findViewById(R.id.arquivos_descricao);
			holder.imageView = (ImageView) view.findViewById(R.id.list_image);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		int i = position % 2;
		HistoricoPojo histsorico = colecao.get(position);
		holder.descricao.setText(histsorico.descricao);
		holder.titulo.setText(histsorico.titulo);

		int icoId = 0;

		// Case-sensitive comparison of the tipo string; for example, "A" selects ic_action_mic and
		// "F" selects ic_action_picture.
		if (histsorico.tipo.equals(TIPO_A)) {
			icoId = R.drawable.ic_action_mic;
		} else if (histsorico.tipo.equals(TIPO_V)) {
			icoId = R.drawable.ic_action_video;
		} else if (histsorico.tipo.equals(TIPO_T)) {
			icoId = R.drawable.ic_action_texto;
		} else if (histsorico.tipo.equals(TIPO_F)) {
			icoId = R.drawable.ic_action_picture;
		}

		holder.imageView.setImageDrawable(context.getApplicationContext().getResources().getDrawable(icoId));

		return view;

	}

	static class ViewHolder {
		TextView titulo;
		TextView size;
		TextView dataHora;
		ImageView imageView;
		TextView tipo;
		TextView descricao;
	}
}
