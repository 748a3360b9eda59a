/*
 * Returns a TextWatcher that rebuilds the field from its digits each time it changes, placing them
 * in the '#' slots of the mask.
 */
package br.com.callenex.colaborerbc.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de digitação: cada '#' da máscara recebe um dígito; os outros caracteres são postos
 * pela própria máscara.
 */
public class Masck {

	public static TextWatcher insert(final String mask, final EditText ediTxt) {
		return new TextWatcher() {
			boolean atualizando;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText below fires this watcher again, and the flag makes that nested call
				// return at once.
				if (atualizando) {
					return;
				}
				String digitos = s.toString().replaceAll("[^0-9]", "");
				StringBuilder texto = new StringBuilder();
				int i = 0;
				for (char m : mask.toCharArray()) {
					// Output stops at the last typed digit. With mask "##/##/####", typing "1203"
					// gives "12/03", and the next '/' waits for a fifth digit. Digits beyond the
					// mask's '#' count are dropped.
					if (i >= digitos.length()) {
						break;
					}
					if (m == '#') {
						texto.append(digitos.charAt(i++));
					} else {
						texto.append(m);
					}
				}
				atualizando = true;
				ediTxt.setText(texto.toString());
				ediTxt.setSelection(texto.length());
				atualizando = false;
			}
		};
	}
}
