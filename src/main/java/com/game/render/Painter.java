/*
 * Steps through the opening sequence, one step per call. tick reveals the wall, drawDice rolls and
 * then shows the dice, and drawDeal moves tiles from the wall to the hands. Each phase ends with a
 * TipState callback that lets the caller move on. The step counters live in the instance and reset
 * when their phase ends, and the phase methods are synchronized so two threads cannot advance a
 * counter at once. setListener must be called before any phase can end.
 */
package com.game.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.drabevel.CardImage;
import com.model.Player;
import com.model.Tile;
import com.util.Constants;
import com.util.MahjongUtil;

/**
 * The start of a round: the wall appears, the dice roll and the hands are dealt. Each call is one
 * step, whatever the clock, so a caller that is not drawing can run a step loop to its end.
 */
public final class Painter {

	private static final int WALL_PER_STEP = 6;
	private static final int ROLL_STEPS = 12;
	private static final int DICE_STEPS = 32;
	private static final int STEPS_PER_DEAL = 3;

	private Context context;
	private TipState listener;
	private int wallShown;
	private int diceStep;
	private int dealStep;
	private int dealtFromWall;

	public Painter(Context context) {
		this.context = context;
	}

	public void setListener(TipState listener) {
		this.listener = listener;
	}

	/** Shows a few more wall tiles; once all are up, the dice may roll. */
	public synchronized void tick(CardImage[] allTiles) {
		// Six tiles per call, so a 108-tile wall is fully shown after 18 calls.
		for (int k = 0; k < WALL_PER_STEP && wallShown < allTiles.length; k++) {
			allTiles[wallShown++].visible = true;
		}
		if (wallShown >= allTiles.length) {
			wallShown = 0;
			listener.onDiceRoll();
		}
	}

	/** Draws the rolling dice, then the two faces of counter (low byte, next byte). */
	public synchronized void drawDice(Canvas canvas, int counter, Bitmap[] anim10, Bitmap[] faces6) {
		diceStep++;
		// Steps 1 to 12 draw two roll frames, offset by 5 so the dice differ; steps 13 to 32 draw
		// the faces.
		if (diceStep <= ROLL_STEPS) {
			draw(canvas, anim10, diceStep % anim10.length, 570, 370);
			draw(canvas, anim10, (diceStep + 5) % anim10.length, 650, 370);
		} else {
			// Faces are 1-based, so counter 0x0403 draws faces6[2] and faces6[3]. A zero byte
			// gives -1, which draw skips.
			draw(canvas, faces6, (counter & 0xff) - 1, 570, 370);
			draw(canvas, faces6, ((counter >> 8) & 0xff) - 1, 650, 370);
		}
		if (diceStep >= DICE_STEPS) {
			diceStep = 0;
			listener.onDiceEnd();
		}
	}

	public void drawAllTiles(Canvas canvas, CardImage[] allTiles) {
		for (CardImage tile : allTiles) {
			if (tile.visible && tile.image != null && !tile.image.isRecycled()) {
				canvas.drawBitmap(tile.image, tile.x, tile.y, null);
			}
		}
	}

	/**
	 * The deal: four tiles at a time leave the wall from countA on, dealer first, and go to the
	 * next slots of that seat's hand until each seat shows its handCount.
	 */
	public synchronized void drawDeal(short countA, byte eastSeat, CardImage[] allTiles, Player[] seats) {
		int n = seats[0].handCount;
		int dealer = MahjongUtil.relativeSeat(eastSeat, seats[0].seatMask);
		// Each chunk takes three calls. Only the first of them deals, the call where dealStep is 1
		// mod 3 after the increment.
		int chunk = dealStep++ / STEPS_PER_DEAL;
		// With n 13 there are 16 chunks: four rounds over the four seats, the last round giving
		// each seat one tile. The end is reported on the 49th call.
		if (dealStep % STEPS_PER_DEAL == 1 && chunk < 4 * ((n + 3) / 4)) {
			// Seats run dealer, dealer-1, dealer-2, dealer-3, mod 4. So with dealer 2, chunk 0
			// goes to seat 2, then seats 1, 0 and 3.
			int seat = (dealer - chunk % 4 + 4) % 4;
			for (int slot = chunk / 4 * 4; slot < Math.min(chunk / 4 * 4 + 4, n); slot++) {
				// Each dealt tile hides the next wall tile from countA, wrapping past the end of
				// the wall.
				allTiles[(countA + dealtFromWall++) % allTiles.length].visible = false;
				Tile tile = seats[seat].hand.get(slot);
				if (seat == 0) {
					// Own tiles get face images named by the mode prefix plus the value plus 100.
					// Value 33 gives o133, or so133 in mode 1.
					String name = (Constants.displayMode == 1 ? "so" : "o") + (tile.getState() + 100);
					tile.image = MahjongUtil.loadBitmap(context.getResources(),
							MahjongUtil.getResId(context, name));
				}
				tile.visible = true;
			}
		} else if (chunk >= 4 * ((n + 3) / 4)) {
			dealStep = 0;
			dealtFromWall = 0;
			// For example, countA 10 and n 13 on a 108-tile wall give slot 62.
			listener.onOffset((short) ((countA + 4 * n) % allTiles.length));
			listener.onDealEnd();
		}
	}

	private static void draw(Canvas canvas, Bitmap[] bitmaps, int i, float x, float y) {
		if (i >= 0 && i < bitmaps.length && bitmaps[i] != null && !bitmaps[i].isRecycled()) {
			canvas.drawBitmap(bitmaps[i], x, y, null);
		}
	}

	public void release() {
		context = null;
		listener = null;
	}
}
