package br.com.callenex.colaborerbc.util;

/**
 * Conversões entre a posição do áudio (ms) e a barra de progresso (0 a 100).
 */
public class UtilsSom {

	public static int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		// 30000 ms of 120000 ms gives 25. A total of 0 or less gives 0 instead of dividing by
		// zero.
		return (int) (currentDuration * 100 / totalDuration);
	}

	public static int progressToTimer(int progress, int totalDuration) {
		// The long cast keeps the product from overflowing int. 100 times 36000000 ms would exceed
		// int range.
		return (int) ((long) progress * totalDuration / 100);
	}
}
