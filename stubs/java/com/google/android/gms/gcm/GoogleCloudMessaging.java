/*
 * Plain stand-in for Google Cloud Messaging (Google Play services, not served by any open package
 * registry; the push service itself is not rebuilt): register hands out a new local id, and a
 * message is an intent with the com.google.android.c2dm.intent.RECEIVE action sent to the app.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/** The "message_type" extra; a plain message when absent. */
	public String getMessageType(Intent intent) {
		String tipo = intent.getStringExtra("message_type");
		return tipo == null ? MESSAGE_TYPE_MESSAGE : tipo;
	}

	public String register(String... senderIds) throws IOException {
		return "local-" + UUID.randomUUID();
	}

	public void unregister() throws IOException {
	}
}
