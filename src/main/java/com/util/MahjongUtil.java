/*
 * Static helpers for the wire format, seats, resources and result-text names. pack and read are
 * inverses over the 19-byte header plus data, and both DeskActivity's reader and PacketBuilder go
 * through them. seatNumber and relativeSeat turn server seat flags into local seat positions.
 */
package com.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabevel.Command;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Byte, string, seat and resource helpers. Numbers on the wire are little-endian; a packet is
 * cmd (2), seat, target, check (1 each), index (2), valueA (4), param (4), the data's length (4)
 * and the data.
 */
public final class MahjongUtil {

	/**
	 * 2 + 1 + 1 + 1 + 2 + 4 + 4 + 4 = 19 bytes before the data.
	 */
	private static final int HEADER = 19;
	private static final String[] COLOURS = { "", "", "筒", "", "万", "", "", "", "条" };
	private static final String[] HU_KINDS = { "平胡", "对对胡", "清一色", "七对", "带幺九", "将对", "龙七对",
			"天胡", "地胡", "杠上花", "杠上炮", "抢杠胡", "海底捞月" };
	private static final String[] HU_TYPES = { "", "自摸", "接炮", "点炮", "一炮多响" };

	public static Bitmap loadBitmap(Resources res, int id) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// inScaled false keeps the image at its stored pixel size instead of scaling it for the
		// screen density.
		o.inScaled = false;
		return BitmapFactory.decodeResource(res, id, o);
	}

	public static Bitmap loadBitmap(Resources res, int id, int width, int height) {
		Bitmap b = loadBitmap(res, id);
		// A failed decode returns null, and an image already at the requested size is returned as
		// is.
		if (b == null || (b.getWidth() == width && b.getHeight() == height)) {
			return b;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(b, width, height, true);
		// The unscaled original is recycled, so callers hold only the returned bitmap.
		b.recycle();
		return scaled;
	}

	/** The id of the drawable with this name, 0 when there is none. */
	public static int getResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static String readString(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}

	/** The bytes before the first 0 from offset, at most max. */
	public static int stringLength(byte[] data, int offset, int max) {
		int n = 0;
		// Stops at a 0, at max, or at the end of the array. For example, bytes 41 42 00 from
		// offset 0 with max 8 give 2.
		while (n < max && offset + n < data.length && data[offset + n] != 0) {
			n++;
		}
		return n;
	}

	public static int readInt(byte[] data, int offset) {
		// wrap with an offset leaves the position at offset, so getInt reads data[offset] to
		// data[offset + 3]. Bytes 01 00 00 00 give 1.
		return ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	public static long readLong(byte[] data, int offset) {
		return ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
	}

	/** The bit index of a seat flag's lowest set bit: 1 gives 0, 2 gives 1, 4 gives 2, 8 gives 3. */
	public static byte seatNumber(byte flag) {
		// Only the low four bits count. 0 gives seat 0, and 6, which has two bits set, gives 1
		// from its lowest bit.
		int f = flag & 0xF;
		return (byte) (f == 0 ? 0 : Integer.numberOfTrailingZeros(f));
	}

	/** The local seat (0 own, 1 left, 2 top, 3 right) of a server seat flag, seen from own. */
	public static byte relativeSeat(byte seat, byte own) {
		// For example, own flag 2 (seat 1) and seat flag 8 (seat 3) give (1 - 3 + 4) % 4 = 2, the
		// top seat.
		return (byte) ((seatNumber(own) - seatNumber(seat) + 4) % 4);
	}

	public static String tileName(byte rank, byte colour) {
		// A colour outside the table, or one without a name, adds nothing, so rank 5 with colour 3
		// gives just "5".
		return rank + (colour >= 0 && colour < COLOURS.length ? COLOURS[colour] : "");
	}

	/** The names of the bits set in a hu kind word, joined by spaces. */
	public static String huKindName(int kind) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < HU_KINDS.length; i++) {
			// Bit i selects HU_KINDS[i], and only the low 13 bits are read; kind 5 names entries 0
			// and 2.
			if ((kind & (1 << i)) != 0) {
				sb.append(sb.length() == 0 ? "" : " ").append(HU_KINDS[i]);
			}
		}
		return sb.toString();
	}

	public static String huTypeName(byte type) {
		// 0 and out-of-range types give an empty string.
		return type > 0 && type < HU_TYPES.length ? HU_TYPES[type] : "";
	}

	public static byte[] pack(Command c) {
		int len = c.data == null ? 0 : c.data.length;
		// Allocates exactly the packet size, so array() returns the whole packet with no spare
		// bytes.
		ByteBuffer b = ByteBuffer.allocate(HEADER + len).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort(c.cmd).put(c.seat).put(c.target).put(c.check).putShort(c.index).putInt(c.valueA)
				.putInt(c.param).putInt(len);
		if (len > 0) {
			b.put(c.data);
		}
		return b.array();
	}

	/** Reads one packet as pack wrote it. */
	public static Command read(InputStream in) throws IOException {
		// DataInputStream keeps no buffer of its own, so wrapping the stream anew on each call
		// loses no bytes between packets.
		DataInputStream din = new DataInputStream(in);
		byte[] header = new byte[HEADER];
		// Blocks until all 19 header bytes arrive, and throws EOFException if the stream ends
		// first.
		din.readFully(header);
		ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		Command c = new Command();
		c.cmd = b.getShort();
		c.seat = b.get();
		c.target = b.get();
		c.check = b.get();
		c.index = b.getShort();
		c.valueA = b.getInt();
		c.param = b.getInt();
		// The length field sizes the data array. A length of 0 gives an empty array, which
		// readFully returns at once.
		c.data = new byte[b.getInt()];
		din.readFully(c.data);
		return c;
	}
}
