/*
 * Runs one player's mahjong table on Android: it takes touch events through onTouch, server
 * commands through handleCommand, and callbacks from its timer, painter and message handler. It
 * paints each frame in draw(). All of these read and write one shared TableView, gameState. Its
 * flags, such as isWaiting, isSelected, isPengOpen, isFlash and handOpen, decide what each frame
 * shows and which packets packetBuilder builds for sender. Some callbacks block their own thread,
 * polling gameState flags such as isWallRising, isDealRunning and isDiceShown until another
 * callback clears them. sender stays null until setSender is called, and destroy releases bitmaps
 * and sprites and nulls the fields.
 */
package com.game.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.MotionEvent;

import com.game.DealListener;
import com.game.MessageHandler;
import com.game.PacketBuilder;
import com.model.Player;
import com.model.Tile;
import com.drabevel.ActionOption;
import com.drabevel.Animation;
import com.drabevel.CardImage;
import com.drabevel.Command;
import com.drabevel.CountdownView;
import com.drabevel.Layout;
import com.drabevel.PlayerRecord;
import com.drabevel.RoundScorer;
import com.ui.Button;
import com.ui.TipRenderer;
import com.util.Constants;
import com.util.DeskEvents;
import com.util.DeskTimer;
import com.util.Log2;
import com.util.MahjongUtil;

import java.util.Calendar;

public final class MahjongDesk implements TipState, DealListener, DeskEvents {

	/**
	 * Android context given to the message handler, layout, table view, score board, painter and
	 * rules when they are built; destroy nulls it.
	 */
	private Context context;
	/**
	 * Set once in the constructor and applied to the canvas at the start of every draw() call.
	 */
	private DrawFilter drawFilter = null;
	private SceneDrawer drawer;
	private Painter painter;
	/**
	 * Shared table state that touch handling, server commands, timer callbacks and drawing all
	 * read and write; destroy releases its bitmaps and sets it to null.
	 */
	public TableView gameState;
	private Layout layout;
	private TableActions rules;
	private RoundScorer scoreBoard;
	private DeskSender sender;
	private MessageHandler commandHandler;
	private PacketBuilder packetBuilder;
	/**
	 * Countdown used for every timed choice. mode tells onTimeout what to do on expiry: 0
	 * auto-discard or pass, 10 restart the round, 30 the gang choice, 40 bao or bu bao, 50 the
	 * puzhang pick. duration is in seconds.
	 */
	DeskTimer timer;
	private TipRenderer tipRenderer;
	/**
	 * Frame counter for the animated waiting text in draw(). It runs 0 to 79 and then wraps to 0,
	 * and waitTicks / 20 gives 0 to 3 trailing dots. The begin, continue and timeout-restart paths
	 * reset it to 0 so the text starts without dots.
	 */
	byte waitTicks = 0;

	/**
	 * Builds every collaborator and registers this object as listener on the message handler, the
	 * painter and the timer. The sender is not created here, so setSender must run before any path
	 * that sends or plays a sound.
	 */
	public MahjongDesk(Context ctx) {
		this.context = ctx;
		// The handler reports parsed events such as onLackColor, onSeatFlagged and onCardsDealt
		// back to this object through the listener set on the next line.
		this.commandHandler = new MessageHandler(this.context);
		this.commandHandler.setListener(this);
		this.packetBuilder = new PacketBuilder();
		this.layout = new Layout(this.context);
		// The table view is built from the layout, so the layout has to exist first.
		this.gameState = new TableView(this.context, this.layout);
		this.drawer = new SceneDrawer();
		this.scoreBoard = new RoundScorer(this.context);
		this.painter = new Painter(this.context);
		this.painter.setListener(this);
		this.rules = new TableActions(this.context);
		this.timer = new DeskTimer();
		this.timer.setListener(this);
		this.tipRenderer = new TipRenderer();
		this.drawFilter = new PaintFlagsDrawFilter(0, 3); // 开启抗锯齿和位图过滤

		// Log line only; construction has no other side effect beyond creating the collaborators
		// above.
		Log2.log("进入desk12");
	}


	/////////////// 点击手牌处理 ///////////////

	private void handleTouchUp(float pX, float pY) {

		// Finishes a release over the hand tile at gangIndex. While isFlash is set, a confirmed
		// release picks that tile as the puzhang. Otherwise it discards the tile. There are two
		// ways to confirm. One is a release inside a tile that is already raised, no more than 20
		// px below the press point selectedTile. The other is a release outside it more than 40 px
		// above the press point. A release further than 20 px below the press only drops the tile
		// back to baseY + 6.
		Log2.log("in touchUpInMJ");
		// lastUpdateTime is stamped by handleTouchDown and dragSelectTile. Example: a press at
		// 1000 ms and a release at 5200 ms give 4200 > 4000, so the release is ignored and the
		// tile stays raised.
		if (System.currentTimeMillis() - this.gameState.lastUpdateTime > 4000) {
			return;
		}

		// isFlash marks the puzhang pick, which the puzhang button or onLackColor code 3 turns on.
		// Its branch always returns, so the discard logic below never runs during the pick.
		if (this.gameState.isFlash) { // 闲家铺张

			// The finger is still over the raised tile.
			if (this.rules.isPointInTile((Tile) this.gameState.playerSeats[0].hand
					.get(this.gameState.gangIndex), pX, pY)) {
				// Only a tile already raised to baseY + 6 - handOffset, the height handleTouchDown
				// gives it, can be chosen.
				if (((Tile) this.gameState.playerSeats[0].hand
						.get(this.gameState.gangIndex)).y == this.layout.baseY + 6
						- Constants.handOffset) {
					// Example: a press at y 600 stores selectedTile 600. A release at 625 is above
					// 620, so the tile drops and nothing is chosen; a release at 610 confirms the
					// pick.
					if (pY > this.gameState.selectedTile + 20) {
						((Tile) this.gameState.playerSeats[0].hand
								.get(this.gameState.gangIndex)).y = (short) (this.layout.baseY + 6);
					} else {

						Log2.log("DealMsg88-->闲家铺张");
						// The chosen tile's color becomes the lack color and its value becomes
						// puZhang. pengIndex is pointed at it before showPuZhang lays out seat 0's
						// open tile.
						this.gameState.playerSeats[0].lackColor = ((Tile) this.gameState.playerSeats[0].hand
								.get(this.gameState.gangIndex)).getColor();
						this.gameState.playerSeats[0].puZhang = ((Tile) this.gameState.playerSeats[0].hand
								.get(this.gameState.gangIndex)).getState();
						this.gameState.pengIndex = this.gameState.gangIndex;
						this.rules.showPuZhang((byte) 0, this.gameState);

						// 给服务端发消息
						int puZhang_msg = this.gameState.playerSeats[0].puZhang + 0x10000;
						// The option packet carries 0x10000 plus the tile value. Example: a tile
						// value of 0x15 is sent as 0x10015. onTimeout case 50 sends the same form
						// when the pick runs out.
						this.sender.send(this.packetBuilder.buildOption(
								this.gameState.playerSeats[0].seatMask, 0,
								puZhang_msg));

						// Closes the pick countdown and leaves pick mode. handOpen[0] then makes
						// draw() show seat 0's wall sprite and lets the timeout and auto-discard
						// paths discard puZhang directly.
						this.timer.stop();
						this.gameState.isPengOpen = false;

						this.gameState.isFlash = false;
						this.gameState.handOpen[0] = true;

					}
				}

			} else if (pY < this.gameState.selectedTile - 40
					&& this.gameState.selectedTile != 0) {
				// Upward swipe: the release missed the tile but lies more than 40 px above the
				// press point. selectedTile 0 means no press was recorded, so it does not count.
				// Example: a press at 600 and a release at 550 fall below 560 and take this
				// branch.
				if (((Tile) this.gameState.playerSeats[0].hand
						.get(this.gameState.gangIndex)).y == this.layout.baseY + 6
						- Constants.handOffset) {
					if (pY > this.gameState.selectedTile + 20) {
						((Tile) this.gameState.playerSeats[0].hand
								.get(this.gameState.gangIndex)).y = (short) (this.layout.baseY + 6);
					} else {

						Log2.log("DealMsg88-->闲家铺张");
						this.gameState.playerSeats[0].lackColor = ((Tile) this.gameState.playerSeats[0].hand
								.get(this.gameState.gangIndex)).getColor();
						this.gameState.playerSeats[0].puZhang = ((Tile) this.gameState.playerSeats[0].hand
								.get(this.gameState.gangIndex)).getState();
						this.gameState.pengIndex = this.gameState.gangIndex;

						this.rules.showPuZhang((byte) 0, this.gameState);

						// 给服务端发消息
						int puZhang_msg = this.gameState.playerSeats[0].puZhang + 0x10000;
						this.sender.send(this.packetBuilder.buildOption(
								this.gameState.playerSeats[0].seatMask, 0,
								puZhang_msg));

						this.timer.stop();
						this.gameState.isPengOpen = false;

						this.gameState.isFlash = false;
						this.gameState.handOpen[0] = true;

					}
				}
			} else {
				// Any other release during the pick only lowers the tile when the finger ended
				// more than 20 px below the press.
				if (pY > this.gameState.selectedTile + 20) {
					((Tile) this.gameState.playerSeats[0].hand
							.get(this.gameState.gangIndex)).y = (short) (this.layout.baseY + 6);
				}
			}

			return;
		}

		// Normal play: the same hit test, this time leading to a discard.
		if (this.rules.isPointInTile(
				(Tile) this.gameState.playerSeats[0].hand.get(this.gameState.gangIndex),
				pX, pY)) {
			if (((Tile) this.gameState.playerSeats[0].hand.get(this.gameState.gangIndex)).y == this.layout.baseY + 6
					- Constants.handOffset) {
				if (pY > this.gameState.selectedTile + 20) {
					((Tile) this.gameState.playerSeats[0].hand.get(this.gameState.gangIndex)).y = (short) (this.layout.baseY + 6);
				} else {
					// A discard is only sent when isSelected grants the turn and the hand holds 3n
					// + 2 tiles. Example: 14 tiles give 12 % 3 == 0 and pass; 13 tiles give 11 % 3
					// == 2, so the tile stays raised and nothing is sent.
					if (this.gameState.isSelected
							&& (this.gameState.playerSeats[0].handCount - 2) % 3 == 0) {
						this.gameState.pengIndex = this.gameState.gangIndex;
						// If neither lackColor nor puZhang is set yet, the first discard fixes
						// both from the discarded tile. Otherwise rules.checkLackColor must accept
						// the tile at gangIndex.
						if (this.gameState.playerSeats[0].lackColor == 0
								&& this.gameState.playerSeats[0].puZhang == 0) {
							this.gameState.playerSeats[0].lackColor = ((Tile) this.gameState.playerSeats[0].hand
									.get(this.gameState.pengIndex)).getColor();
							this.gameState.playerSeats[0].puZhang = ((Tile) this.gameState.playerSeats[0].hand
									.get(this.gameState.pengIndex)).getState();

						} else {
							// 检查当前麻将的花色是否符合定缺要求
							if (!this.rules.checkLackColor(
									this.gameState.playerSeats[0],
									this.gameState.gangIndex)) {
								// The rejected tile stays in hand. isAutoPlay makes draw() show
								// the tipQing2 hint until the next accepted discard clears it.
								this.gameState.gangIndex = -1;
								this.gameState.isAutoPlay = true;
								return;
							}
						}

						// Any accepted discard clears the hint left by an earlier rejection.
						if (this.gameState.isAutoPlay) {
							this.gameState.isAutoPlay = false;
						}
						// 先发送PASS指令，再发送打出牌的数值
						this.sender.send(this.packetBuilder
								.buildPass(this.gameState.playerSeats[0].seatMask));
						// The value sent is the raised tile's state, read at gangIndex after the
						// pass packet.
						this.sender.send(this.packetBuilder.buildTile(
								this.gameState.playerSeats[0].seatMask,
								((Tile) this.gameState.playerSeats[0].hand
										.get(this.gameState.gangIndex)).getState()));
						// Clearing isWaiting hides the option buttons, and clearing isSelected
						// blocks a second discard until the server grants another turn. The
						// countdown is closed as well.
						this.gameState.isWaiting = false;
						this.timer.stop();
						this.gameState.isPengOpen = false;
						this.gameState.isSelected = false;

					}
				}
			}
		} else if (pY < this.gameState.selectedTile - 40
				&& this.gameState.selectedTile != 0) {
			// Upward swipe during play. Unlike the tap branch it does not check that the tile was
			// raised first; the turn and tile-count checks are the same.
			if (this.gameState.isSelected
					&& (this.gameState.playerSeats[0].handCount - 2) % 3 == 0) {
				this.gameState.pengIndex = this.gameState.gangIndex;
				if (this.gameState.playerSeats[0].lackColor == 0
						&& this.gameState.playerSeats[0].puZhang == 0) {
					// A seat with no lack color yet takes it from the swiped tile, as in the tap
					// branch above.
					Log2.log("touchUpInMj-->我是庄家，我为自己定缺");

					this.gameState.playerSeats[0].lackColor = ((Tile) this.gameState.playerSeats[0].hand
							.get(this.gameState.pengIndex)).getColor();
					this.gameState.playerSeats[0].puZhang = ((Tile) this.gameState.playerSeats[0].hand
							.get(this.gameState.pengIndex)).getState();

					Log2.log("bao-->deskInfo.players[0].lackColor="
							+ (int) this.gameState.playerSeats[0].lackColor);

				} else {
					// 检查当前麻将的花色是否符合定缺要求
					if (!this.rules.checkLackColor(
							this.gameState.playerSeats[0],
							this.gameState.gangIndex)) {
						// Same rejection as the tap branch: nothing is sent and the hint is
						// raised.
						this.gameState.gangIndex = -1;
						this.gameState.isAutoPlay = true;
						return;
					}

				}

				if (this.gameState.isAutoPlay) {
					this.gameState.isAutoPlay = false;
				}
				// 先发送PASS指令，再发送打出牌的数值
				this.sender.send(this.packetBuilder
						.buildPass(this.gameState.playerSeats[0].seatMask));
				// The swiped tile is discarded with the same pass-then-tile order as a tap.
				this.sender.send(this.packetBuilder.buildTile(
						this.gameState.playerSeats[0].seatMask,
						((Tile) this.gameState.playerSeats[0].hand
								.get(this.gameState.gangIndex)).getState()));
				// Same turn teardown as the tap branch.
				this.gameState.isWaiting = false;
				this.timer.stop();
				this.gameState.isPengOpen = false;
				this.gameState.isSelected = false;

			} else {
				((Tile) this.gameState.playerSeats[0].hand
						.get(this.gameState.gangIndex)).y = (short) (this.layout.baseY + 6);
			}
		} else {
			// A release away from the tile and not far enough up only lowers the tile when it
			// ended more than 20 px below the press point.
			if (pY > this.gameState.selectedTile + 20) {
				((Tile) this.gameState.playerSeats[0].hand
						.get(this.gameState.gangIndex)).y = (short) (this.layout.baseY + 6);
			}

		}
	}

	/**
	 * turnIndex counts consecutive timeouts: onTimeout cases 0 and 30 pass true, and every touch
	 * passes false, which resets it to 0. draw() shows the cancel-auto-play sprite once it exceeds
	 * 1. When it has reached 127 it drops back to 1 before the increment, so 127 becomes 2 and
	 * never passes 127.
	 */
	private void updateAutoPlayCount(boolean increment) {
		if (127 == this.gameState.turnIndex) {
			this.gameState.turnIndex = 1;
		}
		if (increment) {
			this.gameState.turnIndex += 1;
		} else {
			this.gameState.turnIndex = 0;
		}
	}

	/**
	 * Raises the touched tile and lowers all others, so at most one tile is raised, and gangIndex
	 * records its index. Nothing happens while the local seat is in auto-play (isTrustee).
	 */
	private void handleTouchDown(float pX, float pY) {
		if (this.gameState.playerSeats[0].isTrustee) {
			return;
		}
		// handCount bounds the loop, so list entries beyond it are neither raised nor lowered.
		byte count = this.gameState.playerSeats[0].handCount;
		for (byte idx = 0; idx < count; idx++) {
			if (this.rules.isPointInTile(
					(Tile) this.gameState.playerSeats[0].hand.get(idx), pX, pY)) {
				// The press y and time saved here are what handleTouchUp later measures the
				// release against.
				this.gameState.selectedTile = (short) pY;
				((Tile) this.gameState.playerSeats[0].hand.get(idx)).y = (short) (this.layout.baseY
						+ 6 - Constants.handOffset);
				this.gameState.gangIndex = idx;
				this.gameState.lastUpdateTime = System.currentTimeMillis();
			} else {
				((Tile) this.gameState.playerSeats[0].hand.get(idx)).y = (short) (this.layout.baseY + 6);
			}
		}
	}

	/**
	 * Hit-tests the visible options of the gang panel and stores the touched index in actionFlag,
	 * or -1 when the panel is closed or nothing is hit. Options are cast to Tile for the hit test,
	 * so each entry must be one. Example: three options with the second hidden and a touch on the
	 * third give actionFlag 2.
	 */
	private void selectGang(float pX, float pY) {
		if (!this.gameState.isGangOpen) {
			this.gameState.actionFlag = -1;
			return;
		}

		byte count = (byte) this.gameState.gangPanel.options.size();
		byte idx = 0;
		while (idx < count) {
			if (!((ActionOption) this.gameState.gangPanel.options.get(idx)).visible) {
				idx++;
				continue;
			}

			if (this.rules.isPointInTile(
					(Tile) this.gameState.gangPanel.options.get(idx), pX, pY)) {
				this.gameState.actionFlag = idx;
				break;
			}
			idx++;
		}

		// break leaves idx below count, so idx equals count only when no visible option was hit.
		if (idx == count) {
			this.gameState.actionFlag = -1;
		}
		Log2.log("selectGang = " + (int) this.gameState.actionFlag);
	}

