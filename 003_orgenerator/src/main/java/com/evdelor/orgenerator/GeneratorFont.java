/*
 * Shared AWT fonts for GUI components, held in static fields without creating a new Font each
 * time.
 */
package com.evdelor.orgenerator;

import java.awt.Font;

public class GeneratorFont {

	//generic gui font
	public static Font LARGEFONT = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Sizes are in points; the three smaller fonts use Arial.
	 */
	public static Font SMALLFONT = new Font("Arial", Font.PLAIN, 9);
	public static Font SMALLERFONT = new Font("Arial", Font.PLAIN, 8);
	public static Font MEDIUMFONT = new Font("Arial", Font.PLAIN, 10);
}
