/*
 * Wraps an HTTP entity so that, while the body is written, the listener receives the running total
 * of bytes sent after every write call.
 */
package br.com.callenex.colaborerbc.service;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Entidade que avisa ao listener quantos bytes já foram escritos no envio.
 */
public class CountingHttpEntity extends HttpEntityWrapper {

	public static interface ProgressListener {
		void transferred(long transferedBytes);
	}

	private final ProgressListener listener;

	public CountingHttpEntity(HttpEntity entity, ProgressListener listener) {
		super(entity);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		wrappedEntity.writeTo(new FilterOutputStream(out) {
			// The total starts at zero on each writeTo call, so a second write of the same entity
			// counts from zero again.
			long transferidos = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// The whole chunk goes straight to the underlying stream instead of through super.
				// FilterOutputStream would split it into single-byte writes, and the override
				// below would then count each byte twice.
				out.write(b, off, len);
				transferidos += len;
				listener.transferred(transferidos);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++transferidos);
			}
		});
	}
}
