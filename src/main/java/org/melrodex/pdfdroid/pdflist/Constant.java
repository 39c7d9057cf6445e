/*
 * Two mutable static screen dimensions, both zero until something assigns them.
 */
package org.melrodex.pdfdroid.pdflist;

public class Constant {

	/** 屏幕宽度(像素) */
	public static int displayWidth;

	/** 屏幕高度(像素) */
	public static int displayHeight;
}