	/**
	 * Called on drag while a gang option is chosen and the panel is visible. Moving off the chosen
	 * option cancels it, so ACTION_UP sends nothing. actionFlag must be a valid index here.
	 */
	private void checkGangSelection(float pX, float pY) {
		if (!this.rules.isPointInTile(
				(Tile) this.gameState.gangPanel.options.get(this.gameState.actionFlag),
				pX, pY)) {
			this.gameState.actionFlag = -1;
		}
	}

	/**
	 * Presses the option button under the point. Its index in buttons becomes lastAction and its
	 * state becomes 1, and ACTION_UP later runs the action for buttons.get(lastAction). When the
	 * table is not waiting for an option, lastAction is cleared and nothing is pressed.
	 */
	private void touchDownInButton(float pX, float pY) {

		Log2.log("in touchDownInButton");
		if (!this.gameState.isWaiting) {
			this.gameState.lastAction = -1;
			return;
		}

		short buttonCount = (short) this.gameState.buttons.size();
		for (short idx = 0; idx < buttonCount; idx++) {
			Button currentButton = this.gameState.buttons.get(idx);

			Log2.log("visible = " + currentButton.isVisible()
					+ "state = " + (int) currentButton.getState()
					+ "x = " + currentButton.getX()
					+ "y = " + currentButton.getY()
					+ "width = " + currentButton.getWidth()
					+ "height = " + currentButton.getHeight()
					+ "touchx = " + pX
					+ "touchy = " + pY + "\n");

			if (!currentButton.isVisible()) {
				continue;
			}
			// Ids 7, 8 and 9 are the ones ACTION_UP treats as bao, bu bao and puzhang. They are
			// skipped here; onTouch hit-tests those three buttons through their own fields.
			if (7 == currentButton.getId() || 8 == currentButton.getId() || 9 == currentButton.getId()) {
				continue;
			}
			if (!this.rules.inRect(currentButton.getX(),
					currentButton.getY(), currentButton.getWidth(),
					currentButton.getHeight(), pX, pY)) {
				continue;
			}

			// A disabled button (state 2) under the point ends the search, so a button overlapping
			// it later in the list is not pressed either.
			if (2 == currentButton.getState()) {
				return;
			}

			// Only an idle button (state 0) is pressed. One already in state 1 is passed over and
			// the search goes on.
			if (currentButton.getState() == 0) {
				this.gameState.lastAction = idx;
				currentButton.setState((byte) 1);
				break;
			}

		}
	}

	/**
	 * Moves the raise to whichever hand tile the finger slides onto. It does nothing during the
	 * puzhang pick or when the finger is at or above the raised-tile line. The tile at gangIndex
	 * is skipped on this pass; after gangIndex moves to the new tile, the next move event lowers
	 * the old one.
	 */
	private void dragSelectTile(float pX, float pY) {
		if (this.gameState.isFlash) {
			return;
		}

		if (pY <= this.layout.baseY + 6 - Constants.handOffset) {
			return;
		}

		for (byte idx = 0; idx < this.gameState.playerSeats[0].handCount; idx++) {
			if (this.gameState.gangIndex == idx) {
				continue;
			}

			if (this.rules.isPointInTile(
					(Tile) this.gameState.playerSeats[0].hand.get(idx), pX, pY)) {
				((Tile) this.gameState.playerSeats[0].hand.get(idx)).y = (short) (this.layout.baseY
						+ 6 - Constants.handOffset);
				// Restarts the press point and the 4 s window for the newly raised tile, so
				// handleTouchUp measures the release from here.
				this.gameState.selectedTile = (short) pY;
				this.gameState.gangIndex = idx;
				this.gameState.lastUpdateTime = System.currentTimeMillis();
			} else {
				((Tile) this.gameState.playerSeats[0].hand.get(idx)).y = (short) (this.layout.baseY + 6);
			}

		}
	}

	@Override
	public final void onIdle() {
	}

	/**
	 * Called when the countdown expires, with type equal to the mode that was running. It acts
	 * only while isPengOpen shows a countdown. After any case, including unknown types, it resets
	 * the mode to 0, closes the countdown and stops the timer. Exceptions are logged and
	 * swallowed.
	 */
	@Override
	public final void onTimeout(byte type) {
		try {
			Log2.log("计时器超时! type = " + (int) type);
			if (this.gameState.isPengOpen) {

				switch (type) {
					// The puzhang pick ran out. The first tile in hand, hand.get(0), is used as
					// lackColor and puZhang, and the same 0x10000-based option is sent as for a
					// manual pick.
					case 50: // 铺张超时
						this.gameState.isSound = false;
						Log2.log("DealMsg88-->闲家铺张");
						this.gameState.baoButton.setState((byte) 2);
						this.gameState.baoButton.setVisible(false);
						this.gameState.buBaoButton.setState((byte) 2);
						this.gameState.buBaoButton.setVisible(false);
						this.gameState.puZhangButton.setState((byte) 2);
						this.gameState.puZhangButton.setVisible(false);

						Log2.log("lackColor=" + (int) this.gameState.playerSeats[0].lackColor);
						this.gameState.playerSeats[0].lackColor = ((Tile) this.gameState.playerSeats[0].hand
								.get(0)).getColor();
						Log2.log("lackColor222=" + (int) this.gameState.playerSeats[0].lackColor);

						Log2.log("puZhang=" + (int) this.gameState.playerSeats[0].puZhang);
						this.gameState.playerSeats[0].puZhang = ((Tile) this.gameState.playerSeats[0].hand
								.get(0)).getState();
						Log2.log("puZhang222=" + (int) this.gameState.playerSeats[0].puZhang);
						this.gameState.pengIndex = 0;
						this.rules.showPuZhang((byte) 0, this.gameState);

						// 给服务端发消息
						int puZhang_msg = 0x10000 + this.gameState.playerSeats[0].puZhang;
						this.sender.send(this.packetBuilder.buildOption(this.gameState.playerSeats[0].seatMask, 0, puZhang_msg));

						this.gameState.isFlash = false;
						this.gameState.handOpen[0] = true;
						break;

					// The bao or bu bao choice ran out. It sends the value the bao button sends, 2
					// for the dealer and 1 otherwise, but unlike that button it does not copy
					// offeredLackColor into lackColor. All three choice buttons are then hidden
					// and disabled.
					case 40: // 报/不报超时
						this.gameState.isSound = false;

						int puzhang = 1;
						if (this.gameState.playerSeats[0].isDealer) {
							puzhang = 2;
						}

						this.sender.send(this.packetBuilder.buildOption(
								this.gameState.playerSeats[0].seatMask, puzhang,
								0));
						this.gameState.baoButton.setState((byte) 2);
						this.gameState.baoButton.setVisible(false);
						this.gameState.buBaoButton.setState((byte) 2);
						this.gameState.buBaoButton.setVisible(false);
						this.gameState.puZhangButton.setState((byte) 2);
						this.gameState.puZhangButton.setVisible(false);

						break;

					// The discard turn ran out. After a puzhang the puZhang value itself is
					// discarded. Otherwise, when a discard is due with 3n + 2 tiles, the tile
					// picked by findColorIndex for the lack color goes out. In all other cases
					// only a pass is sent.
					case 0: // 出牌超时自动代打
						this.gameState.isWaiting = false;

						// 铺张后第一次超时，打出铺张的牌
						if (this.gameState.handOpen[0] && this.gameState.isSelected) {
							this.sender.send(this.packetBuilder
									.buildPass(this.gameState.playerSeats[0].seatMask));
							this.sender.send(this.packetBuilder
									.buildTile(
											this.gameState.playerSeats[0].seatMask,
											this.gameState.playerSeats[0].puZhang));
							this.gameState.isWaiting = false;
							this.gameState.isSelected = false;

						} else if (this.gameState.isSelected
								&& (this.gameState.playerSeats[0].handCount - 2) % 3 == 0) {
							// 先发送PASS指令，再发送打出牌的数值
							this.sender.send(this.packetBuilder
									.buildPass(this.gameState.playerSeats[0].seatMask));
							// findColorIndex chooses the hand index from the lack color; its
							// result is only used for this one send and is then reset to -1.
							this.gameState.pengIndex = this.rules
									.findColorIndex(
											this.gameState.playerSeats[0].hand,
											this.gameState.playerSeats[0].handCount,
											this.gameState.playerSeats[0].lackColor);
							this.sender.send(this.packetBuilder.buildTile(
									this.gameState.playerSeats[0].seatMask,
									((Tile) this.gameState.playerSeats[0].hand
											.get(this.gameState.pengIndex))
											.getState()));

							// A seat that never set a lack color takes the color of the last tile
							// in hand, read after the discard was sent.
							if (this.gameState.playerSeats[0].lackColor == 0) {
								this.gameState.playerSeats[0].lackColor = ((Tile) this.gameState.playerSeats[0].hand
										.get(this.gameState.playerSeats[0].handCount - 1))
										.getColor();
							}
							this.gameState.pengIndex = -1;

							if (this.gameState.isAutoPlay) {
								this.gameState.isAutoPlay = false;
							}
							this.gameState.isSelected = false;
						} else {
							this.sender.send(this.packetBuilder
									.buildPass(this.gameState.playerSeats[0].seatMask));
						}

						// Counts this timeout, so two in a row push turnIndex above 1 and draw()
						// shows the cancel-auto-play sprite.
						updateAutoPlayCount(true);
						break;

					// The continue countdown ran out. The table is reset and a start packet is
					// sent, as the continue button does, but here without checking isNewRound. The
					// 30 ms sleep blocks the timer's callback thread between the reset and the
					// send.
					case 10: // 继续游戏倒计时
						this.gameState.reset(this.layout);
						Thread.sleep(30L);
						this.sender.send(this.packetBuilder
								.buildStart(this.gameState.playerSeats[0].seatMask));
						this.gameState.beginButton.setVisible(false);
						this.gameState.continueButton.setVisible(false);
						this.gameState.backButton.setVisible(false);
						this.gameState.isShowing = false;
						this.gameState.isPaused = true;
						this.waitTicks = 0;

						break;
					// The gang choice panel ran out. With an open hand, 3n + 1 tiles (13 gives 12
					// % 3 == 0) sends a pass and then the puZhang tile. Without one, 3n + 2 tiles
					// (14) discards the tile found by findColorIndex. Any other count only sends a
					// pass.
					case 30: // 杠的选择没点击时代打

						if (this.gameState.handOpen[0]) {
							if ((this.gameState.playerSeats[0].handCount - 1) % 3 == 0) {
								this.sender.send(this.packetBuilder
										.buildPass(this.gameState.playerSeats[0].seatMask));
								this.sender.send(this.packetBuilder
										.buildTile(
												this.gameState.playerSeats[0].seatMask,
												this.gameState.playerSeats[0].puZhang));
								this.gameState.isWaiting = false;
								this.timer.stop();
								this.gameState.isPengOpen = false;

							} else {
								this.sender.send(this.packetBuilder
										.buildPass(this.gameState.playerSeats[0].seatMask));
							}
						} else {
							if ((this.gameState.playerSeats[0].handCount - 2) % 3 == 0) {
								byte pengIndex = this.rules.findColorIndex(this.gameState.playerSeats[0].hand, this.gameState.playerSeats[0].handCount, this.gameState.playerSeats[0].lackColor);
								// 先发送PASS指令，再发送打出牌的数值
								this.sender.send(this.packetBuilder
										.buildPass(this.gameState.playerSeats[0].seatMask));
								this.sender.send(this.packetBuilder
										.buildTile(
												this.gameState.playerSeats[0].seatMask,
												((Tile) this.gameState.playerSeats[0].hand
														.get(pengIndex))
														.getState()));
							} else {
								this.sender.send(this.packetBuilder
										.buildPass(this.gameState.playerSeats[0].seatMask));
							}

						}
						// The panel closes in every branch and the choice is cleared, so a late
						// ACTION_UP cannot send a gang.
						this.gameState.isGangOpen = false;
						this.gameState.actionFlag = -1;
						updateAutoPlayCount(true);
						break;

					default:
						break;
				}
				this.timer.mode = 0;
				this.gameState.isPengOpen = false;
				this.timer.stop();
			}
		} catch (Exception err) {
			Log2.log("Exception in desk doEvent_step err:" + err.toString());
		}
	}

	/**
	 * Handles a table-wide notice. flag 1 reports players who left, 2 a coin shortage, 3 the game
	 * start, and 0 offers the continue button. The set bits of 15 - seat, kept to four bits, mark
	 * the seats concerned. Example: seat 13 gives 15 - 13 = 2, so only bit 1 is set.
	 */
	@Override
	public final void onMultipleChoice(byte flag, byte seat) {

		Log2.log("userQuit--> type=" + (int) flag + " seat=" + (int) seat);

		if (1 == flag) {
			Log2.log("询问游戏是否开始");
			String name = "";
			// A mask that maps to relative seat 0 names nobody. Otherwise the loop tests only bits
			// 1, 2 and 4, doubling m each pass. Example: mask 6 appends the names for bits 2 and
			// 4, each followed by a comma.
			byte seatindex = MahjongUtil.relativeSeat((byte) (15 - seat),
					this.gameState.playerSeats[0].seatMask);
			Log2.log("userQuit seatindex = " + (int) seatindex + " seat = " + (int) seat);
			if (seatindex != 0) {
				byte mask = (byte) ((15 - seat) & 0xf);
				byte m = 1;
				for (byte i = 0; i < 3; i++) {

					if ((mask & m) > 0) {
						byte curSeat = MahjongUtil.relativeSeat(m,
								this.gameState.playerSeats[0].seatMask);
						name = name + this.gameState.playerSeats[curSeat].name
								+ ",";
					}

					m *= 2;

				}
			}

			this.gameState.message = "用户" + name + "退出了游戏";
			// Seats 1 to 3 are marked absent, so draw() stops painting them.
			for (byte i = 1; i < 4; i++) {
				this.gameState.playerSeats[i].present = false;
			}
			this.tipRenderer.visible = true;
			return;
		}

		if (2 == flag) {
			String name = " ";
			byte mask = (byte) ((15 - seat) & 0xf);

			Log2.log("noMoneySeat = " + (int) mask);
			// The local seat is included when its own bit is set in the mask. Example: seatMask 4
			// with mask 6 gives 6 & 4 == 4, so this player is removed. The board is flagged with
			// reason 3 before sender.exit.
			if ((this.gameState.playerSeats[0].seatMask & mask) == this.gameState.playerSeats[0].seatMask) {
				Log2.log("您的金币不够房间下限,退出了房间!");
				name = name + "  " + this.gameState.playerSeats[0].name;
				this.gameState.message = "您的金币不够房间下限,退出了房间!";
				this.tipRenderer.visible = true;
				if (this.scoreBoard != null) {
					this.scoreBoard.gameOver = true;
					this.scoreBoard.boardReason = 3;
					this.gameState.isDirty = true;
				}
				this.sender.exit();

			} else {
				Log2.log("可以继续开始游戏！");
				// 出现继续、离开按钮
				this.gameState.continueButton.setState((byte) 0);
				this.gameState.continueButton.setVisible(true);
				this.gameState.isShowing = true;
				this.gameState.pengButton.setState((byte) 2);
				this.gameState.gangButton.setState((byte) 2);
				this.gameState.huButton.setState((byte) 2);
				this.gameState.guoButton.setState((byte) 2);
				Log2.log("可以继续开始游戏--初始化计时器和超时");
				this.gameState.showTime.seconds = 15;
				this.gameState.showTime.visible = true;
				this.timer.duration = 17;
				this.timer.mode = 10;
				this.timer.start();
				this.gameState.isPengOpen = true;
				if (mask > 0) {
					// Each of the four bits other than the local seat's own is named. Its seat
					// index is (seatNumber(own) + 4 - i) % 4. Example: seatNumber 1 and bit i 3
					// give (1 + 4 - 3) % 4 = 2.
					for (byte i = 0; i < 4; i++) {
						byte curSeat = (byte) (1 << i);
						if ((curSeat != this.gameState.playerSeats[0].seatMask)
								&& ((mask & curSeat) == curSeat)) {
							byte seatindex = (byte) ((MahjongUtil
									.seatNumber(this.gameState.playerSeats[0].seatMask) + 4 - i) % 4);
							name = name
									+ this.gameState.playerSeats[seatindex].name + "  ";

						}
					}
				}
				this.gameState.message = "用户" + name
						+ "的金币不够房间下限,退出了房间";
				Log2.log("deskInfo.tip");
				this.tipRenderer.visible = true;
			}
		} else if (3 == flag) {
			// Game start hides begin and back and clears isEnd and isPaused, so draw() drops both
			// waiting texts.
			this.gameState.message = "游戏开始了";
			this.tipRenderer.visible = true;
			this.gameState.isBeginShown = false;
			this.gameState.beginButton.setVisible(false);
			this.gameState.backButton.setVisible(false);
			this.gameState.isEnd = false;
			this.gameState.isPaused = false;

		} else if (flag == 0) {
			// Shows the continue button with the same 17 s mode-10 countdown as the coin-shortage
			// path, but with no message.
			this.gameState.isShowing = true;
			this.gameState.continueButton.setState((byte) 0);
			this.gameState.continueButton.setVisible(true);
			this.gameState.showTime.seconds = 15;
			this.gameState.showTime.visible = true;
			this.timer.duration = 17;
			this.timer.mode = 10;
			this.timer.start();

			this.gameState.isPengOpen = true;
		}
	}

