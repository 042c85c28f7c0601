package com.game;

/**
 * What MessageHandler reports while a round is dealt and played.
 */
public interface DealListener {

	/** Command 4: the walls are laid out; dice holds the first die in its low byte, the second in the next. */
	void onWallsLaidOut(int dice);

	/** Command 1: every hand has its tiles. */
	void onCardsDealt();

	/** Command 88: 0/1 dealer lacking a suit or not, 2/3 the same for another seat. */
	void onLackColor(byte code);

	/** Command 89: a seat's lack colour (2 筒, 4 万, 8 条). */
	void onDrawOption(byte seat, byte colour);

	/** Command 89: a seat laid its puzhang. */
	void onSeatFlagged(byte seat);

	/** Command 16: 0 continue offer, 1 players left, 2 coin shortage, 3 game started. */
	void onMultipleChoice(byte code, byte seat);

	/** Command 6: the puzhang tile must be discarded at once. */
	void onAutoDiscard();
}
