/*
 * Static fields shared across the table: the display mode and scales that Layout writes, the touch
 * rise, the packet counter PacketBuilder advances, and the preset chat lines.
 */
package com.util;

/**
 * Settings shared by the whole table. Layout sets the display mode and scales.
 */
public final class Constants {

	/** 1 on a display smaller than the 1280x720 canvas: tiles are drawn unscaled from the "s" images. */
	public static int displayMode;
	/**
	 * These stay 1 until a Layout is built.
	 */
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	/** How far a touched tile rises. */
	public static byte handOffset = 40;
	public static short[][] daoPuMj = new short[4][27];
	public static int frontWallCount;
	public static int sideWallCount;
	public static int packetIndex;
	/** The preset chat lines, 1-based in command 19. */
	public static String[] chatTexts = { "快点吧，等得花都谢了", "不好意思，网络太差", "大家好，很高兴见到各位", "再见了，我会想念大家的" };
}
