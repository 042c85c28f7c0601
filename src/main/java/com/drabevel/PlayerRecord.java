/*
 * A mutable holder for one seat's settlement figures, read to build the result text. Its arrays
 * are allocated at fixed sizes when the record is created.
 */
package com.drabevel;

/**
 * One seat's score record for the result text.
 */
public class PlayerRecord {

	public String name;
	public long initialScore;
	public boolean isDealer;
	public boolean isWinner;
	public boolean huMark;
	public int huValue;
	public int xiaJiaoKind;
	public short[] scoreItems = new short[17];
	public short[] settle = new short[2];
	public short[] flags = new short[2];
	public short[] gangSeat = new short[18];
	public short[] handCounts = new short[18];
	public long xiaoji;
	public long totalMoney;
	public long deFen;
	public byte fengDingFlag;
	public byte maxFan;
}
