/*
 * Stand-in for the aFileChooser library's FileUtils, which no package registry serves: only the
 * members the app calls, written for this project.
 */
package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.Locale;

public class FileUtils {

	/** Intent that asks any app for a file to open. */
	public static Intent createGetContentIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	/** Local path of a file: or content: address (the _data column), or null. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/** True unless the address is a web address. */
	public static boolean isLocal(String url) {
		return url != null && !url.startsWith("http://") && !url.startsWith("https://");
	}

	/** Size in bytes as text: "512 B", "1.5 KB", "2.0 MB", "1.1 GB". */
	public static String getReadableFileSize(long size) {
		String[] unidades = { "B", "KB", "MB", "GB" };
		double valor = size;
		int u = 0;
		while (valor >= 1024 && u < unidades.length - 1) {
			valor /= 1024;
			u++;
		}
		return u == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", valor, unidades[u]);
	}
}
