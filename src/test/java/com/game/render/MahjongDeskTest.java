/*
 * Drives the table through its command stream and its touch input. Most tests use the Table
 * helper: they feed Command values built by cmd, touch at design coordinates, then read back view
 * state, the commands the desk sent, the scorer pulled out by reflection, or the result board
 * text. A few build a real DeskActivity to check drawn pixels, the board layout on two display
 * sizes, the socket connection, and the finish on a coin shortage. Local helpers build the shared
 * hand, slot positions, an own-turn sequence, option commands, and the byte blocks for win details
 * and settlements.
 */
package com.game.render;

import static com.game.render.Table.LEFT;
import static com.game.render.Table.OWN;
import static com.game.render.Table.RIGHT;
import static com.game.render.Table.TOP;
import static com.game.render.Table.cmd;
import static com.game.render.Table.record;
import static com.game.render.Table.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevel.Command;
import com.drabevel.RoundScorer;
import com.model.Player;
import com.util.Constants;
import com.util.MahjongUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One test for each thing the table does, fed as the connection feeds it and touched as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MahjongDeskTest {

	/**
	 * The twelve-tile hand most tests deal. The high nibble of each value is what the tests
	 * compare with lackColor, so HAND[0] >> 4 gives 2.
	 */
	static final int[] HAND = { 0x25, 0x21, 0x43, 0x22, 0x25, 0x89, 0x44, 0x23, 0x45, 0x47, 0x88, 0x41 };

	/**
	 * X of hand slot i in design pixels: slots step 52 from 226, so slot 3 is at 382. An index of
	 * -1 gives 174, left of the hand.
	 */
	private static int slotX(int i) {
		return 226 + 52 * i;
	}

	/**
	 * Reads the private scoreBoard field of the table's MahjongDesk by reflection, because the
	 * gang and win bookkeeping checked below is not exposed through the view.
	 */
	private static RoundScorer scores(Table t) throws Exception {
		Field f = MahjongDesk.class.getDeclaredField("scoreBoard");
		f.setAccessible(true);
		return (RoundScorer) f.get(t.desk);
	}

	/** Own turn: the 14th tile drawn, then command 6 offering only a pass, with a long countdown. */
	private static void ownTurn(Table t, int drawn) {
		// The first round of draws comes first, one per seat in the order own, right, top, left.
		// Own gets 0x41 and the others 0, so that the next own draw is the 14th tile.
		t.feed(cmd(5, OWN, 0, 0x41), cmd(5, RIGHT, 0, 0), cmd(5, TOP, 0, 0), cmd(5, LEFT, 0, 0),
				cmd(5, OWN, 0, drawn), turn(OWN, 0x1, 15));
	}

	/**
	 * The option bits go in the upper half of the third argument: options 0x1 | 0x8 become
	 * 0x90000. The countdown seconds go in byte 100 of the command's data.
	 */
	private static Command turn(int seat, int options, int seconds) {
		Command c = cmd(6, seat, options << 16, 0);
		c.data[100] = (byte) seconds;
		return c;
	}

	@Test
	public void tableOpensAndDraws() {
		// Before any command arrives, pixels at fixed points must already show the table colour,
		// the begin and back buttons and the closed menu, after one idle and one draw.
		ActivityController<DeskActivity> c = Robolectric.buildActivity(DeskActivity.class).setup();
		DeskActivity a = c.get();
		Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		shadowOf(Looper.getMainLooper()).idle();
		a.getWindow().getDecorView().draw(new Canvas(screen));
		assertEquals(0x1E5B3A, screen.getPixel(640, 450) & 0xFFFFFF); // table
		assertEquals(0x1565C0, screen.getPixel(360, 310) & 0xFFFFFF); // begin
		assertEquals(0x1565C0, screen.getPixel(920, 385) & 0xFFFFFF); // back
		assertEquals(0x4A2F1A, screen.getPixel(14, 14) & 0xFFFFFF); // closed menu
		// Command 20 carries the player record for u-me, and command 3 names u-me as own seat.
		// After these two the compass is drawn.
		a.desk.handleCommand(cmd(20, 15, 0, 0, record("我", "u-me", 5000)));
		a.desk.handleCommand(cmd(3, OWN, 0, 0, text("u-me")));
		a.getWindow().getDecorView().draw(new Canvas(screen));
		assertEquals(0x5D4037, screen.getPixel(665, 265) & 0xFFFFFF); // compass
		// Arrays.fill puts one shared StringBuffer in all twelve slots. The board only has to
		// appear here; its text is not checked.
		StringBuffer[] texts = new StringBuffer[12];
		java.util.Arrays.fill(texts, new StringBuffer());
		a.showBoard(texts, (byte) 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.board.getVisibility());
		// A down and an up at the board make a tap, which hides it. The idle that follows lets any
		// posted hide run before the check.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) { // a tap on the board
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 640, 300, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.board.getVisibility());
		c.pause().stop().destroy();
	}

	@Test
	public void seatingLeavingReadyAndOffline() {
		Table t = new Table();
		t.seat();
		Player[] p = t.view.playerSeats;
		assertEquals("左家", p[1].name);
		assertEquals(4000, p[2].coin);
		assertEquals(RIGHT, p[3].seatMask);
		assertTrue(t.view.centerSprite.visible);
		// Command 23 marks the named player ready; top's ready sprite is index 2. Command 851 sets
		// the named player's offline flag when its third argument is 1 and clears it when it is 2.
		// Command 21 removes the named player and puts up the leaving message.
		t.feed(cmd(23, 0, 0, 1, text("u-top")), cmd(851, 0, 1, 0, text("u-right")));
		assertTrue(t.view.readySprites[2].visible);
		assertEquals(1, p[3].offlineFlag);
		t.feed(cmd(851, 0, 2, 0, text("u-right")), cmd(21, 0, 0, 0, text("u-left")));
		assertEquals(0, p[3].offlineFlag);
		assertFalse(p[1].present);
		assertEquals("左家退出了游戏", t.view.message);
	}

	@Test
	public void noticesOfCommand16() {
		Table t = new Table();
		t.seat();
		// Command 16 with the full mask 15 and a last argument of 0 shows continue and a 15 second
		// countdown.
		t.feed(cmd(16, 15, 0, 0));
		assertTrue(t.view.continueButton.isVisible());
		assertEquals(15, t.view.showTime.seconds);
		// The countdown is stopped before the next feed so it cannot run on into the following
		// checks.
		t.desk.timer.stop();
		// The second argument is a mask of the seats still in. With last argument 1, the seats
		// missing from it are listed in the leaving message.
		t.feed(cmd(16, 15 - LEFT - RIGHT, 0, 1));
		assertEquals("用户左家,右家,退出了游戏", t.view.message);
		assertFalse(t.view.playerSeats[2].present);
		// With last argument 3 and only RIGHT missing, the message names right but the table is
		// not left. In aCoinShortageLeavesTheTableAndReleasesTheDesk it is own that is missing,
		// and the activity finishes.
		t.feed(cmd(16, 15 - RIGHT, 0, 3));
		assertTrue(t.view.message.contains("右家"));
		assertFalse(t.exited);
		t.desk.timer.stop();
		// Last argument 2 with the full mask starts the game and hides the begin button.
		t.feed(cmd(16, 15, 0, 2));
		assertEquals("游戏开始了", t.view.message);
		assertFalse(t.view.beginButton.isVisible());
	}

	@Test
	public void roundStartLaysWallsRollsDiceAndDeals() {
		Table t = new Table();
		// deal makes the given seat dealer and gives every seat twelve tiles.
		t.deal(OWN, HAND);
		assertTrue(t.view.playerSeats[0].isDealer);
		// counter holds the two dice one per byte, 5 and 3, which is the input to the wall
		// arithmetic checked below.
		assertEquals(0x0503, t.view.counter);
		assertTrue(t.sounds.contains((short) 288));
		// dealer 0, big die 5: side 0, start 3 * 2 = 6; 4 x 12 tiles leave the wall from there
		assertEquals(6, t.view.countA);
		// The deal ends at 6 + 4 * 12 = 54. Slots 6 to 53 of the 108 are hidden and the rest stay
		// visible.
		assertEquals(54, t.view.xOffset);
		for (int i = 0; i < 108; i++) {
			assertEquals("wall slot " + i, i < 6 || i >= 54, t.view.allTiles[i].visible);
		}
		for (Player p : t.view.playerSeats) {
			assertEquals(12, p.handCount);
			assertTrue(p.hand.get(11).visible);
		}
		// Own tiles are drawn from a 52-wide image, the same step that slotX uses.
		assertEquals(52, t.view.playerSeats[0].hand.get(0).image.getWidth());
		assertEquals(0xFFF8E1, t.pixel(210, 630)); // a face, not the blank tile image
	}

	@Test
	public void lackColourAndPuzhang() {
		Table t = new Table();
		t.deal(OWN, HAND);
		// Command 88 with a non-zero third argument puts up the bao and bu-bao choice. The 8 in
		// its low bits becomes own's lack colour once bao is touched.
		t.feed(cmd(88, OWN, 0x10008, 0));
		assertTrue(t.view.baoButton.isVisible() && t.view.buBaoButton.isVisible());
		assertEquals(40, t.desk.timer.mode);
		t.touch(880, 540); // bao
		Command bao = t.takeSent().get(0);
		assertEquals(89, bao.cmd);
		assertEquals(2, bao.valueA); // the dealer's bao
		assertEquals(8, t.view.playerSeats[0].lackColor);

		// Here TOP deals, so own is not dealer and, holding three suits, goes down the puzhang
		// path: the hand flashes and a tile is picked by pressing its slot.
		Table u = new Table();
		u.deal(TOP, HAND);
		u.feed(cmd(88, OWN, 0, 0)); // non-dealer with three suits: pick a puzhang tile
		assertTrue(u.view.isFlash);
		// Down at y 650 then up at 640 is a small upward press on slot 3. The picked tile is sent
		// as 0x10000 plus its value, and own's hand opens.
		u.press(android.view.MotionEvent.ACTION_DOWN, slotX(3), 650);
		u.press(android.view.MotionEvent.ACTION_UP, slotX(3), 640);
		short picked = u.view.playerSeats[0].puZhang;
		assertEquals(0x10000 + picked, u.takeSent().get(0).param);
		assertTrue(u.view.handOpen[0]);
		// Each other seat's command 89 opens that seat's hand. Left's 0x10004 also lights its que
		// sprite.
		u.feed(cmd(89, LEFT, 0x10004, 0), cmd(89, RIGHT, 0, 0x10000));
		assertTrue(u.view.queSprites[1].visible);
		assertTrue(u.view.handOpen[3]);
	}

	@Test
	public void puzhangByTimeoutTakesTheFirstTile() throws Exception {
		Table t = new Table();
		t.deal(TOP, HAND);
		t.feed(cmd(88, OWN, 0, 0));
		// A one-second countdown started by hand runs out inside the 1.5 second sleep. The desk
		// then picks HAND[0], and its suit, HAND[0] >> 4, becomes the lack colour.
		t.desk.timer.duration = 1;
		t.desk.timer.start();
		Thread.sleep(1500);
		Command sent = t.takeSent().get(0);
		assertEquals(0x10000 + HAND[0], sent.param);
		assertEquals(HAND[0] >> 4, t.view.playerSeats[0].lackColor);
	}

	@Test
	public void drawingATileSortsTheHand() {
		Table t = new Table();
		t.deal(OWN, HAND);
		// Drawing 0x42 leaves 13 tiles sorted by suit in the order 8, 4, 2 and then by rank within
		// each suit; the drawn tile is not kept apart.
		t.feed(cmd(5, OWN, 0, 0x42));
		Player me = t.view.playerSeats[0];
		assertEquals(13, me.handCount);
		short[] values = new short[13];
		for (int i = 0; i < 13; i++) {
			values[i] = me.hand.get(i).getState();
		}
		assertArrayEquals(new short[] { 0x88, 0x89, 0x41, 0x42, 0x43, 0x44, 0x45, 0x47, 0x21, 0x22, 0x23, 0x25, 0x25 },
				values);
		assertTrue(me.hand.get(12).visible);
	}

	@Test
	public void discardingByTouchKeepsTheLackColourRule() {
		Table t = new Table();
		t.deal(OWN, HAND);
		ownTurn(t, 0x42);
		// 13 sorted tiles then the drawn one: 条 8, 9 first; the first discard sets the lack colour
		t.press(android.view.MotionEvent.ACTION_DOWN, slotX(0), 650);
		t.press(android.view.MotionEvent.ACTION_UP, slotX(0), 640);
		List<Command> sent = t.takeSent();
		// The open pass option is answered first, so the discard is the second command sent.
		assertEquals(0x10000, sent.get(0).valueA); // pass
		assertEquals(0x88, sent.get(1).param);
		// Command 2 confirms the discard, own draws 0x26 and gets another turn. With 8 now the
		// lack colour, a tile of another suit is refused while 9条 remains: nothing is sent and
		// auto-play comes on.
		t.feed(cmd(2, OWN, 0, 0x88), cmd(5, OWN, 0, 0x26), turn(OWN, 0x1, 15));
		t.press(android.view.MotionEvent.ACTION_DOWN, slotX(3), 650); // a 万 while 9条 is held
		t.press(android.view.MotionEvent.ACTION_UP, slotX(3), 640);
		assertTrue(t.takeSent().isEmpty());
		assertTrue(t.view.isAutoPlay);
		// 0x89 is expected first after sorting. Otherwise -1 aims the press left of the hand.
		int nine = t.view.playerSeats[0].hand.get(0).getState() == 0x89 ? 0 : -1;
		t.press(android.view.MotionEvent.ACTION_DOWN, slotX(nine), 650);
		t.press(android.view.MotionEvent.ACTION_UP, slotX(nine), 640);
		assertEquals(0x89, t.takeSent().get(1).param);
	}

	@Test
	public void anotherSeatDiscardsAndTheTimeoutDiscardsForUs() throws Exception {
		Table t = new Table();
		t.deal(OWN, HAND);
		// After one draw each, right draws again and discards 0x47. That tile shows as the board
		// origin at x 950, and right is left holding 13.
		t.feed(cmd(5, OWN, 0, 0x41), cmd(5, RIGHT, 0, 0), cmd(5, TOP, 0, 0), cmd(5, LEFT, 0, 0),
				cmd(5, RIGHT, 0, 0), cmd(2, RIGHT, 0, 0x47));
		assertTrue(t.view.boardOrigin.visible);
		assertEquals(950, t.view.boardOrigin.x);
		assertEquals(0x47, t.view.boardOrigin.getState());
		assertEquals(13, t.view.playerSeats[3].handCount);
		// A two-second turn with nothing touched. The 3.2 second sleep covers the countdown, after
		// which the desk sends a pass and then a discard of the drawn 0x26, since no lack colour
		// is set.
		t.feed(cmd(5, OWN, 0, 0x26), turn(OWN, 0x1, 2));
		Thread.sleep(3200);
		List<Command> sent = t.takeSent();
		assertEquals(2, sent.get(1).cmd);
		assertEquals(0x26, sent.get(1).param); // no lack colour yet: the last tile
	}

	@Test
	public void optionsAndTheTouchThatSendsEach() {
		Table t = new Table();
		t.deal(OWN, HAND);
		// Own draws and discards 0x46, right discards 0x25, then a turn offers 0x1, 0x8 and 0x80.
		// gangButton is in state 2 because 0x40, the option that opens the gang panel in
		// gangPanelOffersEachKong, is not among these.
		t.feed(cmd(5, OWN, 0, 0x41), cmd(5, RIGHT, 0, 0), cmd(5, TOP, 0, 0), cmd(5, LEFT, 0, 0),
				cmd(5, OWN, 0, 0x46), cmd(2, OWN, 0, 0x46), cmd(5, RIGHT, 0, 0), cmd(2, RIGHT, 0, 0x25),
				turn(OWN, 0x1 | 0x8 | 0x80, 15));
		assertTrue(t.view.isWaiting);
		assertEquals(0, t.view.pengButton.getState());
		assertEquals(2, t.view.gangButton.getState());
		assertEquals(0, t.view.huButton.getState());
		assertTrue(t.view.showTime.visible);
		t.touch(865, 540); // peng
		Command peng = t.takeSent().get(0);
		// Peng sends 0x80000 plus the discarded 0x25, hu sends 0x800000 and pass sends 0x10000.
		// Each one follows a fresh turn command that offers that option.
		assertEquals(0x80025, peng.valueA);
		t.feed(turn(OWN, 0x1 | 0x80, 15));
		t.touch(1065, 540); // hu
		assertEquals(0x800000, t.takeSent().get(0).valueA);
		t.feed(turn(OWN, 0x1 | 0x8, 15));
		t.touch(1165, 540); // guo
		assertEquals(0x10000, t.takeSent().get(0).valueA);
	}

	@Test
	public void gangPanelOffersEachKong() {
		Table t = new Table();
		// Four 0x21 and four 0x43 are dealt, then 0x49 and 0x29 are drawn. Touching the second
		// panel option sends kind 32 above bit 16 and tile 0x21 in the low 12 bits, then hides the
		// panel.
		t.deal(OWN, 0x21, 0x21, 0x21, 0x21, 0x43, 0x43, 0x43, 0x43, 0x45, 0x46, 0x47, 0x48);
		t.feed(cmd(5, OWN, 0, 0x49), cmd(5, RIGHT, 0, 0), cmd(5, TOP, 0, 0), cmd(5, LEFT, 0, 0),
				cmd(5, OWN, 0, 0x29), turn(OWN, 0x1 | 0x40, 15));
		t.touch(965, 540); // gang
		assertTrue(t.view.gangPanel.visible);
		assertTrue(t.view.gangPanel.options.get(1).visible);
		assertFalse(t.view.gangPanel.options.get(2).visible);
		t.touch(t.view.gangPanel.options.get(1).x + 10, 470);
		Command gang = t.takeSent().get(0);
		assertEquals(32, gang.valueA >> 16);
		assertEquals(0x21, gang.valueA & 0xFFF);
		assertFalse(t.view.gangPanel.visible);
	}

	@Test
	public void meldsAndWinsAreShownAndScored() throws Exception {
		Table t = new Table();
		t.deal(OWN, HAND);
		t.feed(cmd(5, OWN, 0, 0x41), cmd(5, RIGHT, 0, 0), cmd(5, TOP, 0, 0), cmd(5, LEFT, 0, 0),
				cmd(5, OWN, 0, 0x46), cmd(2, OWN, 0, 0x46), cmd(5, RIGHT, 0, 0), cmd(2, RIGHT, 0, 0x47),
				cmd(7, TOP, 0x80047, 0x470047, new byte[11]));
		Player top = t.view.playerSeats[2];
		assertEquals(1, top.meldCount);
		assertTrue(top.melds.get(0).drawn);
		assertEquals(0x47, top.melds.get(0).value);
		assertTrue(t.view.isPengTipShown);
		assertEquals(580, t.view.pengTipSprite.x);
		// 0x200083 is kind 0x20 with tile 0x83, which the scorer records as gangType 2.
		t.feed(cmd(2, TOP, 0, 0x41), cmd(5, LEFT, 0, 0), cmd(7, LEFT, 0x200083, 0, new byte[11]));
		RoundScorer s = scores(t);
		assertEquals(2, s.gangType[0]); // concealed kong
		assertEquals(1, t.view.playerSeats[1].meldCount);
		byte[] payer = new byte[11];
		payer[0] = LEFT;
		// payer[0] names LEFT as the discarder, so the scorer records the kong as type 1 with
		// gangPayer 1.
		t.feed(cmd(5, LEFT, 0, 0), cmd(2, LEFT, 0, 0x82), cmd(7, RIGHT, 0x100082, 0, payer)); // exposed kong
		assertEquals(1, s.gangType[1]);
		assertEquals(1, s.gangPayer[1]);
		assertEquals(1, t.view.playerSeats[3].meldCount);
		byte[] flg = new byte[11];
		flg[10] = 1;
		// The upgrade adds a fourth tile to top's existing meld, and the kong count reaches 3.
		t.feed(cmd(5, TOP, 0, 0), cmd(7, TOP, 0x400047, 0x470047, flg)); // upgrade the peng: open kong
		assertEquals(3, s.gangType[2]);
		assertEquals(3, s.gangCount);
		assertTrue(t.view.isGangTipShown);
		assertTrue(top.melds.get(0).fourth != null);
		byte[] hu = new byte[11];
		hu[0] = 0x47;
		// Right's win on 0x47 straight after the upgrade removes that kong from the scorer: the
		// count falls to 2 and gangType[2] clears.
		t.feed(cmd(7, RIGHT, 0x800047, 0, hu)); // robs the kong
		assertEquals(2, s.gangCount);
		assertEquals(0, s.gangType[2]);
		assertTrue(t.view.playerSeats[3].isHu);
		assertTrue(t.view.isHuTipShown);
		assertTrue(s.players[3].huMark);
		hu[0] = (byte) 0x85;
		t.feed(cmd(5, TOP, 0, 0), cmd(7, TOP, 0x800085, 0, hu)); // top draws and wins on 5条
		assertEquals(0x85, top.huValue);
		assertNotNull(top.hand.get(top.handCount - 1).image);
	}

	/**
	 * A 132-byte win detail. Units go at 71, kind at 78 and 10 gold per unit at 90. Bytes 100, 102
	 * and so on up to 128 hold 1 to 15, and the win flag goes at 103, an odd index the loop never
	 * writes.
	 */
	private static byte[] huDetail(int units, boolean win, int kind) {
		byte[] d = new byte[132];
		d[71] = (byte) units;
		d[78] = (byte) kind;
		d[90] = 10; // gold a unit
		for (int i = 0; i < 15; i++) { // the last pair unused
			d[100 + 2 * i] = (byte) (i + 1);
		}
		d[103] = (byte) (win ? 1 : 0);
		return d;
	}

	/**
	 * A 24-byte settlement: the absolute total as little-endian longs at offsets 0 and 10, and a
	 * sign byte at 9 that is 1 when the total is at least 0. For example, -10 gives 10 in both
	 * longs and 0 at 9.
	 */
	private static byte[] settlement(long total) {
		byte[] d = new byte[24];
		java.nio.ByteBuffer.wrap(d).order(java.nio.ByteOrder.LITTLE_ENDIAN).putLong(0, Math.abs(total))
				.putLong(10, Math.abs(total));
		d[9] = (byte) (total >= 0 ? 1 : 0);
		return d;
	}

	@Test
	public void roundEndRevealsDetailsSettlesAndHandsTheBoardOver() throws Exception {
		Table t = new Table();
		t.deal(OWN, HAND);
		t.feed(cmd(5, OWN, 0, 0x41), cmd(5, RIGHT, 0, 0), cmd(5, TOP, 0, 0), cmd(5, LEFT, 0, 0));
		// Each command 15 reveals two of right's tiles from each int, high half then low half.
		// Zeros are skipped, giving 4 + 4 + 4 + 1 = 13, the count kept in handTiles[3][14].
		t.feed(cmd(15, RIGHT, 0x220021, 0x240023), cmd(15, RIGHT, 0x260025, 0x280027),
				cmd(15, RIGHT, 0x420041, 0x440043), cmd(15, RIGHT, 0, 0x45));
		assertEquals(13, t.view.handTiles[3][14]);
		byte[] ownDetail = huDetail(3, true, 1);
		ownDetail[28] = TOP; // the first byte of the second gang-seat block
		t.feed(cmd(17, OWN, 0, 0x10000, ownDetail), cmd(17, LEFT, 0, 0, huDetail(1, false, 0)),
				cmd(17, TOP, 0, 0, huDetail(1, false, 0)), cmd(17, RIGHT, 0, 0, huDetail(1, false, 0)));
		RoundScorer s = scores(t);
		assertEquals(1, s.players[0].gangSeat[5]);
		assertEquals(TOP, s.players[0].gangSeat[6]);
		t.feed(cmd(9, OWN, 1, 0, settlement(30)), cmd(9, LEFT, 0, 0, settlement(-10)));
		t.frame();
		assertEquals(3, t.boardReason); // still closed as at the deal: no settlement before every total is in
		// Once all four totals are in, the board opens with reason 1, and own's coins end 30 above
		// what the deal gave.
		t.feed(cmd(9, TOP, 0, 0, settlement(-10)), cmd(9, RIGHT, 0, 0, settlement(-10)));
		t.frame();
		assertEquals(1, t.boardReason);
		// The board runs four columns to a row: slots 0, 4 and 8 are own's name, detail and final
		// lines, and slot 9 is left's final line.
		String own = t.board[0] + "" + t.board[4] + t.board[8];
		assertTrue(own, own.contains("我(胜)") && own.contains("平胡: 30金币") && own.contains("最终分:30金币"));
		assertTrue(t.board[9].toString().contains("-10金币"));
		assertEquals(5030, t.view.playerSeats[0].coin);
	}

	@Test
	public void theResultBoardShowsEveryLineOfThreeScoringRoundsOnBothDisplays() throws Exception {
		Table t = new Table();
		t.deal(OWN, HAND);
		// Three rounds, each with a different winner and four details per round, give the scorer
		// three scoring rounds before the settlements arrive.
		for (int winner : new int[] { TOP, LEFT, RIGHT }) {
			for (int seat : new int[] { OWN, LEFT, TOP, RIGHT }) {
				t.feed(cmd(17, seat, 0, 0, huDetail(seat == winner ? 3 : 1, seat == winner, 1)));
			}
		}
		for (int seat : new int[] { OWN, LEFT, TOP, RIGHT }) {
			long total = seat == OWN ? -30 : 10;
			t.feed(cmd(9, seat, total > 0 ? 1 : 0, 0, settlement(total)));
		}
		t.frame();
		// The same board text is shown on a large display and then a small one. Each of the four
		// columns holding a final score must be able to bring its last line into view.
		for (String display : new String[] { "w1280dp-h720dp-land-mdpi", "w640dp-h360dp-land-mdpi" }) {
			RuntimeEnvironment.setQualifiers(display);
			ActivityController<DeskActivity> c = Robolectric.buildActivity(DeskActivity.class).setup();
			DeskActivity a = c.get();
			a.showBoard(t.board, t.boardReason);
			shadowOf(Looper.getMainLooper()).idle();
			ArrayList<View> columns = new ArrayList<>();
			a.board.findViewsWithText(columns, "最终分", View.FIND_VIEWS_WITH_TEXT);
			assertEquals(4, columns.size());
			for (View v : columns) {
				TextView column = (TextView) v;
				int last = column.getLineCount() - 1, top = column.getTotalPaddingTop();
				Rect line = new Rect(0, top + column.getLayout().getLineTop(last), column.getWidth(),
						top + column.getLayout().getLineBottom(last));
				// The line rectangle is relative to the column. After the scroll it is shifted by
				// the column's window location and must fall inside the visible rectangle.
				column.requestRectangleOnScreen(new Rect(line), true); // scrolled to, as a user would
				Rect seen = new Rect();
				int[] at = new int[2];
				assertTrue(column.getGlobalVisibleRect(seen));
				column.getLocationInWindow(at);
				line.offset(at[0], at[1]);
				assertTrue(display + " " + line + " " + seen, seen.contains(line));
			}
			c.pause().stop().destroy();
		}
	}

	@Test
	public void aDrawnGame() throws Exception {
		Table t = new Table();
		t.deal(OWN, HAND);
		// All four totals at 0 mark a drawn game in the scorer and hide the centre sprite, and the
		// board still opens.
		for (int seat : new int[] { OWN, LEFT, TOP, RIGHT }) {
			t.feed(cmd(9, seat, 1, 0, settlement(0)));
		}
		assertFalse(t.view.centerSprite.visible);
		assertTrue(scores(t).drawGame);
		t.frame();
		assertEquals(1, t.boardReason);
	}

	@Test
	public void chatAndCoins() {
		Table t = new Table();
		t.seat();
		// With a preset index above bit 16 and a last argument of 1, command 19 shows preset text
		// 0. Given data instead, it shows that text. Either way the tip carries the speaker's
		// name.
		t.feed(cmd(19, LEFT, 1 << 16, 1));
		assertEquals(Constants.chatTexts[0], t.view.chatText);
		assertEquals(150, t.view.chatFrameSprite.x);
		assertTrue(t.tips.contains("左家说道：" + Constants.chatTexts[0]));
		t.feed(cmd(19, TOP, 0, 0, text("你好")));
		assertTrue(t.tips.contains("你好"));
		// (55, 30) opens the menu, and (40, 40) is its chat item, which asks own seat to chat.
		t.touch(55, 30); // open the menu
		t.touch(40, 40); // chat
		assertEquals(OWN, t.chatSeat);
		// For command 91, byte 0 is 1 and byte 1 is 100, which takes own from 5000 to 4900.
		byte[] minus = new byte[9];
		minus[0] = 1;
		minus[1] = 100;
		t.feed(cmd(91, OWN, 0, 0, minus));
		assertEquals(4900, t.view.playerSeats[0].coin);
		// Command 92 finds the player by the id at byte 9 of its data and adds byte 1, 50, to
		// top's 4000.
		byte[] plus = new byte[32];
		plus[1] = 50;
		System.arraycopy("u-top".getBytes(StandardCharsets.UTF_8), 0, plus, 9, 5);
		t.feed(cmd(92, 0, 0, 0, plus));
		assertEquals(4050, t.view.playerSeats[2].coin);
	}

	@Test
	public void theMenuAndContinueAndBack() {
		Table t = new Table();
		t.seat();
		for (int seat : new int[] { OWN, LEFT, TOP, RIGHT }) { // a drawn round ends: record and continue open up
			t.feed(cmd(9, seat, 1, 0, settlement(0)));
		}
		// Before each item the menu is opened again at (55, 30). The items lie along y 40, 68
		// apart, from 40 to 380.
		t.touch(55, 30);
		assertTrue(t.view.isMenuOpen);
		t.touch(176, 40); // auto-play
		assertTrue(t.view.isTuoguanOn);
		t.touch(55, 30);
		t.touch(244, 40); // settings
		assertTrue(t.settingsToggled);
		t.touch(55, 30);
		t.touch(108, 40); // rules
		assertTrue(t.view.isRuleShown);
		t.touch(55, 30);
		t.touch(380, 40); // hide
		assertFalse(t.view.isMenuOpen);
		t.touch(55, 30);
		t.touch(312, 40); // record
		t.frame();
		assertEquals(2, t.boardReason);
		// (834, 347) and (444, 347) are back and continue on the record board. Continue is touched
		// after command 16 has put the countdown up, and it sends command 23.
		t.touch(834, 347); // back
		assertTrue(t.backPressed);
		t.feed(cmd(16, 15, 0, 0));
		assertEquals(15, t.view.showTime.seconds);
		t.touch(444, 347); // continue
		assertEquals(23, t.takeSent().get(0).cmd);
		assertFalse(t.view.isPengOpen);
	}

	@Test
	public void theConnectionCarriesCommandsInAndTheChatLineOut() throws Exception {
		// Port 0 lets the system pick a free port. It is stored under "port" in the desk
		// preferences before the activity is built and connects.
		try (ServerSocket server = new ServerSocket(0)) {
			RuntimeEnvironment.getApplication().getSharedPreferences("desk", 0).edit()
					.putInt("port", server.getLocalPort()).commit();
			ActivityController<DeskActivity> c = Robolectric.buildActivity(DeskActivity.class).setup();
			DeskActivity a = c.get();
			// accept blocks until the activity connects. The five-second timeout bounds the later
			// read from the socket.
			Socket peer = server.accept();
			peer.setSoTimeout(5000);
			peer.getOutputStream().write(MahjongUtil.pack(cmd(20, 15, 0, 0, record("我", "u-me", 5000))));
			// The record is applied on another thread, so this waits up to 250 x 20 ms = 5 s for
			// the name to appear.
			for (int i = 0; i < 250 && a.desk.gameState.playerSeats[0].name == null; i++) {
				Thread.sleep(20);
			}
			assertEquals("我", a.desk.gameState.playerSeats[0].name);
			// askChat opens a dialog. Filling in its text box and pressing the positive button
			// sends command 19 for own seat with the text as UTF-8 data, which is read back off
			// the socket with MahjongUtil.read.
			a.askChat((byte) OWN);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) shadowOf(d).getView()).setText("你好");
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Command chat = MahjongUtil.read(peer.getInputStream());
			assertEquals(19, chat.cmd);
			assertEquals(OWN, chat.seat);
			assertEquals("你好", new String(chat.data, StandardCharsets.UTF_8));
			c.pause().stop().destroy();
		}
	}

	@Test
	public void aCoinShortageLeavesTheTableAndReleasesTheDesk() {
		ActivityController<DeskActivity> c = Robolectric.buildActivity(DeskActivity.class).setup();
		DeskActivity a = c.get();
		// A record of only 5 coins, then own left out of the command 16 mask with last argument 3,
		// makes the activity finish. Once it is destroyed, the desk's gameState is null.
		a.desk.handleCommand(cmd(20, 15, 0, 0, record("我", "u-me", 5)));
		a.desk.handleCommand(cmd(3, OWN, 0, 0, text("u-me")));
		a.desk.handleCommand(cmd(16, 15 - OWN, 0, 3));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		assertEquals(null, a.desk.gameState);
	}
}
