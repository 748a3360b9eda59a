package br.com.callenex.colaborerbc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import br.com.callenex.colaborerbc.model.UsuarioPojo;
import br.com.callenex.colaborerbc.sessao.SessionManager;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import servidor.ColaboreServidor;

/** Test helper: the server stand-in on the port the app's strings name, and waiting for the app. */
public class Servidor {

	public static final File PASTA = new File("target/servidor-testes");

	/** Starts the server once per test run (every Robolectric sandbox shares it). */
	public static void iniciar() throws IOException {
		// A successful connection means a server from an earlier test in this JVM is running. It
		// is kept, folder and all.
		try (Socket s = new Socket("localhost", 8089)) {
			return;
		} catch (IOException livre) {
			// The folder is cleared only when the port is free, so uploads persist for the whole
			// run.
			apagar(PASTA);
		}
		// The port has to match the base URL in the app's string resources.
		ColaboreServidor.iniciar(8089, PASTA.toPath(), Path.of("stubs/server/usuarios.txt"));
	}

	/** Runs the main looper until the condition holds (HTTP answers and AsyncTasks end off it). */
	public static void esperar(BooleanSupplier condicao) {
		// 20 s limit. The 20 ms sleep between checks lets work off the main thread progress.
		long limite = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < limite) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("a condição não aconteceu a tempo");
	}

	/** Stores a logged-in user as LoginActivity does after the server accepts the password. */
	public static UsuarioPojo logar(String email) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UsuarioPojo u = UsuarioPojo.parseUsuario(new JSONArray("[{\"nome\":\"Ana\",\"email\":\"" + email
				+ "\",\"fone\":\"null\",\"data_nasc\":\"10/05/1985\",\"genero\":\"F\",\"url_foto\":\"null\","
				+ "\"cidade\":\"Porto Alegre\",\"estado\":\"RS\",\"pais\":\"Brasil\"}]"));
		new SessionManager(ctx).createLoginSession(u);
		return u;
	}

	private static void apagar(File f) {
		File[] filhos = f.listFiles();
		if (filhos != null) {
			for (File filho : filhos) {
				apagar(filho);
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory. The
		// result is ignored.
		f.delete();
	}
}
