/*
 * Holds process-wide static state: user email, a logout flag, and one HTTP client that every
 * caller shares.
 */
package br.com.callenex.colaborerbc;

import android.app.Application;

import com.loopj.android.http.AsyncHttpClient;

public class Applicatioin extends Application {
      /**
       * Stays null until some code assigns it.
       */
      public static String emailUsuario = null;
      public static boolean logout = false;
      public static AsyncHttpClient clientHttp = new AsyncHttpClient();
}
