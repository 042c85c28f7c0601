/*
 * Draws the table scene for a four-seat tile game onto an Android Canvas: the gang option panel,
 * each seat's name label, hand, discards and melds, a wait message, option buttons and the que
 * markers. drawPlayer sends each seat index 0 to 3 to its own layout code; seats 1 and 3 rotate
 * their label by 90 degrees and stack melds vertically. Every method reads the shared
 * Constants.displayMode, scaleX and scaleY. In mode 1, tile bitmaps are drawn under an identity
 * matrix between save and restore, and the catch blocks put back a scaleX/scaleY matrix. Each
 * method catches its own exceptions and logs them through Log2, so a failure stops only the rest
 * of that method's drawing.
 */
package com.game.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.drabevel.CardImage;
import com.drabevel.Layout;
import com.model.Player;
import com.ui.Button;
import com.util.Constants;
import com.util.Log2;

import java.util.List;

public final class SceneDrawer {

	byte state = 0;

	/**
	 * Draws the panel background and then each visible option bitmap at its own coordinates;
	 * nothing is drawn while gangPanel.visible is false.
	 */
	public static void drawGang(Canvas canvas, TableView table) {
		try {
			if (table.gangPanel.visible) {
				// In display mode 1 the canvas normally carries a scaleX/scaleY matrix, so saving
				// it and setting an identity matrix makes the panel coordinates count as raw
				// device pixels until the matching restore.
				if (1 == Constants.displayMode) {
					canvas.save();
					Matrix m = new Matrix();
					m.setScale(1, 1);
					canvas.setMatrix(m);
				}
				canvas.drawBitmap(table.gangPanel.background, table.gangPanel.x,
						table.gangPanel.y, null);
				// Reads option indices 0 to 6, so the options list needs at least seven entries; a
				// shorter list throws and ends up in the catch block below.
				for (byte n = 0; n < 7; n++) {
					if (table.gangPanel.options.get(n).visible)
						canvas.drawBitmap(table.gangPanel.options.get(n).image,
								table.gangPanel.options.get(n).x,
								table.gangPanel.options.get(n).y, null);
				}
				if (1 == Constants.displayMode) {
					canvas.restore();
				}
			}
		} catch (Exception e) {
			// This path skips the restore, so the matrix is set directly to the scaled one that
			// display mode 1 expects for later drawing.
			if (1 == Constants.displayMode) {
				Matrix m = new Matrix();
				m.setScale(Constants.scaleX, Constants.scaleY);
				canvas.setMatrix(m);
			}
			Log2.log("Exception in drawGang err:" + e.toString());
		}
	}

