/*
 * List adapter that shows ColaboreFile items, one row each with title, description and an icon
 * picked from the item's type letter. A null list counts as empty for getCount and getItem.
 * getView reuses recycled rows through a ViewHolder stored in the view's tag, so findViewById runs
 * only when a row is first inflated.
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

import br.com.callenex.colaborerbc.ColaboreFile;
import br.com.callenex.colaborerbc.R;

import java.util.List;

/**
 * Adaptador para listar arquivos salvos
 */
public class ArquivosSalvosAdapter extends BaseAdapter {
	protected static final String TAG = "HistoricoAdapter";
	private final Context context;
	private final List<ColaboreFile> colecao;
	private LayoutInflater inflater;

	/**
	 * Type codes compared with getTipo: A maps to the mic icon, V to video, T to text and F to
	 * picture.
	 */
	private final String TIPO_A = "A";
	private final String TIPO_V = "V";
	private final String TIPO_T = "T";
	private final String TIPO_F = "F";

	public ArquivosSalvosAdapter(Activity context, List<ColaboreFile> _colecao) {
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
		// The row position doubles as the id, so an item's id changes if the list is reordered or
		// shortened.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			int layout = R.layout.arquivos_salvo_item;
			// Inflated with a null parent, so the row is not attached here; the ListView attaches
			// the returned view.
			view = inflater.inflate(layout, null);
			// The tag carries the holder, so a recycled view passed back in skips the lookups
			// below.
			view.setTag(holder);
			holder.titulo = (TextView) view.findViewById(R.id.arquivos_titulo);
			holder.descricao = (TextView) view.findViewById(R.id.arquivos_descricao);
			holder.imageView = (ImageView) view.findViewById(R.id.list_image);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ColaboreFile clf = colecao.get(position);
		holder.descricao.setText(clf.getDescricao());
		holder.titulo.setText(clf.getTitulo());

		int icoId = 0;

		// Exact, case-sensitive match on single letters; for example, tipo "V" selects
		// ic_action_video.
		if (clf.getTipo().equals(TIPO_A)) {
			icoId = R.drawable.ic_action_mic;
		} else if (clf.getTipo().equals(TIPO_V)) {
			icoId = R.drawable.ic_action_video;
		} else if (clf.getTipo().equals(TIPO_T)) {
			icoId = R.drawable.ic_action_texto;
		} else if (clf.getTipo().equals(TIPO_F)) {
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
