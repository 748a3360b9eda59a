/*
 * Creates and versions the "colabore" SQLite database through Android's SQLiteOpenHelper. The
 * helper calls onCreate the first time the database is opened and onUpgrade when VERSAO_BD is
 * higher than the stored version.
 */
package br.com.callenex.colaborerbc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDCore extends SQLiteOpenHelper {

	private static final int VERSAO_BD = 1;
	private static final String NOME_BD = "colabore";
	
	public BDCore(Context ctx) {
		super(ctx, NOME_BD, null, VERSAO_BD);
	}
	
	@Override
	public void onCreate(SQLiteDatabase bd) {
		// titulo, descricao, path_do_arquvo and tipo are not null, so an insert from BD fails when
		// any of them is null.
		String sql = "create table arquivos(" +
                "_id integer primary key autoincrement," +
                "nome text null," +
                "size text null," +
                "titulo text not null," +
                "descricao text not null," +
                "path_do_arquvo text not null," +
                "tipo text not null);";	
		
		bd.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase bd, int oldVersion, int newVersion) {
		// An upgrade drops arquivos and rebuilds it empty, so every saved row is lost when the
		// version goes up.
		String sql = "drop table arquivos;";
		bd.execSQL(sql);
		
		onCreate(bd);
	}

}
