/*
 * The callbacks MahjongDesk uses to reach its host: sending, sounds, the score board, chat, tips
 * and navigation. DeskActivity implements them.
 */
package com.game.render;

/**
 * What the table asks of the program that hosts it.
 */
public interface DeskSender {

	void send(byte[] packet);

	void exit();

	void playSound(short id);

	/** reason 1 settlement and 2 the record button show the board; 3 closes it. */
	void showBoard(StringBuffer[] board, byte reason);

	void leaveTable();

	void toggleTileSounds();

	void askChat(byte seatMask);

	void showGame();

	void showTip(String text);

	void showChat(String text);
}
