/*
 * Checks each rule helper directly, without feeding the command stream: seat conversion in
 * MahjongUtil, the TableActions rules for sorting, discard choice, puzhang and kongs, the scorer's
 * win types and board text, and the countdown's callback order. hand builds a Player from tile
 * values, and values prints that hand back as hex for comparison. Tests that need a view with
 * seats and panels ready take the gameState of a fresh MahjongDesk.
 */
package com.game.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabevel.PlayerRecord;
import com.drabevel.RoundScorer;
import com.model.Player;
import com.model.Tile;
import com.util.DeskEvents;
import com.util.DeskTimer;
import com.util.MahjongUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the table rests on, part by part. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RulesTest {

	/**
	 * handCount is set to the number of values, because values and the helpers under test read
	 * only the first handCount tiles.
	 */
	private static Player hand(int... values) {
		Player p = new Player();
		for (int v : values) {
			Tile t = new Tile();
			t.setState((short) v);
			p.hand.add(t);
		}
		p.handCount = (byte) values.length;
		return p;
	}

	private static String values(Player p) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < p.handCount; i++) {
			sb.append(Integer.toHexString(p.hand.get(i).getState())).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void seatConversion() {
		// seen from own flag 4: 1 sits at 2 (top), 2 at 1 (left), 8 at 3 (right), own at 0
		assertEquals(2, MahjongUtil.relativeSeat((byte) 1, (byte) 4));
		assertEquals(1, MahjongUtil.relativeSeat((byte) 2, (byte) 4));
		assertEquals(3, MahjongUtil.relativeSeat((byte) 8, (byte) 4));
		assertEquals(0, MahjongUtil.relativeSeat((byte) 4, (byte) 4));
		// the flags that mapSeatsToClient gives own flag 2 land on the same local seats
		Player[] seats = { hand(), hand(), hand(), hand() };
		seats[0].seatMask = 2;
		// mapSeatsToClient gives seats 1 to 3 their masks based on seat 0's mask of 2, and
		// relativeSeat must map each of them back to its own index.
		TableActions.mapSeatsToClient(seats);
		for (byte i = 1; i < 4; i++) {
			assertEquals(i, MahjongUtil.relativeSeat(seats[i].seatMask, (byte) 2));
		}
		// no seat, or several bits, still give a seat 0..3
		assertEquals(0, MahjongUtil.seatNumber((byte) 0));
		assertEquals(2, MahjongUtil.relativeSeat((byte) 0, (byte) 4));
		assertEquals(1, MahjongUtil.seatNumber((byte) 0x0A));
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void aSmallDisplayDrawsTilesUnscaledFromTheSmallImages() {
		Table t = new Table();
		assertEquals(1, com.util.Constants.displayMode);
		assertEquals(100, t.desk.gameState.playerSeats[0].hand.get(0).x); // 200 design px at half scale
		assertEquals(20, com.util.Constants.handOffset);
		assertEquals(10, t.desk.gameState.chatButton.getX(), 0); // menus stay in design px
		t.deal(Table.OWN, 0x21, 0x22, 0x23, 0x24);
		assertEquals(31, t.view.playerSeats[0].hand.get(0).image.getWidth()); // "so121", not "o121"
	}

	@Test
	public void handSorting() {
		Player p = hand(0x25, 0x41, 0x89, 0x21, 0x45, 0x83);
		// Sorting goes by suit in the order 8, 4, 2, then by rank: 83 89, 41 45, 21 25.
		TableActions.sortHand(p);
		assertEquals("83 89 41 45 21 25", values(p));
		// after a win the winning tile stays last
		Player won = hand(0x25, 0x41, 0x21);
		// With isHu set, only the tiles before the last are sorted: 25 41 becomes 41 25, and the
		// winning 21 stays last.
		won.isHu = true;
		TableActions.sortHand(won);
		assertEquals("41 25 21", values(won));
	}

	@Test
	public void lackColourCheck() {
		Player p = hand(0x21, 0x45, 0x88);
		p.lackColor = 8;
		// The second argument is a hand index: 0 holds 0x21 and 2 holds 0x88. A discard passes
		// when its suit is the lack colour, or when no tile of that colour is left.
		assertFalse(TableActions.checkLackColor(p, (byte) 0)); // 条 still held
		assertTrue(TableActions.checkLackColor(p, (byte) 2));
		p.lackColor = 2;
		p.hand.get(0).setState((short) 0x43);
		assertTrue(TableActions.checkLackColor(p, (byte) 1)); // no 筒 left: any tile
	}

	@Test
	public void timeoutChoosesTheTileToDiscard() {
		Player p = hand(0x21, 0x45, 0x88, 0x47);
		// The result is the index to discard. It is the last tile, 3, when there is no lack colour
		// or when the last tile is of that colour, and the first tile of the lack colour
		// otherwise. With a count of 2 and no 8 among the first two tiles, it is index 1, the last
		// counted.
		assertEquals(3, TableActions.findColorIndex(p.hand, p.handCount, (byte) 0)); // no lack colour
		assertEquals(2, TableActions.findColorIndex(p.hand, p.handCount, (byte) 8)); // first of the lack colour
		assertEquals(3, TableActions.findColorIndex(p.hand, p.handCount, (byte) 4)); // drawn one is of it
		assertEquals(3, TableActions.findColorIndex(p.hand, (byte) 2, (byte) 8) + 2); // none held: last
	}

	@Test
	public void puzhangWithNoChosenSlotTakesTheLastTile() {
		TableView v = new MahjongDesk(RuntimeEnvironment.getApplication()).gameState;
		Player me = v.playerSeats[0];
		me.hand.get(0).setState((short) 0x21);
		me.hand.get(1).setState((short) 0x45);
		me.handCount = 2;
		v.pengIndex = -1;
		// With pengIndex -1, the last tile is taken out: one tile is left and slot 1 is hidden.
		TableActions.showPuZhang((byte) 0, v);
		assertEquals(1, me.handCount);
		assertFalse(me.hand.get(1).visible);
	}

	@Test
	public void kongFinding() {
		TableView v = new MahjongDesk(RuntimeEnvironment.getApplication()).gameState;
		Player me = v.playerSeats[0];
		int[] tiles = { 0x21, 0x43, 0x21, 0x21, 0x45, 0x21, 0x46 };
		for (int i = 0; i < tiles.length; i++) {
			me.hand.get(i).setState((short) tiles[i]);
		}
		me.handCount = (byte) tiles.length;
		me.melds.get(0).value = 0x43; // a peng of 3万 that the 3万 in hand upgrades
		me.melds.get(0).drawn = true;
		me.meldCount = 1;
		// There are two kongs: four 0x21 in hand (flag 32), and the 0x43 in hand that upgrades the
		// peng (flag 64).
		assertEquals(2, TableActions.countAvailableGangs(v));
		assertEquals(32, v.gangPanel.options.get(0).flag);
		assertEquals(0x21, v.gangPanel.options.get(0).getState());
		assertEquals(64, v.gangPanel.options.get(1).flag);
		v.bonusScore = 0x43; // the peng was just made: no upgrade yet
		assertEquals(1, TableActions.countAvailableGangs(v));
		assertFalse(v.gangPanel.options.get(1).visible);
		v.bonusScore = 0;
		// With lack colour 2 the 0x21 kong is dropped, so the upgrade moves to option 0.
		me.lackColor = 2; // no kong of the lack colour
		assertEquals(1, TableActions.countAvailableGangs(v));
		assertEquals(64, v.gangPanel.options.get(0).flag);
	}

	/**
	 * Base 10 and multiple 1. Each seat's totalMoney and xiaoji are set to its total, and names
	 * run in seat order own, left, top, right.
	 */
	private static RoundScorer scorer(long... totals) {
		RoundScorer s = new RoundScorer(RuntimeEnvironment.getApplication());
		String[] names = { "我", "左家", "对家", "右家" };
		s.baseScore = 10;
		s.wealthMultiple = 1;
		for (int i = 0; i < 4; i++) {
			PlayerRecord r = s.players[i];
			r.name = names[i];
			r.totalMoney = totals[i];
			r.xiaoji = totals[i];
		}
		return s;
	}

	@Test
	public void everyScoringRoundGetsItsWinType() {
		RoundScorer s = scorer(0, 0, 0, 0);
		s.scoreRounds = 2;
		s.roundScores[0][2][1] = 2; // top self-draws, only the right seat pays
		s.roundScores[0][2][10] = 1;
		s.roundScores[0][3][1] = -2;
		s.roundScores[1][1][1] = 3; // then left wins on our discard
		s.roundScores[1][0][1] = -3;
		// After settleHu, round 0's paying seat has type 1, round 1's winner has 2, and round 1's
		// paying seat has 3.
		s.settleHu();
		assertEquals(1, s.huType[0][3]);
		assertEquals(2, s.huType[1][1]);
		assertEquals(3, s.huType[1][0]);
	}

	@Test
	public void scoreTextOfADrawnGame() {
		RoundScorer s = scorer(30, -10, -10, -10);
		s.drawGame = true;
		s.players[0].xiaJiaoKind = 1;
		s.players[0].settle[0] = 1;
		s.players[0].settle[1] = 3;
		s.players[1].settle[0] = 0;
		s.players[1].settle[1] = 1;
		TableView v = new MahjongDesk(RuntimeEnvironment.getApplication()).gameState;
		// The board text comes in four columns: indices 0 to 3 are names, 4 to 7 details and 8 to
		// 11 finals, so b[9] is left's final line of -10.
		StringBuffer[] b = s.buildZhanji(v);
		assertEquals("我", b[0].toString());
		assertTrue(b[4].toString(), b[4].toString().contains("下叫牌型：平胡") && b[4].toString().contains("赢:  30金币"));
		assertTrue(b[5].toString(), b[5].toString().contains("未下叫") && b[5].toString().contains("输:  -10金币"));
		assertEquals("最终分:-10金币", b[9].toString());
	}

	@Test
	public void scoreTextOfKongsAndTransfers() {
		RoundScorer s = scorer(0, 20, -20, 0);
		s.gangCount = 1;
		s.gangType[0] = 1; // left's exposed kong of 5筒, paid by the top seat
		s.gangValue[0][1] = 0x25;
		s.gangPayer[0] = 2;
		s.gangPao[0][1] = 1000; // transferred to the right seat (4 = seat 3 + 1)
		s.gangPao[0][4] = 4;
		TableView v = new MahjongDesk(RuntimeEnvironment.getApplication()).gameState;
		StringBuffer[] b = s.buildZhanji(v);
		// The winner mark follows the total: left at 20 gets (胜) and top at -20 gets (负).
		assertEquals("左家(胜)", b[1].toString());
		assertEquals("对家(负)", b[2].toString());
		assertTrue(b[5].toString(), b[5].toString().contains("5筒杠:  20金币") && b[5].toString().contains("5筒杠转移:  -20金币"));
		assertTrue(b[6].toString().contains("5筒点杠:  -20金币"));
		assertTrue(b[7].toString().contains("5筒杠转移:  20金币"));
	}

	@Test
	public void countdownTicksThenTimesOutWithItsMode() throws Exception {
		final List<String> events = new CopyOnWriteArrayList<>();
		// The callbacks arrive on another thread, hence the copy-on-write list. With duration 2,
		// ticks count down 2 and 1 and are followed by a timeout carrying the mode.
		DeskTimer t = new DeskTimer();
		t.setListener(new DeskEvents() {
			public void onIdle() {
			}

			public void onTick(byte left) {
				events.add("tick " + left);
			}

			public void onTimeout(byte mode) {
				events.add("timeout " + mode);
			}
		});
		t.mode = 40;
		t.duration = 2;
		t.start();
		Thread.sleep(3000);
		assertEquals("[tick 2, tick 1, timeout 40]", events.toString());
		events.clear();
		// Stopping right after a restart leaves only the first tick. The 1.3 second sleep shows
		// that no later tick or timeout follows.
		t.start();
		t.stop();
		Thread.sleep(1300);
		assertEquals("[tick 2]", events.toString());
	}
}
