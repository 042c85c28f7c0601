/*
 * The callbacks Painter fires as each opening phase ends, including the wall slot that follows the
 * dealt tiles.
 */
package com.game.render;

/**
 * Painter's callbacks, as the wall, the dice and the deal finish.
 */
public interface TipState {

	void onDiceRoll();

	void onDiceEnd();

	void onOffset(short frontSlot);

	void onDealEnd();
}