	/**
	 * Flags the board for sending and hides discards and end-of-round buttons. It then blocks the
	 * caller, ticking the painter, until onDiceRoll clears isWallRising or isRoundOver is cleared.
	 */
	@Override
	public final void onWallsLaidOut(int diceValue) {
		// Opening a new round marks the score board for sending with reason 3 after resetting it;
		// the next draw() call sends it.
		if (this.scoreBoard != null) {
			this.scoreBoard.gameOver = true;
			Log2.log("reinitZhanJi");
			this.scoreBoard.reset();
			this.scoreBoard.boardReason = 3;
			this.gameState.isDirty = true;
		}

		this.gameState.isNewRound = true;
		this.gameState.isEnd = false;
		this.timer.mode = 0;

		// The ready marks from the previous start or continue are hidden.
		for (int i = 0; i < 4; i++) {
			this.gameState.readySprites[i].visible = false;
		}

		// A continue screen still open is closed together with its countdown, so its mode-10
		// timeout cannot reset the new round.
		if (this.gameState.isShowing) {
			this.gameState.isShowing = false;
			this.gameState.continueButton.setVisible(false);
			this.gameState.beginButton.setVisible(false);
			this.gameState.backButton.setVisible(false);
			this.gameState.isPaused = false;
			this.timer.stop();
			this.gameState.isPengOpen = false;
		}

		// counter keeps the raw dice value. onCardsDealt later reads the low byte as one die and
		// the next byte as the other.
		this.gameState.counter = diceValue;
		this.gameState.isWallRising = true;
		this.sender.playSound((short) 289);

		// Returns at once when isRoundOver is false. draw() then ticks the rising wall on each
		// frame.
		while (this.gameState.isRoundOver && this.gameState.isWallRising) {
			this.painter.tick(this.gameState.allTiles);
		}
	}

	/**
	 * Paints one frame in a fixed order, each layer over the previous ones. The order is
	 * background, clock, players, dice, wall, deal, discard animation, panels, buttons, countdown,
	 * tips, waiting text, compass, arrows, menu, chat and meld tips. It also advances time-based
	 * state. It ends expired tips, folds the menu, steps waitTicks and sends a pending score
	 * board, so these only happen while frames are drawn.
	 */
	public final void draw(Canvas canvas) {
		// The frame starts from the table's scale matrix. The layers that switch to an identity
		// scale in displayMode 1 restore it with save and restore.
		canvas.setMatrix(this.gameState.scaleMatrix);
		canvas.setDrawFilter(this.drawFilter);

		CardImage image = this.gameState.backgroundSprite;

		if (image != null) {
			try {
				if (image.image != null && !image.image.isRecycled()) {
					canvas.drawBitmap(image.image, image.x, image.y, null);
				}
			} catch (Exception localException1) {
				// If the background fails in displayMode 1, the scale matrix is rebuilt from
				// scaleX and scaleY so later layers are still scaled.
				if (1 == Constants.displayMode) {
					Matrix matrix = new Matrix();
					matrix.setScale(Constants.scaleX, Constants.scaleY);
					canvas.setMatrix(matrix);
				}
				Log2.log("Exception in DrawBackGround err:"
						+ localException1.toString());
			}
		}
		try {
			// A 24 px yellow clock at (1200, 705), with hours and minutes zero-padded. Example:
			// 9:05 is drawn as 09:05.
			Calendar calendar = Calendar.getInstance();
			byte b1 = (byte) calendar.get(Calendar.HOUR_OF_DAY);
			byte b2 = (byte) calendar.get(Calendar.MINUTE);
			Paint paint = new Paint();
			paint.setTextSize(24f);
			paint.setColor(Color.YELLOW);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			String str2 = "";
			if (b1 < 10) {
				str2 = str2 + "0" + Byte.toString(b1) + ":";
			} else {
				str2 = str2 + Byte.toString(b1) + ":";
			}
			if (b2 < 10) {
				str2 = str2 + "0" + Byte.toString(b2);
			} else {
				str2 = str2 + Byte.toString(b2);
			}
			canvas.drawText(str2, 1200.0f, 705.0f, paint);
		} catch (Exception localException2) {
			Log2.log("Exception in draw\tTimer err:" + localException2.toString());
		}
		// Seats are painted from 3 down to 0, so the local seat comes last and lies on top.
		for (int i = 3; i >= 0; i--) {
			if (this.gameState.playerSeats[i].present) {
				this.drawer.drawPlayer(canvas, this.gameState.playerSeats[i], (byte) i);

			}
		}
		for (int j = 0; j < 4; j++) {
			if (this.gameState.readySprites[j].visible) {
				canvas.drawBitmap(this.gameState.readySprites[j].image,
						this.gameState.readySprites[j].x,
						this.gameState.readySprites[j].y, null);
			}
		}
		// Dice are drawn only outside isRoundOver. In that state onDiceRoll does not show them,
		// and drainPending clears them.
		if ((this.gameState.isDiceShown) && (!this.gameState.isRoundOver)) {
			this.painter.drawDice(canvas, this.gameState.counter,
					this.gameState.sezi10Bitmaps,
					this.gameState.sezi6Bitmaps);
		}

		// The cancel-auto-play sprite shows while auto-play is on or after at least two timeouts
		// in a row (turnIndex above 1).
		if ((this.gameState.isTuoguanOn) || (this.gameState.turnIndex > 1)) {
			CardImage tuoguanImage = this.gameState.cancelTuoguanSprite;
			if (tuoguanImage != null) {
				try {
					if (tuoguanImage.image != null && !tuoguanImage.image.isRecycled()) {
						canvas.drawBitmap(tuoguanImage.image, tuoguanImage.x, tuoguanImage.y, null);
					}
				} catch (Exception e) {
					Log2.log("Exception in drawCancelTuoGuan err:" + e.toString());
				}
			}
		}

		// Per-frame wall rising happens only when isRoundOver is false. When it is true,
		// onWallsLaidOut and drainPending tick the wall in their own loops.
		if ((this.gameState.isWallRising) && (!this.gameState.isRoundOver)) {
			this.painter.tick(this.gameState.allTiles);

		}

		// The wall tiles are drawn on every frame, whatever the round state.
		this.painter.drawAllTiles(canvas, this.gameState.allTiles);

		// drawDeal is called once per frame while the deal runs; onDealEnd clears the flag.
		if (this.gameState.isDealRunning) {
			this.painter.drawDeal(this.gameState.countA, this.gameState.eastSeat,
					this.gameState.allTiles, this.gameState.playerSeats);
		}

		if (this.gameState.isTimerRun) { // 绘制出牌动画
			// boardOrigin is the latest discard, placed by handleCommand case 2. Its animation
			// frame is drawn around it before the tile itself.
			Tile tile = this.gameState.boardOrigin;
			Animation animation = this.gameState.timer;
			try {
				if ((tile.visible) && (tile.image != null) && (!tile.image.isRecycled())) {
					// The animation frame advances once frameInterval has passed. The index wraps
					// by frameCount, so state may grow without limit.
					if (System.currentTimeMillis() - animation.startTime >= animation.frameInterval) {
						animation.state += 1;
						animation.startTime = System.currentTimeMillis();
					}

					// Each turn offsets the frame from the tile's corner. Example: turn 0 draws at
					// (x - 26, y - 15). An unknown turn leaves the frame at (0, 0).
					short x = 0;
					short y = 0;
					switch (animation.turn) {
						case 0:
							x = (short) (tile.x - 26);
							y = (short) (tile.y - 15);
							break;
						case 1:
							x = (short) (tile.x - 17);
							y = (short) (tile.y - 23);
							break;
						case 2:
							x = (short) (tile.x - 28);
							y = (short) (tile.y - 17);
							break;
						case 3:
							x = (short) (tile.x - 19);
							y = (short) (tile.y - 23);
							break;
						default:
							break;
					}

					// In displayMode 1 the frame and tile are drawn at scale 1 between save and
					// restore. If drawing throws, restore is skipped, so the catch rebuilds the
					// scaled matrix.
					if (1 == Constants.displayMode) {

						canvas.save();
						Matrix matrix = new Matrix();
						matrix.setScale(1, 1);
						canvas.setMatrix(matrix);

					}

					canvas.drawBitmap(animation.frames[(animation.state % animation.frameCount)], x, y, null);
					canvas.drawBitmap(tile.image, tile.x, tile.y, null);

					if (1 == Constants.displayMode) {
						canvas.restore();
					}
				}

			} catch (Exception localException3) {

				if (1 == Constants.displayMode) {
					Matrix matrix = new Matrix();
					matrix.setScale(Constants.scaleX, Constants.scaleY);
					canvas.setMatrix(matrix);
				}

				Log2.log("Exception in drawOutCard err:"
						+ localException3.toString());
			}
		}
		if (this.gameState.isGangOpen) {
			this.drawer.drawGang(canvas, this.gameState);
		}

		// Each seat with an open hand gets its wall sprite at the layout's position for that seat.
		// MahjongUtil.loadBitmap is called for each such seat on every frame.
		if ((this.gameState.handOpen[0] || this.gameState.handOpen[1]
				|| this.gameState.handOpen[2] || this.gameState.handOpen[3])) {
			boolean[] arrayOfBoolean = this.gameState.handOpen;
			Layout localLayout = this.layout;
			Resources localResources = this.gameState.resources;

			try {
				if (arrayOfBoolean[0]) {
					canvas.drawBitmap(MahjongUtil.loadBitmap(localResources, R.drawable.player0_wall), localLayout.wall0X, localLayout.wall0Y, null);
				}
				if (arrayOfBoolean[1]) {
					canvas.drawBitmap(MahjongUtil.loadBitmap(localResources, R.drawable.player1_wall), localLayout.wall1X, localLayout.wall1Y, null);
				}
				if (arrayOfBoolean[2]) {
					canvas.drawBitmap(MahjongUtil.loadBitmap(localResources, R.drawable.player2_wall), localLayout.wall2X, localLayout.wall2Y, null);
				}
				if (arrayOfBoolean[3]) {
					canvas.drawBitmap(MahjongUtil.loadBitmap(localResources, R.drawable.player3_wall), localLayout.wall3X, localLayout.wall3Y, null);
				}
			} catch (Exception localException6) {
				Log2.log(" Exception in drawpz err" + localException6.toString());
			}
		}
		// The option buttons are only painted while the table waits for this player's choice, the
		// same flag that lets touchDownInButton press them.
		if (this.gameState.isWaiting) { // 绘制操作按钮
			this.drawer.drawOptButtons(canvas, this.gameState.buttons);
		}
		// Countdown digits are white (-1), red (-65536) below 5, and zero-padded below 10.
		// Example: 7 draws as " 07" in white; 3 draws as " 03" in red.
		if (this.gameState.isPengOpen) {
			CountdownView countdown = this.gameState.showTime;

			try {
				if (countdown.visible) {
					canvas.drawBitmap(countdown.bitmap, countdown.x, countdown.y, null);
					Paint paint = new Paint();
					paint.setTextSize(35.0f);
					paint.setColor(-1);
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					if (countdown.seconds < 10) {
						if (countdown.seconds < 5) {
							paint.setColor(-65536);
						}

						canvas.drawText(" 0" + Byte.toString(countdown.seconds),
								countdown.textX, countdown.textY, paint);
					} else {

						canvas.drawText(" " + Byte.toString(countdown.seconds),
								countdown.textX, countdown.textY, paint);
					}
				}
			} catch (Exception localException4) {
				Log2.log("Exception in drawTimer err:" + localException4.toString());
			}
		}
		// The tip text is gameState.message, set by onMultipleChoice; command 21 and
		// onMultipleChoice make it visible.
		if (this.tipRenderer.visible) { // 绘制提示语

			try {
				Paint paint = new Paint();
				paint.setColor(-1);
				paint.setTextSize(32.0f);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				this.tipRenderer.draw(canvas, this.gameState.message, paint);
			} catch (Exception localException9) {
				Log2.log("Exception in drawTips err:" + localException9.toString());
			}
		}
		// The score board is sent once for each time isDirty is set. boardReason goes along; it is
		// 1 after settlement, 2 from the record button and 3 at round end or on a coin shortage.
		if ((this.scoreBoard != null) && (this.scoreBoard.gameOver)
				&& (this.gameState.isDirty)) {
			this.sender.showBoard(this.scoreBoard.buildZhanji(this.gameState), this.scoreBoard.boardReason);
			this.gameState.isDirty = false;
		}
		// Begin and back are painted whenever isBeginShown is set; their own visibility is not
		// checked here.
		if (this.gameState.isBeginShown) { // 绘制开始与返回按钮
			canvas.drawBitmap(this.gameState.beginButton.getBitmap(), this.gameState.beginButton.getX(), this.gameState.beginButton.getY(), null);
			canvas.drawBitmap(this.gameState.backButton.getBitmap(), this.gameState.backButton.getX(), this.gameState.backButton.getY(), null);
		}
		// Continue and back are painted whenever isShowing is set, also without checking each
		// button's visibility.
		if (this.gameState.isShowing) { // 绘制继续与退出按钮
			canvas.drawBitmap(this.gameState.continueButton.getBitmap(), this.gameState.continueButton.getX(), this.gameState.continueButton.getY(), null);
			canvas.drawBitmap(this.gameState.backButton.getBitmap(), this.gameState.backButton.getX(), this.gameState.backButton.getY(), null);
		}
		// Unlike the two pairs above, each choice button here is painted only when it is visible.
		if (this.gameState.isSound) { // 绘制报、不报、铺张按钮
			Button bao = this.gameState.baoButton;
			Button buBao = this.gameState.buBaoButton;
			Button puZhang = this.gameState.puZhangButton;
			try {
				if (bao.isVisible())
					canvas.drawBitmap(bao.getBitmap(), bao.getX(), bao.getY(), null);
				if (buBao.isVisible())
					canvas.drawBitmap(buBao.getBitmap(), buBao.getX(), buBao.getY(), null);
				if (puZhang.isVisible())
					canvas.drawBitmap(puZhang.getBitmap(), puZhang.getX(), puZhang.getY(), null);
			} catch (Exception localException11) {
				Log2.log("Exception in drawDZButtons" + localException11.toString());
			}
		}
		// Every 20 frames adds one dot, up to three, and 80 frames make a full cycle. Example:
		// waitTicks 45 gives 45 / 20 = 2 dots. isEnd and isPaused share the counter, so with both
		// set it steps twice per frame.
		if (this.gameState.isEnd) {
			if (this.waitTicks / 20 == 0) {
				this.drawer.drawWaitTip(canvas, "等待其他用户进入游戏");
			} else if (1 == this.waitTicks / 20) {
				this.drawer.drawWaitTip(canvas, "等待其他用户进入游戏.");
			} else if (2 == this.waitTicks / 20) {
				this.drawer.drawWaitTip(canvas, "等待其他用户进入游戏..");
			} else if (3 == this.waitTicks / 20) {
				this.drawer.drawWaitTip(canvas, "等待其他用户进入游戏...");
			}
			if (79 == this.waitTicks) {
				this.waitTicks = 0;
			} else {
				this.waitTicks = (byte) (this.waitTicks + 1);
			}
		}
		if (this.gameState.isPaused) {
			if (this.waitTicks / 20 == 0) {
				this.drawer.drawWaitTip(canvas, "等待其他用户重新开局");
			} else if (1 == this.waitTicks / 20) {
				this.drawer.drawWaitTip(canvas, "等待其他用户重新开局.");
			} else if (2 == this.waitTicks / 20) {
				this.drawer.drawWaitTip(canvas, "等待其他用户重新开局..");
			} else if (3 == this.waitTicks / 20) {
				this.drawer.drawWaitTip(canvas, "等待其他用户重新开局...");
			}
			if (79 == this.waitTicks) {
				this.waitTicks = 0;
			} else {
				this.waitTicks = (byte) (this.waitTicks + 1);
			}
		}

		if (this.gameState.centerSprite.visible) { // 绘制罗盘
			CardImage sprite = this.gameState.centerSprite;
			byte b = this.gameState.eastSeat;
			try {
				if ((sprite.image == null) || (sprite.image.isRecycled())) {
					Log2.log("compass is null!");

				} else {
					canvas.drawBitmap(sprite.image, sprite.x, sprite.y, null);
					// eastSeat 0 means no dealer is known yet. Otherwise a one-character label is
					// picked from a seven-character string by seatNumber(eastSeat).
					if (b != 0) {
						Paint paint = new Paint();
						paint.setColor(Color.YELLOW);
						paint.setTextSize(24.0f);
						paint.setFlags(Paint.ANTI_ALIAS_FLAG);
						String str = "庄家:" + "南西北东北西南".charAt(MahjongUtil.seatNumber(b));
						canvas.drawText(str, sprite.x, sprite.y
								+ sprite.image.getHeight() + 20, paint);
					}

				}
			} catch (Exception localException18) {
				Log2.log("Exception in drawCompass err:" + localException18.toString());
			}
		}
		// Shown only when the multiple is above 1.
		if (this.gameState.wealthMultiple > 1) { // 绘制财富加倍
			Paint paint = new Paint();
			paint.setColor(Color.YELLOW);
			paint.setTextSize(30.0f);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			String str = "财富加倍 × " + this.gameState.wealthMultiple;
			canvas.drawText(str, 550.0f, 280.0f, paint);
		}
		// The arrow is drawn for discarding seat 0 to 3. Seats 1 and 3 rotate the guide bitmap by
		// -90 and +90 degrees around (640, 300), and seat 0 uses its own bitmap. Cases 2 and 9 of
		// handleCommand set lastDiscard to -1, which hides it.
		if (this.gameState.lastDiscard >= 0) { // 绘制箭头指向
			Bitmap bitmap1 = this.gameState.guideBitmap;
			Bitmap bitmap2 = this.gameState.guide0Bitmap;
			byte b = this.gameState.lastDiscard;
			try {
				// save and restore keep the rotation from leaking into the later layers.
				canvas.save();
				switch (b) {
				case 0:
					canvas.drawBitmap(bitmap2, 611,
							315, null);
					break;
				case 1:
					canvas.rotate(-90.0f, 640.0F, 300.0F);
					canvas.drawBitmap(bitmap1, 625,
							250, null);
					break;
				case 2:
					canvas.drawBitmap(bitmap1, 620,
							250, null);
					break;
				case 3:
					canvas.rotate(90.0f, 640.0F, 300.0F);
					canvas.drawBitmap(bitmap1, 620,
							250, null);
					break;
				default:
					break;
				}

				canvas.restore();
			} catch (Exception localException19) {
				Log2.log("Exception in drawDirect err:"
						+ localException19.toString());
			}
		}
		if (this.gameState.isMenuOpen) { // 绘制展开的菜单栏
			// The menu buttons are drawn whatever their state; only null references are skipped.
			CardImage djBg = this.gameState.windowOpenSprite;
			Button liaotian = this.gameState.chatButton;
			Button guize = this.gameState.ruleButton;
			Button tuoguan = this.gameState.tuoguanButton;
			Button set = this.gameState.settingButton;
			Button zhanji = this.gameState.zhanjiButton;
			Button jiantou = this.gameState.hideButton;
			try {
				Log.d("----", "DrawWindowOpen");
				if (djBg != null) {
					if ((djBg.image != null) && (!djBg.image.isRecycled())) {
						canvas.drawBitmap(djBg.image, djBg.x, djBg.y, null);
					}
				}
				if (liaotian != null) {
					canvas.drawBitmap(liaotian.getBitmap(), liaotian.getX(), liaotian.getY(), null);
				}
				if (guize != null) {
					canvas.drawBitmap(guize.getBitmap(), guize.getX(), guize.getY(), null);
				}
				if (tuoguan != null) {
					canvas.drawBitmap(tuoguan.getBitmap(), tuoguan.getX(), tuoguan.getY(), null);
				}
				if (set != null) {
					canvas.drawBitmap(set.getBitmap(), set.getX(), set.getY(), null);
				}
				if (zhanji != null) {
					canvas.drawBitmap(zhanji.getBitmap(), zhanji.getX(), zhanji.getY(), null);
				}
				if (jiantou != null) {
					canvas.drawBitmap(jiantou.getBitmap(), jiantou.getX(), jiantou.getY(), null);
				}
			} catch (Exception e) {
				Log2.log("Exception in DrawWindowOpen err:" + e.toString());
			}
			// 菜单展开5秒后自动收起
			if (this.gameState.isMenuTimed && System.currentTimeMillis()
					- this.gameState.menuOpenTime > 5000L) {
				this.gameState.isMenuOpen = false;
			}

		} else {
			// With the menu folded, only the closed-menu sprite is drawn.
			CardImage closeSprite = this.gameState.windowCloseSprite;

			if (closeSprite != null) {
				try {
					if ((closeSprite.image != null)
							&& (!closeSprite.image.isRecycled())) {
						canvas.drawBitmap(closeSprite.image, closeSprite.x, closeSprite.y, null);
					}
				} catch (Exception localException19) {
					Log2.log("Exception in DrawWindowClose err:"
							+ localException19.toString());
				}
			}
		}
		if (this.gameState.isChatShown) { // 显示聊天内容
			// The chat bubble stays 3 s after chatTime. Text longer than 12 characters is split
			// across two lines: characters 0 to 11, then the rest.
			if (System.currentTimeMillis() - this.gameState.chatTime > 3000L) {
				this.gameState.isChatShown = false;
			}
			CardImage bm = this.gameState.chatFrameSprite;
			String str = this.gameState.chatText;

			try {
				Paint pt = new Paint();
				pt.setTextSize(34.0f);
				pt.setColor(Color.BLACK);
				pt.setFlags(Paint.ANTI_ALIAS_FLAG);
				if ((bm != null) && (bm.image != null))
					canvas.drawBitmap(bm.image, bm.x, bm.y, null);
				if (str != null)
					if (str.length() > 12) {
						canvas.drawText(str.substring(0, 12), bm.x + 10, bm.y + 50, pt);
						canvas.drawText(str.substring(12, str.length()),
								bm.x + 10, bm.y + 85, pt);
					} else {
						canvas.drawText(str, bm.x + 10, bm.y + 55, pt);
					}
			} catch (Exception localException20) {
				Log2.log("Exception in drawChatToast err:"
						+ localException20.toString());
			}
		}
		// During the puzhang pick a hint image is drawn at (460, 400).
		if (this.gameState.isFlash) {
			canvas.drawBitmap(this.gameState.tipQing1Bitmap, 460, 400, null);
		}
		// isQueShown is set by command 89 once all four seats have reported.
		if (this.gameState.isQueShown) { // 绘制缺
			this.drawer.drawQue(canvas, this.gameState.queSprites, this.layout);
		}
		// Lack-color marks for seats 1 to 3 clear 2 s after each seat's own time, as stamped in
		// onDrawOption.
		if (this.gameState.queFlags[1]) {
			if (System.currentTimeMillis() - this.gameState.startTime > 2000L) {
				this.gameState.queFlags[1] = false;
			}
		}
		if (this.gameState.queFlags[2]) {
			if (System.currentTimeMillis() - this.gameState.endTime > 2000L) {
				this.gameState.queFlags[2] = false;
			}
		}
		if (this.gameState.queFlags[3]) {
			if (System.currentTimeMillis() - this.gameState.pauseTime > 2000L) {
				this.gameState.queFlags[3] = false;
			}
		}
		// isAutoPlay is raised when the lack-color check rejects a discard, and cleared by the
		// next accepted one.
		if (this.gameState.isAutoPlay) {
			canvas.drawBitmap(this.gameState.tipQing2Bitmap, 510, 320, null);
		}
		if (this.gameState.isRuleShown) { // 绘制规则表
			CardImage sp = this.gameState.ruleSprite;

			if (sp != null) {
				try {
					if ((sp.image != null) && (!sp.image.isRecycled())) {
						canvas.drawBitmap(sp.image, sp.x, sp.y, null);
					}
				} catch (Exception localException23) {
					Log2.log("drawRule err: " + localException23.toString());
				}
			}
		}
		// startTime is shared: command 7 stamps it for gang, peng and hu tips, and onDrawOption
		// stamps it for seat 1. Either event restarts the 2 s window of the others.
		if (this.gameState.isGangTipShown) {
			if (System.currentTimeMillis() - this.gameState.startTime > 2000L) {
				this.gameState.isGangTipShown = false;
			}
			CardImage sp = this.gameState.gangTipSprite;

			if (sp != null) {
				try {
					if ((sp.image != null) && (!sp.image.isRecycled())) {
						// Like the discard animation, in displayMode 1 the gang tip is drawn at
						// scale 1, and the catch rebuilds the scale if restore was skipped.
						if (1 == Constants.displayMode) {

							canvas.save();
							Matrix matrix = new Matrix();
							matrix.setScale(1, 1);
							canvas.setMatrix(matrix);

						}

						canvas.drawBitmap(sp.image, sp.x, sp.y, null);

						if (1 == Constants.displayMode) {
							canvas.restore();
						}
					}
				} catch (Exception localException24) {

					if (1 == Constants.displayMode) {
						Matrix matrix = new Matrix();
						matrix.setScale(Constants.scaleX, Constants.scaleY);
						canvas.setMatrix(matrix);
					}

					Log2.log("drawRule err: " + localException24.toString());
				}
			}
		}
		if (this.gameState.isPengTipShown) {
			if (System.currentTimeMillis() - this.gameState.startTime > 2000L) {
				this.gameState.isPengTipShown = false;
			}
			CardImage sp = this.gameState.pengTipSprite;

			if (sp != null) {
				try {
					if ((sp.image != null) && (!sp.image.isRecycled())) {
						canvas.drawBitmap(sp.image, sp.x, sp.y, null);
					}
				} catch (Exception localException25) {
					Log2.log("drawRule err: " + localException25.toString());
				}
			}
		}
		if (this.gameState.isHuTipShown) {
			if (System.currentTimeMillis() - this.gameState.startTime > 2000L) {
				this.gameState.isHuTipShown = false;
			}
			CardImage sp = this.gameState.huTipSprite;

			if (sp != null) {
				try {
					if ((sp.image != null) && (!sp.image.isRecycled())) {
						canvas.drawBitmap(sp.image, sp.x, sp.y, null);
					}
				} catch (Exception localException26) {
					Log2.log("drawRule err: " + localException26.toString());
				}
			}
		}
	}

