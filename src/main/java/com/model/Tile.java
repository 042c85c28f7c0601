/*
 * A CardImage slot that carries a tile value, which getColor and getRank split apart; for example,
 * 0x27 gives colour 2 and rank 7. Width and height are 0 while no bitmap is set.
 */
package com.model;

import com.drabevel.CardImage;

/**
 * A tile slot. The value packs the colour in bits 4-7 (2 筒, 4 万, 8 条) and the rank in bits 0-3.
 */
public class Tile extends CardImage {

	private short state;

	public Tile() {
	}

	public Tile(short x, short y) {
		super(x, y, null);
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	public byte getColor() {
		return (byte) ((state >> 4) & 0xF);
	}

	public byte getRank() {
		return (byte) (state & 0xF);
	}

	public int getWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public int getHeight() {
		return image == null ? 0 : image.getHeight();
	}
}
