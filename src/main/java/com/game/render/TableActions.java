/*
 * Applies table actions for a four-seat mahjong table to a shared TableView: draws, discards,
 * pongs, the three kinds of kong, wins and the end-of-round hand reveal, plus small hand queries
 * used for input checks. A Command enters through handleDaoPu, which unpacks its bit fields, maps
 * the seat with MahjongUtil.relativeSeat against seat 0's seatMask, dispatches to a show method
 * and records kong scores in a RoundScorer. Each hand is a list of Tile slots of which only the
 * first handCount are live. Removing tiles copies the last live slots' state and image into the
 * vacated slots, hides the tail, shrinks handCount and often re-sorts with sortHand. Instance
 * methods need the Context to turn built image names into bitmaps, so none of them should run
 * after release(). Several methods sleep on the calling thread between visibility changes.
 */
package com.game.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.model.Player;
import com.model.Tile;
import com.drabevel.Command;
import com.drabevel.Layout;
import com.drabevel.RoundScorer;
import com.util.Constants;
import com.util.Log2;
import com.util.MahjongUtil;

import java.util.List;

/**
 * 提供牌桌操作的辅助方法（出牌、摸牌、吃碰杠等）
 */
public final class TableActions {
	/**
	 * Used only to resolve image names to resource ids and to reach Resources for bitmap loading;
	 * release() sets it to null, and the static helpers never touch it.
	 */
	private Context context;

	/**
	 * The context is kept until release(); every instance method that loads a bitmap reads it.
	 */
	public TableActions(Context context) {
		this.context = context;
	}

	/**
	 * 功能：超时代打时选出要打出去的牌
	 *
	 * @param tiles 手牌list
	 * @param dealCount 手牌数量
	 * @param dingQueColor 定缺的花色
	 * @return 需要打出去的牌所在列表的索引
	 */
	public static byte findColorIndex(List<Tile> tiles, byte dealCount, byte dingQueColor) {
		Log2.log("超时代打处理，lackColor=" + dingQueColor);
		// Picks the auto-play discard. With no lack color (0) it takes the last live slot. If the
		// last tile is not of the lack color, it scans from slot 0 and returns the first
		// lack-color tile, falling through to the last slot when there is none. If the last tile
		// is itself the lack color, that slot is returned. Example: dealCount 14, lack color 2,
		// slot 5 is the first color-2 tile and slot 13 is color 1, so 5 is returned. dealCount
		// must be at least 1, or get(-1) fails.
		if (dingQueColor == 0) {
			return (byte) (dealCount - 1);
		} else if (tiles.get(dealCount - 1).getColor() != dingQueColor) {
			// 如果手中有定缺的牌 则打出一张定缺的
			for (byte ii = 0; ii < dealCount; ++ii) {
				// Color is compared as returned by getColor, so the search stops at the lowest
				// index holding the lack color.
				if (tiles.get(ii).getColor() == dingQueColor)
					return ii;
			}
		} else {
			// 摸到的牌就是定缺的
			return (byte) (dealCount - 1);
		}
		// Reached only when the last tile is not of the lack color and no lack-color tile exists
		// in the hand.
		return (byte) (dealCount - 1);
	}

	/**
	 * 功能：统计指定位置之后与指定牌相同的牌数（最多数到3）
	 * 
	 * @param tiles 手牌list
	 * @param target 要查找的牌
	 * @param dealCount 手牌数量
	 * @param start 检索起始位置（不含）
	 * @return 找到的相同牌数
	 */
	private static short countTilesAfter(List<Tile> tiles, short target, byte dealCount, byte start) {
		// Counts slots after start (start itself excluded) whose full state equals target, up to
		// dealCount - 1. Example: start 2 with matches at 4, 7, 9 and 11 counts 4, 7 and 9, then
		// stops and returns 3.
		byte cnt = 0;
		for (byte jj = (byte) (start + 1); jj < dealCount; ++jj) {
			if (tiles.get(jj).getState() == target) {
				cnt++;
				// The count is capped at 3, which is exactly what countAvailableGangs tests for:
				// the current tile plus three equal tiles later in the hand.
				if (cnt > 2) {
					break;
				}
			}
		}
		return cnt;
	}

	/**
	 * 记录杠的操作
	 * 
	 * @param seatindex 当前杠的玩家座位号
	 * @param lx 杠的类型
	 * @param mj 杠的那张牌
	 * @param arr 算分记录
	 * @param deskInfo 游戏的相关信息
	 * @param hu_value 当前杠+吃炮玩家的座位号
	 */
	private static void recordGang(byte seatindex, int lx, short mj, RoundScorer arr, TableView deskInfo,
			byte hu_value) {
		Log2.log("SuanFen_proc-->seatindex=" + seatindex + "lx=" + lx + "mj=" + mj + "hu_value=" + hu_value);
		// Each nonzero entry among the first three pendingSeats is mapped to a client seat and
		// flagged in outSeats. The flags are copied into this kong's row further down, so a seat
		// marked out before the kong is recorded with it.
		for (byte j = 0; j < 3; ++j) {
			if (arr.pendingSeats[j] > 0) {
				byte seat = MahjongUtil.relativeSeat(arr.pendingSeats[j], deskInfo.playerSeats[0].seatMask);
				arr.outSeats[seat] = 1;
			}
		}
		// hu_value is mapped the same way; only operation 16 uses it, storing it as the payer of
		// this kong.
		byte seat = MahjongUtil.relativeSeat(hu_value, deskInfo.playerSeats[0].seatMask);
		Log2.log("SuanFen_proc-->hu_value=" + hu_value + "seat=" + seat);
		// Operation codes become stored kong types: 16 gives 1 with a payer, 32 gives 2 and 64
		// gives 3. An unknown code leaves gangType untouched but still fills the rest of the row
		// and advances gangCount. Row gangCount of gangValue keeps the tile in column seatindex (0
		// to 3).
		switch (lx) {
		case 16:
			arr.gangType[arr.gangCount] = 1;
			arr.gangValue[arr.gangCount][seatindex] = mj;
			arr.gangPayer[arr.gangCount] = seat;
			break;
		case 32:
			arr.gangType[arr.gangCount] = 2;
			arr.gangValue[arr.gangCount][seatindex] = mj;
			break;
		case 64:
			arr.gangType[arr.gangCount] = 3;
			arr.gangValue[arr.gangCount][seatindex] = mj;
			break;
		}
		// Out flags land in columns 4 to 7 of the same row, so every gangValue row needs at least
		// eight columns.
		for (byte i = 0; i < 4; ++i) {
			if (1 == arr.outSeats[i]) {
				arr.gangValue[arr.gangCount][4 + i] = 1;
			}
		}
		// gangCount is the next free row; handleDaoPu's robbed-kong path removes the newest row by
		// decrementing it again, so rows are filled and undone in stack order.
		arr.gangPao[arr.gangCount][seatindex] = 1;
		arr.gangCount++;
		Log2.log("gangNum=" + arr.gangCount);
	}

