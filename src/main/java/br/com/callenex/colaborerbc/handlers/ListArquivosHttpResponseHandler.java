package br.com.callenex.colaborerbc.handlers;

import android.util.Log;

import br.com.callenex.colaborerbc.util.Transacao;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;

/**
 * Passes a list response or any failure to the Transacao it was given.
 */
public class ListArquivosHttpResponseHandler extends JsonHttpResponseHandler {

	private static String TAG = "ListArquivosHttpResponseHandler";
	private boolean debug = true;
	private Transacao t;

	public ListArquivosHttpResponseHandler(Transacao t) {
		this.t = t;
	}

	/**
	 * Fired when the request is started, override to handle in your own code
	 */
	@Override
	public void onStart() {
		if (debug) {
			Log.i(TAG, "clientHttp - onStart ");
		}
	}

	/**
	 * Fired while the request is in progress; computes the percentage done
	 */
	@Override
	public void onProgress(int bytesWritten, int totalSize) {

		// bytesWritten * 100 is int arithmetic. It overflows above about 21 MB, and a totalSize of
		// 0 throws ArithmeticException. The result is not used.
		int prog = (bytesWritten * 100) / totalSize;

	}

	/**
	 * Fired when a request returns successfully, override to handle in your own
	 * code
	 * 
	 * @param response
	 *            the parsed json array found in the server response (if any)
	 */
	@Override
	public void onSuccess(JSONArray response) {
		if (debug) {
			Log.i(TAG, "clientHttp - onSuccess ");
		}
		// Only the JSONArray form of success is handled here; other success overloads keep their
		// default behavior.
		t.response(response);
	}

	/**
	 * Fired when a request fails with a string response
	 * 
	 * @param e
	 *            the underlying cause of the failure
	 * @param response
	 *            the string response of the HTTP response body
	 */
	@Override
	public void onFailure(Throwable e, String response) {
		if (debug) {
			Log.i(TAG, "ListArquivosHttpResponseHandler clientHttp - onFailure " + response);
		}
		// The string body is passed to onErrorResponse, while the other two failure overloads pass
		// the Throwable.
		t.onErrorResponse(response);
	}

	/**
	 * Fired when a request fails
	 * 
	 * @param e
	 *            the underlying cause of the failure
	 */
	@Override
	public void onFailure(Throwable e) {
		if (debug) {
			Log.i(TAG, "ListArquivosHttpResponseHandler clientHttp - onFailure " + e.getMessage());
		}
		t.onErrorResponse(e);

	}

	@Override
	public void onFailure(Throwable e, JSONArray errorResponse) {
		if (debug) {
			Log.i(TAG, "ListArquivosHttpResponseHandler clientHttp - onFailure -  Throwable" + e);
			Log.i(TAG, "ListArquivosHttpResponseHandler clientHttp - onFailure - JSONArray" + errorResponse);
		}
		// The JSON error body is only logged; the caller receives just the Throwable.
		t.onErrorResponse(e);

	}

	/**
	 * Fired in all cases when the request is finished, after both success and
	 * failure, override to handle in your own code
	 */
	@Override
	public void onFinish() {
		if (debug) {
			Log.i(TAG, "ListArquivosHttpResponseHandler clientHttp - onFinish ");
		}
	}

}
