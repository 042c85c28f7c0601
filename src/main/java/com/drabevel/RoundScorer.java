/*
 * Turns one four-seat mahjong game's settlement arrays into twelve lines of text for the result
 * screen. Apart from reset, nothing here writes roundScores, the kong arrays, pendingSeats or the
 * player records, so callers must fill them before use. settleHu classifies each scoring round
 * into per-seat hu types and hand kinds. buildZhanji reads those results, so it must run after
 * settleHu, or huType and huKind stay at zero. reset clears per-round state between games, and
 * recycle frees the bitmaps and drops the player records.
 */
package com.drabevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.game.render.R;
import com.game.render.TableView;
import com.util.Log2;
import com.util.MahjongUtil;

/**
 * @说明：玩家成绩
 * 
 */
public final class RoundScorer {
	private Paint paint=new Paint();
	public boolean drawGame = false;//荒庄
	/**
	 * Bounds the round index k in settleHu and buildZhanji. It must not exceed 4, the first
	 * dimension of roundScores, huType and huKind.
	 */
	public short scoreRounds;//算分的局数
	public short[][] gangScores = new short[4][4];
	private int counter=0;
	/**
	 * Indexed [round][seat][item]. Item 1 is the signed win/loss count whose sign marks winners
	 * and losers. Item 10 above zero marks a self-draw winner in settleHu. Item 7 is the root
	 * count shown as "(带N根)".
	 */
	public short[][][] roundScores = new short[4][4][17];//局分
	/**
	 * Rows are rounds and columns are seats. settleHu writes it, and buildZhanji renders it
	 * through huTypeName, except code 4, which is printed as 放炮.
	 */
	public byte[][] huType=new byte[4][4];//1自摸  2接炮 3点炮 4一炮多响 
	/**
	 * Hand-kind code copied from a player's huValue and rendered with huKindName. Zero means no
	 * kind is shown.
	 */
	public int[][] huKind=new int[4][4];
	public boolean gameOver;//游戏结束
	public byte huFlag;//胡牌标志
	public byte gangCount;//杠数目
	/**
	 * Only the first gangCount of the 12 slots are read. Values other than 1, 2 and 3 produce no
	 * kong lines.
	 */
	public byte[] gangType=new byte[12];//1明杠 2暗杠 3巴杠
	/**
	 * Slots 0-3 are per seat: a positive value marks the seat that made the kong and encodes its
	 * tile, passed to tileName as value%16 and value/16%16. Slots 4-7 hold 1 for seats exempt from
	 * paying, and the concealed and added kong amounts subtract those seats from three payers.
	 */
	public short[][] gangValue=new short[12][8];//每一次杠的杠分
	/**
	 * Seat index, 0-3, of the player charged for an exposed kong (type 1). It receives the 点杠 line
	 * and the exposed-kong refund label.
	 */
	public byte[] gangPayer=new byte[12];
	public byte[] pendingSeats=new byte[3];//挂起玩家位子
	/**
	 * A 1 removes the seat from the 查叫 block. buildZhanji sets it from pendingSeats.
	 */
	public byte[] outSeats=new byte[4];//不参与查叫的玩家
	/**
	 * Multiplies every per-round, kong and check-ready amount printed. 小计 is printed without it.
	 */
	public int baseScore;//底金
	public int unitCount;//底注
	/**
	 * Multiplier applied to each player's xiaoji to produce the 总分 line.
	 */
	public int wealthMultiple;//财富加倍
	public byte maxFan;
	/**
	 * A per-seat value above 999 means that seat's kong was transferred. Slot 4 is the 1-based
	 * local seat that receives a single transfer. Slots 5-7 hold the receivers' seat numbers when
	 * there are several, converted with relativeSeat relative to dealerSeat.
	 */
	public short[][] gangPao=new short[12][8];//每个人每个杠的杠跑
	public byte boardReason;
	public long[] lastScores=new long[4];
	public long[] totalScores=new long[4];
	public byte drawCount;
	/**
	 * Reference seat passed to relativeSeat when the multi-receiver kong transfer slots are turned
	 * into buffer indexes.
	 */
	public byte dealerSeat;//庄家
	/**
	 * Always four records, created in the constructor. recycle sets the array to null.
	 */
	public PlayerRecord[] players;//手牌信息，计算信息，以及得分
	public CardImage[] tileSets;   //牌面图像
	private Context context;
	public Bitmap background;
	/**
	 * players has no initializer, so the null check always passes here and four fresh
	 * PlayerRecords are created on every construction.
	 */
	public RoundScorer(Context context){
		this.context=context;
		background=MahjongUtil.loadBitmap(this.context.getResources(), R.drawable.zhanjibg);
		if(players==null){
			players=new PlayerRecord[4];
			for (byte i = 0; i < 4; i++) {
				players[i]=new PlayerRecord();
			}
		}
	}
	
