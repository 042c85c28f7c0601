/*
 * Drawing state for the gang choice panel: its bounds, its background, and the list of options.
 * Each option carries its own position and action flag.
 */
package com.game.render;

import android.graphics.Bitmap;

import com.drabevel.ActionOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The gang choice panel: a background and its options.
 */
public class ActionSet {

	public List<ActionOption> options = new ArrayList<ActionOption>();
	public boolean visible;
	public Bitmap background;
	public short x;
	public short y;
	public short width;
	public short height;
}
