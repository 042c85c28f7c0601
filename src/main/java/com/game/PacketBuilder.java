/*
 * Turns table actions into packed command packets. Every public method goes through build, which
 * stamps the check byte, a target of -1 and the next index from the shared Constants.packetIndex
 * counter.
 */
package com.game;

import com.drabevel.Command;
import com.util.Constants;
import com.util.MahjongUtil;

/**
 * Builds the packets the table sends.
 */
public final class PacketBuilder {

	public byte check = 0x5A;

	private byte[] build(short cmd, byte seat, int valueA, int param) {
		Command c = new Command();
		c.cmd = cmd;
		c.target = -1;
		c.seat = seat;
		c.check = check;
		// The counter is shared by every builder, so all packets draw from one sequence. While the
		// counter is non-negative, the index stays between 0 and 65534.
		c.index = (short) (Constants.packetIndex++ % 65535);
		c.valueA = valueA;
		c.param = param;
		return MahjongUtil.pack(c);
	}

	public byte[] buildAction(byte seat, byte opt, short value) {
		// opt goes in bits 16-23 of valueA and value in the low 16 bits; for example, opt 1 with
		// value 0x13 gives 0x00010013. A short is sign-extended, so value must be non-negative to
		// leave the opt bits intact.
		return build((short) 7, seat, ((opt & 0xff) << 16) | value, 0);
	}

	public byte[] buildPass(byte seat) {
		// A pass is action option 1 with value 0.
		return buildAction(seat, (byte) 1, (short) 0);
	}

	public byte[] buildTile(byte seat, short tile) {
		return build((short) 2, seat, 0, tile);
	}

	public byte[] buildStart(byte seat) {
		return build((short) 23, seat, 0, 1);
	}

	public byte[] buildOption(byte seat, int a, int b) {
		return build((short) 89, seat, a, b);
	}
}
