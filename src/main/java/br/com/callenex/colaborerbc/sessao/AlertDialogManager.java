package br.com.callenex.colaborerbc.sessao;

/**
 * Gerenciador de alertas da sessão; PerfilActivity apenas o cria.
 */
public class AlertDialogManager {
}
