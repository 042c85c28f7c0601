/*
 * Drives a MahjongDesk inside a Robolectric test and acts as its DeskSender. feed runs each
 * command through handleCommand on a fresh worker thread while the test thread keeps drawing
 * frames into a 1280x720 bitmap. Every call the desk makes back is recorded in the thread-safe
 * lists and volatile fields, so tests can assert on it. The static helpers build commands and
 * payloads, and seat and deal replay a fixed opening on top of feed.
 */
package com.game.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drabevel.Command;
import com.util.MahjongUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A table joined as DeskActivity joins it: commands handled on a worker thread while frames are
 * drawn, touches passed on, and what the table hands its host recorded. This client sits at server
 * seat flag 2; flag 1 is its left (local 1), 8 the top (2) and 4 its right (3).
 */
class Table implements DeskSender {

	/**
	 * Each flag is a single bit, so the 15 used for the own record in seat() is the sum of all
	 * four.
	 */
	static final int OWN = 2, LEFT = 1, TOP = 8, RIGHT = 4;

	final MahjongDesk desk = new MahjongDesk(RuntimeEnvironment.getApplication());
	/**
	 * deal polls isDealRunning on this view.
	 */
	final TableView view = desk.gameState;
	final Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
	/**
	 * Copy-on-write lists because the desk's callbacks add entries from the worker thread while
	 * the test thread reads them.
	 */
	final List<Command> sent = new CopyOnWriteArrayList<>();
	final List<String> tips = new CopyOnWriteArrayList<>();
	final List<Short> sounds = new CopyOnWriteArrayList<>();
	/**
	 * Volatile for the same reason: these fields are written on the worker thread and read on the
	 * test thread.
	 */
	volatile StringBuffer[] board;
	volatile byte boardReason;
	volatile boolean exited, backPressed, settingsToggled, shownGame;
	volatile byte chatSeat;

	Table() {
		// Registers this object before any command is fed, so every callback of the desk lands in
		// the recorders below.
		desk.setSender(this);
	}

	static Command cmd(int cmd, int seat, int valueA, int param, byte[] data) {
		Command c = new Command();
		c.cmd = (short) cmd;
		c.seat = (byte) seat;
		c.valueA = valueA;
		c.param = param;
		c.data = data;
		return c;
	}

	static Command cmd(int cmd, int seat, int valueA, int param) {
		// The default payload is 132 zero bytes, the same size text() produces.
		return cmd(cmd, seat, valueA, param, new byte[132]);
	}

	/** A seat record of command 20: name, role, coins and uid. */
	static byte[] record(String name, String uid, long coin) {
		// Layout in 222 bytes: name from offset 0, coins as a long at 80, 1 at 218, uid from 152.
		// A name over 80 bytes is partly overwritten by the coins. A uid over 70 bytes throws
		// BufferOverflowException.
		ByteBuffer b = ByteBuffer.allocate(222).order(ByteOrder.LITTLE_ENDIAN);
		b.put(name.getBytes(StandardCharsets.UTF_8)).putLong(80, coin).put(218, (byte) 1);
		b.position(152);
		b.put(uid.getBytes(StandardCharsets.UTF_8));
		return b.array();
	}

	static byte[] text(String s) {
		byte[] d = new byte[132];
		byte[] t = s.getBytes(StandardCharsets.UTF_8);
		// The text is zero-padded to 132 bytes, and text over 132 UTF-8 bytes throws
		// ArrayIndexOutOfBoundsException.
		System.arraycopy(t, 0, d, 0, t.length);
		return d;
	}

	static byte[] tiles(int... values) {
		// Each value becomes two little-endian bytes, so 0x0103 gives 03 01. Bits above the low 16
		// are dropped.
		byte[] d = new byte[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			d[2 * i] = (byte) values[i];
			d[2 * i + 1] = (byte) (values[i] >> 8);
		}
		return d;
	}

	/** Handles the commands in order, drawing frames while each one runs. */
	void feed(Command... commands) {
		for (final Command c : commands) {
			// The next command starts only after this thread ends, so commands never overlap.
			// join(5) lets a frame be drawn roughly every 5 ms while one runs, and the loop never
			// ends if handleCommand never returns.
			Thread t = new Thread(() -> desk.handleCommand(c));
			t.start();
			while (t.isAlive()) {
				frame();
				try {
					t.join(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	void frame() {
		desk.draw(new Canvas(screen));
	}

	int pixel(int x, int y) {
		// Drops the alpha byte so callers compare plain 0xRRGGBB values.
		return screen.getPixel(x, y) & 0xFFFFFF;
	}

	void touch(float x, float y) {
		press(MotionEvent.ACTION_DOWN, x, y);
		press(MotionEvent.ACTION_UP, x, y);
	}

	void press(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Meta state 0. touch sends down and up at the same point with the same timestamps, which
		// makes a zero-length tap.
		desk.onTouch(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Seats everyone: own record, own wind (seat flag 2), then the three others. */
	void seat() {
		feed(cmd(20, 15, 0, 0, record("我", "u-me", 5000)), cmd(3, OWN, 0, 0, text("u-me")),
				cmd(20, LEFT, 0, 0, record("左家", "u-left", 3000)),
				cmd(20, TOP, 0, 0, record("对家", "u-top", 4000)),
				cmd(20, RIGHT, 0, 0, record("右家", "u-right", 2000)));
	}

	/** Seats everyone, the dealer starts the round with dice 3 and 5, and 12 tiles are dealt. */
	void deal(int dealer, int... hand) {
		seat();
		// The dice are packed into valueA: 0x50003 holds 3 in the low 16 bits and 5 in the high
		// 16. Command 1 carries the hand size in valueA.
		feed(cmd(4, dealer, 0x50003, 0, new byte[8]), cmd(1, OWN, hand.length, 0, tiles(hand)));
		// Busy-waits, drawing frames, until the view clears isDealRunning. It never returns if the
		// flag stays set.
		while (view.isDealRunning) {
			frame();
		}
	}

	/** The packets sent so far, decoded, and forgotten. */
	List<Command> takeSent() {
		List<Command> out = new java.util.ArrayList<>(sent);
		sent.clear();
		return out;
	}

	@Override
	public void send(byte[] packet) {
		try {
			// The packet is decoded back into a Command. A decoding failure is thrown as an
			// AssertionError on whichever thread called send.
			sent.add(MahjongUtil.read(new ByteArrayInputStream(packet)));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public void exit() {
		exited = true;
	}

	@Override
	public void playSound(short id) {
		sounds.add(id);
	}

	@Override
	public void showBoard(StringBuffer[] texts, byte reason) {
		board = texts;
		boardReason = reason;
	}

	@Override
	public void leaveTable() {
		backPressed = true;
	}

	@Override
	public void toggleTileSounds() {
		settingsToggled = true;
	}

	@Override
	public void askChat(byte seatMask) {
		chatSeat = seatMask;
	}

	@Override
	public void showGame() {
		shownGame = true;
	}

	@Override
	public void showTip(String text) {
		tips.add(text);
	}

	@Override
	public void showChat(String text) {
		// Chat shares the tips list with showTip, so both kinds of message appear in one ordered
		// list.
		tips.add(text);
	}
}