	/**
	 * Entry point for raw touch events; exceptions are logged and swallowed. Any touch resets the
	 * timeout count. Coordinates are divided by scaleX and scaleY for buttons and the menu. In
	 * displayMode 1 the hand and gang panel get raw coordinates instead.
	 */
	public final void onTouch(MotionEvent motionEvent) {
		try {
			Log2.log("in onTouch");
			updateAutoPlayCount(false);

			float pX = motionEvent.getX();
			float pY = motionEvent.getY();

			switch (motionEvent.getAction()) {

				default:
					break;

				case MotionEvent.ACTION_DOWN:

					Log2.log("in dealTouchDownEvent");

					// Example: scaleY 1.5 and a raw y of 900 give y 600. altY stays raw in
					// displayMode 1 so the hand-area test uses the same space as handleTouchDown.
					float x = pX / Constants.scaleX;
					float y = pY / Constants.scaleY;
					float altY = y;

					if (1 == Constants.displayMode) {
						altY = pY;
					}

					// 托管
					if (this.gameState.isMenuOpen) {
						// The menu buttons sit in one row at menuX + k * menuStep: k 0 chat, 1
						// rules, 2 auto-play, 3 settings, 4 record, 5 hide. Each press here only
						// sets a flag; ACTION_UP acts on it.
						int btnX = this.layout.menuX;
						int btnY = this.layout.menuY;
						if (this.rules.inRect(btnX + 2 * this.layout.menuStep,
								btnY, this.layout.menuWidth,
								this.layout.menuHeight, x, y)) {
							this.gameState.isTuoguanPressed = true;
							this.gameState.tuoguanButton.setState((byte) 1);
						} else {
							this.gameState.isTuoguanOn = false;
							updateAutoPlayCount(false);
						}
					} else {
						this.gameState.isTuoguanOn = false;
						updateAutoPlayCount(false);

					}

					// A tap outside the panel folds the menu. Since the later menu checks test
					// isMenuOpen again, such a tap cannot press a menu button.
					if (this.gameState.isMenuOpen) {
						if (!this.rules.inRect(this.layout.panelX,
								this.layout.panelY, this.layout.panelW,
								this.layout.panelH, x, y)) {
							this.gameState.isMenuOpen = false;
						}
					}

					// Below the raised-tile line only the hand is hit-tested; menus, buttons and
					// the gang panel are skipped for this press.
					if (altY > this.layout.baseY + 6 - Constants.handOffset) {
						if (1 == Constants.displayMode) {
							handleTouchDown(pX, pY);
						} else {
							handleTouchDown(x, y);
						}
					} else {

						// 聊天
						if (this.gameState.isMenuOpen) {
							int btnX = this.layout.menuX;
							int btnY = this.layout.menuY;
							if (this.rules.inRect(btnX, btnY,
									this.layout.menuWidth,
									this.layout.menuHeight, x, y)) {
								this.gameState.isChatPressed = true;
								this.gameState.chatButton.setState((byte) 1);
							}
						}

						// 规则
						if (this.gameState.isMenuOpen) {
							int btnX = this.layout.menuX;
							int btnY = this.layout.menuY;
							if (this.rules.inRect(btnX + this.layout.menuStep,
									btnY, this.layout.menuWidth,
									this.layout.menuHeight, x, y)) {
								this.gameState.isRuleShown = true;
								this.gameState.ruleButton.setState((byte) 1);
								this.gameState.lastAction = this.gameState.ruleButton
										.getId();

							}
						}

						// 设置
						if (this.gameState.isMenuOpen) {
							int btnX = this.layout.menuX;
							int btnY = this.layout.menuY;
							if (this.rules.inRect(btnX + 3
									* this.layout.menuStep, btnY,
									this.layout.menuWidth,
									this.layout.menuHeight, x, y)) {
								this.gameState.isSettingPressed = true;
								this.gameState.settingButton.setState((byte) 1);
							}
						}

						// 战绩
						if (this.gameState.isMenuOpen) {
							int btnX = this.layout.menuX;
							int btnY = this.layout.menuY;
							if (this.rules.inRect(btnX + 4
									* this.layout.menuStep, btnY,
									this.layout.menuWidth,
									this.layout.menuHeight, x, y)) {
								Log2.log("zhanjibutton-->zhanjiButton.getState="
										+ (int) this.gameState.zhanjiButton
										.getState());
								if (this.gameState.zhanjiButton.getState() == 0) {
									this.gameState.isZhanjiPressed = true;
									this.gameState.zhanjiButton
											.setState((byte) 1);
								}
							}
						}

						// 收起菜单
						if (this.gameState.isMenuOpen) {
							int btnX = this.layout.menuX;
							int btnY = this.layout.menuY;
							if (this.rules.inRect(btnX + 5
									* this.layout.menuStep, btnY,
									this.layout.menuWidth,
									this.layout.menuHeight, x, y)) {
								this.gameState.isHidePressed = true;
								this.gameState.hideButton.setState((byte) 1);
							}
						}

						// A tile raised by an earlier press is lowered. The bound 0 to 13 guards
						// the list lookup.
						if ((this.gameState.gangIndex >= 0) && (this.gameState.gangIndex < 14)) {
							((Tile) this.gameState.playerSeats[0].hand.get(this.gameState.gangIndex)).y = (short) (this.layout.baseY + 6);
						}

						// 开启菜单栏
						if (this.rules.inRect(this.layout.openX, this.layout.openY, this.layout.openW, this.layout.openH, x, y)) {
							this.gameState.isMenuOpen = true;
							this.gameState.isMenuTimed = true;
							this.gameState.menuOpenTime = System.currentTimeMillis();
						}

						// Clearing gangIndex and selectedTile means a press outside the hand
						// cancels any tile choice, and ACTION_UP skips handleTouchUp.
						this.gameState.gangIndex = -1;
						this.gameState.selectedTile = 0;

						// The rule sheet closes on any tap outside the rule button's rectangle.
						if (this.gameState.isRuleShown
								&& !this.rules.inRect(this.gameState.ruleButton.getX(),
								this.gameState.ruleButton.getY(),
								this.gameState.ruleButton.getWidth(), this.gameState.ruleButton
										.getHeight(), x, y)) {
							this.gameState.isRuleShown = false;
						}

						touchDownInButton(x, y);
						Log2.log("out touchDownInButton");

						Log2.log("in touchDownInButtonFor2 + deskInfo.opt+flag = "
								+ this.gameState.isWaiting);

						// Begin, continue and back respond only while no option is awaited. They
						// set lastAction to 7, 8 or 9. ACTION_UP reads buttons.get(lastAction) and
						// switches on that button's id.
						if (!this.gameState.isWaiting) {
							Log2.log("in touchDownInButtonFor3");
							if (this.gameState.beginButton.isVisible()
									&& this.rules.inRect(this.gameState.beginButton.getX(),
									this.gameState.beginButton.getY(),
									this.gameState.beginButton.getWidth(),
									this.gameState.beginButton.getHeight(), x, y)) {
								if (this.gameState.beginButton.getState() == 0) {
									this.gameState.lastAction = 7;
									Log2.log("begin deskInfo.selectButton="
											+ (int) this.gameState.lastAction);
									this.gameState.beginButton.setState((byte) 1);
								}
							}

							if (this.gameState.continueButton.isVisible()
									&& this.rules.inRect(
									this.gameState.continueButton.getX(),
									this.gameState.continueButton.getY(),
									this.gameState.continueButton.getWidth(),
									this.gameState.continueButton.getHeight(), x, y)) {
								if (this.gameState.continueButton.getState() == 0) {
									Log2.log("coutinue deskInfo.selectButton="
											+ (int) this.gameState.lastAction);
									this.gameState.lastAction = 8;
									this.gameState.continueButton
											.setState((byte) 1);
								}
							}

							if (this.gameState.backButton.isVisible()
									&& this.rules
									.inRect(this.gameState.backButton.getX(),
											this.gameState.backButton.getY(),
											this.gameState.backButton.getWidth(),
											this.gameState.backButton.getHeight(), x, y)) {
								if (this.gameState.backButton.getState() == 0) {
									this.gameState.lastAction = 9;
									this.gameState.backButton.setState((byte) 1);
								}
							}
						}

						Log2.log("out touchDownInButtonFor2 deskInfo.selectButton="
								+ (int) this.gameState.lastAction);

						// The three choice buttons set lastAction to 0, 1 or 2. These values take
						// the same buttons.get lookup on release.
						if (this.gameState.isSound) {
							if (this.gameState.baoButton.isVisible()
									&& this.rules.inRect(
									this.gameState.baoButton.getX(),
									this.gameState.baoButton.getY(),
									this.gameState.baoButton.getWidth(),
									this.gameState.baoButton.getHeight(), x, y)) {
								if (this.gameState.baoButton.getState() == 0) {
									this.gameState.lastAction = 0;
									this.gameState.baoButton.setState((byte) 1);
								}
							}

							if (this.gameState.buBaoButton.isVisible()
									&& this.rules.inRect(
									this.gameState.buBaoButton.getX(),
									this.gameState.buBaoButton.getY(),
									this.gameState.buBaoButton.getWidth(),
									this.gameState.buBaoButton.getHeight(), x, y)) {
								if (this.gameState.buBaoButton.getState() == 0) {
									this.gameState.lastAction = 1;
									this.gameState.buBaoButton
											.setState((byte) 1);
								}
							}

							if (this.gameState.puZhangButton.isVisible()
									&& this.rules.inRect(
									this.gameState.puZhangButton.getX(),
									this.gameState.puZhangButton.getY(),
									this.gameState.puZhangButton.getWidth(),
									this.gameState.puZhangButton.getHeight(), x, y)) {
								if (this.gameState.puZhangButton.getState() == 0) {
									this.gameState.lastAction = 2;
									this.gameState.puZhangButton
											.setState((byte) 1);
								}

							}
						}

						// A visible gang panel picks its option now; ACTION_UP sends it if the
						// finger has not left it.
						if (this.gameState.gangPanel.visible) {
							if (1 == Constants.displayMode) {
								selectGang(pX, pY);
							} else {
								selectGang(x, y);
							}
						} else {
							this.gameState.actionFlag = -1;
						}

					}

					break;

				case MotionEvent.ACTION_UP:
					x = pX / Constants.scaleX;
					y = pY / Constants.scaleY;
					Log2.log("in dealTouchUpEvent");
					// A chosen hand tile is resolved first and always cleared afterwards, so a
					// later press starts fresh.
					if (this.gameState.gangIndex != -1) {

						if (1 == Constants.displayMode) {
							handleTouchUp(pX, pY);
						} else {
							handleTouchUp(x, y);
						}
						this.gameState.gangIndex = -1;
					}

					if (-1 != this.gameState.lastAction) {
						// A button id of -1 leaves lastAction set and runs nothing.
						short id = this.gameState.buttons.get(this.gameState.lastAction).getId();
						Log2.log("in touchUpInMJ Touch id :" + (int) id);
						if (-1 == id) {
							Log2.log("点击的按钮处于不可点击状态");

						} else {
							// The choice state is cleared before the action runs, so each action
							// starts from a clean slate.
							this.gameState.lastAction = -1;
							this.gameState.actionFlag = -1;
							this.gameState.gangIndex = -1;
							switch (id) {
								case 1:
									Log2.log("touchUpInButtons -> peng");
									this.gameState.isWaiting = false;

									this.gameState.isSelected = false;
									this.timer.stop();
									this.gameState.isPengOpen = false;

									// Peng is sent (action 8 with the discard's value) only when
									// the hand holds a pair of it; otherwise the press becomes a
									// pass. bonusScore keeps the pung tile.
									if (this.rules.hasPairOf(
											this.gameState.boardOrigin.getState(),
											this.gameState.playerSeats[0])) {
										this.gameState.bonusScore = this.gameState.boardOrigin.getState();
										// 8 为碰的指令
										this.sender.send(
												this.packetBuilder
														.buildAction(
																this.gameState.playerSeats[0].seatMask,
																(byte) 8,
																this.gameState.boardOrigin
																		.getState()));

									} else {
										this.sender.send(this.packetBuilder
												.buildPass(this.gameState.playerSeats[0].seatMask));

									}

									break;

								case 2:
									Log2.log("touchUpInButtons -> gang");
									this.gameState.isWaiting = false;
									this.gameState.isSelected = false;
									this.timer.stop();
									this.gameState.isPengOpen = false;

									// Gang on a 3n + 1 open hand or a 3n + 2 closed hand (13 or 14
									// tiles) is the player's own gang. More than one option opens
									// the panel with 15 s in mode 30, and exactly one is sent
									// directly. None restarts a 15 s discard turn with isSelected.
									if (this.gameState.handOpen[0]) {

										// Example: 13 tiles give 12 % 3 == 0, so an open hand
										// looks for its own gangs.
										if ((this.gameState.playerSeats[0].handCount - 1) % 3 == 0) {

											int a = this.rules
													.countAvailableGangs(this.gameState);
											if (a > 1) {
												this.gameState.gangPanel.visible = true;
												this.gameState.isGangOpen = true;
												this.gameState.showTime.visible = true;
												this.timer.duration = 15;
												this.timer.mode = 30;

												this.timer.start();

												this.gameState.isPengOpen = true;

											} else if (a == 1) {

												this.sender.send(this.packetBuilder
														.buildAction(
																this.gameState.playerSeats[0].seatMask,
																((ActionOption) this.gameState.gangPanel.options
																		.get(0)).flag,
																((ActionOption) this.gameState.gangPanel.options
																		.get(0)).getState()));

											} else {
												this.gameState.showTime.visible = true;
												this.timer.duration = 15;
												this.timer.mode = 0;

												this.timer.start();

												this.gameState.isPengOpen = true;

												this.gameState.isSelected = true;
											}

										} else {

											// 16 为杠的指令
											if (this.rules
													.isTriple(
															this.gameState.boardOrigin
																	.getState(),
															this.gameState.playerSeats[0])) {
												this.sender.send(
														this.packetBuilder
																.buildAction(
																		this.gameState.playerSeats[0].seatMask,
																		(byte) 16,
																		this.gameState.boardOrigin
																				.getState()));

											} else {
												this.sender.send(this.packetBuilder
														.buildPass(this.gameState.playerSeats[0].seatMask));
											}
										}

									} else {

										// Example: 14 tiles in a closed hand give 12 % 3 == 0, the
										// player's own gang.
										if ((this.gameState.playerSeats[0].handCount - 2) % 3 == 0) {

											int a = this.rules
													.countAvailableGangs(this.gameState);
											if (a > 1) {
												this.gameState.gangPanel.visible = true;
												this.gameState.isGangOpen = true;
												this.gameState.showTime.visible = true;

												this.timer.duration = 15;
												this.timer.mode = 30;

												this.timer.start();

												this.gameState.isPengOpen = true;

											} else if (a == 1) {
												this.gameState.bonusScore = 0;
												this.sender.send(this.packetBuilder
														.buildAction(
																this.gameState.playerSeats[0].seatMask,
																((ActionOption) this.gameState.gangPanel.options
																		.get(0)).flag,
																((ActionOption) this.gameState.gangPanel.options
																		.get(0)).getState()));

											} else {
												this.gameState.showTime.visible = true;

												this.timer.duration = 15;
												this.timer.mode = 0;

												this.timer.start();

												this.gameState.bonusScore = 0;

												this.gameState.isPengOpen = true;
												this.gameState.isSelected = true;

											}

										} else {

											if (this.rules
													.isTriple(
															this.gameState.boardOrigin
																	.getState(),
															this.gameState.playerSeats[0])) {
												this.sender.send(
														this.packetBuilder
																.buildAction(
																		this.gameState.playerSeats[0].seatMask,
																		(byte) 16,
																		this.gameState.boardOrigin
																				.getState()));

											} else {
												this.sender.send(this.packetBuilder
														.buildPass(this.gameState.playerSeats[0].seatMask));
											}
										}
									}

									break;

								case 3: {
									Log2.log("touchUpInButtons -> hu");
									this.gameState.isWaiting = false;
									this.timer.stop();
									this.gameState.isPengOpen = false;

									// 组装胡牌指令 (cmd = 7)
									Command huCommand = new Command();
									huCommand.cmd = 7;
									huCommand.target = -1;
									huCommand.seat = this.gameState.playerSeats[0].seatMask;
									huCommand.check = this.packetBuilder.check;
									huCommand.valueA = 8388608;
									huCommand.index = (short) (Constants.packetIndex++ % 65535);
									Log2.log("send.index = " + (int) huCommand.index);
									Log2.log("cmd=7 check=" + (int) this.packetBuilder.check);
									this.sender.send(MahjongUtil.pack(huCommand));
									// Disables the hu button so it cannot be sent twice.
									this.gameState.huButton.setState((byte) 2);
									break;
								}

								case 4:
									Log2.log("touchUpInButtons -> pass");
									this.gameState.isWaiting = false;

									this.sender.send(this.packetBuilder
											.buildPass(this.gameState.playerSeats[0].seatMask));
									// After a pass the countdown keeps running when a discard is
									// still due (isSelected).
									if (!this.gameState.isSelected) {
										this.timer.stop();
										this.gameState.isPengOpen = false;
									}
									break;

								// Begin sends start, shows the local ready mark, and sets isEnd so
								// draw() shows the waiting-for-players text from its first frame.
								case 5:
									Log2.log("touchUpInButtons -> begin");
									this.gameState.isWaiting = false;

									this.timer.stop();
									this.gameState.isPengOpen = false;

									this.sender.send(this.packetBuilder
											.buildStart(this.gameState.playerSeats[0].seatMask));
									this.gameState.isBeginShown = false;
									this.gameState.backButton.setVisible(false);
									this.gameState.beginButton.setVisible(false);

									this.gameState.isEnd = true;
									this.waitTicks = 0;
									this.gameState.readySprites[0].visible = true;
									Log2.log("touchUpInButtons -> begin222");

									break;

								case 6:
									Log2.log("touchUpInButtons -> continue");
									this.gameState.isWaiting = false;

									this.timer.stop();

									this.gameState.isPengOpen = false;

									// Reset and start are sent only when no new round is flagged.
									// onWallsLaidOut sets isNewRound and handleCommand case 9 clears
									// it.
									if (!this.gameState.isNewRound) {
										this.gameState.reset(this.layout);
										try {
											Thread.sleep(30L);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										this.sender.send(this.packetBuilder
												.buildStart(this.gameState.playerSeats[0].seatMask));

									}
									// Whether or not start was sent, the buttons are hidden and
									// isPaused shows the waiting-for-restart text.
									this.gameState.beginButton.setVisible(false);
									this.gameState.continueButton
											.setVisible(false);
									this.gameState.backButton.setVisible(false);
									this.gameState.isShowing = false;
									this.gameState.isPaused = true;
									this.waitTicks = 0;
									this.timer.mode = 0;
									this.gameState.readySprites[0].visible = true;
									Log2.log("touchUpInButtons -> continue222");

									break;

								// The back button leaves the table through the sender.
								case 18:

									this.gameState.isWaiting = false;
									this.gameState.backButton.setState((byte) 0);
									this.sender
											.leaveTable();
									break;

								case 7:
									Log2.log("touchUpInButtons -> bao");

									this.timer.stop();
									this.gameState.isPengOpen = false;
									int puZhang;
									// bao sends 2 for the dealer and 1 for others, and copies
									// offeredLackColor into lackColor. The three choice buttons
									// are then hidden and disabled.
									if (this.gameState.playerSeats[0].isDealer) {
										puZhang = 2;
									} else {
										puZhang = 1;
									}
									this.gameState.playerSeats[0].lackColor = this.gameState.offeredLackColor;
									Log2.log("touchUpInButtons->bao deskInfo.players[0].lackColor="
											+ (int) this.gameState.playerSeats[0].lackColor
											+ "deskInfo.lackColorTmp="
											+ (int) this.gameState.offeredLackColor);
									// 给服务端发消息
									this.sender.send(this.packetBuilder
											.buildOption(
													this.gameState.playerSeats[0].seatMask,
													puZhang, 0));
									this.gameState.baoButton.setState((byte) 2);
									this.gameState.baoButton.setVisible(false);
									this.gameState.buBaoButton
											.setState((byte) 2);
									this.gameState.buBaoButton
											.setVisible(false);
									this.gameState.puZhangButton
											.setState((byte) 2);
									this.gameState.puZhangButton
											.setVisible(false);

									this.gameState.isSound = false;
									break;

								case 8: // 不报
									Log2.log("touchUpInButtons -> bubao");

									this.timer.stop();
									this.gameState.isPengOpen = false;
									// bu bao sends option 0 and leaves lackColor unchanged.
									int puzhang = 0;
									// 给服务端发消息
									this.sender.send(this.packetBuilder
											.buildOption(
													this.gameState.playerSeats[0].seatMask,
													puzhang, 0));
									this.gameState.baoButton.setState((byte) 2);
									this.gameState.baoButton.setVisible(false);
									this.gameState.buBaoButton
											.setState((byte) 2);
									this.gameState.buBaoButton
											.setVisible(false);
									this.gameState.puZhangButton
											.setState((byte) 2);
									this.gameState.puZhangButton
											.setVisible(false);
									this.gameState.isSound = false;
									break;

								case 9: // 铺张
									Log2.log("touchUpInButtons -> puzhang");

									this.timer.stop();
									this.gameState.isPengOpen = false;

									this.gameState.baoButton.setState((byte) 2);
									this.gameState.baoButton.setVisible(false);
									this.gameState.buBaoButton
											.setState((byte) 2);
									this.gameState.buBaoButton
											.setVisible(false);
									this.gameState.puZhangButton
											.setState((byte) 2);
									this.gameState.puZhangButton
											.setVisible(false);
									this.gameState.isSound = false;

									// puzhang enters pick mode with 15 s in mode 50. The next tile
									// tap is the pick, and on expiry onTimeout case 50 takes the
									// first tile.
									this.gameState.isFlash = true;
									this.timer.mode = 50;
									this.timer.duration = 15;
									this.timer.start();
									this.gameState.isPengOpen = true;
									break;

								default:
									break;
							}
						}

					}

					// The gang option chosen on press and kept during the drag is sent with its
					// own flag and value, and the panel closes.
					if (-1 != this.gameState.actionFlag) {

						Log2.log("touchUpInGang : gang_value = "
								+ (int) ((ActionOption) this.gameState.gangPanel.options
								.get(this.gameState.actionFlag))
								.getState()
								+ " gang_type = "
								+ (int) ((ActionOption) this.gameState.gangPanel.options
								.get(this.gameState.actionFlag)).flag);

						this.gameState.bonusScore = 0;
						this.sender.send(this.packetBuilder.buildAction(this.gameState.playerSeats[0].seatMask, ((ActionOption) this.gameState.gangPanel.options.get(this.gameState.actionFlag)).flag,
								((ActionOption) this.gameState.gangPanel.options.get(this.gameState.actionFlag)).getState()));

						this.timer.stop();
						this.gameState.isPengOpen = false;
						this.timer.mode = 0;
						this.gameState.actionFlag = -1;
						this.gameState.gangPanel.visible = false;
						this.gameState.isGangOpen = false;

					}

					// 托管切换
					if (this.gameState.isTuoguanPressed) {
						this.gameState.isMenuOpen = false;
						this.gameState.isTuoguanPressed = false;
						this.gameState.tuoguanButton.setState((byte) 0);
						// Toggling on sets turnIndex to 2, which is above 1, so draw() shows the
						// cancel sprite; toggling off sets 0.
						this.gameState.isTuoguanOn = !this.gameState.isTuoguanOn;
						if (this.gameState.isTuoguanOn) {
							this.gameState.turnIndex = 2;
						} else {
							this.gameState.turnIndex = 0;
						}
					}

					// 设置
					if (this.gameState.isSettingPressed) {
						this.gameState.isMenuOpen = false;
						this.gameState.isSettingPressed = false;
						this.gameState.settingButton.setState((byte) 0);
						// The settings button only toggles tile sounds through the sender and
						// folds the menu.
						this.sender.toggleTileSounds();

					}

					// 战绩
					if (this.gameState.isZhanjiPressed) {

						this.gameState.isMenuOpen = false;
						this.gameState.isZhanjiPressed = false;
						if (this.scoreBoard != null) {
							this.scoreBoard.gameOver = true;
							// boardReason 2 together with isDirty makes the next frame send the
							// board. The button is hidden either way.
							this.scoreBoard.boardReason = 2;
							this.gameState.isDirty = true;
							this.gameState.zhanjiButton.setState((byte) 0);
						} else {
							// With no score board the record button is disabled (state 2) instead.
							this.gameState.zhanjiButton.setState((byte) 2);
						}
						this.gameState.zhanjiButton.setVisible(false);
					}

					// 收起菜单
					if (this.gameState.isHidePressed) {
						this.gameState.isMenuOpen = false;
						this.gameState.isHidePressed = false;
						this.gameState.hideButton.setState((byte) 0);

					}

					// 聊天
					if (this.gameState.isChatPressed) {
						this.gameState.isMenuOpen = false;
						this.gameState.isChatPressed = false;
						this.gameState.chatButton.setState((byte) 0);
						// Chat asks the sender for a chat entry for the local seat.
						this.sender
								.askChat(this.gameState.playerSeats[0].seatMask);
					}

					// The rule sheet stays open after release; only the menu folds and the rule
					// button returns to idle.
					if (this.gameState.isRuleShown) {
						this.gameState.isMenuOpen = false;
						this.gameState.ruleButton.setState((byte) 0);

					}

					break;

				case MotionEvent.ACTION_MOVE:

					x = pX / Constants.scaleX;
					y = pY / Constants.scaleY;
					Log2.log("in dealTouchMoveEvent");
					if (this.gameState.gangIndex != -1) {
						// Dragging to another tile is allowed only when no discard is due. With 3n
						// + 2 tiles and isSelected, the raised tile stays fixed during the drag.
						if ((this.gameState.playerSeats[0].handCount - 2) % 3 != 0
								|| !this.gameState.isSelected) {
							if (1 == Constants.displayMode) {
								dragSelectTile(pX, pY);
							} else {
								dragSelectTile(x, y);
							}

						}
					}

					// A pressed button is released back to idle, with lastAction cleared, once the
					// finger leaves its rectangle.
					if (-1 != this.gameState.lastAction) {
						Log2.log("selectButton 2= " + (int) this.gameState.lastAction);
						if (-1 != this.gameState.lastAction) {
							Button b = this.gameState.buttons
									.get(this.gameState.lastAction);
							if (b != null
									&& !this.rules.inRect(b.getX(), b.getY(), b.getWidth(),
									b.getHeight(), x, y)) {
								this.gameState.lastAction = -1;
								b.setState((byte) 0);
							}
						}
					}

					if (-1 != this.gameState.actionFlag
							&& this.gameState.gangPanel.visible) {
						if (1 == Constants.displayMode) {
							checkGangSelection(pX, pY);
						} else {
							checkGangSelection(x, y);
						}

					}

					break;

			}
		} catch (Exception err) {
			Log2.log("err in onTouch:" + err.toString());
		}
	}

	////////////////  对应服务器发来指令做出不同安排 ////////////////

	public final void handleCommand(Command command) {

		// Dispatches one server command by cmd, inside a single try that logs and swallows
		// failures. Every command first clears lastAction, actionFlag and gangIndex, so a touch in
		// progress is dropped. The low four bits of command.seat hold the sender's seat mask, and
		// relativeSeat maps it to 0 to 3, where 0 is the local seat.
		try {
			short cmd = command.cmd;
			Log2.log("Game cmd = 0x" + Integer.toHexString(command.cmd));
			this.gameState.lastAction = -1;
			this.gameState.actionFlag = -1;
			this.gameState.gangIndex = -1;

			switch (cmd) {
				/* 发牌 */
				case 1:
					// Deal data is applied only when it is addressed to the local seat.
					if ((command.seat & 0xf) == this.gameState.playerSeats[0].seatMask) {
						this.commandHandler.dealCards(command, this.gameState.playerSeats);
					}
					break;

				/* 处理出牌 */
				case 2: {
					// Discard. boardOrigin takes the tile value and huIndex the discarder's
					// relative seat. currentPlayer 1 makes the next draw command reveal the front
					// wall tile.
					this.gameState.lastDiscard = -1;
					short outValue = (short) command.param;
					this.gameState.boardOrigin.setState(outValue);
					this.gameState.huIndex = MahjongUtil.relativeSeat((byte) (command.seat & 0xf),
							this.gameState.playerSeats[0].seatMask);
					Log2.log("处理出牌指令:牌值为 " + command.param + " mj = "
							+ (int) (short) command.param + "  座位号为:" + (command.seat & 0xf));
					this.gameState.currentPlayer = 1;
					this.gameState.isSelected = false;
					this.gameState.isWaiting = false;
					// If the discarder had an open hand, the discard is its puzhang tile. It is
					// placed at that seat's discard position with the animation, and the open flag
					// is cleared. Otherwise rules.discardTile handles it with the low byte of
					// param.
					if (this.gameState.handOpen[MahjongUtil.relativeSeat((byte) (command.seat & 0xf),
							this.gameState.playerSeats[0].seatMask)]) {
						Log2.log("DealMsg-->pzOutCard");
						byte outSeatMask = (byte) (command.seat & 0xf);
						byte outSeat = MahjongUtil.relativeSeat(outSeatMask, this.gameState.playerSeats[0].seatMask);
						this.gameState.handOpen[outSeat] = false;
						switch (outSeat) {
							case 0:
								Log2.log("in outCard :seatindex = " + (int) outSeat);
								this.gameState.boardOrigin.image = this.rules.getTileBitmap(this.gameState, outSeat, this.gameState.boardOrigin.getState());
								try {
									// Sleeps 90 ms on the command thread before placing the
									// animated tile.
									Thread.sleep(90L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								this.gameState.boardOrigin.x = this.layout.discardPosX0;
								this.gameState.boardOrigin.y = this.layout.discardPosY0;
								this.gameState.boardOrigin.visible = true;
								this.gameState.isTimerRun = true;
								break;
							case 1:
								Log2.log("in outCard :seatindex = " + (int) outSeat);
								this.gameState.boardOrigin.image = this.rules.getTileBitmap(this.gameState, outSeat, this.gameState.boardOrigin.getState());
								try {
									Thread.sleep(90L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								this.gameState.boardOrigin.x = this.layout.discardPosX1;
								this.gameState.boardOrigin.y = this.layout.discardPosY1;
								this.gameState.boardOrigin.visible = true;
								this.gameState.isTimerRun = true;
								break;
							case 2:
								Log2.log("in outCard :seatindex = " + (int) outSeat);
								this.gameState.boardOrigin.image = this.rules.getTileBitmap(this.gameState, outSeat, this.gameState.boardOrigin.getState());
								try {
									Thread.sleep(90L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								this.gameState.boardOrigin.x = this.layout.discardPosX2;
								this.gameState.boardOrigin.y = this.layout.discardPosY2;
								this.gameState.boardOrigin.visible = true;
								this.gameState.isTimerRun = true;
								break;
							case 3:
								Log2.log("in outCard :seatindex = " + (int) outSeat);
								this.gameState.boardOrigin.image = this.rules.getTileBitmap(this.gameState, outSeat, this.gameState.boardOrigin.getState());
								try {
									Thread.sleep(90L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								this.gameState.boardOrigin.x = this.layout.discardPosX3;
								this.gameState.boardOrigin.y = this.layout.discardPosY3;
								this.gameState.boardOrigin.visible = true;
								this.gameState.isTimerRun = true;
								break;
							default:
								Log2.log("in outCard err");
								break;
						}
					} else {
						Log2.log("DealMsg-->OutCard");
						this.rules.discardTile((byte) (command.seat & 0xf), (short) (command.param & 0xff), this.gameState, this.layout);
						Log2.log("outcard=" + (int) (short) (command.param & 0xff));
					}

					byte seatIndex = MahjongUtil.relativeSeat(
							(byte) (command.seat & 0xf),
							this.gameState.playerSeats[0].seatMask);
					// 出牌时判断玩家是否要杠上炮
					if (this.scoreBoard.gangCount > 0
							&& this.scoreBoard.gangPao[this.scoreBoard.gangCount - 1][seatIndex] > 0) {
						Log2.log("DealMsg2-->玩家" + (int) seatIndex + " 似乎要杠上炮了");
						this.scoreBoard.gangPao[this.scoreBoard.gangCount - 1][seatIndex] =
								(short) (this.scoreBoard.gangPao[this.scoreBoard.gangCount - 1][seatIndex] + 1);
					}

					Log2.log("role = "
							+ (int) this.gameState.playerSeats[MahjongUtil.relativeSeat(
							(byte) (command.seat & 0xf),
							this.gameState.playerSeats[0].seatMask)].role);
					// Role 0 plays the sound numbered by the tile's low byte; other roles add
					// 0x300. Example: tile 0x15 plays 0x315.
					if (this.gameState.playerSeats[MahjongUtil.relativeSeat((byte) (command.seat & 0xf),
							this.gameState.playerSeats[0].seatMask)].role == 0) {
						this.sender.playSound((short) (command.param & 0xFF));
						break;
					}
					short soundindexb = (short) ((short) (command.param & 0xFF) + 0x300);
					Log2.log("soundindexaaaa = " + (int) soundindexb);
					this.sender.playSound(soundindexb);
					break;
				}

				/* 游戏开始时产生座位 */
				case 3:
					// A new seating resets the table unless it is already marked reset; case 9
					// clears that mark after settlement.
					if (this.gameState != null && !this.gameState.isDeskReset) {
						this.gameState.reset(this.layout);
					}
					this.commandHandler.assignServerSeat(command, this.gameState);
					break;

				/* 开始游戏，设置庄家 */
				case 4: {
					// Walls are laid out, the low seat bits become eastSeat, and each seat's
					// dealer flag comes from its relative seat. The score board copies names,
					// coins as initial scores and dealer flags. unitCount is read from data offset
					// 0.
					this.commandHandler.layoutWalls(command, this.gameState.playerSeats, this.layout, this.gameState);
					this.gameState.eastSeat = (byte) (command.seat & 0xf);
					this.gameState.centerSprite.visible = true;
					Log2.log("庄家座位号为: seat_east = " + (int) this.gameState.eastSeat);
					this.gameState.isMenuOpen = false;
					this.sender.showGame();

					// The start tip is shown only while isRoundOver is set.
					if (this.gameState.isRoundOver) {
						this.sender.showTip("游戏开始了...");
					}

					for (int i = 0; i < 4; i++) {
						if (i == MahjongUtil.relativeSeat(
								this.gameState.eastSeat,
								this.gameState.playerSeats[0].seatMask)) {
							this.gameState.playerSeats[i].isDealer = true;
						} else {
							this.gameState.playerSeats[i].isDealer = false;
						}
					}

					this.scoreBoard.wealthMultiple = this.gameState.wealthMultiple;
					for (int idx = 0; idx < 4; idx++) {
						this.scoreBoard.players[idx].name = this.gameState.playerSeats[idx].name;
						this.scoreBoard.players[idx].initialScore = this.gameState.playerSeats[idx].coin;
						this.scoreBoard.players[idx].isDealer = this.gameState.playerSeats[idx].isDealer;
						this.scoreBoard.unitCount = MahjongUtil.readInt(command.data, 0);

						Log2.log("DealMsg9-->baseFen111="
								+ MahjongUtil.readInt(command.data, 0));
						Log2.log("DealMsg9-->baseFen222="
								+ MahjongUtil.readLong(command.data, 0));

						if (this.scoreBoard == null) {
							Log2.log("DealMsg4-->drawZhanJi is null");
						}
					}

					this.scoreBoard.dealerSeat = this.gameState.playerSeats[0].seatMask;
					break;
				}

				/* 接牌 */
				case 5: {
					this.gameState.drawFlag = 0;

					// Waits until onDealEnd ends the deal.
					while (this.gameState.isDealRunning) {
						try {
							Thread.sleep(20L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					byte seatG = (byte) (command.seat & 0xf);
					int tag = command.param;

					try {

						// After a visible discard the draw waits 500 to 800 ms. Math.random() *
						// 1000 is raised to 500 and capped at 800; example: 320 waits 500, 950
						// waits 800, 640 waits 640.
						if ((-1 != this.gameState.huIndex)
								&& (this.gameState.boardOrigin.visible)) {
							short delay = (short) (Math.random() * 1000.0);
							if (delay < 500) {
								delay = 500;
							}
							Thread.sleep(delay > 800 ? (short) 800 : delay);
						}

						// currentPlayer 1, set by a discard, reveals the front wall tile; 2
						// reveals the back one.
						if (1 == this.gameState.currentPlayer) {
							this.rules.revealFrontTile(this.gameState);
						} else if (2 == this.gameState.currentPlayer) {
							this.rules.revealBackTile(this.gameState);
						}

						byte drawSeat = MahjongUtil.relativeSeat(seatG, this.gameState.playerSeats[0].seatMask);

						Log2.log("in jiepai : deskInfo.pz_drawflag[seatIndex]="
								+ this.gameState.handOpen[drawSeat]);
						// drawTile gets 10 for a closed hand and 0 for an open one.
						if (!this.gameState.handOpen[drawSeat]) {
							this.rules.drawTile(seatG, this.gameState, tag, this.layout, (byte) 10);
						} else {
							this.rules.drawTile(seatG, this.gameState, tag, this.layout, (byte) 0);
						}

						// 更新手牌
						if ((this.gameState.playerSeats[0].seatMask == seatG)
								&& (this.gameState.playerSeats[0].handCount == 13)) {
							this.rules.sortHand(this.gameState.playerSeats[0]);
						}

					} catch (Exception e) {
						Log2.log("Exception jiepai in err " + e.toString());
					}

					break;
				}

				/* 处理出牌选择 */
				case 6: {
					// Option turn. The old countdown is stopped before the handler fills the
					// options, and a new one starts with showTime.seconds as its duration.
					this.timer.mode = 0;
					this.timer.stop();
					this.gameState.showTime.visible = false;
					this.gameState.isPengOpen = false;
					Log2.log("case 6-->关闭计时器222");

					this.commandHandler.handleOutCardOption(command,
							this.gameState);
					Log2.log("drawzhanji_flag = "
							+ this.gameState.isZhanjiDrawn);
					// The record button is disabled once the record has been drawn.
					if (this.gameState.isZhanjiDrawn) {
						this.gameState.zhanjiButton.setState((byte) 2);
					} else {
						this.gameState.zhanjiButton.setState((byte) 0);
					}
					this.timer.duration = this.gameState.showTime.seconds;
					this.timer.mode = 0;
					this.timer.start();
					this.gameState.isPengOpen = true;

					if (this.gameState.isRoundOver
							&& (command.seat & 0xf) == this.gameState.playerSeats[0].seatMask) {
						this.sender.showTip("轮到您操作了...");
					}

					break;
				}

				/* 碰、杠、胡等动作 */
				case 7: {
					if (this.scoreBoard == null) {
						Log2.log("DealMsg7-->drawZhanJi is null!");
					}

					// data[1] to data[3] fill pendingSeats before handleDaoPu applies the action.
					for (int idx = 0; idx < 3; idx++) {
						this.scoreBoard.pendingSeats[idx] = command.data[idx + 1];
						Log2.log("DealMsg7-->daoPu-->morePao[" + idx + "]="
								+ (int) this.scoreBoard.pendingSeats[idx]);
					}

					this.rules.handleDaoPu(command, this.gameState, this.scoreBoard, this.layout);

					byte seat = MahjongUtil.relativeSeat((byte) (command.seat & 0xf), this.gameState.playerSeats[0].seatMask);
					// The upper 16 bits of valueA select the action. 0x8 shows the peng tip. 0x10,
					// 0x20 and 0x40 share the gang sound and tip. 0x80 shows the hu tip. 0x4 only
					// plays a sound. Role 0 plays the 0x1xx sound and every other role plays the
					// 0x2xx one.
					short opt = (short) (command.valueA >> 16);
					switch (opt) {
						case 0x4:
							if (this.gameState.playerSeats[seat].role == 0) {
								this.sender.playSound((short) 0x100);
								break;
							}
							this.sender.playSound((short) 0x200);
							break;
						case 0x8:
							if (this.gameState.playerSeats[seat].role == 0) {
								this.sender.playSound((short) 0x101);
								break;
							}
							this.sender.playSound((short) 0x201);
							break;
						case 0x10:
							if (this.gameState.playerSeats[seat].role == 0) {
								this.sender.playSound((short) 0x102);
								break;
							}
							this.sender.playSound((short) 0x202);
							break;
						case 0x20:
							if (this.gameState.playerSeats[seat].role == 0) {
								this.sender.playSound((short) 0x102);
								break;
							}
							this.sender.playSound((short) 0x202);
							break;
						case 0x40:
							if (this.gameState.playerSeats[seat].role == 0) {
								this.sender.playSound((short) 0x102);
								break;
							}
							this.sender.playSound((short) 0x202);
							break;
						case 0x80:
							if (this.gameState.playerSeats[seat].role == 0) {
								this.sender.playSound((short) 0x106);
								break;
							}
							this.sender.playSound((short) 0x206);
							break;
						default:
							break;
					}

					// Tips are shown only for other seats, at that seat's meld position, each
					// lasting 2 s from startTime.
					if (seat != 0) {

						if ((0x10 == opt) || (0x20 == opt) || (0x40 == opt)) {

							switch (seat) {
								case 1:
									this.gameState.gangTipSprite.x = this.layout.meld1X;
									this.gameState.gangTipSprite.y = this.layout.meld1Y;
									break;
								case 2:
									this.gameState.gangTipSprite.x = this.layout.meld2X;
									this.gameState.gangTipSprite.y = this.layout.meld2Y;
									break;
								case 3:
									this.gameState.gangTipSprite.x = this.layout.meld3X;
									this.gameState.gangTipSprite.y = this.layout.meld3Y;
									break;
								default:
									break;
							}

							this.gameState.startTime = System.currentTimeMillis();
							this.gameState.isGangTipShown = true;
						}
						if (0x8 == opt) {

							switch (seat) {
								case 1:
									this.gameState.pengTipSprite.x = this.layout.meld1X;
									this.gameState.pengTipSprite.y = this.layout.meld1Y;
									break;
								case 2:
									this.gameState.pengTipSprite.x = this.layout.meld2X;
									this.gameState.pengTipSprite.y = this.layout.meld2Y;
									break;
								case 3:
									this.gameState.pengTipSprite.x = this.layout.meld3X;
									this.gameState.pengTipSprite.y = this.layout.meld3Y;
									break;
								default:
									break;
							}

							this.gameState.startTime = System.currentTimeMillis();
							this.gameState.isPengTipShown = true;
						}

						if (0x80 == opt) {

							switch (seat) {
								case 1:
									this.gameState.huTipSprite.x = this.layout.meld1X;
									this.gameState.huTipSprite.y = this.layout.meld1Y;
									break;
								case 2:
									this.gameState.huTipSprite.x = this.layout.meld2X;
									this.gameState.huTipSprite.y = this.layout.meld2Y;
									break;
								case 3:
									this.gameState.huTipSprite.x = this.layout.meld3X;
									this.gameState.huTipSprite.y = this.layout.meld3Y;
									break;
								default:
									break;
							}

							this.gameState.startTime = System.currentTimeMillis();
							this.gameState.isHuTipShown = true;
						}
					}

					break;
				}

				/* 胡牌算分 */
				case 9: {
					this.gameState.isNewRound = false;
					this.gameState.lastDiscard = -1;
					this.gameState.turnIndex = 0;
					Log2.log("发送胡牌算分9号指令");
					// actionCountB rises by two for each message. Starting from 0, the settlement
					// block below therefore runs once all four seats' messages are in, and the count
					// then goes back to 0.
					this.gameState.actionCountB++;
					byte seatS = MahjongUtil.relativeSeat((byte) (command.seat & 0xf), this.gameState.playerSeats[0].seatMask);

					PlayerRecord record = this.scoreBoard.players[MahjongUtil.relativeSeat((byte) (command.seat & 0xf),
							this.gameState.playerSeats[0].seatMask)];
					// Layout of the result bytes: data[8] == 1 sets fengDingFlag, and data[18]
					// replaces maxFan only when positive. totalMoney is read from offset 0 and
					// negated when the low byte of valueA is 0. xiaoji is read from offset 10 and
					// negated when data[9] is 0.
					if (command.data[8] == 1) {
						record.fengDingFlag = 1;
					} else {
						record.fengDingFlag = 0;
					}
					Log2.log("DealMsg9-->fengdingFlag=" + (int) record.fengDingFlag);
					if (command.data[18] > 0) {
						record.maxFan = command.data[18];
					}
					record.totalMoney = MahjongUtil.readLong(command.data, (short) 0);
					if ((byte) command.valueA == 0) {
						record.totalMoney = 0L - record.totalMoney;
					}
					Log2.log("totalmoney = " + record.totalMoney + " totalmoney1 = "
							+ MahjongUtil.readLong(command.data, (short) 16)
							+ " totalmoney2 = " + MahjongUtil.readInt(command.data, (short) 16));
					record.xiaoji = MahjongUtil.readLong(command.data, (short) 10);
					if (command.data[9] == 0) {
						record.xiaoji = -record.xiaoji;
					}
					Log2.log("xiaoji111=" + MahjongUtil.readInt(command.data, (short) 10));
					Log2.log("xiaoji222=" + MahjongUtil.readLong(command.data, (short) 10));

					this.scoreBoard.wealthMultiple = this.gameState.wealthMultiple;
					// The seat's shown coins change by its signed round total.
					this.gameState.playerSeats[seatS].coin += this.scoreBoard.players[seatS].totalMoney;

					this.gameState.actionCountB++;

					// With four seats in, an all-zero total is a drawn game. Lack-color marks are
					// cleared and settleHu runs. Board reason 1 with isDirty then makes the next
					// frame send the board.
					if (8 == this.gameState.actionCountB) {

						if ((this.scoreBoard.players[0].totalMoney == 0L)
								&& (this.scoreBoard.players[1].totalMoney == 0L)
								&& (this.scoreBoard.players[2].totalMoney == 0L)
								&& (this.scoreBoard.players[3].totalMoney == 0L)) {

							this.scoreBoard.drawGame = true;
							this.gameState.zhanjiButton.setState((byte) 0);
							this.gameState.centerSprite.visible = false;
							if (this.gameState.isRoundOver) {
								this.sender.showTip("游戏结束了...");
							}
						}
						for (int i = 0; i < 4; i++) {
							this.gameState.queSprites[i].visible = false;
							this.gameState.queSprites[i].image = null;
						}
						this.scoreBoard.settleHu();

						this.scoreBoard.boardReason = 1;

						this.gameState.isDirty = true;

						this.scoreBoard.gameOver = true;
						this.gameState.isZhanjiDrawn = false;
						this.gameState.actionCountB = 0;
						// Clearing isDeskReset lets the next seating command (case 3) reset the
						// table.
						this.gameState.isDeskReset = false;

					}

					break;
				}

				/* 剩余牌 */
				case 15: {
					Log2.log("15号指令");
					// The remaining-tile table is created on first use as 4 seats of 15 values.
					if (this.gameState.handTiles == null) {
						this.gameState.handTiles = new short[4][15];
					}

					byte seatLimit = MahjongUtil.relativeSeat((byte) (command.seat & 0xf),
							this.gameState.playerSeats[0].seatMask);

					this.rules.showLeftMahjong(seatLimit, command.valueA,
							command.param, this.gameState, this.gameState.seatLetters,
							this.gameState.faceOffsets, this.layout);

					break;
				}

				// Multiple-choice options go straight to the message handler.
				case 16:
					this.commandHandler.handleMultipleOption(command, this.gameState);
					break;

				/* 胡牌详细信息 */
				case 17: {
					Log2.log("DealMsg17-->处理胡牌详细信息17号指令");
					// resultCount counts detail messages; data[42] replaces maxFan only when
					// positive, and baseScore is read from offset 90.
					this.gameState.resultCount++;
					byte seatR = MahjongUtil.relativeSeat((byte) (command.seat & 0xf), this.gameState.playerSeats[0].seatMask);
					if (command.data[42] > 0) {
						this.scoreBoard.maxFan = command.data[42];
					}
					MessageHandler.applyHuResult(command, this.scoreBoard.players[seatR], this.gameState);
					this.scoreBoard.baseScore = MahjongUtil.readInt(command.data, 90);
					Log2.log("tiaoshu" + this.scoreBoard.baseScore);
					if (4 == this.gameState.resultCount) {
						for (byte p = 0; p < 4; p++) {
							// After four detail messages, each player's 17 detail entries are
							// copied into roundScores row scoreRounds. The row only advances when
							// some player's entry 1 is non-zero, so the next round overwrites a
							// row that is zero for all players.
							for (int k = 0; k < 17; k++) {
								this.scoreBoard.roundScores[this.scoreBoard.scoreRounds][p][k] = this.scoreBoard.players[p].scoreItems[k];
							}
							Log2.log("Suanfen[" + (int) this.scoreBoard.scoreRounds + "][" + (int) p + "][1]"
									+ (int) this.scoreBoard.roundScores[this.scoreBoard.scoreRounds][p][1]);
						}
						// Same row kept when every player's entry 1 is zero; otherwise scoreRounds
						// advances by one.
						if (this.scoreBoard.roundScores[this.scoreBoard.scoreRounds][0][1] == 0
								&& this.scoreBoard.roundScores[this.scoreBoard.scoreRounds][1][1] == 0
								&& this.scoreBoard.roundScores[this.scoreBoard.scoreRounds][2][1] == 0
								&& this.scoreBoard.roundScores[this.scoreBoard.scoreRounds][3][1] == 0) {
							this.scoreBoard.scoreRounds = this.scoreBoard.scoreRounds;
						} else {
							this.scoreBoard.scoreRounds = (short) (this.scoreBoard.scoreRounds + 1);
						}
						Log2.log("result_count222 = " + (int) this.gameState.resultCount);
						// The counter returns to 0 for the next round's four messages.
						this.gameState.resultCount = 0;
						if (this.gameState.isRoundOver) {
							this.sender.showTip("游戏结束了...");
						}
					}
					break;
				}

				/* 玩家聊天数据消息 */
				case 19: {
					Log2.log("收到聊天消息 seat=" + (command.seat & 0xf) + "value(0)="
							+ (command.valueA >> 16) + " value(3)=" + (command.param >> 16 & 0xff)
							+ " valueB=" + command.param);
					String s;
					boolean chatString_flag = true;
					// A message from seat 0 shows its text directly. For other seats, valueA >> 16
					// equal to 1 or 2 picks a preset text, where (param & 0xff) is 1-based, so 1
					// gives chatTexts[0]. Anything else is free text of up to 200 bytes. It is
					// shown once here and not again with the sender's name (chatString_flag).
					if ((command.seat & 0xf) != 0) {
						if ((command.valueA >> 16) != 1 && (command.valueA >> 16) != 2) {
							s = MahjongUtil.readString(command.data, 0, MahjongUtil.stringLength(command.data, 0, 200));
							if (s.trim().compareTo("") != 0) {
								this.sender.showChat(s);
							}
							chatString_flag = false;
						} else {
							s = Constants.chatTexts[(command.param & 0xff) - 1];
						}
					} else {
						s = MahjongUtil.readString(command.data, 0, MahjongUtil.stringLength(command.data, 0, 200));
						this.sender.showChat(s);
					}
					byte seatF = (byte) (command.seat & 0xf);
					byte chatseat = MahjongUtil.relativeSeat(seatF,
							this.gameState.playerSeats[0].seatMask);
					Log2.log("收到聊天消息:座位号为 st = " + (int) seatF + "  chatseat="
							+ (int) chatseat);
					// Only masks 1, 2 and 4 get a chat bubble. Any other mask, including 0 and 8,
					// stops here after the output above.
					if (seatF != 1 && seatF != 2 && seatF != 4) {
						break;
					}
					this.gameState.chatText = s.trim();
					this.gameState.chatTime = System.currentTimeMillis();
					this.gameState.isChatShown = true;
					switch (chatseat) { // 聊天框位置
						case 0:
							this.gameState.chatFrameSprite.x = this.layout.chat0X;
							this.gameState.chatFrameSprite.y = this.layout.chat0Y;
							break;

						case 1:
							this.gameState.chatFrameSprite.x = this.layout.chat1X;
							this.gameState.chatFrameSprite.y = this.layout.chat1Y;
							break;

						case 2:
							this.gameState.chatFrameSprite.x = this.layout.chat2X;
							this.gameState.chatFrameSprite.y = this.layout.chat2Y;
							break;

						case 3:
							this.gameState.chatFrameSprite.x = this.layout.chat3X;
							this.gameState.chatFrameSprite.y = this.layout.chat3Y;
							break;

						default:
							break;

					}

					// The local seat's own line is echoed with a prefix, and the named line below
					// is skipped.
					if (chatseat == 0) {
						this.sender.showChat("你说道：" + s);
						break;
					}
					if (chatString_flag) {
						this.sender.showChat(this.gameState.playerSeats[chatseat].name + "说道：" + s);
					}
					break;
				}

				/* 座位信息 */
				case 20: {
					// The multiples array is created on first use.
					if (this.gameState.multiples == null) {
						this.gameState.multiples = new int[4];
					}

					// Once the local seat is known, existing seats are remapped before the new
					// seat data is assigned.
					if (this.gameState.playerSeats[0].seatMask != 0) {
						this.rules.mapSeatsToClient(this.gameState.playerSeats);
					}

					MessageHandler.assignSeat(command, this.gameState.playerSeats, this.gameState);
					break;
				}

				/* 清除玩家 */
				case 21: {
					// After the exit is applied, the tip is made visible with whatever message is
					// current.
					MessageHandler.playerExit(command, this.gameState);
					this.tipRenderer.visible = true;
					Log2.log("清除玩家21号指令");
					break;
				}

				case 22:
					Log2.log("发送玩家退出22号指令");
					break;

				/* 广播玩家点击OK按钮 */
				case 23: {
					MessageHandler.markSeatSelected(command, this.gameState);
					Log2.log("广播玩家点击OK按钮23号指令");
					break;
				}

				case 88: {
					// 发牌结束后
					Log2.log("发牌结束后");
					for (byte idx = 0; idx < this.gameState.playerSeats[0].handCount; idx++) {
						Log2.log("玩家0手牌麻将 mj[" + (int) idx + "]=0x"
								+ Integer.toHexString(((Tile) this.gameState.playerSeats[0].hand
								.get(idx)).getState()));
					}

					// The countdown closes and the three choice buttons are hidden and disabled
					// before handleLackColor reads the command.
					Log2.log("case 88 关闭计时器");
					this.timer.mode = 0;
					this.timer.stop();
					this.gameState.showTime.visible = false;
					this.gameState.isPengOpen = false;
					this.gameState.baoButton.setState((byte) 2);
					this.gameState.baoButton.setVisible(false);
					this.gameState.buBaoButton.setState((byte) 2);
					this.gameState.buBaoButton.setVisible(false);
					this.gameState.puZhangButton.setState((byte) 2);
					this.gameState.puZhangButton.setVisible(false);
					// 处理定缺信息
					this.commandHandler.handleLackColor(command, this.gameState);
					Log2.log("玩家收到88号指令");

					break;
				}
				case 89:
					this.commandHandler
							.handleDrawOption(command, this.gameState);
					Log2.log("玩家收到89号指令");

					// When the fourth lack-color report arrives, the marks are shown and the count
					// restarts at 0.
					this.gameState.queCount++;
					if (this.gameState.queCount == 4) {
						this.gameState.isQueShown = true;
						this.gameState.queCount = 0;
					}

					break;

				case 91: { // 刷新自己的金币数
					// The coin change is read from offset 1 and negated when data[0] is non-zero;
					// the result never goes below 0. Example: 100 coins and a change of -150 give
					// 0.
					long tmpCoin = MahjongUtil.readLong(command.data, (short) 1);
					if (command.data[0] != 0) {
						tmpCoin = 0L - tmpCoin;
					}
					this.gameState.playerSeats[0].coin += tmpCoin;
					if (this.gameState.playerSeats[0].coin < 0L) {
						this.gameState.playerSeats[0].coin = 0L;
					}
					Log2.log("DealMsg91 tmpCoin = " + tmpCoin
							+ " deskInfo.players[0].coin = "
							+ this.gameState.playerSeats[0].coin);
					Log2.log("金币变化91号指令");
					break;
				}
				// Other seats' coin changes are applied by the message handler.
				case 92:
					MessageHandler.updatePlayerCoin(command,
							this.gameState);
					Log2.log("金币变化92号指令");
					break;
				case 851: // 提示玩家的状态
					Log2.log("提示玩家的状态");
					MessageHandler.updatePlayerState(command,
							this.gameState);
					break;
				default:
					Log2.log("收到未定义的指令，指令号为cmd = " + (int) cmd);
					break;
			}
		} catch (Exception err) {
			Log2.log("Exception in desk  err:" + err.toString());
		}
	}

	/**
	 * Must be called before any path that sends, plays a sound or shows a tip, since those all go
	 * through this field.
	 */
	public final void setSender(DeskSender s) {
		this.sender = s;
	}

	/**
	 * Only stores the offset; onCardsDealt works out its own offset and overwrites it.
	 */
	@Override
	public final void onOffset(short frontSlot) {
		this.gameState.xOffset = frontSlot;
	}

	/**
	 * Blocks the caller through the wall ticks, the dice release and the deal, but only while
	 * isRoundOver is set.
	 */
	public final void drainPending() {
		try {
			while (this.gameState.isRoundOver && this.gameState.isWallRising) {
				this.painter.tick(this.gameState.allTiles);
			}

			// The dice are released as in onDiceEnd, with the same 20 ms pause, only if onDiceRoll
			// left them shown.
			if (this.gameState.isRoundOver && this.gameState.isDiceShown) {
				this.gameState.isDiceShown = false;
				Thread.sleep(20L);
				this.gameState.releaseDice();
			}

			// Draws the deal directly until onDealEnd clears isDealRunning.
			while (this.gameState.isDealRunning && this.gameState.isRoundOver) {
				this.painter.drawDeal(this.gameState.countA, this.gameState.eastSeat,
						this.gameState.allTiles, this.gameState.playerSeats);
			}
		} catch (Exception localException1) {
		}
	}

	/**
	 * Updates the shown seconds while a countdown is open. Mode 10 shows two less than the timer,
	 * floored at 0; example: 17 shows 15. It ticks below 7 timer seconds, which is below 5 shown.
	 * Other modes show the timer value and tick below 5.
	 */
	@Override
	public final void onTick(byte seconds) {
		try {
			if ((this.gameState != null) && (this.gameState.isPengOpen)) {
				if (10 == this.timer.mode) {
					this.gameState.showTime.seconds = (byte) (seconds - 2);
					if (this.gameState.showTime.seconds > 0) {
						if (seconds < 7)
							this.sender.playSound((short) 290);
					} else
						this.gameState.showTime.seconds = 0;
				} else {
					this.gameState.showTime.seconds = seconds;
					if (seconds < 5) {
						this.sender.playSound((short) 290);
					}
				}
			}
		} catch (Exception err) {
			Log2.log("Exception in desk doReduceTimer  err:" + err.toString());
		}
	}

	/**
	 * Shows another seat's lack-color mark: 2, 4 and 8 pick the three bitmaps, and any other value
	 * logs and shows nothing. Seats 1, 2 and 3 stamp startTime, endTime and pauseTime, which
	 * draw() uses to clear that seat's flag after 2 s.
	 */
	@Override
	public final void onDrawOption(byte seat, byte colour) {

		Log2.log("come in baoque seatindex=" + seat + " color="
				+ colour);
		if (seat != 0) {
			this.gameState.queFlags[seat] = true;
			switch (colour) {
				case 2:
					this.gameState.queSprites[seat].image = this.gameState.queTongBitmap;
					this.gameState.queSprites[seat].visible = true;
					break;
				case 4:
					this.gameState.queSprites[seat].image = this.gameState.queWanBitmap;
					this.gameState.queSprites[seat].visible = true;
					break;
				case 8:
					this.gameState.queSprites[seat].image = this.gameState.queTiaoBitmap;
					this.gameState.queSprites[seat].visible = true;
					break;
				default:
					Log2.log("DealMsg89-->我也不晓得是什么花色!");
					break;
			}

		}
		if (seat == 1) {
			this.gameState.startTime = System.currentTimeMillis();
		} else if (seat == 2) {
			this.gameState.endTime = System.currentTimeMillis();
		} else if (seat == 3) {
			this.gameState.pauseTime = System.currentTimeMillis();
		}
	}

	/**
	 * Hides the dice, waits 20 ms on the calling thread, and then releases the dice bitmaps.
	 */
	@Override
	public final void onDiceEnd() {
		this.gameState.isDiceShown = false;
		try {
			Thread.sleep(20L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}

		this.gameState.releaseDice();
	}

	/**
	 * code 0 offers bao or bu bao for 10 s (mode 40). 1 offers nothing, sends option 0 and
	 * clears lackColor and puZhang. 2 offers bao or puzhang for 10 s. 3 goes straight to the
	 * puzhang pick (mode 50, 10 s).
	 */
	@Override
	public final void onLackColor(byte code) {
		// Each case sets the three choice buttons as a group; a button shown is set to state 0 and
		// a button hidden to state 2.
		Log2.log("DealMsg88--> in baoQue");
		switch (code) {
			case 0:
				Log2.log("DealMsg88-->case 0");
				this.gameState.isSound = true;
				this.gameState.isFlash = false;

				this.gameState.baoButton.setState((byte) 0);
				this.gameState.baoButton.setVisible(true);
				this.gameState.buBaoButton.setState((byte) 0);
				this.gameState.buBaoButton.setVisible(true);
				this.gameState.puZhangButton.setState((byte) 2);
				this.gameState.puZhangButton.setVisible(false);
				this.timer.mode = 40;
				this.timer.duration = 10;
				this.gameState.showTime.visible = true;
				this.gameState.isPengOpen = true;
				this.timer.start();
				break;

			case 1:
				Log2.log("DealMsg88-->case 1");
				this.gameState.baoButton.setState((byte) 2);
				this.gameState.baoButton.setVisible(false);
				this.gameState.buBaoButton.setState((byte) 2);
				this.gameState.buBaoButton.setVisible(false);
				this.gameState.puZhangButton.setState((byte) 2);
				this.gameState.puZhangButton.setVisible(false);

				this.sender.send(this.packetBuilder.buildOption(
						this.gameState.playerSeats[0].seatMask, 0, 0));

				this.gameState.isSound = false;
				this.gameState.isFlash = false;
				this.gameState.playerSeats[0].lackColor = 0;
				this.gameState.playerSeats[0].puZhang = 0;

				break;

			case 2:
				Log2.log("DealMsg88-->case 2");

				this.gameState.baoButton.setState((byte) 0);
				this.gameState.baoButton.setVisible(true);
				this.gameState.buBaoButton.setState((byte) 2);
				this.gameState.buBaoButton.setVisible(false);
				this.gameState.puZhangButton.setState((byte) 0);
				this.gameState.puZhangButton.setVisible(true);
				this.timer.mode = 40;
				this.timer.duration = 10;
				this.gameState.isPengOpen = true;
				this.gameState.showTime.visible = true;
				this.timer.start();
				this.gameState.isSound = true;
				this.gameState.isFlash = false;
				break;
			case 3:
				Log2.log("DealMsg88-->case 3");
				this.gameState.baoButton.setState((byte) 2);
				this.gameState.baoButton.setVisible(false);
				this.gameState.buBaoButton.setState((byte) 2);
				this.gameState.buBaoButton.setVisible(false);
				this.gameState.puZhangButton.setState((byte) 2);
				this.gameState.puZhangButton.setVisible(false);

				this.gameState.isFlash = true;
				this.gameState.playerSeats[0].lackColor = 0;
				this.gameState.playerSeats[0].puZhang = 0;

				this.timer.stop();
				this.timer.mode = 50;
				this.timer.duration = 10;
				this.gameState.isPengOpen = true;
				this.gameState.showTime.visible = true;
				this.timer.start();
				this.gameState.isSound = false;
				Log2.log("DealMsg88-->case 3 over");
				break;
			default:
				Log2.log("DealMsg88-->baoQue err!");
				break;
		}

	}

	/**
	 * Outside isRoundOver, it loads the 6 face and 10 animation dice bitmaps on each roll into the
	 * table's arrays, whose lengths bound the loops. Then it shows the dice and plays sound 288.
	 * isDiceLoaded is set true even when loading fails, so the wait loop below ends at once.
	 */
	@Override
	public final void onDiceRoll() {
		try {
			if (!this.gameState.isRoundOver) {
				TableView state = this.gameState;
				// 加载骰子图片
				try {
					state.isDiceLoaded = false;
					int[] faces = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3, R.drawable.dice_4,
							R.drawable.dice_5, R.drawable.dice_6};
					int[] anims = {R.drawable.dice_anim1, R.drawable.dice_anim2, R.drawable.dice_anim3,
							R.drawable.dice_anim4, R.drawable.dice_anim5, R.drawable.dice_anim6, R.drawable.dice_anim7,
							R.drawable.dice_anim8, R.drawable.dice_anim9, R.drawable.dice_anim10};
					for (int i = 0; i < state.sezi6Bitmaps.length; i++) {
						state.sezi6Bitmaps[i] = MahjongUtil.loadBitmap(state.resources, faces[i]);
					}
					for (int i = 0; i < state.sezi10Bitmaps.length; i++) {
						state.sezi10Bitmaps[i] = MahjongUtil.loadBitmap(state.resources, anims[i]);
					}
					state.isDiceLoaded = true;
				} catch (Exception loadException) {
					state.isDiceLoaded = true;
				}
				while (!this.gameState.isDiceLoaded) {
					Thread.sleep(20L);
				}
				this.gameState.isDiceLoaded = false;
				this.gameState.isDiceShown = true;

				this.sender.playSound((short) 288);
			} else {
				// In isRoundOver mode the dice are never shown.
				this.gameState.isDiceShown = false;
			}
			// Clearing isWallRising ends the wait loops in onWallsLaidOut, drainPending and
			// onCardsDealt.
			this.gameState.isWallRising = false;
		} catch (Exception localException) {
		}
	}

	/**
	 * Another seat with an open hand is laid out and flagged, so draw() paints its wall sprite.
	 * Seat 0 is ignored here because the local player's pick sets its own flag.
	 */
	@Override
	public final void onSeatFlagged(byte seat) {
		if (seat != 0) {
			this.rules.showPuZhang(seat, this.gameState);
			this.gameState.handOpen[seat] = true;
		}
	}

	/**
	 * Clearing this flag ends the deal loops in handleCommand case 5, drainPending and
	 * onCardsDealt.
	 */
	@Override
	public final void onDealEnd() {

		this.gameState.isDealRunning = false;
	}

	@Override
	public final void onCardsDealt() {
		// Blocks the calling thread in 20 ms steps until onDiceEnd and onDiceRoll have
		// cleared the dice and wall flags. counter and eastSeat must be final before the start
		// position is worked out.
		while (this.gameState.isDiceShown || this.gameState.isWallRising) {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException localException) {
				localException.printStackTrace();
			}

		}
		byte dealerSeat = MahjongUtil.relativeSeat(this.gameState.eastSeat,
				this.gameState.playerSeats[0].seatMask);
		int dice = this.gameState.counter;
		TableView state = this.gameState;
		// The low byte is one die and the next byte the other. bigDice takes the larger and
		// smallDice the smaller. Example: counter 0x0305 gives 5 and 3, so big 5 and small 3.
		byte firstDice = (byte) dice;
		byte smallDice = (byte) (dice >> 8);
		byte bigDice = firstDice <= smallDice ? smallDice : firstDice;
		if (firstDice <= smallDice) {
			smallDice = firstDice;
		}
		// 根据骰子点数计算起牌方向
		byte wallSide = (byte) ((dealerSeat + 13 - bigDice) % 4);
		switch (wallSide) {
			case 0:
				state.xOffset = (short) (smallDice * 2);
				break;
			case 1:
				if (dealerSeat % 2 == 0) {
					state.xOffset = (short) (smallDice * 2 + wallSide * 14 * 2);
					break;
				}
				state.xOffset = (short) (smallDice * 2 + wallSide * 13 * 2);
				break;
			case 2:
				state.xOffset = (short) (smallDice * 2 + 54);
				break;
			case 3:
				if (dealerSeat % 2 == 0) {
					state.xOffset = (short) (smallDice * 2 + 82);
					break;
				}
				state.xOffset = (short) (smallDice * 2 + 80);
				break;
			default:
				Log2.log("DealSeatAndIndex 处理色子异常!");
				break;
		}

		// Positions wrap at 108. yOffset sits two places back, countA keeps the start, and xOffset
		// moves 48 ahead. Example: 6 gives yOffset 4, countA 6 and xOffset 54; 0 gives yOffset
		// 106.
		state.xOffset %= 108;
		state.yOffset = (short) ((state.xOffset + 108 - 2) % 108);
		state.countA = state.xOffset;
		state.xOffset = (short) ((state.xOffset + 48) % 108);

		this.gameState.isDealRunning = true;

		// While isRoundOver holds, this blocks the caller and draws the deal itself until
		// onDealEnd clears isDealRunning. Otherwise it returns at once and draw() renders the
		// deal on each frame.
		while (this.gameState.isDealRunning && this.gameState.isRoundOver)
			this.painter.drawDeal(this.gameState.countA, this.gameState.eastSeat,
					this.gameState.allTiles, this.gameState.playerSeats);
	}

	/**
	 * Stops the timer (mode -1 first) and releases collaborators, then frees every player's tiles
	 * and each bitmap and sprite of the table before nulling the fields. One try covers
	 * everything, so a failure stops the rest and is only logged. The other methods dereference
	 * these fields, so none of them should run after this.
	 */
	public final void destroy() {
		try {
			if (this.timer != null) {
				this.timer.mode = -1;
				this.timer.stop();
				this.timer = null;
			}

			if (this.scoreBoard != null) {
				this.scoreBoard.recycle();
				this.scoreBoard = null;
			}

			if (this.tipRenderer != null) {
				this.tipRenderer = null;
			}

			if (this.rules != null) {
				this.rules.release();
				this.rules = null;
			}

			if (this.layout != null) {
				this.layout.release();
				this.layout = null;
			}

			if (this.painter != null) {
				this.painter.release();
				this.painter = null;
			}

			if (this.drawer != null) {
				this.drawer = null;
			}

			if (this.packetBuilder != null) {
				this.packetBuilder = null;
			}

			if (this.commandHandler != null) {
				this.commandHandler.release();
				this.commandHandler = null;
			}

			if (this.sender != null) {
				this.sender = null;
			}

			// Each player's hand tiles, discards and melds are released one by one before the
			// lists are cleared and nulled.
			if (this.gameState != null) {
				TableView d = this.gameState;
				if (d.playerSeats != null) {

					byte playerCount = (byte) d.playerSeats.length;
					for (byte i = 0; i < playerCount; i++) {
						if (d.playerSeats[i] != null) {
							Player pl = d.playerSeats[i];

							if (pl.name != null) {
								pl.name = null;
							}

							if (pl.uid != null) {
								pl.uid = null;
							}

							pl.handCount = 0;

							if (pl.hand != null) {
								byte count = (byte) pl.hand.size();
								for (byte b4 = 0; b4 < count; b4++) {
									if (pl.hand.get(b4) != null) {
										((Tile) pl.hand.get(b4)).release();
									}
								}

								pl.hand.clear();
								pl.hand = null;
							}

							pl.discardCount = 0;

							if (pl.discards != null) {
								byte b7 = (byte) pl.discards.size();
								for (byte b6 = 0; b6 < b7; b6++) {
									if (pl.discards.get(b6) != null) {
										((CardImage) pl.discards.get(b6)).release();
									}
								}

								pl.discards.clear();
								pl.discards = null;
							}

							pl.meldCount = 0;

							if (pl.melds != null) {
								byte b10 = (byte) pl.melds.size();
								for (byte b9 = 0; b9 < b10; b9++) {
									if (pl.melds.get(b9) != null) {
										((Disposable) pl.melds.get(b9)).dispose();
									}
								}

								pl.melds.clear();
								pl.melds = null;
							}
							d.playerSeats[i] = null;
						}
					}
					d.playerSeats = null;
				}

				// Bitmaps are recycled only when present and not yet recycled, so a shared bitmap
				// freed earlier is skipped.
				if (d.cardBitmaps != null) {
					byte b14 = (byte) d.cardBitmaps.length;
					for (int b13 = 0; b13 < b14; b13++) {
						if (d.cardBitmaps[b13] != null && !d.cardBitmaps[b13].isRecycled()) {
							d.cardBitmaps[b13].recycle();
							d.cardBitmaps[b13] = null;
						}
					}
					d.cardBitmaps = null;
				}

				if (d.windowOpenSprite != null) {
					d.windowOpenSprite.release();
					d.windowOpenSprite = null;
				}

				if (d.windowCloseSprite != null) {
					d.windowCloseSprite.release();
					d.windowCloseSprite = null;
				}

				if (d.cancelTuoguanSprite != null) {
					d.cancelTuoguanSprite.release();
					d.cancelTuoguanSprite = null;
				}

				if (d.timer != null) {
					Animation animation1 = d.timer;

					if (animation1.frames != null) {
						for (int i = 0; i < animation1.frameCount; i++) {
							if ((animation1.frames[i] != null)
									&& (!animation1.frames[i].isRecycled())) {
								animation1.frames[i].recycle();
								animation1.frames[i] = null;
							}
						}
						animation1.frames = null;
					}
					d.timer = null;
				}

				if (d.chatFrameSprite != null) {
					d.chatFrameSprite.release();
					d.chatFrameSprite = null;
				}

				if (d.deskSprite != null) {
					d.deskSprite.release();
					d.deskSprite = null;
				}

				if (d.headBitmaps != null) {
					for (int i = 0; i < 4; i++) {
						if ((d.headBitmaps[i] != null)
								&& (!d.headBitmaps[i].isRecycled())) {
							d.headBitmaps[i].recycle();
							d.headBitmaps[i] = null;
						}
					}

				}

				if (d.frameBitmaps != null) {
					for (int i = 0; i < 4; i++) {
						if ((d.frameBitmaps[i] != null)
								&& (!d.frameBitmaps[i].isRecycled())) {
							d.frameBitmaps[i].recycle();
							d.frameBitmaps[i] = null;
						}
					}

				}
				if (d.ruleSprite != null) {
					d.ruleSprite.release();
					d.ruleSprite = null;
				}

				if (d.gangTipSprite != null) {
					d.gangTipSprite.release();
					d.gangTipSprite = null;
				}

				if (d.pengTipSprite != null) {
					d.pengTipSprite.release();
					d.pengTipSprite = null;
				}

				if (d.huTipSprite != null) {
					d.huTipSprite.release();
					d.huTipSprite = null;
				}

				if (d.sezi6Bitmaps != null) {
					byte count = (byte) d.sezi6Bitmaps.length;
					for (int i = 0; i < count; i++) {
						if ((d.sezi6Bitmaps[i] != null)
								&& (!d.sezi6Bitmaps[i].isRecycled())) {
							d.sezi6Bitmaps[i].recycle();
							d.sezi6Bitmaps[i] = null;
						}
					}
					d.sezi6Bitmaps = null;
				}

				if (d.sezi10Bitmaps != null) {
					byte count = (byte) d.sezi10Bitmaps.length;
					for (int b15 = 0; b15 < count; b15++) {
						if ((d.sezi10Bitmaps[b15] != null)
								&& (!d.sezi10Bitmaps[b15].isRecycled())) {
							d.sezi10Bitmaps[b15].recycle();
							d.sezi10Bitmaps[b15] = null;
						}
					}
					d.sezi10Bitmaps = null;
				}

				if (d.allTiles != null) {
					short s4 = (short) d.allTiles.length;
					for (int s3 = 0; s3 < s4; s3++) {
						if (d.allTiles[s3] != null) {
							d.allTiles[s3].release();
							d.allTiles[s3] = null;
						}
					}
					d.allTiles = null;
				}

				if ((d.guideBitmap != null) && (!d.guideBitmap.isRecycled())) {
					d.guideBitmap.recycle();
					d.guideBitmap = null;
				}
				if ((d.guide0Bitmap != null) && (!d.guide0Bitmap.isRecycled())) {
					d.guide0Bitmap.recycle();
					d.guide0Bitmap = null;
				}

				if (d.centerSprite != null) {
					d.centerSprite.release();
					d.centerSprite = null;
				}

				if (d.backgroundSprite != null) {
					d.backgroundSprite.release();
					d.backgroundSprite = null;
				}

				if (d.scaleMatrix != null)
					d.scaleMatrix = null;

				if (d.seatLetters != null)
					d.seatLetters = null;

				if (d.faceOffsets != null)
					d.faceOffsets = null;

				if (d.multiples != null) {
					d.multiples = null;
				}

				if (d.buttons != null) {
					byte k = (byte) d.buttons.size();
					for (byte b16 = 0; b16 < k; b16++) {
						if (d.buttons.get(b16) != null) {
							d.buttons.get(b16).release();
						}
					}
					d.buttons.clear();
					d.buttons = null;
				}

				for (int x = 0; x < 4; x++) {
					if (d.queSprites != null) {
						d.queSprites[x].release();
						d.queSprites[x] = null;
					}
				}

				if ((d.queTongBitmap != null) && (!d.queTongBitmap.isRecycled())) {
					d.queTongBitmap.recycle();
					d.queTongBitmap = null;
				}
				if ((d.queWanBitmap != null) && (!d.queWanBitmap.isRecycled())) {
					d.queWanBitmap.recycle();
					d.queWanBitmap = null;
				}
				if ((d.queTiaoBitmap != null) && (!d.queTiaoBitmap.isRecycled())) {
					d.queTiaoBitmap.recycle();
					d.queTiaoBitmap = null;
				}
				if ((d.tipQing1Bitmap != null) && (!d.tipQing1Bitmap.isRecycled())) {
					d.tipQing1Bitmap.recycle();
					d.tipQing1Bitmap = null;
				}
				if ((d.tipQing2Bitmap != null) && (!d.tipQing2Bitmap.isRecycled())) {
					d.tipQing2Bitmap.recycle();
					d.tipQing2Bitmap = null;
				}

				if (d.boardOrigin != null) {
					d.boardOrigin.release();
					d.boardOrigin = null;
				}

				if (d.readySprites != null) {
					byte s4 = (byte) d.readySprites.length;
					for (int i = 0; i < s4; i++) {
						if (d.readySprites[i] != null) {
							d.readySprites[i].release();
							d.readySprites[i] = null;
						}
					}
					d.readySprites = null;
				}

				if (d.message != null) {
					d.message = null;
				}

				if (d.handTiles != null) {
					d.handTiles = null;
				}

				// The gang panel's background and each option are released before the panel is
				// dropped.
				if (d.gangPanel != null) {
					ActionSet actionSet = d.gangPanel;
					if ((actionSet.background != null)
							&& (!actionSet.background.isRecycled())) {
						actionSet.background.recycle();
						actionSet.background = null;
					}

					if (actionSet.options != null) {
						byte count = (byte) actionSet.options.size();
						for (byte i = 0; i < count; i++) {
							if (actionSet.options.get(i) != null) {
								actionSet.options.get(i).release();
							}
						}
						actionSet.options.clear();
						actionSet.options = null;
					}
					d.gangPanel = null;
				}

				if (d.showTime != null) {
					CountdownView showTime = d.showTime;

					if ((showTime.bitmap != null)
							&& (!showTime.bitmap.isRecycled())) {
						showTime.bitmap.recycle();
						showTime.bitmap = null;
					}
					d.showTime = null;
				}

				if (d.pengButton != null)
					d.pengButton = null;

				if (d.gangButton != null)
					d.gangButton = null;

				if (d.huButton != null)
					d.huButton = null;

				if (d.guoButton != null)
					d.guoButton = null;

				if (d.beginButton != null)
					d.beginButton = null;

				if (d.continueButton != null)
					d.continueButton = null;

				if (d.baoButton != null)
					d.baoButton = null;

				if (d.buBaoButton != null)
					d.buBaoButton = null;

				if (d.puZhangButton != null)
					d.puZhangButton = null;

				if (d.chatButton != null)
					d.chatButton = null;

				if (d.ruleButton != null)
					d.ruleButton = null;

				if (d.tuoguanButton != null)
					d.tuoguanButton = null;

				if (d.settingButton != null)
					d.settingButton = null;

				if (d.backButton != null)
					d.backButton = null;

				if (d.zhanjiButton != null)
					d.zhanjiButton = null;

				if (d.hideButton != null) {
					d.hideButton = null;
				}

				this.gameState = null;
			}

			if (this.context != null) {
				this.context = null;
			}
		} catch (Exception localException1) {
			Log2.log("Exception in destroyDesk err:" + localException1.toString());
		}
	}

	/**
	 * Discards the puzhang tile automatically on the first turn after the pick. It does so only
	 * when a discard is due and seat 0's hand is open: it sends a pass and then puZhang, as
	 * onTimeout case 0 does, and closes the countdown.
	 */
	@Override
	public final void onAutoDiscard() {
		Log2.log("in dzOutCard --> canoutmj=" + this.gameState.isSelected
				+ " pz_drawflag[0]=" + this.gameState.handOpen[0]);
		if ((this.gameState.isSelected) && (this.gameState.handOpen[0])) {

			Log2.log("dzOutCard_flag->玩家-闲家铺张后第一次自动代打");
			this.sender.send(this.packetBuilder
					.buildPass(this.gameState.playerSeats[0].seatMask));

			this.sender.send(this.packetBuilder.buildTile(
					this.gameState.playerSeats[0].seatMask, this.gameState.playerSeats[0].puZhang));

			this.gameState.isWaiting = false;
			this.gameState.isSelected = false;

			Log2.log("dzOutCard-->g关闭计时器111 ");
			this.timer.mode = 0;
			this.gameState.isPengOpen = false;
			this.timer.stop();

			this.gameState.showTime.visible = false;

			Log2.log("dzOutCard-->g关闭计时器222 ");
		}
	}
}
