package com.elletor.utils;

/**
 * Valores de escalado de la interfaz que leen UIButton y UIImageView.
 */
public class Constants {

	/** true si la separación se aplica arriba, false si se aplica a la izquierda. */
	public static boolean separationFromTop = true;

	/** Proporción entre el tamaño real de la pantalla y el del diseño. */
	private static double ratio = 1;

	/** Desplazamiento en píxeles para centrar el diseño en la pantalla. */
	private static int separation = 0;

	/**
	 * Real size is design size times this ratio: with 1.5, a 100 px design width becomes 150 px.
	 */
	public static double getRatio() {
		return ratio;
	}

	public static int getSeparation() {
		return separation;
	}
}
