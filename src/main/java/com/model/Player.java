/*
 * A mutable record of one seat: tile slot lists, separate counts of how many slots are in use, the
 * seat's identity and position, and per-round flags. Painter's deal reads handCount and that many
 * hand slots, so hand must hold at least handCount tiles before a deal.
 */
package com.model;

import com.game.render.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * One seat at the table: its tile slots, counts, seat data and round state.
 */
public class Player {

	public List<Tile> hand = new ArrayList<Tile>();
	public List<Tile> discards = new ArrayList<Tile>();
	public List<Disposable> melds = new ArrayList<Disposable>();
	public byte handCount;
	public byte discardCount;
	public byte meldCount;

	public String name;
	public String uid;
	public long coin;
	public short posX;
	public short posY;
	/** The seat's server seat flag: 1, 2, 4 or 8. */
	public byte seatMask;
	public boolean present;
	public byte role;
	public byte joinOrder;
	public byte clientSeat;
	public byte offlineFlag;
	public boolean isDealer;

	public byte lackColor;
	public short puZhang;
	public short huValue;
	public boolean isSelfDraw;
	public boolean isHu;
	public boolean isTing;
	public boolean isTrustee;
	public byte pengCount;
	public byte gangCount;
	public byte huCount;
}
