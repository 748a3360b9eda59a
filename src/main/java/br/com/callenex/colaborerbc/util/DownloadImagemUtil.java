/*
 * Fetches an image URL on a new thread, optionally shrinks it, then hands it to the UI thread,
 * since views may only be changed there. The progress bar is shown before the thread starts and
 * hidden after every outcome.
 */
package br.com.callenex.colaborerbc.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Baixa uma imagem fora da thread da tela e a mostra num ImageView, reduzida à largura dada.
 */
public class DownloadImagemUtil {

	private static final String TAG = "DownloadImagemUtil";
	private final int size;

	public DownloadImagemUtil(Activity activity, int size) {
		this.size = size;
	}

	public void download(final Activity activity, final String url, final ImageView imageView, final ProgressBar progress) {
		progress.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Only shrinks, keeping the aspect ratio with integer math: 800x600 with size
					// 400 becomes 400x300. A size of 0 or less keeps the original.
					if (bitmap != null && size > 0 && bitmap.getWidth() > size) {
						bitmap = Bitmap.createScaledBitmap(bitmap, size, bitmap.getHeight() * size / bitmap.getWidth(), true);
					}
				} catch (Exception e) {
					Log.i(TAG, "download - " + url + " - " + e);
				}
				final Bitmap imagem = bitmap;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// After any failure the ImageView keeps whatever it showed before.
						if (imagem != null) {
							imageView.setImageBitmap(imagem);
						}
						progress.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
}
