/*
 * A plain record of one packet's header fields and payload. MahjongUtil.read fills it and
 * MahjongUtil.pack serialises it.
 */
package com.drabevel;

/**
 * One server command, incoming or outgoing.
 */
public class Command {

	public short cmd;
	public byte seat;
	public byte target;
	public byte check;
	public short index;
	public int valueA;
	public int param;
	public byte[] data;
}