	/**
	 * Draws seat 0 inline and delegates seats 1 to 3 to the private helpers; any other index draws
	 * nothing.
	 */
	public static void drawPlayer(Canvas canvas, Player player, byte player_index) {

		switch (player_index) {
		case 0:
			try {
				if (player.name != null) {
					Paint paint = new Paint();
					paint.setColor(Color.YELLOW);
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint.setTextSize(24);
					// The label shows the player's name followed by the coin count in angle
					// brackets, with its baseline at posX, posY under the still-scaled matrix.
					canvas.drawText(player.name + " " + "<金币:" + player.coin
							+ ">", player.posX, player.posY, paint);
				}

				if (1 == Constants.displayMode) {
					canvas.save();
					Matrix m = new Matrix();
					m.setScale(1, 1);
					canvas.setMatrix(m);
				}
				// A hand tile is drawn only when it is visible and its bitmap is present and not
				// recycled; every skipped tile writes a log line with its visibility, bitmap,
				// state and index.
				for (byte n = 0; n < player.handCount; n++) {
					if (player.hand.get(n).visible
							&& player.hand.get(n).image != null
							&& (!player.hand.get(n).image.isRecycled())) {
						canvas.drawBitmap(player.hand.get(n).image,
								player.hand.get(n).x, player.hand.get(n).y, null);
					} else {
						Log2.log("draw = " + player.hand.get(n).visible
								+ " imgrec = " + player.hand.get(n).image
								+ " mj = " + player.hand.get(n).getState() + " i = "
								+ n);
					}
				}
				// Discards are painted from the last index down to 0, so where tiles overlap,
				// earlier discards end up on top of later ones.
				for (byte i = (byte) (player.discardCount - 1); i >= 0; i--) {
					if (player.discards.get(i).visible) {
						if (player.discards.get(i).image != null
								&& (!player.discards.get(i).image.isRecycled())) {
							canvas.drawBitmap(player.discards.get(i).image, player.discards.get(i).x,
									player.discards.get(i).y, null);
						}
					}
				}
				// The 20-unit lift for a meld's fourth tile is scaled by scaleY because it is
				// drawn under the identity matrix; with scaleY 1.5 it becomes 30 device pixels.
				int y = 20;
				if (1 == Constants.displayMode) {
					y = Math.round(y * Constants.scaleY);
				}

				for (byte i = 0; i < player.meldCount; i++) {
					// A meld is drawn only when its first three bitmaps all exist and are not
					// recycled; the fourth tile is optional.
					if (player.melds.get(i).drawn) {
						if ((player.melds.get(i).first != null)
								&& (!player.melds.get(i).first.isRecycled())
								&& (player.melds.get(i).second != null)
								&& (!player.melds.get(i).second.isRecycled())
								&& (player.melds.get(i).third != null)
								&& (!player.melds.get(i).third.isRecycled())) {
							// The tile width sets the horizontal step, and cy - 1 lets
							// neighbouring tiles overlap by one pixel: with width 40 and x 100 the
							// tiles land at 100, 139 and 178.
							short cy = (short) player.melds.get(i).first.getWidth();
							canvas.drawBitmap(player.melds.get(i).first,
									player.melds.get(i).x, player.melds.get(i).y, null);
							canvas.drawBitmap(player.melds.get(i).second,
									player.melds.get(i).x + cy - 1,
									player.melds.get(i).y, null);
							canvas.drawBitmap(player.melds.get(i).third,
									player.melds.get(i).x + (cy- 1) * 2,
									player.melds.get(i).y, null);

							// A fourth tile is drawn only when value is nonzero, above the middle
							// tile at x + cy - 1 and y minus the scaled lift.
							if (player.melds.get(i).fourth != null
									&& !player.melds.get(i).fourth.isRecycled()
									&& player.melds.get(i).value != 0) {
								canvas.drawBitmap(player.melds.get(i).fourth,
										player.melds.get(i).x + cy - 1,
										player.melds.get(i).y - y, null);
							}
						}
					}
				}
				if (1 == Constants.displayMode) {
					canvas.restore();
				}
			} catch (Exception e) {
				if (1 == Constants.displayMode) {
					Matrix m = new Matrix();
					m.setScale(Constants.scaleX, Constants.scaleY);
					canvas.setMatrix(m);
				}
				Log2.log("Exception in drawPlayer0 :err:" + e.toString());
			}
			break;
		case 1:
			drawPlayer1(canvas, player);
			break;
		case 2:
			drawPlayer2(canvas, player);
			break;
		case 3:
			drawPlayer3(canvas, player);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the given text in white at 28 px with its baseline fixed at (500, 360) under whatever
	 * matrix the canvas currently holds.
	 */
	public static void drawWaitTip(Canvas canvas, final String waittip){
		try {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(28);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(waittip, 500, 360, paint);
		} catch (Exception e) {
			Log2.log("Exception in drawWaitTip err:" + e.toString());
		}
	}

	/**
	 * Logs every button whose id is not 7, 8 or 9 and draws it if visible; buttons with those ids
	 * are left out here.
	 */
	public static void drawOptButtons(Canvas canvas,
			final List<Button> buttons){
		// The whole loop shares one try, so an exception on one button stops drawing for all
		// buttons after it.
		try{ 
			for(byte b=0;b<buttons.size();b++){ 
				if(buttons.get(b).getId()==7||
						buttons.get(b).getId()==8||
						buttons.get(b).getId()==9){ 
				}else{ 
					Log2.log("DrawOptButtons i="+b+" button:"+buttons.get(b).getId()+" isVisible="+buttons.get(b).isVisible());
					if(buttons.get(b).isVisible()){ 
						canvas.drawBitmap(buttons.get(b).getBitmap(), buttons.get(b).getX(), buttons.get(b).getY(), null);
					}
				}
			}
		}catch(Exception e){ 
			Log2.log("Exception in DrawOptButtons err:"+e.toString());
		}
	}


	/**
	 * Index 0 is never drawn; indices 1 to 3 are drawn at layout.que1, que2 and que3 coordinates
	 * when visible with a live bitmap.
	 */
	public static void drawQue(Canvas canvas, final CardImage que[],Layout layout){
		for (byte i = 0; i < 4; i++) {
			// A null array draws nothing, but the loop still runs all four passes because the
			// check sits inside it.
			if(null != que){ 
				switch (i) {
				case 0:
					break;
				case 1:
					try {
						if (que[i].visible) {
							if (que[i].image != null
									&& !que[i].image.isRecycled()) {
								canvas.drawBitmap(que[i].image, layout.que1X,
										layout.que1Y, null);
							}
						}
					} catch (Exception e) {
						Log2.log("Exception in drawQue err " + e.toString());
						// Returning here, rather than breaking, also skips the que slots that
						// follow the failing one.
						return;
					}
					break;
				case 2:
					try {
						if (que[i].visible) {
							if (que[i].image != null
									&& !que[i].image.isRecycled()) {
								canvas.drawBitmap(que[i].image, layout.que2X,
										layout.que2Y, null);
							}
						}
					} catch (Exception e) {
						Log2.log("Exception in drawQue err "+e.toString());
						return;
					}
					break;
				case 3:
					try {
						if (que[i].visible) {
							if (que[i].image != null
									&& !que[i].image.isRecycled()) {
								canvas.drawBitmap(que[i].image, layout.que3X,
										layout.que3Y, null);
							}
						}
					} catch (Exception e) {
						Log2.log("Exception in drawQue err "+e.toString());
						return;
					}
					break;
				default:
					;
				}
			}

		}
	}

	/**
	 * Lays out seat 1. Its label is rotated 90 degrees around posX, posY, and its melds run
	 * downward, moving a little left with each tile.
	 */
	private static void drawPlayer1(Canvas canvas, Player player) {
		try {
			if (player.name != null) {
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.save();
				// The rotate is undone by the restore two lines below, so only the label is
				// turned.
				canvas.rotate(90, player.posX, player.posY);
				canvas.drawText(player.name + " " + "<金币:" + player.coin
						+ ">", player.posX, player.posY, paint);
				canvas.restore();
			}
			if (1 == player.offlineFlag) {
				Paint paint = new Paint();
				paint.setColor(Color.YELLOW);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				// This notice is drawn only when offlineFlag equals 1, at a fixed position for
				// this seat.
				canvas.drawText("掉线中...", 14, 134, paint);
			}
			if (1 == Constants.displayMode) {
				canvas.save();
				Matrix m = new Matrix();
				m.setScale(1, 1);
				canvas.setMatrix(m);
			}
			for (byte n = 0; n < player.handCount ; n++) {
				if (player.hand.get(n).visible) {
					if (player.hand.get(n).image!=null && (!player.hand.get(n).image.isRecycled())) {
						canvas.drawBitmap(player.hand.get(n).image,
								player.hand.get(n).x, player.hand.get(n).y, null);
					}
				}
			}
			for (byte i = 0; i < player.discardCount; i++) {
				if (player.discards.get(i).visible) {
					if (player.discards.get(i).image != null
							&& (!player.discards.get(i).image.isRecycled()))
						canvas.drawBitmap(player.discards.get(i).image, player.discards.get(i).x,
								player.discards.get(i).y, null);
				}
			}
			// x is the vertical step between meld tiles, y is the lift for the fourth tile and cx
			// is the leftward shift per tile; all are design units scaled for the identity matrix
			// used in mode 1.
			int x = 32;
			int y = 15;
			int cx = 3;
			if (1 == Constants.displayMode) {
				// Both vertical offsets use scaleY and the horizontal shift uses scaleX; with
				// scaleY 1.5 and scaleX 1.5 this gives x = 48, y = 23 (22.5 rounded) and cx = 5
				// (4.5 rounded).
				x = Math.round(x * Constants.scaleY);

				y = Math.round(y * Constants.scaleY);

				cx = Math.round(cx * Constants.scaleX);
			}
			for (byte i = 0; i < player.meldCount; i++) {
				if (player.melds.get(i).drawn) {
					if ((player.melds.get(i).first != null)
							&& (!player.melds.get(i).first.isRecycled())
							&& (player.melds.get(i).second != null)
							&& (!player.melds.get(i).second.isRecycled())
							&& (player.melds.get(i).third != null)
							&& (!player.melds.get(i).third.isRecycled())) {
						canvas.drawBitmap(player.melds.get(i).first,
								player.melds.get(i).x, player.melds.get(i).y, null);
						// Tiles move down by x and left by cx each step: at x 100, y 200 with
						// unscaled values they land at (100, 200), (97, 232) and (94, 264).
						canvas.drawBitmap(player.melds.get(i).second,
								player.melds.get(i).x - cx, player.melds.get(i).y + x,
								null);
						canvas.drawBitmap(player.melds.get(i).third,
								player.melds.get(i).x - cx * 2, player.melds.get(i).y
										+ x * 2, null);
						if (player.melds.get(i).fourth != null
								&& !player.melds.get(i).fourth.isRecycled()
								&& player.melds.get(i).value != 0) {
							// The fourth tile sits at the middle tile's horizontal position and
							// only y below the first, so it overlaps the first two tiles.
							canvas.drawBitmap(player.melds.get(i).fourth, player.melds
									.get(i).x
									- cx, player.melds.get(i).y + y, null);
						}
					}
				}
			}
			if (1 == Constants.displayMode) {
				canvas.restore();
			}
		} catch (Exception e) {
			if (1 == Constants.displayMode) {
				Matrix m = new Matrix();
				m.setScale(Constants.scaleX, Constants.scaleY);
				canvas.setMatrix(m);
			}
			Log2.log("Exception in drawPlayer1 err:" + e.toString());
		}
	}

	/**
	 * Lays out seat 2. The label is not rotated, and melds run leftward from their x using the
	 * tile width as the step.
	 */
	private static void drawPlayer2(Canvas canvas, Player player) {
		try {
			// 绘制玩家信息
			if (player.name != null) {
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.drawText(player.name + " " + "<金币:" + player.coin
						+ ">", player.posX, player.posY, paint);
			}
			if (1 == player.offlineFlag) {
				Paint paint = new Paint();
				paint.setColor(Color.YELLOW);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.drawText("掉线中...", 922, 25, paint);
			}
			if (1 == Constants.displayMode) {
				canvas.save();
				Matrix m = new Matrix();
				m.setScale(1, 1);
				canvas.setMatrix(m);
			}
			for (byte n = 0; n < player.handCount; n++) {
				if (player.hand.get(n).visible) {
					if (player.hand.get(n).image!=null && (!player.hand.get(n).image.isRecycled())) {
						canvas.drawBitmap(player.hand.get(n).image,
								player.hand.get(n).x, player.hand.get(n).y, null);
					}
				}
			}
			for (byte i = 0; i < player.discardCount; i++) {
				if (player.discards.get(i).visible) {
					if (player.discards.get(i).image != null
							&& !player.discards.get(i).image.isRecycled()) {
						canvas.drawBitmap(player.discards.get(i).image, player.discards.get(i).x,
								player.discards.get(i).y, null);
					}
				}
			}
			// The 10-unit lift for the fourth meld tile is scaled by scaleY only in display mode
			// 1.
			int y = 10;
			if (1 == Constants.displayMode) {
				y = Math.round(y * Constants.scaleY);
			}

			for (byte i = 0; i < player.meldCount; i++) {
				if (player.melds.get(i).drawn) {
					if ((player.melds.get(i).first != null)
							&& (!player.melds.get(i).first.isRecycled())
							&& (player.melds.get(i).second != null)
							&& (!player.melds.get(i).second.isRecycled())
							&& (player.melds.get(i).third != null)
							&& (!player.melds.get(i).third.isRecycled())) {
						// With width 40 and x 500 the three tiles land at 500, 461 and 422, each
						// overlapping the next by one pixel.
						short cx = (short) player.melds.get(i).first.getWidth();
						canvas.drawBitmap(player.melds.get(i).first,
								player.melds.get(i).x, player.melds.get(i).y, null);
						canvas.drawBitmap(player.melds.get(i).second,
								player.melds.get(i).x - (cx - 1),
								player.melds.get(i).y, null);
						canvas.drawBitmap(player.melds.get(i).third,
								player.melds.get(i).x - (cx - 1) * 2,
								player.melds.get(i).y, null);
						if (player.melds.get(i).fourth != null
								&& !player.melds.get(i).fourth.isRecycled()
								&& player.melds.get(i).value != 0) {
							// The fourth tile goes above the middle tile, raised by the scaled
							// lift, and only when value is nonzero.
							canvas.drawBitmap(player.melds.get(i).fourth,
									player.melds.get(i).x - (cx - 1),
									player.melds.get(i).y - y, null);
						}
					}
				}
			}
			if (1 == Constants.displayMode) {
				canvas.restore();
			}
		} catch (Exception e) {
			if (1 == Constants.displayMode) {
				Matrix m = new Matrix();
				m.setScale(Constants.scaleX, Constants.scaleY);
				canvas.setMatrix(m);
			}
			Log2.log("Exceptin err in drawPlayer2 err:"+e.toString());
		}
	}

	// 绘制第四个玩家
	private static void drawPlayer3(Canvas canvas, Player player) {
		// Lays out seat 3. Its hand, discards and melds are painted in reverse order, so
		// lower-indexed items end up on top where they overlap.
		try {
			// 绘制玩家信息
			if (player.name != null) {
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.save();
				canvas.rotate(90, player.posX, player.posY);
				canvas.drawText(player.name + " " + "<金币:" + player.coin
						+ ">", player.posX, player.posY, paint);
				canvas.restore();
			}
			if (1 == player.offlineFlag) {
				Paint paint = new Paint();
				paint.setColor(Color.YELLOW);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.save();
				// This offline notice uses a fixed position for this seat and is not rotated,
				// unlike the name label above it.
				canvas.drawText("掉线中...", 1176, 150, paint);
				canvas.restore();
			}
			if (1 == Constants.displayMode) {
				canvas.save();
				Matrix m = new Matrix();
				m.setScale(1, 1);
				canvas.setMatrix(m);
			}
			// The hand is walked from the last tile down to index 0.
			for (byte n = (byte)(player.handCount-1); n >= 0; n--) {
				if (player.hand.get(n).visible) {
					if (player.hand.get(n).image!=null && (!player.hand.get(n).image.isRecycled())) {
						canvas.drawBitmap(player.hand.get(n).image,
								player.hand.get(n).x, player.hand.get(n).y, null);
					}
				}
			} 
 

			// Discards are handled in groups of nine indices (0 to 8, 9 to 17, then 18 upward),
			// with the groups taken in ascending order and each group painted in reverse.
			if (player.discardCount > 9) {

				for (byte i = 8; i >= 0; i--) {
					if (player.discards.get(i).visible) {
						if (player.discards.get(i).image != null
								&& !player.discards.get(i).image.isRecycled()) {
							canvas.drawBitmap(player.discards.get(i).image,
									player.discards.get(i).x, player.discards.get(i).y, null);
						}
					}
				}
				// For 20 discards the order is 8..0, then 17..9, then 19..18; for 12 discards it
				// is 8..0, then 11..9.
				if (player.discardCount > 18) {
					for (byte j = 17; j >= 9; j--) {
						if (player.discards.get(j).visible) {
							if (player.discards.get(j).image != null
									&& !player.discards.get(j).image.isRecycled()) {
								canvas.drawBitmap(player.discards.get(j).image,
										player.discards.get(j).x, player.discards.get(j).y,
										null);
							}
						}
					}

					for (byte m = ((byte) (player.discardCount - 1)); m >= 18; m--) {
						if (player.discards.get(m).visible) {
							if (player.discards.get(m).image != null
									&& !player.discards.get(m).image.isRecycled()) {
								canvas.drawBitmap(player.discards.get(m).image,
										player.discards.get(m).x, player.discards.get(m).y,
										null);
							}
						}
					}
				} else {
					for (byte f = ((byte) (player.discardCount - 1)); f >= 9; f--) {
						if (player.discards.get(f).visible) {
							if (player.discards.get(f).image != null
									&& !player.discards.get(f).image.isRecycled()) {
								canvas.drawBitmap(player.discards.get(f).image,
										player.discards.get(f).x, player.discards.get(f).y,
										null);
							}
						}
					}
				}
			} else {
				// With nine or fewer discards everything is painted from the last index down to 0,
				// and a count of 0 draws nothing.
				for (byte k = ((byte) (player.discardCount - 1)); k >= 0; k--) {
					if (player.discards.get(k).visible) {
						if (player.discards.get(k).image != null
								&& !player.discards.get(k).image.isRecycled()) {
							canvas.drawBitmap(player.discards.get(k).image,
									player.discards.get(k).x, player.discards.get(k).y, null);
						}
					}
				}
			}
			// x is the vertical step between meld tiles, y is the lift for the fourth tile and cx
			// is the leftward shift per tile, scaled as for seat 1 in display mode 1.
			int x = 36;
			int y = 48;
			int cx = 2;
			if (1 == Constants.displayMode) {
				x = Math.round(x * Constants.scaleY);

				y = Math.round(y * Constants.scaleY);

				cx = Math.round(cx * Constants.scaleX);
			}
			for (byte i = (byte) (player.meldCount - 1); i >= 0; i--) {
				if (player.melds.get(i).drawn) {
					if ((player.melds.get(i).first != null)
							&& (!player.melds.get(i).first.isRecycled())
							&& (player.melds.get(i).second != null)
							&& (!player.melds.get(i).second.isRecycled())
							&& (player.melds.get(i).third != null)
							&& (!player.melds.get(i).third.isRecycled())) {
						// The third tile is drawn first, 2x above the first tile, and the first is
						// drawn last so that it covers the others; unscaled at (300, 400) they
						// land at (296, 328), (298, 364) and (300, 400).
						canvas.drawBitmap(player.melds.get(i).third,
								player.melds.get(i).x - cx * 2,
								player.melds.get(i).y - x * 2, null);
						canvas.drawBitmap(player.melds.get(i).second,
								player.melds.get(i).x - cx, player.melds.get(i).y - x,
								null);

						canvas.drawBitmap(player.melds.get(i).first,
								player.melds.get(i).x, player.melds.get(i).y, null);

						if (player.melds.get(i).fourth != null
								&& !player.melds.get(i).fourth.isRecycled()
								&& player.melds.get(i).value != 0) {
							// The fourth tile sits y above the first tile and is shifted left by
							// cx; it is drawn last, so it covers the stack below it.
							canvas.drawBitmap(player.melds.get(i).fourth, player.melds
									.get(i).x
									- cx, player.melds.get(i).y - y, null);

						}
					}
				}
			}
			if (1 == Constants.displayMode) {
				canvas.restore();
			}
		} catch (Exception e) {
			if (1 == Constants.displayMode) {
				Matrix m = new Matrix();
				m.setScale(Constants.scaleX, Constants.scaleY);
				canvas.setMatrix(m);
			}
			Log2.log("Exception in drawPlayer3 err:" + e.toString());
		}
	}

}
