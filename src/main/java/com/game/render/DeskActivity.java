/*
 * Hosts the table in a single activity. A custom View hands every frame to MahjongDesk, redraws
 * every 50 ms and forwards all touches, and a hidden score board lies over it. A background thread
 * opens the socket and passes each decoded packet to desk.handleCommand in arrival order. The desk
 * calls back through the DeskSender methods, which switch to the UI thread for views, toasts and
 * dialogs, and to the single writer thread for packets.
 */
package com.game.render;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevel.Command;
import com.util.Constants;
import com.util.Log2;
import com.util.MahjongUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The start: shows the table, feeds it frames and touches, and joins it to the game server named
 * by the settings "host" and "port" (this machine, port 7000, unless set). Server commands are
 * handled in order on the reader thread; packets are written by one writer thread.
 */
public final class DeskActivity extends Activity implements DeskSender {

	MahjongDesk desk;
	View table;
	ScrollView board;
	Thread reader;
	boolean tileSoundsOff;
	private Socket socket;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private ToneGenerator tone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		desk = new MahjongDesk(this);
		desk.setSender(this);
		table = new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				desk.draw(canvas);
				// Asks for the next frame 50 ms later, about 20 frames a second, whether or not
				// anything changed.
				postInvalidateDelayed(50);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				desk.onTouch(event);
				// Returning true claims the whole gesture, so move and up events keep arriving.
				return true;
			}
		};
		LinearLayout columns = new LinearLayout(this);
		columns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				board.setVisibility(View.GONE);
			}
		});
		// Four columns of equal share: width 0, weight 1, and -1 (MATCH_PARENT) as height.
		for (int i = 0; i < 4; i++) {
			TextView column = new TextView(this);
			column.setTextColor(0xFFFFFFFF);
			column.setTextSize(11);
			column.setPadding(16, 16, 16, 16);
			columns.addView(column, new LinearLayout.LayoutParams(0, -1, 1));
		}
		// The board's margins follow the table's scale, its text keeps its size: on a narrow display
		// the board takes the whole width, and where its text is taller than the screen, it scrolls.
		board = new ScrollView(this);
		// Filling the viewport stretches the columns to at least the visible height. That way, a
		// tap below short text still reaches the listener that hides the board.
		board.setFillViewport(true);
		board.setBackgroundResource(R.drawable.zhanjibg);
		board.setVisibility(View.GONE);
		board.addView(columns);
		FrameLayout root = new FrameLayout(this);
		root.addView(table);
		FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(
				Math.min(900, getResources().getDisplayMetrics().widthPixels), -1, Gravity.CENTER_HORIZONTAL);
		// Uses the scale already in Constants when this runs. At scaleY 1.5, each margin is 132
		// pixels.
		place.topMargin = place.bottomMargin = Math.round(88 * Constants.scaleY);
		root.addView(board, place);
		setContentView(root);
		tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
		SharedPreferences settings = getSharedPreferences("desk", MODE_PRIVATE);
		final String host = settings.getString("host", "localhost");
		final int port = settings.getInt("port", 7000);
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Opened on this thread because Android does not allow network access on the
					// main thread.
					socket = new Socket(host, port);
					InputStream in = socket.getInputStream();
					// Loops until reading fails. End of stream, or a socket closed by close(),
					// throws an IOException, which ends the thread.
					while (true) {
						desk.handleCommand(MahjongUtil.read(in));
					}
				} catch (IOException e) {
					Log2.log("connection ended: " + e);
				}
			}
		}, "server");
		reader.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		desk.gameState.isRoundOver = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (desk.gameState != null) {
			desk.gameState.isRoundOver = true;
			// Draining runs on its own thread so that onStop returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					desk.drainPending();
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the socket first unblocks the reader. shutdownNow then drops any writes still
		// queued.
		close();
		writer.shutdownNow();
		tone.release();
		desk.destroy();
		super.onDestroy();
	}

	private void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log2.log("close: " + e);
		}
	}

	@Override
	public void send(final byte[] packet) {
		// With a single writer thread, packets leave in the order send was called and never
		// interleave.
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = socket.getOutputStream();
					out.write(packet);
					out.flush();
				} catch (Exception e) {
					Log2.log("send: " + e);
				}
			}
		});
	}

	@Override
	public void exit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// close runs first, so the reader thread ends along with the activity.
				close();
				finish();
			}
		});
	}

	@Override
	public void leaveTable() {
		exit();
	}

	@Override
	public void playSound(short id) {
		// Ids below 0x100, or from 0x300 to 0x3FF, are tile sounds. So 0x305 is muted while
		// tileSoundsOff is set, but 0x200 always plays.
		boolean tileSound = id < 0x100 || (id >= 0x300 && id <= 0x3FF);
		if (!(tileSound && tileSoundsOff)) {
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
		}
	}

	@Override
	public void toggleTileSounds() {
		tileSoundsOff = !tileSoundsOff;
	}

	@Override
	public void showBoard(final StringBuffer[] texts, final byte reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup columns = (ViewGroup) board.getChildAt(0);
				// Column i shows texts[i], texts[4 + i] and texts[8 + i], so texts needs at least
				// 12 entries.
				for (int i = 0; i < 4; i++) {
					((TextView) columns.getChildAt(i)).setText(texts[i] + "\n" + texts[4 + i] + "\n" + texts[8 + i]);
				}
				board.scrollTo(0, 0);
				board.setVisibility(reason == 3 ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void askChat(final byte seatMask) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText line = new EditText(DeskActivity.this);
				new AlertDialog.Builder(DeskActivity.this).setView(line)
						.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface dialog, int which) {
								// Only cmd, seat and data are set; target, check and index stay 0,
								// unlike packets from PacketBuilder.
								Command chat = new Command();
								chat.cmd = 19;
								chat.seat = seatMask;
								// Encoded as UTF-8, so the data length counts bytes, and each
								// Chinese character takes three.
								chat.data = line.getText().toString().getBytes(StandardCharsets.UTF_8);
								send(MahjongUtil.pack(chat));
							}
						}).show();
			}
		});
	}

	@Override
	public void showGame() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// REORDER_TO_FRONT brings a running instance of this activity forward instead of
				// stacking a new one.
				startActivity(new Intent(DeskActivity.this, DeskActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});
	}

	@Override
	public void showTip(String text) {
		showChat(text);
	}

	@Override
	public void showChat(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(DeskActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
