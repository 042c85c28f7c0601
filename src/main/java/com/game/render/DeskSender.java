package com.game.render;

/**
 * What the table asks of the program that hosts it.
 */
public interface DeskSender {

	void send(byte[] packet);

	void exit();

	void playSound(short id);

	/** reason 1 settlement and 2 the record button show the board; 3 closes it. */
	void sendBoard(StringBuffer[] board, byte reason);

	void resetRound();

	void toggleCards();

	void sendSeat(byte seatMask);

	void showGame();

	void showTip(String text);

	void showChat(String text);
}