	//胡牌信息包的处理
	public final void settleHu(){
		// Each round below scoreRounds is classified by counting seats with positive and negative
		// item-1 scores. One winner with one loser is a self-draw if the winner's item 10 is
		// positive, and otherwise a discard win. One winner with any other loser count, zero
		// included, is treated as a self-draw. Zero or several winners take the multi-win branch.
		// Example: item-1 scores +3, -3, 0, 0 with item 10 at zero give seat 0 type 2 and seat 1
		// type 3, and both carry seat 0's huValue.
		Log2.log("setHu");
		for(byte k=0;k<this.scoreRounds;k++){
			Log2.log("setHu-->k="+k+" suanfenNum="+this.scoreRounds);
			int winNum=0;
			int loseNum=0;
			for(byte st=0;st<4;st++){
					if(this.roundScores[k][st][1]>0){
						winNum+=1;
					}
					else if(this.roundScores[k][st][1]<0){
						loseNum+=1;
					}
					
				// Clears the round's row first, so seats left untouched by the chosen branch, such
				// as the zero-score seats of a discard win, keep no values from an earlier call.
				huType[k][st]=0;
				huKind[k][st]=0;
			}
			Log2.log("setHu-->winCount="+winNum+"  loseCount="+loseNum);
			if(winNum==1){
				if(loseNum==1){
					Log2.log("setHu-->一个赢一个输，先判断是否是自摸");
					byte winseat=-1;
					for(byte st=0;st<4;st++){
						Log2.log("setHu-->st="+st);
						if(this.roundScores[k][st][10]>0&&this.roundScores[k][st][1]>0){
							huType[k][st]=1;
							winseat=st;
						}
					}
					Log2.log("setHu-->k="+k+" winIndex="+winseat);
					// On a self-draw every seat, including zero-score ones, gets type 1 and the
					// winner's hand kind. continue then skips the discard classification.
					if(winseat>=0){
						if(this.roundScores[k][winseat][10]>0){
							for(byte st=0;st<4;st++){
								huType[k][st]=1;
								huKind[k][st]=this.players[winseat].huValue;
							}
							continue;
						}
					}	
					Log2.log("setHu-->一个赢一个输，在判断是否是吃炮");
					byte loseseat=-1;
					// Overwrites the provisional types: the positive seat becomes 2 (won on
					// discard) and the negative seat 3 (discarded). Zero seats stay 0.
					for(byte st=0;st<4;st++){
						Log2.log("setHu-->st="+st);
						if(this.roundScores[k][st][1]>0){
							huType[k][st]=2;
							winseat=st;
						}
						if(this.roundScores[k][st][1]<0){
							huType[k][st]=3;
							loseseat=st;
						}

					}
					// The discarder is shown the winner's hand kind, not its own.
					huKind[k][winseat]=this.players[winseat].huValue;
					huKind[k][loseseat]=this.players[winseat].huValue;
					Log2.log("setHu-->点炮 "+loseseat+"点"+winseat+"的炮");
					Log2.log("huKind["+k+"]["+loseseat+"]="+huKind[k][loseseat]+"  huKind["+k+"]["+winseat+"]="+huKind[k][winseat]);
				}
				else{
					Log2.log("setHu-->多个人输，表示自摸");
					byte winseat=-1;
					for(byte st=0;st<4;st++){
						if(this.roundScores[k][st][1]>0){
							huType[k][st]=1;
							winseat=st;
						}
					}
					// Every seat gets type 1 and the single winner's hand kind, whatever its own
					// score.
					for(byte st=0;st<4;st++){
						huType[k][st]=1;
						huKind[k][st]=this.players[winseat].huValue;
					}
					Log2.log("setHu-->"+winseat+"自摸");
				}
			}
			else{
				// Each winner gets type 2 and its own huValue. Each loser gets type 4 with kind 0,
				// which buildZhanji prints as 放炮 followed by 一炮多响. With no winners at all, nothing
				// is marked.
				for(byte st=0;st<4;st++){
					Log2.log("setHu-->多个人赢，表示一炮多响");
					if(this.roundScores[k][st][1]>0){
						huType[k][st]=2;
						huKind[k][st]=this.players[st].huValue;
					}
					if(this.roundScores[k][st][1]<0){
						huType[k][st]=4;
						Log2.log("setHu-->"+st+"一炮多响");
					}
				}
				
				}
			
		}
		// Dumps all 4x4 entries, including rows beyond scoreRounds.
		for(byte i=0;i<4;i++){
			for(byte j=0;j<4;j++){
				Log2.log("setHu-->huType["+i+"]["+j+"]="+huType[i][j]+"  huKind["+i+"]["+j+"]="+huKind[i][j]);
			}
		}
	}
	/**
	 * Returns 12 buffers: slots 0-3 hold seat names, 4-7 the per-seat detail text, and 8-11 the
	 * final-score line. A drawn game with no kongs takes a short path: check-ready results and
	 * totals only. Every other case adds win/loss tags, headers, per-round hu lines, kong and
	 * transfer lines, and tax-refund labels. Any exception is caught and logged, and the buffers
	 * are returned with whatever was appended so far. v is read only for the local seat mask.
	 */
	public final StringBuffer[] buildZhanji(TableView v) {
		StringBuffer[] sb=new StringBuffer[12];
		try {
			// All twelve buffers exist before any append, so every later index, seat+4 or 8+i,
			// finds a non-null buffer.
			for(byte i=0;i<12;i++){
				sb[i]=new StringBuffer();
			}
		// A drawn game that still had kongs takes the else path, so its kong and refund lines are
		// printed.
		if (drawGame&&gangCount==0) {
			Log2.log("黄庄");
			for (byte i = 0; i <4; i++) {
				String name = players[i].name;
				sb[i].append(name);
			}
			// Reset to 0 for each seat. settle[0] of 1 gives +1 and 0 gives -1, and any other
			// value leaves 0, so the amount prints as 0. Example: settle[1]=2, settle[0]=0,
			// baseScore=10 prints -20.
			byte iselect;
			for (byte st = 0; st < 4; st++) { // 遍历所有玩家
				if(this.outSeats[st]==1){
					continue;
				}
				iselect=0;
				String str_chaji="------查叫-------";
				str_chaji="\n"+str_chaji;
				sb[st+4].append(str_chaji);
				if (players[st].xiaJiaoKind != 0) {
					String str1 = "下叫牌型：";
					String str2 = MahjongUtil.huKindName(players[st].xiaJiaoKind);
					str1 = str1 + str2;
					str1="\n"+str1;
					sb[st+4].append(str1);
					// Without roots a bare newline is appended, so the block has the same number
					// of lines either way.
					if (players[st].scoreItems[7] > 0) {
						String str3 = "(带" + players[st].scoreItems[7]+ "根)";
						str3=" "+str3;
						str3="\n"+str3;
						sb[st+4].append(str3);
					}
					else{
						sb[st+4].append("\n");
					}
					if (players[st].settle[0] == 1) {
						iselect = 1;
					} else if (players[st].settle[0] == 0) {
						iselect = -1;
					}
					// The 赢/输 label is chosen by whether the seat was ready (xiaJiaoKind), not by
					// the sign of the computed amount.
					String str5 = players[st].settle[1]* iselect * baseScore+ "";
					str5 = " 赢:" + "  " + str5 + "金币";
					str5="\n"+str5;
					sb[st+4].append(str5);
				} else {
					String str2 = "未下叫";
					str2=" "+str2;
					str2="\n"+str2;
					sb[st+4].append(str2);
					// Blank line standing in for the roots line, matching the ready branch's
					// layout.
					String str3="";
					str3="\n"+str3;
					sb[st+4].append(str3);
					if (players[st].settle[0] == 1) {
						iselect = 1;
					} else if (players[st].settle[0] == 0) {
						iselect = -1;
					}
					String str5 = players[st].settle[1]* iselect * baseScore+ "";
					str5 = " 输:" + "  " + str5 + "金币";
					str5="\n"+str5;
					sb[st+4].append(str5);
					Log2.log("printZhanJi-->"+str5);
				}
			}

			// 小计 is xiaoji as stored, without baseScore. 总分 is xiaoji times wealthMultiple.
			// Example: xiaoji -30 with multiplier 2 prints -60.
			for (int st = 0; st < 4; st++) {
				Log2.log("zhanji["+st+"]->小计&财富加倍");
				//小计
				String str=players[st].xiaoji+"";
				String tmp = "小计: " + str + "金币";
				tmp="\n"+tmp;
				sb[st+4].append(tmp);
				Log2.log("printZhanJi-->"+tmp);
				//财富加倍
				tmp = "财富加倍: " + wealthMultiple;
				Log2.log("printZhanJi-->"+tmp);
				tmp="\n"+tmp;
				sb[st+4].append(tmp);
				
				str="---------------------";
				str="\n"+str;
				sb[st+4].append(str);	
				Log2.log("printZhanJi-->"+"zhanji["+st+"]->xiaoji="+players[st].xiaoji+" tiaoShu="+baseScore+" 财富倍率="+ wealthMultiple);
				//总分
				tmp="总分:  "+players[st].xiaoji*wealthMultiple+"金币";
				tmp="\n"+tmp;
				sb[st+4].append(tmp);
				tmp="---------------------";
				tmp="\n"+tmp;
				sb[st+4].append(tmp);
				// fengDingFlag changes only the log output, not the text.
				if(players[st].fengDingFlag==1)	//如果是 灵活封顶
				{
					Log2.log("printZhanJi-->"+"  灵活封顶");
				}
				else
				{
					Log2.log("printZhanJi-->"+" ");
				}
			}
			
			//最终结算
			for(int i=0;i<4;i++)
			{
				// When the low 4 bits of scoreItems[1] equal 1, the unit switches from 金币 to 金条.
				if((players[i].scoreItems[1]&0xf)==1){
					sb[8+i].append("最终分:"+players[i].totalMoney+"金条");
				}
				else
				{
					sb[8+i].append("最终分:"+players[i].totalMoney+"金币");
				}
				
			}
			return sb;
		
		} else { //非荒庄或荒庄有杠
			for (byte i = 0; i < 4; i++) {
				// totalMoney of zero counts as a win, since the test is greater than -1.
				if (players[i].totalMoney>-1) { //成绩记录中设置每位玩家是否胜利
					players[i].isWinner=true;
				}else{
					players[i].isWinner=false;
				}
			}
			// Number of winning seats. When it equals 3, losing seats without a ready hand are no
			// longer routed to the transfer-only handling in the kong section.
			byte won=0;
			for (byte st = 0; st < 4; st++) { 
				if(players[st].isWinner){
					won+=1;
				}
			}
			for (byte st = 0; st < 4; st++) { 
				String str="";
				if(players[st].isWinner){
					paint.setColor(0xffff0000);
					str=players[st].name+"(胜)";
					sb[st].append(str);
				}else{
					paint.setColor(0xff0000ff);
					str=players[st].name+"(负)";
					sb[st].append(str);
				}
				Log2.log("getZhanji->i="+st+str);
			}
			for (byte st = 0; st < 4; st++) { // 遍历所有玩家
				// Header per seat: initial score, room base, a divider, then a dealer line or an
				// empty line, so every header has the same line count.
				String str="初始:"+players[st].initialScore+"金币";
				sb[st+4].append(str+"\n");
				str="房间底金:"+baseScore+"金币";
				sb[st+4].append(str);
				str="---------------------";
				str="\n"+str;
				sb[st+4].append(str);
				if(players[st].isDealer){
					str="         庄家";
					str="\n"+str;
					sb[st+4].append(str);
				}
				else{
					str="";
					str="\n"+str;
					sb[st+4].append(str);
				}
			}
			// Pending seats are stored as non-local seat numbers, where 0 means empty. They are
			// converted against the local player's seat flag (seatMask) before marking outSeats. outSeats is
			// only cleared by reset().
			for (byte st = 0; st < 3; st++) {//挂起的玩家不参与查叫
				if (pendingSeats[st] > 0) {
					byte realSeat = MahjongUtil.relativeSeat(pendingSeats[st],	v.playerSeats[0].seatMask);
					outSeats[realSeat]=1;
				}
			}
			for (byte st = 0; st < 4; st++) {
				if(players[st].flags[1]==0&&outSeats[st]==0){
					String saySelfHu=MahjongUtil.huKindName(players[st].huValue);
				}
			}
			// 胡牌分信息包处理
			Log2.log("printZhanJi-->"+"胡牌信息 SuanfenNum="+this.scoreRounds);
			// For each seat, each round adds either three lines (type, kind with amount, roots) or
			// three blank lines, then a divider, so the four columns stay row-aligned round by
			// round. Example: item 1 = 2 with baseScore 10 prints ": 20金币".
			for (byte st = 0; st < 4; st++) { //遍历所有玩家
				for (byte k = 0; k < this.scoreRounds; k++) {
					Log2.log("printZhanJi-->"+"SuanfenNum k="+k+"  huKind["+k+"]["+st+"]="+huKind[k][st]);
					if (this.roundScores[k][st][1] != 0) {// 输赢分不为0
						String str30;
						if(huType[k][st]==4){
							str30="放炮";
						}
						else{
							str30 = MahjongUtil.huTypeName(huType[k][st]);
						}
						str30="\n"+str30; // 胡牌类型
						sb[st+4].append(str30);
						String str31 = "";
						// With no hand kind, only a type-4 seat gets a label (一炮多响). Other seats
						// show just the amount.
						if (huKind[k][st] == 0) {
							Log2.log("printZhanJi-->"+"胡牌信息  huKind["+k+"]["+st+"]="+huKind[k][st]);
							if(huType[k][st]==4){
								str31="一炮多响";
							}
						} else {
							Log2.log("printZhanJi-->"+"胡牌信息  huKind["+k+"]["+st+"]="+huKind[k][st]);
							str31 = MahjongUtil.huKindName(huKind[k][st]);
						}
						str31+=": "+this.roundScores[k][st][1] * baseScore+"金币";
						str31="\n"+str31;
						sb[st+4].append(str31);
						String str32 = "";
						// Roots are printed only on positive amounts. Losses get an empty third
						// line.
						if ((this.roundScores[k][st][1] * baseScore) > 0) {
							if (this.roundScores[k][st][7] > 0) {// 表示带根
								str32 =  str32 + " (带" + this.roundScores[k][st][7] + "根)";
							}
							else{
								str32 += " ";
							}
						}
						str32="\n"+str32;
						sb[st+4].append(str32);
					} else {
						String str="\n\n\n";
						sb[st+4].append(str);
					}
					String str33 = "";
					str33="---------------------";
					str33="\n"+str33;
					sb[st+4].append(str33);
				}

			}
			Log2.log("printZhanJi-->"+"杠牌信息  GangNum="+gangCount);
			// manygangpao counts the filled receiver slots 5-7. Below 2, the transfer goes to the
			// single receiver in slot 4. From 2 upward, each filled slot receives a share.
			for (byte g_number = 0; g_number < gangCount; g_number++) { //杠牌的次数
				short manygangpao=0;
				for(byte k=0;k<3;k++)
				{
					if(gangPao[g_number][k+5]>0)
					{
						manygangpao+=1;
					}
				}
				Log2.log("manygangpao="+manygangpao);
				// Each case scans seats for the kong maker (gangValue above 0). A maker that lost,
				// is not ready and is not among three winners gets lines only if the kong was
				// transferred, and continue then moves on. Otherwise break ends the scan, so
				// nothing is printed for that kong.
				switch (gangType[g_number]) {//杠牌类型
				case 1:
				{
					Log2.log("GangNum  i="+g_number+" 杠 ");
					for (int st = 0; st < 4; st++) {
						Log2.log("GangValue["+g_number+"]["+st+"]="+gangValue[g_number][st]+"isWiner="+players[st].isWinner+" xiajiao_kind="+players[st].xiaJiaoKind);
						if (gangValue[g_number][st]>0) {//杠分按位搜索
							if(!players[st].isWinner&&players[st].xiaJiaoKind==0&&won!=3){
								Log2.log("gPao["+g_number+"]["+st+"]="+gangPao[g_number][st]);
								if(gangPao[g_number][st]>999){
									String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
									// Exposed kong: the maker shows +2*baseScore, gangPayer shows
									// the negative, and the other seats get a blank line. Example:
									// baseScore 10 gives 20 and -20.
									String str=gang+"杠:  "+ 2 * baseScore + "金币"; 
									Log2.log("st="+st+" "+str);
									str="\n"+str;
									sb[st+4].append(str);
									String str1=gang+"点杠:  "+"-"+2 * baseScore + "金币";  
									Log2.log("st="+gangPayer[g_number]+" "+str1);
									str1="\n"+str1;
									sb[gangPayer[g_number]+4].append(str1);
									for(int k=0;k<4;k++){
										if(k!=st&&k!=gangPayer[g_number]){
											str="";
											str="\n"+str;
											sb[k+4].append(str);
										}
									}
									if(manygangpao<2){
										String pstr=gang+"杠转移:  "+"-"+2 * baseScore + "金币";
										str="\n"+pstr;
										sb[st+4].append(str);
										String pstr1=gang+"杠转移:  "+2 * baseScore + "金币";
										str1="\n"+pstr1;
										// Slot 4 is 1-based, so subtracting 1 gives the 0-based
										// seat and adding 4 gives its detail buffer.
										sb[gangPao[g_number][4]-1+4].append(str1);
										for(int k=0;k<4;k++){
											if(k!=st&&k!=gangPao[g_number][4]-1){
												str="";
												str="\n"+str;
												sb[k+4].append(str);
											}
										}
									}
									else{
										short pcount=0;
										for(int k=0;k<3;k++){
											if(gangPao[g_number][k+5]>0){
												pcount+=1;
											}
										}
										// The maker gives up 2*baseScore per receiver. Example:
										// two receivers at baseScore 10 give -40 for the maker and
										// +20 for each receiver.
										String pstr=gang+"杠转移:  "+"-"+2 * baseScore*pcount + "金币";
										str="\n"+pstr;
										sb[st+4].append(str);
										String pstr1="";
										for(short k=0;k<pcount;k++){
											pstr1=gang+"杠转移:  "+2 * baseScore + "金币";
											pstr1="\n"+pstr1;
											// Receiver numbers in slots 5-7 are relative to the
											// dealer, so relativeSeat turns them into a 0-3 buffer
											// index.
											int realstpoa=MahjongUtil.relativeSeat((byte)gangPao[g_number][k+5],dealerSeat);
											sb[realstpoa+4].append(pstr1);
										}
									}
									continue;
								}
								// 没有杠转移时结束本杠的遍历
								break;
							}
							String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
							String str=gang+"杠:  "+ 2 * baseScore + "金币"; 
							Log2.log("st="+st+" "+str);
							str="\n"+str;
							sb[st+4].append(str);
							String str1=gang+"点杠:  "+"-"+2 * baseScore + "金币";  
							Log2.log("st="+gangPayer[g_number]+" "+str1);
							str1="\n"+str1;
							sb[gangPayer[g_number]+4].append(str1);
							Log2.log("");
							for(int k=0;k<4;k++){
								if(k!=st&&k!=gangPayer[g_number]){
									str="";
									str="\n"+str;
									sb[k+4].append(str);
								}
							}
							Log2.log("gPao["+g_number+"]["+st+"]="+gangPao[g_number][st]);
							// The transfer lines follow the normal kong lines only when the seat's
							// gangPao marker exceeds 999.
							if(gangPao[g_number][st]>999){
								if(manygangpao<2){
									String pstr=gang+"杠转移:  "+"-"+2 * baseScore + "金币";
									Log2.log("st="+st+" "+pstr);
									str="\n"+pstr;
									sb[st+4].append(str);
									String pstr1=gang+"杠转移:  "+2 * baseScore + "金币";
									Log2.log("st="+(gangPao[g_number][4]-1)+" "+pstr1);
									str1="\n"+pstr1;
									sb[gangPao[g_number][4]-1+4].append(str1);
									for(int k=0;k<4;k++){
										if(k!=st&&k!=gangPao[g_number][4]-1){
											str="";
											str="\n"+str;
											sb[k+4].append(str);
										}
									}
								}
								else{
									short pcount=0;
									for(int k=0;k<3;k++){
										if(gangPao[g_number][k+5]>0){
											pcount+=1;
										}
									}
									String pstr=gang+"杠转移:  "+"-"+2 * baseScore*pcount + "金币";
									Log2.log("st="+st+" "+pstr);
									str="\n"+pstr;
									sb[st+4].append(str);
									String pstr1="";
									for(short k=0;k<pcount;k++){
										pstr1=gang+"杠转移:  "+2 * baseScore + "金币";
										int realstpoa=MahjongUtil.relativeSeat((byte)gangPao[g_number][k+5],dealerSeat);
										sb[realstpoa+4].append("\n"+pstr1);
										Log2.log("st="+realstpoa+" "+pstr1);
									}
								}
							}
						}
					}
					break;
				}
				case 2:
				{
					Log2.log("GangNum  i="+g_number+" 暗杠 ");
					for (int st = 0; st < 4; st++) { 
						Log2.log("GangValue["+g_number+"]["+st+"]="+gangValue[g_number][st]+"isWiner="+players[st].isWinner+" xiajiao_kind="+players[st].xiaJiaoKind);
						if (gangValue[g_number][st]>0) {
							if(!players[st].isWinner&&players[st].xiaJiaoKind==0&&won!=3){
								Log2.log("gPao["+g_number+"]["+st+"]="+gangPao[g_number][st]);
								if(gangPao[g_number][st]>999){
									// anGangNum counts exempt seats (slots 4-7 equal to 1). The
									// concealed kong pays 2*baseScore from each remaining seat,
									// out of three payers.
									int anGangNum = 0;
									for (int k = 0; k < 4; k++) {
										if (gangValue[g_number][k+4] == 1) {
											anGangNum++;
										}
									}
									String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
									// Example: baseScore 10 with one exempt seat gives the maker
									// (3-1)*2*10 = 40, two payers -20 each, and a blank line for
									// the exempt seat.
									String str=gang+"暗杠:  "+ (3-anGangNum) * 2 * baseScore+"金币"; 
									str="\n"+str;
									sb[st+4].append(str);
									for(int k=0;k<4;k++){
										if(k!=st){
											if(gangValue[g_number][k+4]==1){
												str="";
												str="\n"+str;
												sb[k+4].append(str);
											}
											else{
												gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
												str=gang+"暗杠:  "+"-"+ 2 *baseScore+"金币";
												str="\n"+str;
												sb[k+4].append(str);
											}
										}
									}
									if(manygangpao<2){
										String pstr=gang+"杠转移:  "+"-"+ (3-anGangNum) * 2 *baseScore+"金币";
										str="\n"+pstr;
										sb[st+4].append(str);
										pstr=gang+"杠转移:  "+ (3-anGangNum) * 2 *baseScore+"金币"; 				
										str="\n"+pstr;
										sb[gangPao[g_number][4]-1+4].append(str);
										for(int k=0;k<4;k++){
											if(k!=st&&k!=gangPao[g_number][4]-1){
												str="";
												str="\n"+str;
												sb[k+4].append(str);
											}
										}
									}
									else{
										short pcount=0;
										for(int k=0;k<3;k++){
											if(gangPao[g_number][k+5]>0){
												pcount+=1;
											}
										}
										String pstr=gang+"杠转移:  "+"-"+ (3-anGangNum) * 2 *baseScore*pcount+"金币";
										str="\n"+pstr;
										sb[st+4].append(str);
										String pstr1="";
										for(short k=0;k<pcount;k++){
											pstr1=gang+"杠转移:  " +(3-anGangNum) * 2 *baseScore+"金币"; 
											pstr1="\n"+pstr1;
											int realstpoa=MahjongUtil.relativeSeat((byte)gangPao[g_number][k+5],dealerSeat);
											sb[realstpoa+4].append(pstr1);
										}
									}
									continue;
								}
								// 没有杠转移时结束本杠的遍历
								break;
							}
							// Same payer count as in the transfer-only branch above: slots 4-7
							// equal to 1 are excluded from the three payers.
							int anGangNum = 0;
							for (int k = 0; k < 4; k++) {
								if (gangValue[g_number][k+4] == 1) {
									anGangNum++;
								}
							}
							String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
							String str=gang+"暗杠:  "+ (3-anGangNum) * 2 * baseScore+"金币"; 
							str="\n"+str;
							sb[st+4].append(str);
							for(int k=0;k<4;k++){
								if(k!=st){
									if(gangValue[g_number][k+4]==1){
										str="";
										str="\n"+str;
										sb[k+4].append(str);
									}
									else{
										gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
										str=gang+"暗杠:  "+"-"+ 2 *baseScore+"金币";
										str="\n"+str;
										sb[k+4].append(str);
									}
								}
							}
							Log2.log("gPao["+g_number+"]["+st+"]="+gangPao[g_number][st]);
							if(gangPao[g_number][st]>999){
								if(manygangpao<2){
									String pstr=gang+"杠转移:  "+"-"+ (3-anGangNum) * 2 *baseScore+"金币";
									str="\n"+pstr;
									sb[st+4].append(str);
									Log2.log("st="+st+" "+pstr);
									pstr=gang+"杠转移:  "+ (3-anGangNum) * 2 *baseScore+"金币"; 				
									str="\n"+pstr;
									sb[gangPao[g_number][4]-1+4].append(str);
									Log2.log("st="+(gangPao[g_number][4]-1)+" "+pstr);
									for(int k=0;k<4;k++){
										if(k!=st&&k!=gangPao[g_number][4]-1){
											str="";
											str="\n"+str;
											sb[k+4].append(str);
										}
									}
								}
								else{
									short pcount=0;
									for(int k=0;k<3;k++){
										if(gangPao[g_number][k+5]>0){
											pcount+=1;
										}
									}
									String pstr=gang+"杠转移:  "+"-"+ (3-anGangNum) * 2 *baseScore*pcount+"金币";
									str="\n"+pstr;
									sb[st+4].append(str);
									String pstr1="";
									for(short k=0;k<pcount;k++){
										pstr1=gang+"杠转移:  " +(3-anGangNum) * 2 *baseScore+"金币"; 
										pstr1="\n"+pstr1;
										int realstpoa=MahjongUtil.relativeSeat((byte)gangPao[g_number][k+5],dealerSeat);
										sb[realstpoa+4].append(pstr1);
									}
								}
							}
						}
					}
					break;
				}
				case 3:
				{
					Log2.log("GangNum  i="+g_number+" 巴杠 ");
					for (int st = 0; st < 4; st++) {
						Log2.log("GangValue["+g_number+"]["+st+"]="+gangValue[g_number][st]+"isWiner="+players[st].isWinner+" xiajiao_kind="+players[st].xiaJiaoKind);
						if (gangValue[g_number][st]>0) {
							if(!players[st].isWinner&&players[st].xiaJiaoKind==0&&won!=3){
								Log2.log("gPao["+g_number+"]["+st+"]="+gangPao[g_number][st]);
								if(gangPao[g_number][st]>999){
									int anGangNum = 0;
									for (byte k = 0; k < 4; k++) {
										if (gangValue[g_number][k+4] == 1) {
											anGangNum++;
										}
									}
									// Added kong: each non-exempt seat pays only 1*baseScore.
									// Example: baseScore 10 with no exempt seat gives +30 for the
									// maker and -10 for each payer.
									String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
									String str=gang+"巴杠:  "+ (3-anGangNum) * baseScore+"金币"; 
									str="\n"+str;
									sb[st+4].append(str);	
									for(int k=0;k<4;k++){
										if(k!=st){
											if(gangValue[g_number][k+4]==1){
												str="";
												str="\n"+str;
												sb[k+4].append(str);
											}
											else{
												gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
												str=gang+"巴杠:  "+"-"+ baseScore+"金币"; 
												str="\n"+str;
												sb[k+4].append(str);
											}
										}
									}

									if(manygangpao<2){
										String pstr=gang+"杠转移:  "+"-"+ (3-anGangNum) * baseScore+"金币"; 
										str="\n"+pstr;
										sb[st+4].append(str);
										pstr=gang+"杠转移:  "+ (3-anGangNum) * baseScore+"金币"; 
										str="\n"+pstr;
										sb[gangPao[g_number][4]-1+4].append(str);
										for(int k=0;k<4;k++){
											if(k!=st&&k!=gangPao[g_number][4]-1){
												str="";
												str="\n"+str;
												sb[k+4].append(str);
											}
										}
									}
									else{
										short pcount=0;
										for(byte k=0;k<3;k++){
											if(gangPao[g_number][k+5]>0){
												pcount+=1;
											}
										}
										// With several receivers, the maker loses the full
										// added-kong amount once per receiver, and each receiver
										// gains one full amount.
										String pstr=gang+"杠转移:  "+"-"+ (3-anGangNum) * baseScore*pcount+"金币";
										str="\n"+pstr;
										sb[st+4].append(str);
										String pstr1="";
										for(short k=0;k<pcount;k++){
											pstr1=gang+"杠转移:  " +(3-anGangNum) * baseScore+"金币"; 
											pstr1="\n"+pstr1;
											int realstpoa=MahjongUtil.relativeSeat((byte)gangPao[g_number][k+5],dealerSeat);
											sb[realstpoa+4].append(pstr1);
										}
									}
									continue;
								}
								// 没有杠转移时结束本杠的遍历
								break;
							}
							int anGangNum = 0;
							for (byte k = 0; k < 4; k++) {
								if (gangValue[g_number][k+4] == 1) {
									anGangNum++;
								}
							}
							String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
							String str=gang+"巴杠:  "+ (3-anGangNum) * baseScore+"金币"; 
							str="\n"+str;
							sb[st+4].append(str);	
							for(int k=0;k<4;k++){
								if(k!=st){
									if(gangValue[g_number][k+4]==1){
										str="";
										str="\n"+str;
										sb[k+4].append(str);
									}
									else{
										gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
										str=gang+"巴杠:  "+"-"+ baseScore+"金币"; 
										str="\n"+str;
										sb[k+4].append(str);
									}
								}
							}
							Log2.log("gPao["+g_number+"]["+st+"]="+gangPao[g_number][st]);
							if(gangPao[g_number][st]>999){
								if(manygangpao<2){
									String pstr=gang+"杠转移:  "+"-"+ (3-anGangNum) * baseScore+"金币"; 
									str="\n"+pstr;
									sb[st+4].append(str);
									pstr=gang+"杠转移:  "+ (3-anGangNum) * baseScore+"金币"; 
									str="\n"+pstr;
									sb[gangPao[g_number][4]-1+4].append(str);
									for(int k=0;k<4;k++){
										if(k!=st&&k!=gangPao[g_number][4]-1){
											str="";
											str="\n"+str;
											sb[k+4].append(str);
										}
									}
								}
								else{
									short pcount=0;
									for(byte k=0;k<3;k++){
										if(gangPao[g_number][k+5]>0){
											pcount+=1;
										}
									}
									String pstr=gang+"杠转移:  "+"-"+ (3-anGangNum) * baseScore*pcount+"金币";
									str="\n"+pstr;
									sb[st+4].append(str);
									String pstr1="";
									for(short k=0;k<pcount;k++){
										pstr1=gang+"杠转移:  " +(3-anGangNum) * baseScore+"金币"; 
										pstr1="\n"+pstr1;
										int realstpoa=MahjongUtil.relativeSeat((byte)gangPao[g_number][k+5],dealerSeat);
										sb[realstpoa+4].append(pstr1);
									}
								}
							}
						}
					}
					break;
				}
				}//switch 
			}//for 杠牌信息

			// 查叫信息
			Log2.log("printZhanJi-->"+"查叫信息");
			// Counts the seats excluded from the check-ready block. If three or more are excluded,
			// the whole block is skipped.
			byte num = 0;
			for (byte st = 0; st < 4; st++) {
				short[] huapai = players[st].flags;
				if (outSeats[st] == 1) {
					num++;
				}
			}
			if ((num < 3)) {
				byte iselect;
				for (byte st = 0; st < 4; st++) { // 遍历所有玩家
					if(this.outSeats[st]==1){
						// Excluded seats get three blank lines in place of the check-ready block.
						sb[st+4].append("\n\n\n");
						continue;
					}
					iselect=0;
					String str_chaji="------查叫-------";
					str_chaji="\n"+str_chaji;
					sb[st+4].append(str_chaji);
					if (players[st].xiaJiaoKind != 0) {
						String str1 = "下叫牌型：";
						String str2 = MahjongUtil.huKindName(players[st].xiaJiaoKind);
						str1 = str1 + str2;
						str1="\n"+str1;
						sb[st+4].append(str1);
						if (players[st].scoreItems[7] > 0) {
							String str3 = "(带" + players[st].scoreItems[7]+ "根)";
							str3=" "+str3;
							str3="\n"+str3;
							sb[st+4].append(str3);
						}
						else{
							sb[st+4].append("\n");
						}
						if (players[st].settle[0] == 1) {
							iselect = 1;
						} else if (players[st].settle[0] == 0) {
							iselect = -1;
						}
						String str5 = players[st].settle[1]* iselect * baseScore+ "";
						str5 = " 赢:" + "  " + str5 + "金币";
						str5="\n"+str5;
						sb[st+4].append(str5);
					} else {
						String str2 = "未下叫";
						str2=" "+str2;
						str2="\n"+str2;
						sb[st+4].append(str2);
						String str3="";
						str3="\n"+str3;
						sb[st+4].append(str3);
						if (players[st].settle[0] == 1) {
							iselect = 1;
						} else if (players[st].settle[0] == 0) {
							iselect = -1;
						}
						String str5 = players[st].settle[1]* iselect * baseScore+ "";
						str5 = " 输:" + "  " + str5 + "金币";
						str5="\n"+str5;
						sb[st+4].append(str5);
						Log2.log("printZhanJi-->"+str5);
					}
				}
			}

			//刮风和下雨退税
			for (byte st = 0; st < 4; st++) { // 遍历所有玩家
				// Refund labels apply to seats with flags[0] above 0 or flags[1] equal to 1, and
				// only to their kongs that were not transferred (gangPao below 1000). They carry
				// no amount.
				if(players[st].flags[0]>0||players[st].flags[1]==1){
					for (byte g_number = 0; g_number < gangCount; g_number++) {
						if(gangValue[g_number][st]>0&&gangPao[g_number][st]<1000){
							if(gangType[g_number]==3)
							{
								// Added-kong refunds (刮风) are labelled on every non-exempt seat,
								// the maker included unless its slot is marked exempt.
								for(byte k=0;k<4;k++){
									if(gangValue[g_number][k+4]!=1){
										String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
										String str=gang+"刮风退税";
										str="\n"+str;
										sb[k+4].append(str);
									}

								}
							}
							else if(gangType[g_number]==1){
								// Exposed-kong refunds are labelled on the maker and on gangPayer
								// only.
								String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
								String str=gang+"刮风退税";
								str="\n"+str;
								sb[st+4].append(str);
								sb[gangPayer[g_number]+4].append(str);
							}
							else if(gangType[g_number]==2){
								// Concealed-kong refunds are labelled 下雨 rather than 刮风, on every
								// non-exempt seat.
								for(byte k=0;k<4;k++){
									if(gangValue[g_number][k+4]!=1){
										String gang=MahjongUtil.tileName((byte)(gangValue[g_number][st]%16),(byte)(gangValue[g_number][st]/16%16));
										String str=gang+"下雨退税";
										str="\n"+str;
										sb[k+4].append(str);
									}								
								}
							}
						}
					}
				}
			}
			// Same subtotal, multiplier and total block as the drawn-game path.
			for (int st = 0; st < 4; st++) {
				Log2.log("zhanji["+st+"]->小计&财富加倍");
				//小计
				String str=players[st].xiaoji+"";
				String tmp = "小计: " + str + "金币";
				tmp="\n"+tmp;
				sb[st+4].append(tmp);
				Log2.log("printZhanJi-->"+tmp);
				//财富加倍
				tmp = "财富加倍: " + wealthMultiple;
				Log2.log("printZhanJi-->"+tmp);
				tmp="\n"+tmp;
				sb[st+4].append(tmp);
				
				str="---------------------";
				str="\n"+str;
				sb[st+4].append(str);	
				Log2.log("printZhanJi-->"+"zhanji["+st+"]->xiaoji="+players[st].xiaoji+" tiaoShu="+baseScore+" 财富倍率="+ wealthMultiple);
				//总分
				tmp="总分:  "+players[st].xiaoji*wealthMultiple+"金币";
				tmp="\n"+tmp;
				sb[st+4].append(tmp);
				tmp="---------------------";
				tmp="\n"+tmp;
				sb[st+4].append(tmp);
				if(players[st].fengDingFlag==1)	//如果是 灵活封顶
				{
					Log2.log("printZhanJi-->"+"  灵活封顶");
				}
				else
				{
					Log2.log("printZhanJi-->"+" ");
				}
			}
			
			//最终结算
			for(int i=0;i<4;i++)
			{
				if((players[i].scoreItems[1]&0xf)==1){
					sb[8+i].append("最终分:"+players[i].totalMoney+"金条");
				}
				else
				{
					sb[8+i].append("最终分:"+players[i].totalMoney+"金币");
				}
				
			}
		}
		// Logs the three buffers of each seat before returning.
		for(int i=0;i<4;i++){
			Log2.log("zhanji...sb[i]..."+i+"..."+sb[i]);
			Log2.log("zhanji...sb[i+4]."+(i+4)+".."+sb[i+4]);
			Log2.log("zhanji...sb[i+8].."+(i+8)+".."+sb[i+8]);
		}
		return sb;
		} catch (Exception e) {
			// Catches every exception, for example an out-of-range seat index from the kong
			// arrays. The buffers return partly filled.
			Log2.log("in getzhanji err:"+e.toString());
		}
		return sb;
	}
	/**
	 * Clears per-round state only. Scores, baseScore, wealthMultiple, dealerSeat and images are
	 * left as they are. This method needs players, so it cannot run after recycle(). Each player's
	 * handCounts must hold at least 18 entries and scoreItems at least 17.
	 */
	public final void reset() {
		//初始化
		scoreRounds = 0;
		for(byte i = 0; i < 4; i++)
		{
			players[i].huValue=0;
			for(byte j = 0; j< 4; j++)
			{
				gangScores[i][j] = 0;
				outSeats[i]=0;
				huType[i][j]=0;
				huKind[i][j]=0;
				players[i].flags[0]=0;
				players[i].flags[1]=0;
				players[i].settle[0]=0;
				players[i].settle[1]=0;
				players[i].isWinner=false;
				for(byte k = 0; k < 18; k++){
					players[i].handCounts[k]=0;	
				}

				for(byte k = 0; k < 17; k++){
					players[i].scoreItems[k]=0;	
				}
				
				for(byte k = 0; k < 17; k++){
					roundScores[i][j][k] = 0;	
				}
			}
		}
		
		// drawGame, gameOver and huFlag are also left untouched, so callers must set drawGame for
		// each round.
		counter = 0;	
		
		gangCount = 0;
		// Clears all 12 kong slots rather than only gangCount, so the gangPao marker and its slot
		// 4 start at 0 everywhere.
		for(byte i = 0; i < 12; i++){
			gangType[i] = 0x00;
			gangPayer[i] = 0x00;
			
			for(byte j = 0; j < 8; j++){
				gangValue[i][j] = 0;
				gangPao[i][j] = 0;
			}
		}
		
		// An all-zero pendingSeats means buildZhanji marks no seat as excluded.
		pendingSeats[0] = 0x00;
		pendingSeats[1] = 0x00;
		pendingSeats[2] = 0x00;
	}

	/**
	 * Bitmaps are recycled only if present and not yet recycled, so a second call leaves them
	 * alone.
	 */
	public final void recycle() {
		if(background!=null&&!background.isRecycled()){
			background.recycle();
			background=null;
		}
		if(tileSets!=null){
			for (byte i = 0; i < tileSets.length; i++) {
				// Only each element's image is null-checked, so every tileSets element must be
				// non-null.
				if(tileSets[i].image!=null&&!tileSets[i].image.isRecycled()){
					tileSets[i].image.recycle();
					tileSets[i].image=null;
				}
			}
			tileSets=null;
		}
		paint=null;
		// With players null, a later buildZhanji throws inside its try and returns twelve empty
		// buffers, and reset throws outright.
		players=null;
		context=null;
	}
}
