/*
 * Describes one option in the gang choice panel, together with the action code that gets sent when
 * it is chosen.
 */
package com.drabevel;

import com.model.Tile;

/**
 * One choice of the gang panel; flag is the action code sent for it (32 concealed kong, 64 pong
 * upgrade).
 */
public class ActionOption extends Tile {

	public byte flag;

	public ActionOption(short x, short y) {
		super(x, y);
	}
}