	/*******************************************************************************
	 * 功能：扑张,只有吃碰会引起这个操作 实现步骤: 1 确认要扑张的那张牌1在数组中的位置 2 将数组中最后一张牌1的信息(包括图片)保存到需要的地方,同时将数组中最后一张牌1置为不可见
	 * 3 将这张牌1的信息赋给数组中要扑张的牌,同时将其置为可见 4 在同一个线程中,先休息一会,然后将数组中的最后一张牌1删除
	 * 处理函数:showPuZhang()
	 * 
	 * @param seat 需要显示扑张的玩家
	 * @param deskInfo 所有的游戏信息
	 * @return void
	 *******************************************************************************/
	public static void showPuZhang(byte seat, TableView deskInfo) {
		Log2.log("come in puZhangShow");

		// Seat 0 removes a real tile from its hand. Seats 1 to 3 change no tile states: one
		// pseudo-random slot is hidden for 90 ms and shown again, then the last slot is hidden and
		// handCount shrinks by one.
		switch (seat) {
		case 0:
			Log2.log("case 0");
			byte card_index = -1;
			// pengIndex picks the slot only when it lies within [0, handCount); otherwise the last
			// tile is taken.
			if (deskInfo.pengIndex < 0 || deskInfo.pengIndex >= deskInfo.playerSeats[seat].handCount) {
				card_index = (byte) (deskInfo.playerSeats[seat].handCount - 1);
			} else {
				card_index = deskInfo.pengIndex;
			}

			int value = 0;
			// The value read here is only logged; the slot's content is overwritten below unless
			// it is the last slot.
			value = deskInfo.playerSeats[seat].hand.get(card_index).getState();

			Log2.log("in puZhangShow :card_index = " + card_index + " 铺张的牌值为:" + value);

			// The chosen slot is hidden first, so the tile vanishes before the tail tile is copied
			// into it.
			deskInfo.playerSeats[seat].hand.get(card_index).visible = false;

			// The chosen slot takes the last slot's y because it will receive that tile's state
			// and image.
			deskInfo.playerSeats[seat].hand.get(card_index).y = deskInfo.playerSeats[seat].hand
					.get(deskInfo.playerSeats[seat].handCount - 1).y;
			// tmpMj snapshots the last live tile's state and image before that slot is hidden.
			Tile tmpMj = new Tile();
			tmpMj.setState(deskInfo.playerSeats[seat].hand.get(deskInfo.playerSeats[seat].handCount - 1).getState());
			tmpMj.image = deskInfo.playerSeats[seat].hand.get(deskInfo.playerSeats[seat].handCount - 1).image;
			// 如果要铺张的不是最后一张牌
			if (card_index != deskInfo.playerSeats[seat].handCount - 1) {
				// The tail tile fills the gap and the slot is shown again; after 90 ms the tail
				// slot is hidden and handCount drops. Example: handCount 11, card_index 4 gives
				// slot 4 the content of slot 10, hides slot 10 and leaves 10 live tiles.
				deskInfo.playerSeats[seat].hand.get(card_index).setState(tmpMj.getState());
				deskInfo.playerSeats[seat].hand.get(card_index).image = tmpMj.image;
				deskInfo.playerSeats[seat].hand.get(card_index).visible = true;
				try {
					Thread.sleep(90);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				deskInfo.playerSeats[seat].hand.get(deskInfo.playerSeats[seat].handCount - 1).visible = false;
				deskInfo.playerSeats[seat].handCount--;

				// The moved tile is usually out of color and rank order, so seat 0's hand is
				// re-sorted; sortHand moves only state and image, so slot positions stay.
				sortHand(deskInfo.playerSeats[0]);

			}
			// 如果要铺张的就是最后一张牌
			else {
				// When the chosen slot is the last one it is already hidden above, so only the
				// count shrinks.
				deskInfo.playerSeats[seat].handCount--;
			}
			break;
		case 1:
			card_index = -1;
			// A random double in [0, 100) is reduced modulo handCount and truncated to a slot
			// index. Example: 57.3 % 13 is 5.3, so slot 5 blinks. handCount must be positive.
			card_index = (byte) (Math.random() * 100 % deskInfo.playerSeats[seat].handCount);
			deskInfo.playerSeats[seat].hand.get(card_index).visible = false;
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			deskInfo.playerSeats[seat].hand.get(card_index).visible = true;
			// The tail slot is what disappears, so these seats' hands always lose their last slot.
			deskInfo.playerSeats[seat].hand.get(deskInfo.playerSeats[seat].handCount - 1).visible = false;
			deskInfo.playerSeats[seat].handCount--;
			break;
		case 2:
			card_index = -1;
			card_index = (byte) (Math.random() * 100 % deskInfo.playerSeats[seat].handCount);
			Log2.log("2:card_index = " + card_index);
			deskInfo.playerSeats[seat].hand.get(card_index).visible = false;
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
			deskInfo.playerSeats[seat].hand.get(card_index).visible = true;
			deskInfo.playerSeats[seat].hand.get(deskInfo.playerSeats[seat].handCount - 1).visible = false;
			deskInfo.playerSeats[seat].handCount--;
			break;
		case 3:
			card_index = -1;
			card_index = (byte) (Math.random() * 100 % deskInfo.playerSeats[seat].handCount);
			Log2.log("3:card_index = " + card_index);
			deskInfo.playerSeats[seat].hand.get(card_index).visible = false;
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			deskInfo.playerSeats[seat].hand.get(card_index).visible = true;
			deskInfo.playerSeats[seat].hand.get(deskInfo.playerSeats[seat].handCount - 1).visible = false;
			deskInfo.playerSeats[seat].handCount--;
			break;
		default:
			break;
		}
	}

	/*******************************************************************************
	 * 功能：揭牌（顺序在前） 处理函数：jiepai_front()
	 * 
	 * @param deskInfo 所有的游戏信息
	 * @return void
	 *******************************************************************************/
	public static void revealFrontTile(TableView deskInfo) {
		// Skips slots that are already hidden, moving the front cursor xOffset forward and
		// wrapping modulo 108, but only while yOffset is still at or past xOffset. Example:
		// xOffset 10 with slots 10 and 11 hidden and yOffset 50 stops at 12.
		while (!deskInfo.allTiles[deskInfo.xOffset].visible && deskInfo.yOffset >= deskInfo.xOffset) {
			Log2.log("jiepai_front 循环!");
			deskInfo.xOffset = (short) ((deskInfo.xOffset + 1) % 108);
			continue;
		}
		// The slot found is hidden and the cursor moves one past it, so the next call starts at
		// the next slot. Example: from 12 the cursor ends at 13.
		deskInfo.allTiles[deskInfo.xOffset].visible = false;
		deskInfo.xOffset = (short) ((deskInfo.xOffset + 1) % 108);

	}

	/**
	 * 胡牌的通用方法
	 * 
	 * @param deskInfo 游戏的信息
	 * @param seatindex 胡牌的玩家座位号
	 * @param hu_mj 胡的哪张牌
	 */
	private void showHu(TableView deskInfo, byte seatindex, short hu_mj, Layout screenLayout) {
		Log2.log("DealMsg-->in showHuPai: seatindex=" + seatindex);
		Player one_player = deskInfo.playerSeats[seatindex];

		/********************************************
		 * |--画胡牌的图片， |--如果是自摸，将摸到的牌变成胡的那张牌，并显示胡牌的图片 |--如果是别人打的牌，增加手牌的牌数，同时将摸到的牌变成胡的那张牌
		 ********************************************/

		one_player.isHu = true;
		// huValue is what showLeftMahjong later passes to sortCards to keep a self-drawn winning
		// tile last, and isHu makes sortHand leave the last slot out of sorting.
		one_player.huValue = hu_mj;
		Log2.log("DealMsg7HU-->in showHuPai: 玩家" + seatindex + ".isHu=" + one_player.isHu + " huValue="
				+ one_player.huValue);

		TableView tableSet = deskInfo;
		// The win counts as self-drawn only when no discard is showing on the board and no meld
		// has been marked for robbing (chiIndex -1). Any other case takes the tile from the board
		// or from the robbed meld.
		if (!tableSet.boardOrigin.visible && tableSet.chiIndex == -1) {
			Log2.log("DealMsg7HU-->in showHuPai: 玩家" + seatindex + "自摸");
			one_player.isSelfDraw = true;
			/* 只处理其他玩家 */
			if (seatindex != 0) {
				// Image names are seatLetters[seat] followed by faceOffsets[seat] + value, with an
				// "s" prefix in display mode 1. For example, 'b' and 123 give "b123" or "sb123".
				String name = new StringBuilder(String.valueOf(tableSet.seatLetters[seatindex]))
						.append(Short.toString((short) (tableSet.faceOffsets[seatindex] + hu_mj))).toString();
				if (Constants.displayMode == 1) {
					name = "s" + name;
				}
				// Seats 1 to 3 show the winning face on their last live slot; seat 0 needs no
				// change here because the switch below reloads every face in its hand.
				int id = MahjongUtil.getResId(this.context, name);
				Bitmap imgbm = MahjongUtil.loadBitmap(this.context.getResources(), id);

				one_player.hand.get(one_player.handCount - 1).image = imgbm;
				one_player.hand.get(one_player.handCount - 1).setState(hu_mj);
			}
		} else {
			// 吃胡：增加手牌数，同时将新加的牌变成胡的牌
			one_player.isSelfDraw = false;
			Log2.log("DealMsg7HU-->in showHuPai: 玩家" + seatindex + "吃炮");
			short tmp = 0;
			// The board tile's state is read before its bitmap is recycled and nulled, because
			// only the state is needed afterwards.
			if (tableSet.boardOrigin.visible) {
				tmp = tableSet.boardOrigin.getState();
				tableSet.boardOrigin.visible = false;
				// 回收bitmap
				if (tableSet.boardOrigin.image != null && !tableSet.boardOrigin.image.isRecycled()) {
					tableSet.boardOrigin.image.recycle();
					tableSet.boardOrigin.image = null;
				}
			} else if (tableSet.chiIndex != -1) {
				// 高4位是玩家座位，低4位是碰牌的索引
				tmp = deskInfo.playerSeats[tableSet.chiIndex >> 4].melds.get(tableSet.chiIndex & 0x0F).value;
				// The robbed meld's value is cleared to 0, which countAvailableGangs skips, so
				// that meld is no longer offered for a kong upgrade.
				deskInfo.playerSeats[tableSet.chiIndex >> 4].melds.get(tableSet.chiIndex & 0x0F).value = 0;
			}
			String name = new StringBuilder(String.valueOf(tableSet.seatLetters[seatindex]))
					.append(Short.toString((short) (tableSet.faceOffsets[seatindex] + tmp))).toString();
			if (Constants.displayMode == 1) {
				name = "s" + name;
			}
			int id = MahjongUtil.getResId(this.context, name);
			Bitmap imgbm = MahjongUtil.loadBitmap(this.context.getResources(), id);

			// 相应的牌数据
			one_player.hand.get(one_player.handCount).setState(tmp);
			one_player.hand.get(one_player.handCount).image = imgbm;
			one_player.handCount++;
			Log2.log("inHandCount=" + one_player.handCount);
		}// 显示的牌

		// Lays out the final hand for each seat: seat 0 face up from left to right at baseY, seats
		// 1 to 3 using their back bitmaps with per-seat step offsets and the last slot set apart.
		switch (seatindex) {
		case 0:
			// Slot 0 is reloaded from its own state with the seat-0 name parts, then moved to
			// baseY and shifted right.
			int mj2 = one_player.hand.get(0).getState();
			String imgname = new StringBuilder(String.valueOf(tableSet.seatLetters[0]))
					.append(Short.toString((short) (mj2 + tableSet.faceOffsets[0]))).toString();
			if (Constants.displayMode == 1) {
				imgname = "s" + imgname;
			}
			int imgID = 0;
			imgID = MahjongUtil.getResId(this.context, imgname);
			Bitmap handBmp = MahjongUtil.loadBitmap(this.context.getResources(), imgID);

			one_player.hand.get(0).image = handBmp;
			deskInfo.playerSeats[0].hand.get(0).y = screenLayout.baseY;

			// 摸到的牌要有一段距离
			if (Constants.displayMode == 1) {
				// In display mode 1 the 200 px shift is scaled by Constants.scaleX; in other modes
				// it is a fixed 200.
				deskInfo.playerSeats[0].hand.get(0).x += 200 * Constants.scaleX;
			} else {
				deskInfo.playerSeats[0].hand.get(0).x += 200;
			}

			one_player.hand.get(0).visible = true;

			// Each later slot gets a fresh face and sits handStepX right of its neighbour at slot
			// 0's y, so the row follows from slot 0's position.
			for (byte j = 1; j < one_player.handCount; j++) {// 依次排列
				int mj3 = one_player.hand.get(j).getState();
				String imgname1 = new StringBuilder(String.valueOf(tableSet.seatLetters[0]))
						.append(Short.toString((short) (mj3 + tableSet.faceOffsets[0]))).toString();
				if (Constants.displayMode == 1) {
					imgname1 = "s" + imgname1;
				}
				int imgID1 = 0;
				imgID1 = MahjongUtil.getResId(this.context, imgname1);
				Bitmap handBmp1 = MahjongUtil.loadBitmap(this.context.getResources(), imgID1);

				one_player.hand.get(j).image = handBmp1;

				one_player.hand.get(j).visible = true;
				one_player.hand.get(j).x = (short) (one_player.hand.get(j - 1).x + screenLayout.handStepX);
				one_player.hand.get(j).y = one_player.hand.get(0).y;
			}
			// A count where handCount - 2 is a multiple of three (2, 5, 8, 11, 14) keeps the last
			// tile 20 px further right as a separate tile. Example: 14 gives 12 % 3 == 0, so it is
			// separated; 13 gives 11 % 3 == 2, so it sits one step after slot 11. A count of 1
			// gives -1 in Java and takes the second branch.
			if ((one_player.handCount - 2) % 3 == 0) {// 将最后一张牌与前面摸来的牌进行区分
				one_player.hand.get(one_player.handCount - 1).x += 20;
			} else {
				one_player.hand.get(one_player.handCount - 1).x = (short) (one_player.hand.get(one_player.handCount - 2).x + screenLayout.handStepX);
			}

			break;
		case 1:
			// 一开始就将所有的牌显示
			Log2.log("daopu-->玩家1倒铺");
			// All slots but the last get the seat's back bitmap; the last keeps the face set
			// above. Each step goes down by meldStepY1 and left by meldStepX1 from the previous
			// slot.
			Bitmap handBmp2 = deskInfo.backBitmaps[1];
			one_player.hand.get(0).image = handBmp2;
			one_player.hand.get(0).visible = true;
			for (byte j = 1; j < one_player.handCount; j++) {

				if (j != one_player.handCount - 1) {
					one_player.hand.get(j).image = handBmp2;
				}
				one_player.hand.get(j).visible = true;

				one_player.hand.get(j).y = (short) (one_player.hand.get(j - 1).y + screenLayout.meldStepY1);
				one_player.hand.get(j).x = (short) (one_player.hand.get(j - 1).x - screenLayout.meldStepX1);
			}
			if ((one_player.handCount - 2) % 3 == 0)
			// 将最后一张牌与前面摸来的牌进行区分

			{
				// The set-apart last tile is offset 15 px down and 2 px left.
				one_player.hand.get(one_player.handCount - 1).y += 15;
				one_player.hand.get(one_player.handCount - 1).x -= 2;
			} else {
				// Otherwise the last slot is turned into a back as well and placed one normal step
				// after its neighbour.
				one_player.hand.get(one_player.handCount - 1).image = handBmp2;
				one_player.hand.get(one_player.handCount - 1).y = (short) (one_player.hand
						.get(one_player.handCount - 2).y + screenLayout.meldStepY1);
				one_player.hand.get(one_player.handCount - 1).x = (short) (one_player.hand
						.get(one_player.handCount - 2).x - screenLayout.meldStepX1);
			}

			break;
		case 2:
			// Seat 2 steps only along x, to the left by meldStepX2; a set-apart last tile gets 5
			// px more distance.
			Bitmap handBmp4 = deskInfo.backBitmaps[2];
			one_player.hand.get(0).image = handBmp4;
			one_player.hand.get(0).visible = true;

			for (byte j = 1; j < one_player.handCount; j++) {

				if (j != one_player.handCount - 1) {
					one_player.hand.get(j).image = handBmp4;
				}
				one_player.hand.get(j).visible = true;
				one_player.hand.get(j).x = (short) (one_player.hand.get(j - 1).x - screenLayout.meldStepX2);

			}
			if ((one_player.handCount - 2) % 3 == 0)
			// 将最后一张牌与前面摸来的牌进行区分
			{
				// The set-apart position is computed from slot handCount - 2, not added to the
				// position set in the loop.
				one_player.hand.get(one_player.handCount - 1).x = (short) (one_player.hand
						.get(one_player.handCount - 2).x - screenLayout.meldStepX2 - 5);
			} else {
				one_player.hand.get(one_player.handCount - 1).image = handBmp4;
				one_player.hand.get(one_player.handCount - 1).x = (short) (one_player.hand
						.get(one_player.handCount - 2).x - screenLayout.meldStepX2);
			}

			break;
		case 3:
			// Seat 3 steps up by meldStepY3 and left by meldStepX3; the set-apart last tile moves
			// 15 px up and 2 px right.
			Bitmap handBmp6 = deskInfo.backBitmaps[3];
			one_player.hand.get(0).image = handBmp6;
			one_player.hand.get(0).visible = true;
			for (byte j = 1; j < one_player.handCount; j++) {

				if (j != one_player.handCount - 1) {
					one_player.hand.get(j).image = handBmp6;
				}
				one_player.hand.get(j).visible = true;
				one_player.hand.get(j).y = (short) (one_player.hand.get(j - 1).y - screenLayout.meldStepY3);
				one_player.hand.get(j).x = (short) (one_player.hand.get(j - 1).x - screenLayout.meldStepX3);
			}
			if ((one_player.handCount - 2) % 3 == 0)
			// 将最后一张牌与前面摸来的牌进行区分
			{
				one_player.hand.get(one_player.handCount - 1).y -= 15;
				one_player.hand.get(one_player.handCount - 1).x += 2;
			} else {
				one_player.hand.get(one_player.handCount - 1).image = handBmp6;
				one_player.hand.get(one_player.handCount - 1).y = (short) (one_player.hand
						.get(one_player.handCount - 2).y - screenLayout.meldStepY3);
				one_player.hand.get(one_player.handCount - 1).x = (short) (one_player.hand
						.get(one_player.handCount - 2).x - screenLayout.meldStepX3);
			}

			break;
		}
	}

	/*******************************************************
	 * 功能：吃碰牌。 当seatindex==0时：先在手牌中找到与吃碰的牌相同的两张牌，回收它们的图片，
	 * 再用手牌最后两张牌的信息替换它们，将最后两张牌置为不可见并减少手牌数。
	 * 其他玩家只移动手牌位置，并将最后两张牌置为不可见。 处理函数：showChi_Peng()
	 * 
	 * @param deskInfo 游戏信息
	 * @param seatindex 吃碰的玩家座位号
	 * @param mj1 第一张牌
	 * @param mj2 第二张牌
	 * @param ScrLayout 屏幕布局
	 */
	private void showChiPeng(TableView deskInfo, byte seatindex, short mj1, short mj2, Layout ScrLayout) {

		Player one_player = deskInfo.playerSeats[seatindex];
		Tile tmpMj = new Tile();
		Tile tmpMj2 = new Tile();
		byte mj1_index = -1, mj2_index = -1;
		// Only seat 0's hand is searched. The mj2 search skips mj1's slot, so a pong of two equal
		// tiles finds two distinct slots. Example: equal values in slots 0 and 1 with mj1 == mj2
		// give indexes 0 and 1. If either tile is missing, the method logs and returns before any
		// meld or hand change.
		if (seatindex == 0) {
			// 查找需要吃碰的牌的位置
			for (mj1_index = 0; mj1_index < one_player.handCount; mj1_index++) {
				if (mj1 == one_player.hand.get(mj1_index).getState()) {
					break;
				}
			}
			// A search that ran to handCount found nothing; -1 marks the miss for the check below.
			if (mj1_index == one_player.handCount) {
				mj1_index = -1;
			}
			for (mj2_index = 0; mj2_index < one_player.handCount; ++mj2_index) {
				if (mj2_index != mj1_index && mj2 == one_player.hand.get(mj2_index).getState()) {
					break;
				}
			}
			if (mj2_index == one_player.handCount) {
				mj2_index = -1;
			}

			if (-1 == mj1_index || -1 == mj2_index) {
				Log2.log("showChi_Peng：出错,在用户手上没有找到要吃碰的牌");
				return;
			}
		}

		Bitmap bmp1;
		Bitmap bmp3;
		Bitmap bmp2;
		// All three meld images are loaded from mj1's face.
		bmp1 = loadTileBitmap(deskInfo, seatindex, mj1);
		bmp2 = loadTileBitmap(deskInfo, seatindex, mj1);
		bmp3 = loadTileBitmap(deskInfo, seatindex, mj1);
		one_player.melds.get(one_player.meldCount).first = (bmp1);
		one_player.melds.get(one_player.meldCount).second = (bmp2);
		one_player.melds.get(one_player.meldCount).third = (bmp3);

		// Only a pong (mj1 == mj2) stores the meld value, which is the field showOpenKong and
		// countAvailableGangs compare against when offering a kong upgrade.
		if (mj1 == mj2) {
			Log2.log("碰牌倒铺!");
			one_player.melds.get(one_player.meldCount).value = mj1;
		}

		// 左右移动牌
		switch (seatindex) {
		case 0:
			short pong_shift_x = ScrLayout.gangShiftX;
			// Every live tile moves right by three gangShiftX plus 8 px, which leaves room for the
			// new meld on the left of seat 0's hand.
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).x += pong_shift_x * 3 + 8;
			}
			// Both matched bitmaps are recycled before their slots are overwritten or hidden; each
			// branch below then fills or drops those slots.
			Bitmap imgbm1 = one_player.hand.get(mj1_index).image;
			Bitmap imgbm2 = one_player.hand.get(mj2_index).image;
			if (imgbm1 != null && !imgbm1.isRecycled()) {
				imgbm1.recycle();
			}
			if (imgbm2 != null && !imgbm2.isRecycled()) {
				imgbm2.recycle();
			}

			// 替换和当前摸牌重复的牌
			if (mj1_index == one_player.handCount - 2 && mj2_index == one_player.handCount - 1) {
				// Both matches are the last two slots: they are hidden and the count shrinks, and
				// the remaining order is untouched, so no sort is done.
				one_player.hand.get(mj1_index).visible = false;
				one_player.hand.get(mj2_index).visible = false;
				one_player.handCount -= 2;
				break;
			} else if (mj2_index == one_player.handCount - 1) {
				// mj2 is the last slot, so slot handCount - 2 fills mj1's place. Example:
				// handCount 10, mj1 3, mj2 9 copies slot 8 into slot 3, hides slots 8 and 9 and
				// leaves 8 live. This path returns without sortHand.
				tmpMj.setState(one_player.hand.get(one_player.handCount - 2).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 2).image;

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(one_player.handCount - 1).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.handCount -= 2;
				break;
			} else if (mj2_index == one_player.handCount - 2) {
				// mj2 is second to last, so the last slot's tile fills mj1's place; this path also
				// skips sorting.
				tmpMj.setState(one_player.hand.get(one_player.handCount - 1).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 1).image;

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;

				one_player.hand.get(one_player.handCount - 1).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.handCount -= 2;
				break;
			}

			// 替换当最后的两张牌
			tmpMj.setState(one_player.hand.get(one_player.handCount - 1).getState());
			tmpMj.image = one_player.hand.get(one_player.handCount - 1).image;
			tmpMj2.setState(one_player.hand.get(one_player.handCount - 2).getState());
			tmpMj2.image = one_player.hand.get(one_player.handCount - 2).image;

			one_player.hand.get(mj1_index).setState(tmpMj2.getState());
			one_player.hand.get(mj1_index).image = tmpMj2.image;

			one_player.hand.get(mj2_index).setState(tmpMj.getState());
			one_player.hand.get(mj2_index).image = tmpMj.image;
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(mj1_index).visible = true;
			one_player.hand.get(mj2_index).visible = true;
			one_player.handCount -= 2;

			sortHand(one_player);

			break;
		case 1:
			// Seats 1 to 3 only shift their hand and drop the last two slots. Seat 1 moves down by
			// (kongShiftA - 4) * 3, so kongShiftA 20 gives 48 px; seat 2 moves left by three
			// pongShiftX; seat 3 moves up by (kongShiftB - 6) * 3.
			pong_shift_x = ScrLayout.kongShiftA;
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).y += (pong_shift_x - 4) * 3;
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.handCount -= 2;
			break;
		case 2:
			pong_shift_x = ScrLayout.pongShiftX;
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).x -= pong_shift_x * 3;
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.handCount -= 2;
			break;
		case 3:
			pong_shift_x = ScrLayout.kongShiftB;
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).y -= (pong_shift_x - 6) * 3;
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.handCount -= 2;
			break;
		}

		// The meld is marked drawn, which countAvailableGangs requires before offering an upgrade,
		// and meldCount moves to the next meld slot. The claimed tile leaves the board, so the
		// board tile is hidden and its bitmap recycled and nulled.
		one_player.melds.get(one_player.meldCount).drawn = true;
		one_player.meldCount++;
		deskInfo.boardOrigin.visible = false;
		if (deskInfo.boardOrigin.image != null && !deskInfo.boardOrigin.image.isRecycled()) {
			deskInfo.boardOrigin.image.recycle();
			deskInfo.boardOrigin.image = null;
		}
	}

	/*******************************************************
	 * 功能：手牌排序。
	 * 
	 * @param one_player 玩家信息
	 */
	public static void sortHand(Player one_player) {
		byte mj_count;
		// After a win the last slot, which holds the winning tile, is left out so it stays at the
		// end.
		if (one_player.isHu) {
			mj_count = (byte) (one_player.handCount - 1);
		} else {
			mj_count = one_player.handCount;
		}

		// Bubble sort with an early exit when a pass makes no swap. It orders by color descending,
		// then rank ascending. Example: (color 1, rank 5) followed by (color 2, rank 3) are
		// swapped because 1 < 2. Only image and state move, so x, y and visible stay with the slot
		// and the row keeps its on-screen layout.
		for (byte i = 0; i < mj_count; ++i) {
			boolean sorted = true;
			for (byte j = 0; j < (mj_count - 1); ++j) {
				int mj = one_player.hand.get(j).getColor();
				int pm = one_player.hand.get(j).getRank();
				int mj1 = one_player.hand.get(j + 1).getColor();
				int pm1 = one_player.hand.get(j + 1).getRank();
				Log2.log("pm = " + pm + " pm1 = " + pm1);
				if (mj < mj1 || mj == mj1 && pm > pm1) {
					// The temporary copy is needed because each slot is written before its old
					// content is read back.
					Bitmap hand_bmp = one_player.hand.get(j).image;
					short handMj = one_player.hand.get(j).getState();
					one_player.hand.get(j).image = one_player.hand.get(j + 1).image;
					one_player.hand.get(j).setState(one_player.hand.get(j + 1).getState());

					one_player.hand.get(j + 1).image = hand_bmp;
					one_player.hand.get(j + 1).setState(handMj);

					sorted = false;
				}
			}
			if (sorted) {
				break;
			}
		}

	}

	/*******************************************************
	 * 功能：将服务器座位号转化为客服端的座位号（东南西北）
	 * 
	 * @param players
	 */
	public static void mapSeatsToClient(Player[] players) {

		// Seat masks are the single bits 1, 2, 4 and 8. From seat 0's mask the others are assigned
		// in turn: players[3] gets the next bit, players[2] the one after and players[1] the one
		// after that, wrapping from 8 to 1. Example: mask 2 gives players[3] 4, players[2] 8 and
		// players[1] 1. Any other mask leaves seats 1 to 3 unchanged; only players[0].clientSeat
		// is set.
		byte seatserver0 = players[0].seatMask;

		players[0].clientSeat = 0;
		switch (seatserver0) {
		case 1:
			players[3].seatMask = 2;
			players[2].seatMask = 4;
			players[1].seatMask = 8;
			break;
		case 2:
			players[3].seatMask = 4;
			players[2].seatMask = 8;
			players[1].seatMask = 1;
			break;
		case 4:
			players[3].seatMask = 8;
			players[2].seatMask = 1;
			players[1].seatMask = 2;
			break;
		case 8:
			players[3].seatMask = 1;
			players[2].seatMask = 2;
			players[1].seatMask = 4;
			break;
		default:
			break;
		}
		for (byte i = 0; i < 4; ++i) {
			Log2.log("flictServeSeatToClientSeat i = " + i + "serverseat = " + players[i].seatMask);
		}
	}

	/**
	 * Sorts one row of handTiles in place. Slots 0 to 13 hold tile values and slot 14 holds how
	 * many are filled, as showLeftMahjong writes them. A nonzero mj_last_mark is kept at the end
	 * of the live part and left out of the sort.
	 */
	private static void sortCards(short handArr[], short mj_last_mark) {
		Log2.log("showLeftMJ-->come in sort_card");
		// 去掉最后一张
		byte count = (byte) handArr[14];

		// The first slot equal to the mark is swapped into slot count - 1, and the count is then
		// reduced even when no slot matched. Example: count 5 with the mark at slot 1 swaps slots
		// 1 and 4 and sorts only slots 0 to 3.
		if (0 != mj_last_mark) {
			for (byte ii = 0; ii < count; ++ii) {
				if (handArr[ii] == mj_last_mark) {
					short temp = handArr[ii];
					handArr[ii] = handArr[count - 1];
					handArr[count - 1] = temp;
					break;
				}
			}
			--count;
		}

		boolean sorted = false;
		// 使用冒泡法进行排序！
		for (byte i = 0; i < count; ++i) {
			sorted = true;
			for (byte j = 0; j < (count - 1); ++j) {
				byte mj = (byte) ((handArr[j] >> 4) & 0x0F);
				byte pm = (byte) (handArr[j] & 0x0F);

				byte mj1 = (byte) ((handArr[j + 1] >> 4) & 0x0F);
				byte pm1 = (byte) (handArr[j + 1] & 0x0F);

				if (mj < mj1 || mj == mj1 && pm > pm1) {
					short temp = handArr[j];
					handArr[j] = handArr[j + 1];
					handArr[j + 1] = temp;
					sorted = false;
				}
			}
			if (sorted) {
				break;
			}
		}
		return;
	}

	/**
	 * 判断用户左击的座标点是否在矩形的内
	 * 
	 * @param x_coor 矩形左上角的X座标
	 * @param y_coor 矩形左上角的Y座标
	 * @param width 矩形的宽度
	 * @param height 矩形的高度
	 * @param x 用户点击的X座标
	 * @param y 用户点击的Y座标
	 * @return
	 */
	public static boolean inRect(float x_coor, float y_coor, int width, int height, float x, float y) {

		// All four edges count as inside. Example: the rectangle at (10, 20) with width 30 and
		// height 40 contains (40, 60), its lower-right corner.
		if (x >= x_coor && x <= x_coor + width && y >= y_coor && y <= y_coor + height)
			return true;
		else
			return false;
	}

	/**
	 * 判断要打出的牌是否符合定缺：手中有缺门的牌时只能打缺门的牌
	 * 
	 * @param one_player
	 * @param choose_index 用户想要打出去的牌
	 * @return
	 */
	public static boolean checkLackColor(Player one_player, byte choose_index) {
		boolean sthTodo = false;
		boolean NOQueMen;
		NOQueMen = false;
		// The scan covers only live slots. If no tile has the lack color, any choice passes;
		// otherwise only a lack-color tile passes. Example: lack color 3, one color-3 tile in hand
		// and a color-1 tile chosen returns false. choose_index must be a valid slot, since it is
		// read both here and for the log.
		for (byte i = 0, n = one_player.handCount; i < n; ++i) {
			if (one_player.hand.get(i).getColor() == one_player.lackColor) {
				NOQueMen = true;
				break;
			}
		}
		if (NOQueMen == false || one_player.hand.get(choose_index).getColor() == one_player.lackColor) {
			sthTodo = true;
		}
		Log2.log("checkColor: lackColor=" + one_player.lackColor + "  choseColor="
				+ one_player.hand.get(choose_index).getColor() + " flag=" + sthTodo);
		return sthTodo;
	}

	/**
	 * 判断用户点击的座标是否在这张牌中
	 * 
	 * @param Tile
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean isPointInTile(Tile Tile, float x, float y) {
		// Same inclusive edge test as inRect, using the tile's own position and its
		// getWidth/getHeight size.
		float x_coor = Tile.x;
		float y_coor = Tile.y;
		float width = Tile.getWidth();
		float height = Tile.getHeight();
		if (x >= x_coor && x <= x_coor + width && y >= y_coor && y <= y_coor + height)
			return true;
		else
			return false;
	}

	/**
	 * 判断手牌中是否有三张与指定牌相同的牌
	 * 
	 * @param mj 当前打出的一张牌
	 * @param one_player 当前用户
	 * @return
	 */
	public static boolean isTriple(short mj, Player one_player) {
		// Counts live tiles whose full state equals mj, stopping at three; true only when three or
		// more are present. Example: two copies return false, four return true.
		boolean findOut = false;
		byte cpt = 0;
		for (byte j = 0; j < one_player.handCount; j++) {
			if (mj == one_player.hand.get(j).getState()) {
				cpt++;
				if (3 == cpt) {
					break;
				}
			}
		}
		if (3 == cpt) {
			findOut = true;
		}
		return findOut;
	}

	/**
	 * 加载牌的图像
	 *
	 * @param seat
	 * @param cardValue
	 * @return
	 */
	private Bitmap loadTileBitmap(TableView tableSet, byte seat, short cardValue) {
		// Builds the same name form as showHu and adds the "s" prefix in display mode 1, so the
		// result follows the current mode.
		String imgname = new StringBuilder(String.valueOf(tableSet.seatLetters[seat]))
				.append(Short.toString((short) (tableSet.faceOffsets[seat] + cardValue))).toString();
		if (1 == Constants.displayMode) {
			imgname = "s" + imgname;
		}
		int imgID = MahjongUtil.getResId(this.context, imgname);
		return MahjongUtil.loadBitmap(this.context.getResources(), imgID);
	}

	/*******************************************************************************
	 * 功能：揭牌（顺序在后）
	 * 
	 * @param deskInfo
	 * @return
	 *******************************************************************************/
	public static void revealBackTile(TableView deskInfo) {
		// The back cursor yOffset skips hidden slots while it is still at or past xOffset. It
		// walks slot pairs: from an even slot it moves to the odd partner (+1), and from an odd
		// slot it goes back 3 to the even slot of the previous pair, wrapping modulo 108. Example:
		// 50 goes to 51, then 48, 49, 46 and so on. Adding 108 before the modulo keeps 1 - 3 at
		// 106 rather than negative.
		while (!deskInfo.allTiles[deskInfo.yOffset].visible && deskInfo.yOffset >= deskInfo.xOffset) {
			Log2.log("jiepai_back 循环!");
			if (deskInfo.yOffset % 2 == 0) {
				int temp = 0; // 以(1、2)相临排列为标准，以此来揭排和排除，从偶数开始
				temp = deskInfo.yOffset + 1;
				deskInfo.yOffset = (short) ((short) temp % 108);
				continue;
			} else {
				deskInfo.yOffset = (short) ((deskInfo.yOffset - 3 + 108) % 108);
				continue;
			}
		}
		// After the slot is hidden the cursor takes one more step of the same pair walk, so the
		// next call starts at the next slot.
		deskInfo.allTiles[deskInfo.yOffset].visible = false;
		if (deskInfo.yOffset % 2 == 0) {
			int temp = 0;
			temp = deskInfo.yOffset + 1;
			deskInfo.yOffset = (short) (short) (temp % 108);

		} else {
			deskInfo.yOffset = (short) ((short) (deskInfo.yOffset - 3 + 108) % 108);
		}
	}

	/**
	 * 暗杠
	 * 
	 * @param deskInfo
	 * @param seatindex
	 * @param mj
	 */
	private void showAnGang(TableView deskInfo, byte seatindex, short mj, Layout ScrLayout) {
		// Seat 0 searches for four matching slots; seats 1 to 3 only shift the hand and drop four
		// tail slots. The meld gets its images and value before any search, so an early return
		// still leaves them set on the next meld slot without advancing meldCount.
		Player one_player = deskInfo.playerSeats[seatindex];
		byte mj1_index = -1, mj2_index = -1, mj3_index = -1, mj4_index = -1;
		Tile tmpMj = new Tile();
		Tile tmpMj2 = new Tile();
		Tile tmpMj3 = new Tile();
		Tile tmpMj4 = new Tile();

		// 暗杠的前三张显示牌背
		Bitmap imgbm_1 = deskInfo.backBitmaps[seatindex];
		one_player.melds.get(one_player.meldCount).first = (imgbm_1);
		one_player.melds.get(one_player.meldCount).second = (imgbm_1);
		one_player.melds.get(one_player.meldCount).third = (imgbm_1);
		// 四个杠牌需要和碰牌一致
		one_player.melds.get(one_player.meldCount).value = mj;
		// The fourth image is loaded from mj with the per-seat name parts.
		Bitmap bmp_4 = loadTileBitmap(deskInfo, seatindex, mj);

		one_player.melds.get(one_player.meldCount).fourth = bmp_4;

		switch (seatindex) {
		case 0:
			short mj_kong_x_pos0 = ScrLayout.gangShiftX;
			// 修改inhand的x值
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).x += (mj_kong_x_pos0 * 3 + 8);
			}
			// 查找需要暗杠的牌的位置
			for (mj1_index = 0; mj1_index < one_player.handCount; ++mj1_index) {
				if (mj == one_player.hand.get(mj1_index).getState()) {
					break;
				}
			}
			if (mj1_index == one_player.handCount) {
				mj1_index = -1;
			}
			for (mj2_index = (byte) (mj1_index + 1); mj2_index < one_player.handCount; ++mj2_index) {
				if (mj2_index != mj1_index && mj == one_player.hand.get(mj2_index).getState()) {
					break;
				}
			}
			if (mj2_index == one_player.handCount) {
				mj2_index = -1;
			}
			for (mj3_index = (byte) (mj2_index + 1); mj3_index < one_player.handCount; ++mj3_index) {
				if (mj3_index != mj1_index && mj3_index != mj2_index && mj == one_player.hand.get(mj3_index).getState()) {
					break;
				}
			}
			if (mj3_index == one_player.handCount) {
				mj3_index = -1;
			}
			for (mj4_index = (byte) (mj3_index + 1); mj4_index < one_player.handCount; ++mj4_index) {
				if (mj4_index != mj1_index && mj4_index != mj2_index && mj4_index != mj3_index
						&& mj == one_player.hand.get(mj4_index).getState()) {
					break;
				}
			}
			if (mj4_index == one_player.handCount) {
				mj4_index = -1;
			}
			if (-1 == mj1_index || -1 == mj2_index || -1 == mj3_index || -1 == mj4_index) {
				Log2.log("showAnGang出错,在用户手上没有找到相应的暗杠的牌!");
				return;
			}
			// All four matched bitmaps are recycled before their slots are reused or hidden.
			Bitmap imgbm1 = one_player.hand.get(mj1_index).image;
			Bitmap imgbm2 = one_player.hand.get(mj2_index).image;
			Bitmap imgbm3 = one_player.hand.get(mj3_index).image;
			Bitmap imgbm4 = one_player.hand.get(mj4_index).image;

			if (imgbm1 != null && !imgbm1.isRecycled()) {
				imgbm1.recycle();
			}
			if (imgbm2 != null && !imgbm2.isRecycled()) {
				imgbm2.recycle();
			}
			if (imgbm3 != null && !imgbm3.isRecycled()) {
				imgbm3.recycle();
			}
			if (imgbm4 != null && !imgbm4.isRecycled()) {
				imgbm4.recycle();
			}

			// 替换和当前摸牌重复的牌
			if (mj1_index == one_player.handCount - 4 && mj2_index == one_player.handCount - 3
					&& mj3_index == one_player.handCount - 2 && mj4_index == one_player.handCount - 1) {
				// The four matches are exactly the last four slots: they are hidden and the count
				// drops by four with no copying.
				one_player.hand.get(mj1_index).visible = false;
				one_player.hand.get(mj2_index).visible = false;
				one_player.hand.get(mj3_index).visible = false;
				one_player.hand.get(mj4_index).visible = false;
				one_player.handCount -= 4;
				break;
			} else if (mj2_index == one_player.handCount - 4) {
				if (mj3_index == one_player.handCount - 3) {
					if (mj4_index == one_player.handCount - 2) {
						tmpMj.setState(one_player.hand.get(one_player.handCount - 1).getState());
						tmpMj.image = one_player.hand.get(one_player.handCount - 1).image;

					} else if (mj4_index == one_player.handCount - 1) {
						tmpMj.setState(one_player.hand.get(one_player.handCount - 2).getState());
						tmpMj.image = one_player.hand.get(one_player.handCount - 2).image;

					}
					one_player.hand.get(mj1_index).setState(tmpMj.getState());
					one_player.hand.get(mj1_index).image = tmpMj.image;
					one_player.hand.get(one_player.handCount - 4).visible = false;
					one_player.hand.get(one_player.handCount - 3).visible = false;
					one_player.hand.get(one_player.handCount - 2).visible = false;
					one_player.hand.get(one_player.handCount - 1).visible = false;

					one_player.handCount -= 4;
					sortHand(one_player);
					break;
				} else if (mj3_index == one_player.handCount - 2) {

					if (mj4_index == one_player.handCount - 1) {
						tmpMj.setState(one_player.hand.get(one_player.handCount - 3).getState());
						tmpMj.image = one_player.hand.get(one_player.handCount - 3).image;
						one_player.hand.get(mj1_index).setState(tmpMj.getState());
						one_player.hand.get(mj1_index).image = tmpMj.image;
						one_player.hand.get(one_player.handCount - 4).visible = false;
						one_player.hand.get(one_player.handCount - 3).visible = false;
						one_player.hand.get(one_player.handCount - 2).visible = false;
						one_player.hand.get(one_player.handCount - 1).visible = false;
						one_player.handCount -= 4;
						sortHand(one_player);
						break;
					}
					Log2.log("error in showAnGang!");
				}
				break;
			} else if (mj2_index == one_player.handCount - 3) {
				if (mj3_index == one_player.handCount - 2 && mj4_index == one_player.handCount - 1) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 4).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 4).image;
					one_player.hand.get(mj1_index).setState(tmpMj.getState());
					one_player.hand.get(mj1_index).image = tmpMj.image;
					one_player.hand.get(one_player.handCount - 4).visible = false;
					one_player.hand.get(one_player.handCount - 3).visible = false;
					one_player.hand.get(one_player.handCount - 2).visible = false;
					one_player.hand.get(one_player.handCount - 1).visible = false;
					one_player.handCount -= 4;
					sortHand(one_player);
					break;
				}

				Log2.log("err in AnGang1111");
				break;
			} else if (mj3_index == one_player.handCount - 4) {
				if (mj4_index == one_player.handCount - 3) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 2).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 2).image;
					tmpMj2.setState(one_player.hand.get(one_player.handCount - 1).getState());
					tmpMj2.image = one_player.hand.get(one_player.handCount - 1).image;

				} else if (mj4_index == one_player.handCount - 2) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 3).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 3).image;
					tmpMj2.setState(one_player.hand.get(one_player.handCount - 1).getState());
					tmpMj2.image = one_player.hand.get(one_player.handCount - 1).image;

				} else if (mj4_index == one_player.handCount - 1) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 2).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 2).image;

					tmpMj2.setState(one_player.hand.get(one_player.handCount - 3).getState());
					tmpMj2.image = one_player.hand.get(one_player.handCount - 3).image;

				} else {
					Log2.log("err in AnGang222");
				}

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(mj2_index).setState(tmpMj2.getState());
				one_player.hand.get(mj2_index).image = tmpMj2.image;
				one_player.hand.get(one_player.handCount - 4).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 1).visible = false;

				one_player.handCount -= 4;
				sortHand(one_player);
				break;
			} else if (mj3_index == one_player.handCount - 3) {
				if (mj4_index == one_player.handCount - 2) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 4).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 4).image;
					tmpMj2.setState(one_player.hand.get(one_player.handCount - 1).getState());
					tmpMj2.image = one_player.hand.get(one_player.handCount - 1).image;

				} else if (mj4_index == one_player.handCount - 1) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 4).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 4).image;

					tmpMj2.setState(one_player.hand.get(one_player.handCount - 2).getState());
					tmpMj2.image = one_player.hand.get(one_player.handCount - 2).image;

				} else {
					Log2.log("err in AnGang3333!");
				}

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(mj2_index).setState(tmpMj2.getState());
				one_player.hand.get(mj2_index).image = tmpMj2.image;
				one_player.hand.get(one_player.handCount - 4).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 1).visible = false;

				one_player.handCount -= 4;
				sortHand(one_player);
				break;
			} else if (mj3_index == one_player.handCount - 2) {
				if (mj4_index == one_player.handCount - 1) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 4).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 4).image;
					tmpMj2.setState(one_player.hand.get(one_player.handCount - 3).getState());
					tmpMj2.image = one_player.hand.get(one_player.handCount - 3).image;
				} else {
					Log2.log("err in AnGang444!");
				}

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(mj2_index).setState(tmpMj2.getState());
				one_player.hand.get(mj2_index).image = tmpMj2.image;
				one_player.hand.get(one_player.handCount - 4).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 1).visible = false;
				one_player.handCount -= 4;
				sortHand(one_player);

				break;
			} else if (mj4_index == one_player.handCount - 4) {
				tmpMj.setState(one_player.hand.get(one_player.handCount - 3).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 3).image;
				tmpMj2.setState(one_player.hand.get(one_player.handCount - 2).getState());
				tmpMj2.image = one_player.hand.get(one_player.handCount - 2).image;
				tmpMj3.setState(one_player.hand.get(one_player.handCount - 1).getState());
				tmpMj3.image = one_player.hand.get(one_player.handCount - 1).image;

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(mj2_index).setState(tmpMj2.getState());
				one_player.hand.get(mj2_index).image = tmpMj2.image;
				one_player.hand.get(mj3_index).setState(tmpMj3.getState());
				one_player.hand.get(mj3_index).image = tmpMj3.image;
				one_player.hand.get(one_player.handCount - 4).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 1).visible = false;

				one_player.handCount -= 4;
				sortHand(one_player);
				break;
			} else if (mj4_index == one_player.handCount - 3) {
				tmpMj.setState(one_player.hand.get(one_player.handCount - 4).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 4).image;
				tmpMj2.setState(one_player.hand.get(one_player.handCount - 2).getState());
				tmpMj2.image = one_player.hand.get(one_player.handCount - 2).image;
				tmpMj3.setState(one_player.hand.get(one_player.handCount - 1).getState());
				tmpMj3.image = one_player.hand.get(one_player.handCount - 1).image;

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(mj2_index).setState(tmpMj2.getState());
				one_player.hand.get(mj2_index).image = tmpMj2.image;
				one_player.hand.get(mj3_index).setState(tmpMj3.getState());
				one_player.hand.get(mj3_index).image = tmpMj3.image;
				one_player.hand.get(one_player.handCount - 4).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 1).visible = false;

				one_player.handCount -= 4;
				sortHand(one_player);
				break;
			} else if (mj4_index == one_player.handCount - 2) {
				tmpMj.setState(one_player.hand.get(one_player.handCount - 3).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 3).image;
				tmpMj2.setState(one_player.hand.get(one_player.handCount - 4).getState());
				tmpMj2.image = one_player.hand.get(one_player.handCount - 4).image;
				tmpMj3.setState(one_player.hand.get(one_player.handCount - 1).getState());
				tmpMj3.image = one_player.hand.get(one_player.handCount - 1).image;

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(mj2_index).setState(tmpMj2.getState());
				one_player.hand.get(mj2_index).image = tmpMj2.image;
				one_player.hand.get(mj3_index).setState(tmpMj3.getState());
				one_player.hand.get(mj3_index).image = tmpMj3.image;
				one_player.hand.get(one_player.handCount - 4).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 1).visible = false;

				one_player.handCount -= 4;
				sortHand(one_player);
				break;
			} else if (mj4_index == one_player.handCount - 1) {
				tmpMj.setState(one_player.hand.get(one_player.handCount - 3).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 3).image;
				tmpMj2.setState(one_player.hand.get(one_player.handCount - 2).getState());
				tmpMj2.image = one_player.hand.get(one_player.handCount - 2).image;
				tmpMj3.setState(one_player.hand.get(one_player.handCount - 4).getState());
				tmpMj3.image = one_player.hand.get(one_player.handCount - 4).image;

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(mj2_index).setState(tmpMj2.getState());
				one_player.hand.get(mj2_index).image = tmpMj2.image;
				one_player.hand.get(mj3_index).setState(tmpMj3.getState());
				one_player.hand.get(mj3_index).image = tmpMj3.image;
				one_player.hand.get(one_player.handCount - 4).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 1).visible = false;

				one_player.handCount -= 4;
				sortHand(one_player);
				break;
			}

			// All four matches lie below the tail, so each takes one of the four tail tiles, the
			// tail is hidden and the hand is sorted. Example: handCount 14 with matches at 0, 2, 4
			// and 6 fills them from slots 11, 12, 10 and 13.
			tmpMj.setState(one_player.hand.get(one_player.handCount - 3).getState());
			tmpMj.image = one_player.hand.get(one_player.handCount - 3).image;
			tmpMj2.setState(one_player.hand.get(one_player.handCount - 2).getState());
			tmpMj2.image = one_player.hand.get(one_player.handCount - 2).image;
			tmpMj3.setState(one_player.hand.get(one_player.handCount - 4).getState());
			tmpMj3.image = one_player.hand.get(one_player.handCount - 4).image;
			tmpMj4.setState(one_player.hand.get(one_player.handCount - 1).getState());
			tmpMj4.image = one_player.hand.get(one_player.handCount - 1).image;

			one_player.hand.get(mj1_index).setState(tmpMj.getState());
			one_player.hand.get(mj1_index).image = tmpMj.image;
			one_player.hand.get(mj2_index).setState(tmpMj2.getState());
			one_player.hand.get(mj2_index).image = tmpMj2.image;
			one_player.hand.get(mj3_index).setState(tmpMj3.getState());
			one_player.hand.get(mj3_index).image = tmpMj3.image;
			one_player.hand.get(mj4_index).setState(tmpMj4.getState());
			one_player.hand.get(mj4_index).image = tmpMj4.image;
			one_player.hand.get(one_player.handCount - 4).visible = false;
			one_player.hand.get(one_player.handCount - 3).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(one_player.handCount - 1).visible = false;

			one_player.handCount -= 4;
			sortHand(one_player);

			break;
		case 1:
			// Seats 1 to 3 use the same per-seat shifts as showChiPeng, then drop four tail slots
			// without changing any tile states.
			short mj_kongA_y_pos1 = ScrLayout.kongShiftA;
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).y += (mj_kongA_y_pos1 - 4) * 3;
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(one_player.handCount - 3).visible = false;
			one_player.hand.get(one_player.handCount - 4).visible = false;
			one_player.handCount -= 4;
			break;
		case 2:
			short mj_kongB_x_pos2 = ScrLayout.pongShiftX;
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).x -= mj_kongB_x_pos2 * 3;
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(one_player.handCount - 3).visible = false;
			one_player.hand.get(one_player.handCount - 4).visible = false;
			one_player.handCount -= 4;
			break;
		case 3:
			short mj_kongA_y_pos3 = ScrLayout.kongShiftB;
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).y -= (mj_kongA_y_pos3 - 6) * 3;
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(one_player.handCount - 3).visible = false;
			one_player.hand.get(one_player.handCount - 4).visible = false;
			one_player.handCount -= 4;
			break;
		}
		one_player.melds.get(one_player.meldCount).drawn = true;
		one_player.meldCount++;

	}

	/*******************************************************
	 * 功能：判断是否有自己手持对子。
	 */
	public static boolean hasPairOf(short mj, Player one_player) {
		// Counts live tiles equal to mj and stops at two; true when at least two are present.
		// Example: one copy returns false.
		boolean findOut = false;
		byte cpt = 0;
		for (byte j = 0; j < one_player.handCount; j++) {
			if (mj == one_player.hand.get(j).getState()) {
				cpt++;
				if (2 == cpt) {
					break;
				}
			}
		}
		if (cpt > 1) {
			findOut = true;
		}
		return findOut;
	}

	/*******************************************************
	 * 功能：产生杠牌图片在杠面板中。
	 */
	public static byte countAvailableGangs(TableView deskInfo) {
		Player one_player; // 玩家信息
		one_player = deskInfo.playerSeats[0];
		byte count = 0;
		ActionSet gang_set = deskInfo.gangPanel;
		// Resets panel options 0 to 6 to hidden, flag 0 and state 0 and hides the panel. Only
		// options 0 to 2 are filled below, so the returned count is at most 3.
		for (byte i = 0; i < 7; ++i) {
			gang_set.options.get(i).visible = false;
			gang_set.options.get(i).flag = 0;
			gang_set.options.get(i).setState((short) 0);
		}
		gang_set.visible = false;

		for (byte k = 0; k < one_player.handCount; ++k) {
			Log2.log("penggang-->findgang当前碰牌" + deskInfo.bonusScore + "-->" + deskInfo.boardOrigin.getState());
			// Tiles of the lack color and tiles whose state equals bonusScore are never offered.
			if (one_player.hand.get(k).getColor() != one_player.lackColor
					&& one_player.hand.get(k).getState() != deskInfo.bonusScore) {
				Log2.log("不存在");
				// 暗杠判断
				short cur_mj = one_player.hand.get(k).getState();
				// Because countTilesAfter looks only past k, a group of four is reported once,
				// from its first slot. Example: equal tiles at 2, 5, 6 and 9 give 3 at k = 2 and
				// only 2 at k = 5.
				if (3 == countTilesAfter(one_player.hand, cur_mj, one_player.handCount, k)) {

					// The first free option among 0 to 2 takes the tile's image and state with
					// flag 32, the code handleDaoPu treats as a concealed kong; further candidates
					// are dropped once all three are used.
					if (!deskInfo.gangPanel.options.get(0).visible) {
						deskInfo.gangPanel.options.get(0).image = one_player.hand.get(k).image;
						deskInfo.gangPanel.options.get(0).setState(one_player.hand.get(k).getState());
						deskInfo.gangPanel.options.get(0).flag = 32;
						deskInfo.gangPanel.options.get(0).visible = true;
						++count;
					} else if (!deskInfo.gangPanel.options.get(1).visible) {
						deskInfo.gangPanel.options.get(1).image = one_player.hand.get(k).image;
						deskInfo.gangPanel.options.get(1).setState(one_player.hand.get(k).getState());
						deskInfo.gangPanel.options.get(1).flag = 32;
						deskInfo.gangPanel.options.get(1).visible = true;
						++count;
					} else if (!deskInfo.gangPanel.options.get(2).visible) {
						deskInfo.gangPanel.options.get(2).image = one_player.hand.get(k).image;
						deskInfo.gangPanel.options.get(2).setState(one_player.hand.get(k).getState());
						deskInfo.gangPanel.options.get(2).flag = 32;
						deskInfo.gangPanel.options.get(2).visible = true;
						++count;
					}
				}
			} else {
				Log2.log("存在");
			}
		}

		// 检查碰牌能否补杠
		for (byte kk = 0; kk < one_player.meldCount; ++kk) {
			Log2.log("opt :draw = " + one_player.melds.get(kk).drawn + " mj_value = "
					+ one_player.melds.get(kk).value);
			// A meld is considered for an upgrade only when drawn is set and its value is neither
			// 0, which showHu writes into a robbed meld, nor 0x91.
			if (!one_player.melds.get(kk).drawn || one_player.melds.get(kk).value == 0
					|| one_player.melds.get(kk).value == 0x91) {
				continue;
			}
			// Each live tile matching the meld value fills an option with flag 64, the code
			// handleDaoPu treats as an open kong, so two matching tiles would fill two options.
			for (byte j = 0; j < one_player.handCount; ++j) {
				if (one_player.hand.get(j).getColor() != one_player.lackColor
						&& one_player.hand.get(j).getState() != deskInfo.bonusScore
						&& one_player.melds.get(kk).value == one_player.hand.get(j).getState()) {
					if (!deskInfo.gangPanel.options.get(0).visible) {
						deskInfo.gangPanel.options.get(0).image = one_player.hand.get(j).image;
						deskInfo.gangPanel.options.get(0).setState(one_player.hand.get(j).getState());
						deskInfo.gangPanel.options.get(0).flag = 64;
						deskInfo.gangPanel.options.get(0).visible = true;
						++count;
					} else if (!deskInfo.gangPanel.options.get(1).visible) {
						deskInfo.gangPanel.options.get(1).image = one_player.hand.get(j).image;
						deskInfo.gangPanel.options.get(1).setState(one_player.hand.get(j).getState());
						deskInfo.gangPanel.options.get(1).flag = 64;
						deskInfo.gangPanel.options.get(1).visible = true;
						++count;
					} else if (!deskInfo.gangPanel.options.get(2).visible) {
						deskInfo.gangPanel.options.get(2).image = one_player.hand.get(j).image;
						deskInfo.gangPanel.options.get(2).setState(one_player.hand.get(j).getState());
						deskInfo.gangPanel.options.get(2).flag = 64;
						deskInfo.gangPanel.options.get(2).visible = true;
						++count;
					}
				}
			}
		}
		return count;
	}

	/**
	 * 开杠
	 * 
	 * @param deskInfo
	 * @param seatindex
	 * @param mj
	 */
	private static void showOpenKong(TableView deskInfo, byte seatindex, short mj) {
		// find the mahjong
		byte mj1_index = -1;
		Player one_player = deskInfo.playerSeats[seatindex];
		Tile tmpMj = new Tile();

		// Seat 0 must hold a tile equal to mj; without one the method logs and returns with
		// nothing changed.
		if (seatindex == 0) {
			for (mj1_index = 0; mj1_index < one_player.handCount; ++mj1_index) {
				if (mj != one_player.hand.get(mj1_index).getState()) {
					continue;
				}
				break;
			}

			if (mj1_index == one_player.handCount) {
				mj1_index = -1;
			}
			if (-1 == mj1_index) {
				Log2.log("showKaiGang出错，在用户手上没有找到要杠的牌!");
				return;
			}
		}

		// Only the first meld whose value equals mj is upgraded; when none matches, the hand and
		// melds are left as they are.
		int num = one_player.meldCount;

		for (byte j = 0; j < num; j++) {
			if (one_player.melds.get(j).value != mj) {
				continue;
			}
			Log2.log("找到碰杠的牌  牌值为:" + mj);
			// The fourth image reuses the first. chiIndex packs the seat into the high four bits
			// and the meld index into the low four, so a win arriving next can take this tile from
			// the meld. Example: seat 2, meld 1 gives 0x21. drawTile resets chiIndex to -1, ending
			// the chance to rob.
			one_player.melds.get(j).fourth = one_player.melds.get(j).first;
			// 高4位是玩家座位，低4位是碰牌的索引
			deskInfo.chiIndex = (byte) (((seatindex << 4) & 0xF0) | (j & 0x0F));
			// Seat 0 recycles the matched bitmap, moves the last tile into that slot, shrinks and
			// sorts; when the match is the last slot it only shrinks.
			if (seatindex == 0) {
				Bitmap imgbm1 = one_player.hand.get(mj1_index).image;
				if (imgbm1 != null && !imgbm1.isRecycled()) {
					imgbm1.recycle();
				}
				one_player.hand.get(mj1_index).visible = false;
				tmpMj.setState(one_player.hand.get(one_player.handCount - 1).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 1).image;
				if (mj1_index != deskInfo.playerSeats[seatindex].handCount - 1) {
					one_player.hand.get(mj1_index).setState(tmpMj.getState());
					one_player.hand.get(mj1_index).image = tmpMj.image;
					one_player.hand.get(one_player.handCount - 1).visible = false;
					one_player.hand.get(mj1_index).visible = true;
					one_player.handCount--;
					sortHand(one_player);
				} else {
					one_player.handCount--;
				}
			} else {
				// Seats 1 to 3 just hide their last slot and shrink by one.
				one_player.hand.get(one_player.handCount - 1).visible = false;
				one_player.handCount--; // 删除最后一张牌
			}
			break;
		}
	}

	/**
	 * 杠牌的通用实现
	 * 
	 * @param deskInfo
	 * @param seatindex
	 * @param mj
	 */
	private void showMeldKong(TableView deskInfo, byte seatindex, short mj, Layout ScrLayout) {
		byte mj1_index = -1, mj2_index = -1, mj3_index = -1;
		Player one_player = deskInfo.playerSeats[seatindex];
		Tile tmpMj = new Tile();
		Tile tmpMj2 = new Tile();
		Tile tmpMj3 = new Tile();

		// Seat 0 must hold three tiles equal to mj. Each search starts past the previous match, so
		// the three indexes strictly increase, and any miss returns before the meld is touched.
		if (seatindex == 0) {
			// 查找需要杠牌的牌的位置
			for (mj1_index = 0; mj1_index < one_player.handCount; ++mj1_index) {
				if (mj == one_player.hand.get(mj1_index).getState()) {
					break;
				}
			}

			if (mj1_index == one_player.handCount) {
				mj1_index = -1;
			}
			for (mj2_index = (byte) (mj1_index + 1); mj2_index < one_player.handCount; ++mj2_index) {
				if (mj2_index != mj1_index && mj == one_player.hand.get(mj2_index).getState()) {
					break;
				}
			}
			if (mj2_index == one_player.handCount) {
				mj2_index = -1;
			}
			for (mj3_index = (byte) (mj2_index + 1); mj3_index < one_player.handCount; ++mj3_index) {
				if (mj3_index != mj1_index && mj3_index != mj2_index && mj == one_player.hand.get(mj3_index).getState()) {
					break;
				}
			}
			if (mj3_index == one_player.handCount) {
				mj3_index = -1;
			}
			if (-1 == mj1_index || -1 == mj2_index || -1 == mj3_index) {
				Log2.log("showGangPai出错,在用户手上没有找到要杠的牌!");
				return;
			}
		}

		// One loaded bitmap is shared by all four meld images.
		Bitmap bmp_4 = loadTileBitmap(deskInfo, seatindex, mj);
		one_player.melds.get(one_player.meldCount).first = (bmp_4);
		one_player.melds.get(one_player.meldCount).second = (bmp_4);
		one_player.melds.get(one_player.meldCount).third = (bmp_4);
		one_player.melds.get(one_player.meldCount).fourth = (bmp_4);
		// 在杠牌中保存这个牌值，用于四个杠牌
		one_player.melds.get(one_player.meldCount).value = mj;

		switch (seatindex) {
		case 0:
			short mj_kong_x_pos0 = ScrLayout.gangShiftX;
			for (byte i = 0; i < one_player.handCount; ++i) // 修改inhand的x值
			{
				one_player.hand.get(i).x += (mj_kong_x_pos0 * 3 + 8);
			}
			// The three matched bitmaps are recycled before their slots are reused or hidden.
			Bitmap imgbm1 = one_player.hand.get(mj1_index).image;
			Bitmap imgbm2 = one_player.hand.get(mj2_index).image;
			Bitmap imgbm3 = one_player.hand.get(mj3_index).image;

			// 回收bitmap对象
			if (imgbm1 != null && !imgbm1.isRecycled()) {
				imgbm1.recycle();
			}
			if (imgbm2 != null && !imgbm2.isRecycled()) {
				imgbm2.recycle();
			}
			if (imgbm3 != null && !imgbm3.isRecycled()) {
				imgbm3.recycle();
			}

			// 替换和当前摸牌重复的牌
			if (mj1_index == one_player.handCount - 3 && mj2_index == one_player.handCount - 2
					&& mj3_index == one_player.handCount - 1) {
				// The matches are the last three slots: hide them and shrink by three, with no
				// sort needed.
				one_player.hand.get(mj1_index).visible = false;
				one_player.hand.get(mj2_index).visible = false;
				one_player.hand.get(mj3_index).visible = false;
				one_player.handCount -= 3;
				break;
			} else if (mj2_index == one_player.handCount - 3) {
				if (mj3_index == one_player.handCount - 2) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 1).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 1).image;
				} else if (mj3_index == one_player.handCount - 1) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 2).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 2).image;
				} else {
					Log2.log("showGangPai  出错1111");
				}

				one_player.hand.get(mj1_index).setState(tmpMj.getState());
				one_player.hand.get(mj1_index).image = tmpMj.image;
				one_player.hand.get(one_player.handCount - 1).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.handCount -= 3;
				sortHand(one_player);
				break;
			} else if (mj2_index == one_player.handCount - 2) {
				if (mj3_index == one_player.handCount - 1) {
					tmpMj.setState(one_player.hand.get(one_player.handCount - 3).getState());
					tmpMj.image = one_player.hand.get(one_player.handCount - 3).image;
					one_player.hand.get(mj1_index).setState(tmpMj.getState());
					one_player.hand.get(mj1_index).image = tmpMj.image;
					one_player.hand.get(one_player.handCount - 1).visible = false;
					one_player.hand.get(one_player.handCount - 2).visible = false;
					one_player.hand.get(one_player.handCount - 3).visible = false;
					one_player.handCount -= 3;
					sortHand(one_player);
					break;
				}
				Log2.log("showGangPai   出错2222");
				break;
			} else if (mj3_index == one_player.handCount - 3) {
				tmpMj.setState(one_player.hand.get(one_player.handCount - 1).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 1).image;
				tmpMj2.setState(one_player.hand.get(one_player.handCount - 2).getState());
				tmpMj2.image = one_player.hand.get(one_player.handCount - 2).image;
				one_player.hand.get(mj1_index).setState(tmpMj2.getState());
				one_player.hand.get(mj1_index).image = tmpMj2.image;
				one_player.hand.get(mj2_index).setState(tmpMj.getState());
				one_player.hand.get(mj2_index).image = tmpMj.image;
				one_player.hand.get(one_player.handCount - 1).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(mj1_index).visible = true;
				one_player.hand.get(mj2_index).visible = true;
				one_player.handCount -= 3;
				sortHand(one_player);
				break;
			} else if (mj3_index == one_player.handCount - 2) {
				tmpMj.setState(one_player.hand.get(one_player.handCount - 1).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 1).image;
				tmpMj2.setState(one_player.hand.get(one_player.handCount - 3).getState());
				tmpMj2.image = one_player.hand.get(one_player.handCount - 3).image;
				one_player.hand.get(mj1_index).setState(tmpMj2.getState());
				one_player.hand.get(mj1_index).image = tmpMj2.image;
				one_player.hand.get(mj2_index).setState(tmpMj.getState());
				one_player.hand.get(mj2_index).image = tmpMj.image;
				one_player.hand.get(one_player.handCount - 1).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(mj1_index).visible = true;
				one_player.hand.get(mj2_index).visible = true;
				one_player.handCount -= 3;
				sortHand(one_player);
				break;
			} else if (mj3_index == one_player.handCount - 1) {
				tmpMj.setState(one_player.hand.get(one_player.handCount - 2).getState());
				tmpMj.image = one_player.hand.get(one_player.handCount - 2).image;
				tmpMj2.setState(one_player.hand.get(one_player.handCount - 3).getState());
				tmpMj2.image = one_player.hand.get(one_player.handCount - 3).image;
				one_player.hand.get(mj1_index).setState(tmpMj2.getState());
				one_player.hand.get(mj1_index).image = tmpMj2.image;
				one_player.hand.get(mj2_index).setState(tmpMj.getState());
				one_player.hand.get(mj2_index).image = tmpMj.image;
				one_player.hand.get(one_player.handCount - 1).visible = false;
				one_player.hand.get(one_player.handCount - 2).visible = false;
				one_player.hand.get(one_player.handCount - 3).visible = false;
				one_player.hand.get(mj1_index).visible = true;
				one_player.hand.get(mj2_index).visible = true;
				one_player.handCount -= 3;
				sortHand(one_player);
				break;
			}
			// All three matches lie below the tail. They are first hidden, then filled from the
			// tail (second-to-last into mj1, last into mj2, handCount - 3 into mj3) and shown
			// again before the tail is hidden and the hand sorted.
			one_player.hand.get(mj1_index).visible = false;
			one_player.hand.get(mj2_index).visible = false;
			one_player.hand.get(mj3_index).visible = false;
			tmpMj.setState(one_player.hand.get(one_player.handCount - 1).getState());
			tmpMj.image = one_player.hand.get(one_player.handCount - 1).image;
			tmpMj2.setState(one_player.hand.get(one_player.handCount - 2).getState());
			tmpMj2.image = one_player.hand.get(one_player.handCount - 2).image;
			tmpMj3.setState(one_player.hand.get(one_player.handCount - 3).getState());
			tmpMj3.image = one_player.hand.get(one_player.handCount - 3).image;

			one_player.hand.get(mj1_index).setState(tmpMj2.getState());
			one_player.hand.get(mj1_index).image = tmpMj2.image;
			one_player.hand.get(mj2_index).setState(tmpMj.getState());
			one_player.hand.get(mj2_index).image = tmpMj.image;
			one_player.hand.get(mj3_index).setState(tmpMj3.getState());
			one_player.hand.get(mj3_index).image = tmpMj3.image;
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(one_player.handCount - 3).visible = false;
			one_player.hand.get(mj1_index).visible = true;
			one_player.hand.get(mj2_index).visible = true;
			one_player.hand.get(mj3_index).visible = true;
			one_player.handCount -= 3;
			sortHand(one_player);
			break;
		case 1:
			short mj_kongA_y_pos1 = ScrLayout.kongShiftA;
			// Seats 1 to 3 shift the hand as in showChiPeng, then drop three tail slots without
			// changing any tile states.
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).y += (mj_kongA_y_pos1 - 4) * 3;
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(one_player.handCount - 3).visible = false;
			one_player.handCount -= 3;
			break;
		case 2:
			int gang_shift_x;
			// Only here, in display mode 1, the pong shift is divided by Constants.scaleX and
			// rounded; for example, 30 with a scale of 1.5 gives 20.
			if (1 == Constants.displayMode) {
				gang_shift_x = Math.round(ScrLayout.pongShiftX / Constants.scaleX);
			} else {
				gang_shift_x = ScrLayout.pongShiftX;
			}

			// Seat 2's hand moves left by three of the chosen shift.
			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).x -= (gang_shift_x * 3);
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(one_player.handCount - 3).visible = false;
			one_player.handCount -= 3;
			break;
		case 3:
			int mj_kongA_y_pos3 = ScrLayout.kongShiftB;

			for (byte i = 0; i < one_player.handCount; ++i) {
				one_player.hand.get(i).y -= (mj_kongA_y_pos3 - 6) * 3;
			}
			one_player.hand.get(one_player.handCount - 1).visible = false;
			one_player.hand.get(one_player.handCount - 2).visible = false;
			one_player.hand.get(one_player.handCount - 3).visible = false;
			one_player.handCount -= 3;
			break;
		}

		// The claimed discard leaves the board, so the board tile is hidden and its bitmap
		// recycled and nulled, as in showChiPeng.
		one_player.melds.get(one_player.meldCount).drawn = true;
		one_player.meldCount++;
		deskInfo.boardOrigin.visible = false;
		if (deskInfo.boardOrigin.image != null && !deskInfo.boardOrigin.image.isRecycled()) {
			deskInfo.boardOrigin.image.recycle();
			deskInfo.boardOrigin.image = null;
		}

	}

	/**
	 * Builds the same name as loadTileBitmap but never adds the "s" prefix, whatever the display
	 * mode; discardTile uses it for the board tile.
	 */
	public final Bitmap getTileBitmap(TableView tableSet, byte seat, short mjValue) {
		String imgname = new StringBuilder(String.valueOf(tableSet.seatLetters[seat])).append(
				Short.toString((short) (mjValue + tableSet.faceOffsets[seat]))).toString();
		int imgID = 0;
		imgID = MahjongUtil.getResId(this.context, imgname);
		return MahjongUtil.loadBitmap(this.context.getResources(), imgID);
	}

	/**
	 * After this the instance methods that load bitmaps cannot be used; the static helpers do not
	 * depend on the context.
	 */
	public final void release() {
		context = null;
	}

	/**
	 * Collects end-of-round hands into deskInfo.handTiles over repeated calls, each adding up to
	 * four values to one seat's row. Once every seat's row is complete, rows 1 to 3 are sorted and
	 * all non-winning hands are shown face up. zhuangWeiNames and ZhuangValues replace seatLetters
	 * and faceOffsets as image-name parts here.
	 */
	public final void showLeftMahjong(byte seatindex, int player_hand_cards, int daopu_mj, TableView deskInfo,
			char zhuangWeiNames[], short ZhuangValues[], Layout ScrLayout) {

		try {
			// Four 8-bit tile values are unpacked: the low byte and bits 16 to 23 of daopu_mj,
			// then the same two bytes of player_hand_cards. Example: daopu_mj 0x00150023 gives
			// 0x23 and 0x15.
			short daopumj[] = new short[4];
			daopumj[0] = (short) (daopu_mj & 0x00FF);
			daopumj[1] = (short) ((daopu_mj >> 16) & 0x00FF);
			daopumj[2] = (short) (player_hand_cards & 0x00FF);
			daopumj[3] = (short) ((player_hand_cards >> 16) & 0x00FF);

			// 查找没列的新加入牌的位置
			byte index = 0;
			// index is the first empty (zero) slot among 0 to 13, where new values are appended;
			// it stays 0 when none is empty.
			for (int j = 0; j < 14; j++, j = (byte) j) {
				if (deskInfo.handTiles[seatindex][j] == 0) {
					index = (byte) j;
					break;
				}
			}
			Log2.log("showLeftMJ-->inHandCount = " + deskInfo.playerSeats[seatindex].handCount);
			byte i = 0;
			// Nonzero values are appended until the stored count reaches handCount or all four
			// values are used; a zero is skipped but still uses up one of the four. Example: count
			// 10, handCount 13 and values a, 0, b, c append a, b and c, ending at 13.
			while (deskInfo.handTiles[seatindex][14] < deskInfo.playerSeats[seatindex].handCount) {
				if (daopumj[i] != 0) {
					if (index < 15 && index >= 0) {
						Log2.log("showLeftMJ-->seatindex = " + seatindex + "  index = " + index
								+ " players[seatindex].inHandCount = "
								+ deskInfo.playerSeats[seatindex].handCount
								+ " deskInfo.daopumj[seatindex][14] = "
								+ deskInfo.handTiles[seatindex][14]);
						deskInfo.handTiles[seatindex][index] = daopumj[i];
						deskInfo.handTiles[seatindex][14]++;
						// 更改索引
						index++;
						index = (byte) index;
					}
				}
				i++;
				// 最多处理四张牌
				if (i > 3) {
					break;
				}
			}
			Log2.log("showLeftMJ-->daopumj0 = " + deskInfo.handTiles[0][14] + "daopumj1 = "
					+ deskInfo.handTiles[1][14] + "daopumj2 = " + deskInfo.handTiles[2][14] + "daopumj3 = "
					+ deskInfo.handTiles[3][14]);
			// A seat counts as complete when its stored count equals handCount, or handCount - 1
			// for a player who won on another's discard, since showHu appended that tile to the
			// live hand.
			byte over_count = 0;
			for (byte player_index = 0; player_index < 4; ++player_index, player_index = (byte) player_index) {
				if (deskInfo.playerSeats[player_index].isHu && !deskInfo.playerSeats[player_index].isSelfDraw) {
					if (deskInfo.handTiles[player_index][14] == deskInfo.playerSeats[player_index].handCount - 1) {
						++over_count;
						over_count = (byte) over_count;
						Log2.log("showLeftMJ-->over_count = " + over_count);
					}
				} else {
					if (deskInfo.handTiles[player_index][14] == deskInfo.playerSeats[player_index].handCount) {
						++over_count;
						over_count = (byte) over_count;
						Log2.log("showLeftMJ-->over_count = " + over_count);
					}
				}
			}
			if (over_count != 4) {
				return;
			}
			Log2.log("showLeftMJ-->开始3家排序");
			// Row 0 is not sorted because seat 0 is shown from its live hand. A self-drawn
			// winner's huValue is passed as the mark so that tile stays last.
			for (byte player_index = 1; player_index < 4; ++player_index, player_index = (byte) player_index) {
				Log2.log("showLeftMJ-->开始3家排序 for player[" + player_index + "].isHu="
						+ deskInfo.playerSeats[player_index].isHu + "  .isZiMo="
						+ deskInfo.playerSeats[player_index].isSelfDraw);
				if (deskInfo.playerSeats[player_index].isHu && deskInfo.playerSeats[player_index].isSelfDraw) {
					// 排序
					sortCards(deskInfo.handTiles[player_index], deskInfo.playerSeats[player_index].huValue);
				} else {
					// 排序
					sortCards(deskInfo.handTiles[player_index], (short) 0);
				}
				Log2.log("showLeftMj-->deskInfo.daopumj[" + player_index + "][14]="
						+ deskInfo.handTiles[player_index][14]);
			}

			Log2.log("showLeftMJ-->over_count =" + over_count);

			if (4 == over_count) {

				// Seats are processed from 3 down to 0; the byte counter ends the loop when it
				// drops below zero.
				for (byte player_index = 3; player_index >= 0; --player_index) {
					switch (player_index) {
					case 0:
						Log2.log("showLeftMJ-->setHuMaJiong player[" + player_index + "].isHu ="
								+ deskInfo.playerSeats[player_index].isHu);

						if (!deskInfo.playerSeats[player_index].isHu) // 没胡牌的玩家亮出手牌
						{
							// A non-winning seat 0 waits 3 s on the calling thread, then is laid
							// out like showHu's seat-0 row at baseY with the same 200 px shift.
							Thread.sleep(3000);
							deskInfo.playerSeats[0].hand.get(0).y = ScrLayout.baseY;

							// 摸到的牌要有一段距离
							if (Constants.displayMode == 1) {
								deskInfo.playerSeats[0].hand.get(0).x += 200 * Constants.scaleX;
							} else {
								deskInfo.playerSeats[0].hand.get(0).x += 200;
							}

							// Seat 0's faces come from the live hand's own states, not from
							// handTiles row 0.
							for (byte j = 0, count = deskInfo.playerSeats[player_index].handCount; j < count; j++) {
								String imgname = new StringBuilder(String.valueOf(zhuangWeiNames[player_index]))
										.append(Short.toString((short) (deskInfo.playerSeats[player_index].hand.get(j)
												.getState() + ZhuangValues[player_index]))).toString();
								Log2.log("showLeftMJ.Cur_Mode2 = " + Constants.displayMode);
								if (Constants.displayMode == 1) {
									imgname = "s" + imgname;
								}
								int imgID = MahjongUtil.getResId(this.context, imgname);
								Bitmap imgbm1 = MahjongUtil
										.loadBitmap(this.context.getResources(), imgID);
								deskInfo.playerSeats[player_index].hand.get(j).image = imgbm1;
								deskInfo.playerSeats[player_index].hand.get(j).visible = true;
							}
							// Positions repeat showHu's step of handStepX, but no tile is set
							// apart here.
							for (byte k = 1, count = deskInfo.playerSeats[player_index].handCount; k < count; k++) {
								deskInfo.playerSeats[player_index].hand.get(k).x = (short) (deskInfo.playerSeats[player_index].hand
										.get(k - 1).x + ScrLayout.handStepX);
								deskInfo.playerSeats[player_index].hand.get(k).y = deskInfo.playerSeats[player_index].hand
										.get(0).y;
							}
						}
						break;
					case 1: {
						Log2.log("showLeftMJ-->setHuMaJiong player[" + player_index + "].isHu ="
								+ deskInfo.playerSeats[player_index].isHu);
						if (!deskInfo.playerSeats[player_index].isHu) // 没胡牌的玩家亮出手牌
						{
							// Non-winning seats 1 to 3 get faces and states from their collected
							// row for the first count slots, all shown.
							for (byte k = 0; k < deskInfo.handTiles[player_index][14]; k++) {
								String imgname = new StringBuilder(String.valueOf(zhuangWeiNames[player_index]))
										.append(Short.toString((short) (deskInfo.handTiles[player_index][k] + ZhuangValues[player_index])))
										.toString();
								Log2.log("showLeftMJ.Cur_Mode = " + Constants.displayMode);
								if (1 == Constants.displayMode) {
									imgname = "s" + imgname;
								}
								int imgID = MahjongUtil.getResId(this.context, imgname);
								Bitmap imgbm1 = MahjongUtil.loadBitmap(this.context.getResources(), imgID);
								deskInfo.playerSeats[player_index].hand.get(k).image = imgbm1;
								deskInfo.playerSeats[player_index].hand.get(k).setState(
										deskInfo.handTiles[player_index][k]);
								deskInfo.playerSeats[player_index].hand.get(k).visible = true;
							}
							// 放置其他牌
							for (byte k = 1; k < deskInfo.handTiles[player_index][14]; k++) {
								// Seat 1 steps down by meldStepY1 and a fixed 3 px left.
								deskInfo.playerSeats[player_index].hand.get(k).y = (short) (deskInfo.playerSeats[player_index].hand
										.get(k - 1).y + ScrLayout.meldStepY1);
								deskInfo.playerSeats[player_index].hand.get(k).x = (short) (deskInfo.playerSeats[player_index].hand
										.get(k - 1).x - 3);
							}
						} else { // 显示胡的牌

							// Winners get the same faces and states, but their positions are left
							// as showHu placed them.
							for (byte j = 0; j < deskInfo.handTiles[player_index][14]; j++) {

								String imgname = new StringBuilder(String.valueOf(zhuangWeiNames[player_index]))
										.append(Short.toString((short) (deskInfo.handTiles[player_index][j] + ZhuangValues[player_index])))
										.toString();

								if (Constants.displayMode == 1) {
									imgname = "s" + imgname;
								}
								int imgID = MahjongUtil.getResId(this.context, imgname);
								Log2.log("showLeftMJ.Cur_Mode2 = " + Constants.displayMode);
								Bitmap imgbm1 = MahjongUtil
										.loadBitmap(this.context.getResources(), imgID);
								deskInfo.playerSeats[player_index].hand.get(j).image = imgbm1;
								deskInfo.playerSeats[player_index].hand.get(j).setState(
										deskInfo.handTiles[player_index][j]);
								deskInfo.playerSeats[player_index].hand.get(j).visible = true;
							}
						}
					}
						break;
					case 2: {
						Log2.log("showLeftMJ-->setHuMaJiong player[" + player_index + "].isHu ="
								+ deskInfo.playerSeats[player_index].isHu);

						if (!deskInfo.playerSeats[player_index].isHu) // 没胡牌的玩家亮出手牌
						{
							for (byte k = 0; k < deskInfo.handTiles[player_index][14]; k++) {
								String imgname = new StringBuilder(String.valueOf(zhuangWeiNames[player_index]))
										.append(Short.toString((short) (deskInfo.handTiles[player_index][k] + ZhuangValues[player_index])))
										.toString();

								if (1 == Constants.displayMode) {
									imgname = "s" + imgname;
								}
								int imgID = MahjongUtil.getResId(this.context, imgname);
								Bitmap imgbm1 = MahjongUtil.loadBitmap(this.context.getResources(), imgID);
								deskInfo.playerSeats[player_index].hand.get(k).image = imgbm1;
								deskInfo.playerSeats[player_index].hand.get(k).setState(
										deskInfo.handTiles[player_index][k]);
								deskInfo.playerSeats[player_index].hand.get(k).visible = true;
							}

							// 放置其他牌
							for (byte k = 1; k < deskInfo.handTiles[player_index][14]; k++) {
								// Seat 2 steps left by meldStepX2 only.
								deskInfo.playerSeats[player_index].hand.get(k).x = (short) (deskInfo.playerSeats[player_index].hand
										.get(k - 1).x - ScrLayout.meldStepX2);
							}
						} else { // 显示胡的牌
							for (byte j = 0; j < deskInfo.handTiles[player_index][14]; j++) {
								String imgname = new StringBuilder(String.valueOf(zhuangWeiNames[player_index]))
										.append(Short.toString((short) (deskInfo.handTiles[player_index][j] + ZhuangValues[player_index])))
										.toString();

								if (Constants.displayMode == 1) {
									imgname = "s" + imgname;
								}
								int imgID = MahjongUtil.getResId(this.context, imgname);
								Bitmap imgbm1 = MahjongUtil.loadBitmap(this.context.getResources(), imgID);
								deskInfo.playerSeats[player_index].hand.get(j).image = imgbm1;
								deskInfo.playerSeats[player_index].hand.get(j).setState(
										deskInfo.handTiles[player_index][j]);
								deskInfo.playerSeats[player_index].hand.get(j).visible = true;
							}
						}
					}
						break;
					case 3: {
						Log2.log("showLeftMJ-->setHuMaJiong player[" + player_index + "].isHu ="
								+ deskInfo.playerSeats[player_index].isHu);

						if (!deskInfo.playerSeats[player_index].isHu) // 没胡牌的玩家亮出手牌
						{
							for (byte k = 0; k < deskInfo.handTiles[player_index][14]; k++) {
								String imgname = new StringBuilder(String.valueOf(zhuangWeiNames[player_index]))
										.append(Short.toString((short) (deskInfo.handTiles[player_index][k] + ZhuangValues[player_index])))
										.toString();

								if (1 == Constants.displayMode) {
									imgname = "s" + imgname;
								}
								int imgID = MahjongUtil.getResId(this.context, imgname);
								Bitmap imgbm1 = MahjongUtil.loadBitmap(this.context.getResources(), imgID);
								deskInfo.playerSeats[player_index].hand.get(k).image = imgbm1;
								deskInfo.playerSeats[player_index].hand.get(k).setState(
										deskInfo.handTiles[player_index][k]);
								deskInfo.playerSeats[player_index].hand.get(k).visible = true;
							}

							// 放置其他牌
							for (byte k = 1; k < deskInfo.handTiles[player_index][14]; k++) {
								// Seat 3 steps up by meldStepY3 and a fixed 3 px left.
								deskInfo.playerSeats[player_index].hand.get(k).y = (short) (deskInfo.playerSeats[player_index].hand
										.get(k - 1).y - ScrLayout.meldStepY3);
								deskInfo.playerSeats[player_index].hand.get(k).x = (short) (deskInfo.playerSeats[player_index].hand
										.get(k - 1).x - 3);
							}
						} else {
							for (byte j = 0; j < deskInfo.handTiles[player_index][14]; j++) {
								String imgname = new StringBuilder(String.valueOf(zhuangWeiNames[player_index]))
										.append(Short.toString((short) (deskInfo.handTiles[player_index][j] + ZhuangValues[player_index])))
										.toString();

								if (Constants.displayMode == 1) {
									imgname = "s" + imgname;
								}
								int imgID = MahjongUtil.getResId(this.context, imgname);
								Bitmap imgbm1 = MahjongUtil.loadBitmap(this.context.getResources(), imgID);
								deskInfo.playerSeats[player_index].hand.get(j).image = imgbm1;
								deskInfo.playerSeats[player_index].hand.get(j).setState(
										deskInfo.handTiles[player_index][j]);
								deskInfo.playerSeats[player_index].hand.get(j).visible = true;
							}
						}
					}
						break;
					}
					if (0 != player_index || deskInfo.playerSeats[player_index].isHu) {
						boolean isHu = deskInfo.playerSeats[player_index].isHu;
					}

				}// end for

				// The collected rows are dropped once every hand has been shown.
				deskInfo.handTiles = null;

			}// end if 4
		} catch (Exception e) {
			// Any exception during collection or display also drops the rows, and the exception is
			// only logged.
			deskInfo.handTiles = null;
			Log2.log("Exception in showLeftMj err:" + e.toString());
		}

	}

	/*******************************************************
	 * 功能：摸牌，把摸到的牌放到对应玩家手牌的末尾并显示
	 * 
	 * @param seatindex 摸牌玩家的服务器座位号
	 * @param deskInfo 游戏信息
	 * @param valueAndSoltNum 低16位是摸到的牌值
	 * @param ScrLayout 屏幕布局
	 * @param k1 摸到的牌与手牌之间的间距
	 */
	public final void drawTile(byte seatindex, TableView deskInfo, int valueAndSoltNum, Layout ScrLayout, byte k1) {
		try {
			// Only the low 16 bits carry the tile value.
			short value = (short) (valueAndSoltNum & 0xFFFF);
			int index = 0;
			short mj_value = 0;
			Log2.log("in jiepai card=" + value);
			short deskspace_mj_pickup_x;
			short deskspace_mj_pickup_y = 0;

			// The low four bits of seatindex are the seat, mapped through MahjongUtil.relativeSeat
			// against seat 0's seatMask.
			index = (byte) (seatindex & 0x0F);
			// 将服务器座位号转为对应的客户端座位号
			index = MahjongUtil.relativeSeat(((byte) index),
					deskInfo.playerSeats[0].seatMask);

			mj_value = (short) (value);

			// With exactly 12 tiles in hand, the new tile keeps the coordinates its slot already
			// has, and lastDiscard is left unchanged. Otherwise the position is computed from tile
			// 0 plus handCount steps, with k1 as an extra gap. For seat 0 with hand[0].x 40, 10
			// tiles, seat0HandStepX 30 and k1 8, x = 40 + 300 + 8 = 348.
			if (12 == deskInfo.playerSeats[index].handCount) {
				deskspace_mj_pickup_x = deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount).x;
				deskspace_mj_pickup_y = deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount).y;
			} else {
				// Seat 0 steps right from slot 0 and sits 6 px below baseY. Seat 1 steps left and
				// down with k1 added to y, seat 2 steps left with k1 taken from x and keeps the
				// slot's y, and seat 3 steps left and up with k1 taken from y.
				switch (index) {
				case 0:
					deskspace_mj_pickup_x = (short) (deskInfo.playerSeats[index].hand.get(0).x + (deskInfo.playerSeats[index].handCount)
							* ScrLayout.seat0HandStepX + k1);
					deskspace_mj_pickup_y = (short) (ScrLayout.baseY + 6);
					break;
				case 1:
					deskspace_mj_pickup_x = (short) (deskInfo.playerSeats[index].hand.get(0).x - (deskInfo.playerSeats[index].handCount)
							* ScrLayout.seat1HandStepX);
					deskspace_mj_pickup_y = (short) (deskInfo.playerSeats[index].hand.get(0).y + (deskInfo.playerSeats[index].handCount)
							* ScrLayout.seat1HandStepY + k1);
					break;
				case 2:
					deskspace_mj_pickup_x = (short) (deskInfo.playerSeats[index].hand.get(0).x - (deskInfo.playerSeats[index].handCount)
							* ScrLayout.seat2HandStepX - k1);
					deskspace_mj_pickup_y = deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount).y;
					break;
				case 3:
					deskspace_mj_pickup_x = (short) (deskInfo.playerSeats[index].hand.get(0).x - (deskInfo.playerSeats[index].handCount)
							* ScrLayout.seat3HandStepX);
					deskspace_mj_pickup_y = (short) (deskInfo.playerSeats[index].hand.get(0).y - (deskInfo.playerSeats[index].handCount)
							* ScrLayout.seat3HandStepY - k1);
					break;
				default:
					deskspace_mj_pickup_x = 0;
					break;
				}

				// lastDiscard is set to the drawing seat only when the position was computed, not
				// in the 12-tile case.
				deskInfo.lastDiscard = (byte) index;
			}

			// The new tile goes into slot handCount, so the list needs that slot. It first gets
			// the seat's handBitmaps image; seat 0 then replaces it with its face.
			deskInfo.playerSeats[index].hand
					.get(deskInfo.playerSeats[index].handCount).image = deskInfo.handBitmaps[index];
			deskInfo.playerSeats[index].hand
					.get(deskInfo.playerSeats[index].handCount).setState(mj_value);
			deskInfo.playerSeats[index].hand
					.get(deskInfo.playerSeats[index].handCount).x = (short) (deskspace_mj_pickup_x);
			deskInfo.playerSeats[index].hand
					.get(deskInfo.playerSeats[index].handCount).y = deskspace_mj_pickup_y;
			// Only seat 0 loads a face; seats 1 to 3 keep the handBitmaps image and are just made
			// visible.
			if (index == 0) {
				// Seat 0's drawn-tile image name adds a fixed 100 to the value instead of
				// faceOffsets[0].
				int mj = deskInfo.playerSeats[0].hand
						.get(deskInfo.playerSeats[0].handCount).getState() + 100;
				String imgname = new StringBuilder(String.valueOf(deskInfo.seatLetters[index])).append(
						Short.toString((short) mj)).toString();

				if (1 == Constants.displayMode) {
					imgname = "s" + imgname;
				}
				Log2.log("name = " + imgname + " cardvalue = "
						+ deskInfo.playerSeats[0].hand.get(deskInfo.playerSeats[0].handCount).getState());
				int imgID = MahjongUtil.getResId(this.context, imgname);
				Bitmap imgbm1 = MahjongUtil.loadBitmap(this.context.getResources(), imgID);
				deskInfo.playerSeats[0].hand.get(deskInfo.playerSeats[0].handCount).image = imgbm1;
				deskInfo.playerSeats[0].hand.get(deskInfo.playerSeats[0].handCount).visible = true;

			} else {
				deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount).visible = true;
			}
			// The count grows only after the slot is filled, so handCount - 1 now points at the
			// drawn tile.
			deskInfo.playerSeats[index].handCount++; // 增加手牌的数目

			// 桌上打出的牌移到打牌玩家的出牌区
			if (deskInfo.huIndex != -1) {
				// When huIndex names a seat and a discard is still on the board, that tile moves
				// into that seat's discard row at discardCount. In mode 1 a fresh bitmap is loaded
				// and the board's is recycled; otherwise the board's bitmap object itself is
				// handed over. huIndex then returns to -1.
				if (deskInfo.boardOrigin.visible) {
					if (1 == Constants.displayMode) {
						deskInfo.playerSeats[deskInfo.huIndex].discards.get(deskInfo.playerSeats[deskInfo.huIndex].discardCount).image = loadTileBitmap(
								deskInfo, deskInfo.huIndex, deskInfo.boardOrigin.getState());
					} else {
						deskInfo.playerSeats[deskInfo.huIndex].discards.get(deskInfo.playerSeats[deskInfo.huIndex].discardCount).image = deskInfo.boardOrigin.image;
					}
					deskInfo.playerSeats[deskInfo.huIndex].discards.get(deskInfo.playerSeats[deskInfo.huIndex].discardCount).visible = true;
					deskInfo.playerSeats[deskInfo.huIndex].discardCount++;
					deskInfo.boardOrigin.visible = false;
					if (1 == Constants.displayMode) {
						Bitmap bmp = deskInfo.boardOrigin.image;
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
					}
					deskInfo.huIndex = -1;
				}
			}
			// A draw ends any pending kong rob, so showHu after this treats the board as the only
			// outside source.
			deskInfo.chiIndex = -1; // 表示无法吃碰的牌

		} catch (Exception e) {
			// Any exception is logged and swallowed; updates made before it stay.
			Log2.log("in jiepai Exception err:" + e.toString());
		}
	}

	/*******************************************************
	 * 功能：打牌。 实现步骤： 1判断要打出去的那张牌1,在最后一张牌前面还是后面 2 将要打的牌1的信息显示到打牌区，同时将其置为不可见 3
	 * 将最后一张牌1的信息赋给要打的牌1， 同时将其置为可见 4 在同一个线程里面，先休息一会，再将要打出去的这张牌1从数组里面删除
	 * 
	 * @param seatindex 打牌动作的执行人
	 * @param mj_value 打出的那张牌的值
	 * @param deskInfo 所有的游戏信息
	 */
	public final void discardTile(byte seatindex, short mj_value, TableView deskInfo, Layout ScrLayout)
			throws InterruptedException {

		int index = 0;
		index = (byte) (seatindex);
		// The seat is mapped to a client seat the same way as in drawTile.
		index = MahjongUtil.relativeSeat((byte) index,
				deskInfo.playerSeats[0].seatMask);

		// 删除手中的牌1
		byte card_index = -1;
		Tile tmpMj = new Tile();

		switch (index) {
		case 0:
			// Seat 0's last tile is nudged 10 px left first; the nudge stays even when no slot is
			// found below.
			deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).x -= 10;

			// pengIndex is a hint slot used when it is in range and holds mj_value; otherwise the
			// first matching slot is taken. The hint is cleared to -1 whenever it was in range.
			if (deskInfo.pengIndex < 0 || deskInfo.pengIndex >= deskInfo.playerSeats[index].handCount) {
				for (byte j = 0; j < deskInfo.playerSeats[index].handCount; ++j) {
					if (mj_value != deskInfo.playerSeats[index].hand.get(j).getState()) {
						continue;
					}
					card_index = j;
					break;
				}
			} else {
				if (mj_value == deskInfo.playerSeats[index].hand.get(deskInfo.pengIndex).getState()) {
					card_index = deskInfo.pengIndex;
				} else {
					for (byte j = 0; j < deskInfo.playerSeats[index].handCount; ++j) {
						if (mj_value != deskInfo.playerSeats[index].hand.get(j).getState()) {
							continue;
						}
						card_index = j;
						break;
					}
				}
				deskInfo.pengIndex = -1;
			}

			Log2.log("in outCard :card_index = " + card_index);
			// With no matching slot the method returns before the board or the hand is changed.
			if (-1 == card_index) {
				Log2.log("打牌里面出错了,在用户手上没有找到对应的牌!");
				return;
			}
			// The discarded slot is hidden and takes the last slot's y, since it will receive that
			// tile.
			deskInfo.playerSeats[index].hand.get(card_index).visible = false; // 设置刚打出去的那张牌不可见

			deskInfo.playerSeats[index].hand.get(card_index).y = deskInfo.playerSeats[index].hand
					.get(deskInfo.playerSeats[index].handCount - 1).y;

			tmpMj.setState(deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).getState());
			tmpMj.image = deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).image;

			// 修改桌上显示牌的图片和X、Y值
			deskInfo.boardOrigin.image = getTileBitmap(deskInfo, (byte) index, deskInfo.boardOrigin.getState());

			Thread.sleep(90);

			// The board tile is placed at this seat's discard spot, and the turn timer restarts
			// with this seat's turn and the current time.
			deskInfo.boardOrigin.x = ScrLayout.discardPosX0;
			deskInfo.boardOrigin.y = ScrLayout.discardPosY0;

			deskInfo.timer.state = 0;
			deskInfo.timer.turn = 0;
			deskInfo.timer.startTime = System.currentTimeMillis();
			deskInfo.boardOrigin.visible = true;
			deskInfo.isTimerRun = true;

			// The discarded tile's bitmap is recycled before the slot is overwritten with the last
			// tile or dropped.
			Bitmap imgbm1 = deskInfo.playerSeats[index].hand.get(card_index).image;
			if (imgbm1 != null && !imgbm1.isRecycled()) {
				imgbm1.recycle();
			}

			// Same removal as showPuZhang: either just shrink, or copy the last tile in, wait 90
			// ms, hide the tail and sort.
			if (card_index == deskInfo.playerSeats[index].handCount - 1) {
				deskInfo.playerSeats[index].handCount--;
			} else {
				deskInfo.playerSeats[index].hand.get(card_index).setState(tmpMj.getState());
				deskInfo.playerSeats[index].hand.get(card_index).image = tmpMj.image;
				deskInfo.playerSeats[index].hand.get(card_index).visible = true;

				Thread.sleep(90);
				deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).visible = false;
				deskInfo.playerSeats[index].handCount--;
				sortHand(deskInfo.playerSeats[0]);
			}

			break;
		case 1:
			// Seats 1 to 3 nudge their last tile 10 px in the seat's own direction, blink a
			// pseudo-random slot and drop the tail slot, without changing tile states.
			deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).y -= 10;

			card_index = (byte) (Math.random() * 100 % deskInfo.playerSeats[index].handCount);

			Log2.log("1:card_index = " + card_index);
			deskInfo.playerSeats[index].hand.get(card_index).visible = false;
			deskInfo.boardOrigin.image = getTileBitmap(deskInfo, (byte) index, deskInfo.boardOrigin.getState());

			Thread.sleep(90);
			deskInfo.boardOrigin.x = ScrLayout.discardPosX1;
			deskInfo.boardOrigin.y = ScrLayout.discardPosY1;

			deskInfo.timer.state = 0;
			deskInfo.timer.turn = 1;
			deskInfo.timer.startTime = System.currentTimeMillis();
			deskInfo.boardOrigin.visible = true;
			deskInfo.isTimerRun = true;

			deskInfo.playerSeats[index].hand.get(card_index).visible = true;
			deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).visible = false;
			deskInfo.playerSeats[index].handCount--;

			break;
		case 2:

			deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).x += 10;
			card_index = (byte) (Math.random() * 100 % deskInfo.playerSeats[index].handCount);

			Log2.log("2:card_index = " + card_index);
			deskInfo.playerSeats[index].hand.get(card_index).visible = false;

			deskInfo.boardOrigin.image = getTileBitmap(deskInfo, (byte) index, deskInfo.boardOrigin.getState());

			Thread.sleep(90);
			deskInfo.boardOrigin.x = ScrLayout.discardPosX2;
			deskInfo.boardOrigin.y = ScrLayout.discardPosY2;

			deskInfo.timer.state = 0;
			deskInfo.timer.turn = 2;
			deskInfo.timer.startTime = System.currentTimeMillis();
			deskInfo.boardOrigin.visible = true;
			deskInfo.isTimerRun = true;

			deskInfo.playerSeats[index].hand.get(card_index).visible = true;
			deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).visible = false;
			deskInfo.playerSeats[index].handCount--;

			break;
		case 3:

			deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).y += 10;

			card_index = (byte) (Math.random() * 100 % deskInfo.playerSeats[index].handCount);
			Log2.log("3:card_index = " + card_index);

			deskInfo.playerSeats[index].hand.get(card_index).visible = false;

			deskInfo.boardOrigin.image = getTileBitmap(deskInfo, (byte) index, deskInfo.boardOrigin.getState());

			Thread.sleep(90);
			deskInfo.boardOrigin.x = ScrLayout.discardPosX3;
			deskInfo.boardOrigin.y = ScrLayout.discardPosY3;
			deskInfo.timer.state = 0;
			deskInfo.timer.turn = 3;
			deskInfo.timer.startTime = System.currentTimeMillis();
			deskInfo.boardOrigin.visible = true;
			deskInfo.isTimerRun = true;

			deskInfo.playerSeats[index].hand.get(card_index).visible = true;

			deskInfo.playerSeats[index].hand.get(deskInfo.playerSeats[index].handCount - 1).visible = false;
			deskInfo.playerSeats[index].handCount--;

			break;
		default:
			break;
		}

	}

	public final void handleDaoPu(Command cmd, TableView deskInfo, RoundScorer arr, Layout ScrLayout) {
		Log2.log("DealMsg7-->come in daoPu");
		short opt;// 8表示碰，16表示杠，32表示暗杠，64表示开杠，128表示胡牌
		short mj1, mj2, mj3;
		byte flg;
		byte seatindex;
		byte hu_value;
		// opt is the upper 16 bits of valueA. Tile values are 12-bit fields: mj1 comes from the
		// low part of valueA, mj2 from the high half of param, and mj3 from the low part of
		// param. For example, valueA 0x00400025 gives opt 64 and mj1 0x025.
		opt = (short) (((cmd.valueA) >> 16) & 0xFFFF); // 倒铺的种类

		mj1 = (short) (cmd.valueA & 0xFFF); // mj_value
		mj2 = (short) (((cmd.param) >> 16) & 0xFFF); // mj_value
		mj3 = (short) (cmd.param & 0xFFF); // mj_value

		// flg from data[10] decides whether an open kong is scored. hu_value from data[0] is the
		// seat passed to recordGang; on a win the same byte's low eight bits are read as the
		// winning tile.
		flg = (byte) cmd.data[10];
		// The seat is the low 4 bits of seat, a server seat that is converted to a
		// client seat before use.
		seatindex = (byte) (cmd.seat & 0x0F);
		// 将服务器座位号转为对应的客户端座位号
		seatindex = MahjongUtil.relativeSeat(seatindex,
				deskInfo.playerSeats[0].seatMask);

		hu_value = (byte) cmd.data[0];

		Log2.log("In daoPu:opt = " + opt + "   seatindex = " + seatindex + "  mj1 = " + mj1 + "  mj2 = " + mj2
				+ "  mj3 = " + mj3 + "  valueA = " + cmd.valueA + "  valueB = " + cmd.param);
		Log2.log("flg=" + flg + "  hu_value=" + hu_value);
		// Each handled code sets currentPlayer to 1 before showing the action; any other code does
		// nothing.
		switch (opt) {
		case 8: // 碰
			deskInfo.currentPlayer = 1;
			showChiPeng(deskInfo, seatindex, mj1, mj2, ScrLayout);

			break;
		case 16: // 杠
			// Constants.daoPuMj rows keep a count plus low/high nibble pairs for each kind: slot 0
			// counts type-16 kongs with pairs at 2n - 1 and 2n, slot 18 counts type-32 with pairs
			// at 18 + 2n - 1 and 18 + 2n, slot 9 counts type-64 with pairs at 9 + 2n - 1 and 9 +
			// 2n. Example: a first type-16 kong of 0x35 stores 1, 5 and 3 in slots 0 to 2.
			Constants.daoPuMj[seatindex][0]++;
			Constants.daoPuMj[seatindex][Constants.daoPuMj[seatindex][0] * 2 - 1] = (short) (mj1 & 0xF);
			Constants.daoPuMj[seatindex][Constants.daoPuMj[seatindex][0] * 2] = (short) ((mj1 >> 4) & 0xF);
			deskInfo.currentPlayer = 1;
			// The hand and meld are updated before the kong is scored.
			showMeldKong(deskInfo, seatindex, mj1, ScrLayout);
			recordGang(seatindex, 16, mj1, arr, deskInfo, hu_value);
			Log2.log("DealMsg-Gang--> case 16 杠别人的一张牌 ，mj=" + mj1 + "   GangNum" + arr.gangCount);

			break;
		case 32: // 暗杠
			Constants.daoPuMj[seatindex][18]++;
			Constants.daoPuMj[seatindex][Constants.daoPuMj[seatindex][18] * 2 + 18 - 1] = (short) (mj1 & 0xF);
			Constants.daoPuMj[seatindex][Constants.daoPuMj[seatindex][18] * 2 + 18] = (short) ((mj1 >> 4) & 0xF);
			deskInfo.currentPlayer = 1;
			showAnGang(deskInfo, seatindex, mj1, ScrLayout);
			recordGang(seatindex, 32, mj1, arr, deskInfo, hu_value);
			Log2.log("DealMsg-Gang--> case 32  暗杠 ，mj=" + mj1 + "   GangNum" + arr.gangCount);

			break;
		case 64: // 开杠
			// An open kong takes its tile from mj3, the low bits of param, not from valueA.
			Constants.daoPuMj[seatindex][9]++;
			Constants.daoPuMj[seatindex][Constants.daoPuMj[seatindex][9] * 2 + 9 - 1] = (short) (mj3 & 0xF);
			Constants.daoPuMj[seatindex][Constants.daoPuMj[seatindex][9] * 2 + 9] = (short) ((mj3 >> 4) & 0xF);
			deskInfo.currentPlayer = 1;
			showOpenKong(deskInfo, seatindex, mj3);
			Log2.log("DealMsg-Gang--> case 64 开杠，mj=" + mj1 + "  mj2=" + mj2 + "  mj3=" + mj3 + "   GangNum"
					+ arr.gangCount + " flg=" + flg);

			// 记下开杠的玩家（座位号+1），用于抢杠
			switch (seatindex) {
			// An open kong is scored only when flg is 1, and cardWidth then holds the seat plus
			// one, so a win arriving next can undo it as a robbed kong. Example: seat 2 stores 3.
			case 0:
				if (flg == 1) {
					recordGang((byte) 0, 64, mj3, arr, deskInfo, hu_value);
					deskInfo.cardWidth = 1;
				}
				break;
			case 1:
				if (flg == 1) {
					recordGang((byte) 1, 64, mj3, arr, deskInfo, hu_value);
					deskInfo.cardWidth = 2;
				}
				break;
			case 2:
				if (flg == 1) {
					recordGang((byte) 2, 64, mj3, arr, deskInfo, hu_value);
					deskInfo.cardWidth = 3;
				}
				break;
			case 3:
				if (flg == 1) {
					recordGang((byte) 3, 64, mj3, arr, deskInfo, hu_value);
					deskInfo.cardWidth = 4;
				}
				break;
			}
			break;
		case 128: // 胡牌
			Log2.log("DealMsg7-->玩家" + seatindex + "胡牌");
			deskInfo.currentPlayer = 1;
			// The winner is flagged out in outSeats, which recordGang copies into later kong rows.
			arr.outSeats[seatindex] = 1;
			arr.players[seatindex].huMark = true;
			// After a scored open kong (cardWidth > 0) the newest kong row is undone: gangCount
			// drops, its type, payer and the tile in column cardWidth - 1 are cleared, and
			// cardWidth resets. Example: cardWidth 3 and gangCount 2 clear row 1, column 2. Its
			// gangPao entry and out-flag columns are left as they were.
			if (deskInfo.cardWidth > 0 && arr.gangCount > 0) {
				Log2.log("DealMsg7-->玩家" + seatindex + "抢杠");
				// 抢杠的话，删除上一次的杠记录
				arr.gangCount--;
				arr.gangType[arr.gangCount] = 0;
				arr.gangValue[arr.gangCount][deskInfo.cardWidth - 1] = 0;
				arr.gangPayer[arr.gangCount] = 0;
				deskInfo.cardWidth = 0;
			}

			// The winning tile is the low eight bits of data[0], the same byte read as hu_value
			// above.
			showHu(deskInfo, seatindex, (short) (cmd.data[0] & 0xFF), ScrLayout);
			break;
		}
	}

}
