/*
 * Drives the screens in launch order, and tela always holds the last screen reached, which is the
 * one printed and drawn. A step that does not happen leaves tela on the previous screen. That
 * covers an existing session, missing properties and a failed login.
 */
package br.com.callenex.colaborerbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.callenex.colaborerbc.activity.LoginActivity;
import br.com.callenex.colaborerbc.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on the host as a phone would (README: mvn test -Dtest=IniciarApp): the launcher
 * activity, then login with -Demail and -Dsenha; prints the screen and saves target/tela.png.
 * Not one of the tests; the server (README) must be running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Activity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Null when a session already exists, in which case MainActivity itself is printed.
		Intent login = shadowOf(tela).getNextStartedActivity();
		if (login != null) {
			tela = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
			String email = System.getProperty("email"), senha = System.getProperty("senha");
			if (email != null && senha != null) {
				((EditText) tela.findViewById(R.id.loginEmail)).setText(email);
				((EditText) tela.findViewById(R.id.loginSenha)).setText(senha);
				tela.findViewById(R.id.btnLogin).performClick();
				final Activity loginActivity = tela;
				// Login either finishes on success or shows a toast on failure, so waiting for
				// either condition covers both outcomes.
				Servidor.esperar(() -> loginActivity.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
				Intent main = shadowOf(tela).getNextStartedActivity();
				// No MainActivity intent means the login failed, and the login screen is what gets
				// printed.
				if (main != null) {
					tela = Robolectric.buildActivity(MainActivity.class, main).setup().get();
				}
			}
		}
		System.out.println("Tela: " + tela.getClass().getSimpleName() + " - " + tela.getTitle());
		imprimir(tela.getWindow().getDecorView(), "  ");
		View raiz = tela.getWindow().getDecorView();
		// Drawing into a bitmap of the decor view's size yields real pixels only because of the
		// NATIVE graphics mode declared on the class.
		Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/tela.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/tela.png");
	}

	private static void imprimir(View v, String recuo) {
		// An invisible or gone view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field prints its hint in parentheses, so unfilled inputs still show what
			// they ask for.
			System.out.println(recuo + v.getClass().getSimpleName() + ": " + (t.getText().length() > 0 ? t.getText() : "(" + t.getHint() + ")"));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				imprimir(((ViewGroup) v).getChildAt(i), recuo);
			}
		}
	}
}
