/*
 * Turns server commands, each a Command with a seat nibble, param, valueA and a byte payload, into
 * changes to the table view, its four player slots and a score record, and hands choices on to a
 * DealListener. The static handlers seat, update and remove players by reading a uid or nickname
 * from the payload and comparing it with each slot's uid. The instance handlers also use the
 * listener set through setListener, and assignServerSeat also uses the Context for resources. Slot
 * 0 is the local player: assignServerSeat stores its server seat in seatMask, and later handlers
 * pass the low nibble of msg.seat with that mask to relativeSeat to get a client slot. Payload
 * strings are read in two steps: stringLength finds the length within a maximum, then readString
 * reads that many bytes.
 */
package com.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.game.render.R;
import com.game.render.TableView;
import com.model.Player;
import com.drabevel.Command;
import com.drabevel.Layout;
import com.drabevel.PlayerRecord;
import com.util.Constants;
import com.util.Log2;
import com.util.MahjongUtil;
import com.ui.Button;

/**
 * Holds just the Context and the listener; the static handlers use neither, so they can be called
 * without an instance.
 */
public final class MessageHandler {

    /**
     * Read by assignServerSeat, which looks up the wind drawable by name through it and loads it
     * from its resources.
     */
    Context context;
    /**
     * Called directly by every instance handler except assignServerSeat, so setListener has to run
     * before those handlers receive commands.
     */
    DealListener listener;

    public MessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Drops both references; afterwards the listener-calling handlers need a new listener, and
     * assignServerSeat needs a new instance because the context cannot be set again.
     */
    public final void release() {
        this.context = null;
        this.listener = null;
    }

    public final void setListener(DealListener dl) {
        this.listener = dl;
    }

    //通过服务器的位置去确定客户端的位置id
    //通过客户端的真实位置和客户端的偏向 参数 来标记playerlist 相应的那个 Player
    public static void assignSeat(Command msg, Player[] players, TableView table) {

        // Masking keeps the low four bits, so the value is 0 to 15; 15 fills the local slot 0, 0
        // places a player whose server seat is not known yet, and any other value is a server seat
        // mapped to a client slot.
        byte seat = (byte) (msg.seat & 0x0f);
        Log2.log("in DealMsg20  seat = " + seat);
        // All three branches share this record layout: nickname at 0 (up to 32 bytes), role at 48,
        // coin as a long at 80, uid at 152 (up to 16 bytes), and the multiple as an int at 218.
        if (15 == seat) {
            int nameLen = MahjongUtil.stringLength(msg.data, 0, 32);
            players[0].name = MahjongUtil.readString(msg.data, 0, nameLen);//获得用户的昵称
            int imgLen = MahjongUtil.stringLength(msg.data, 152, 16);
            players[0].uid = MahjongUtil.readString(msg.data, 152, imgLen);
            players[0].coin = MahjongUtil.readLong(msg.data, (short) 80);//金币
            players[0].role = msg.data[48];//user_game_role
            Log2.log("role 0 = " + players[0].role);
            table.multiples[0] = MahjongUtil.readInt(msg.data, 218);//倍数
            players[0].present = true;//更改用户状态为  存在
        } else if (seat == 0) {
            table.arrivalCount += 1;//进来一个人就自增
            //获取该消息携带的uid
            String uid = MahjongUtil.readString(msg.data, 152, MahjongUtil.stringLength(msg.data, 152, 16));
            // Slots 1 to 3 are tried in three passes: the slot already holding this uid, then the
            // first slot with a null uid, then the slot with the smallest joinOrder.
            byte i = 1;
            // When no slot matches, the loop ends with i equal to 4, which the following i > 3
            // tests detect.
            for (; i < 4; i++) {//比对
                if (players[i].uid != null && uid.compareTo(players[i].uid) == 0) {
                    break;
                }
            }
            if (i > 3) {//没有就再来找空的位置
                for (i = 1; i < 4; i++) {
                    if (players[i].uid != null) {
                        continue;
                    }
                    break;
                }
            }
            // Example: joinOrder values 3, 1 and 2 in slots 1, 2 and 3 start jifen at 3, slot 2
            // lowers it to 1 and sets i to 2, and slot 3's 2 is not smaller, so slot 2 is
            // overwritten; ties keep the lower slot because the test is strict.
            if (i > 3) {//连空位也没有 取加入最早的玩家
                i = 1;
                int jifen = players[1].joinOrder;
                for (int j = 2; j < 4; j++) {
                    if (players[j].joinOrder < jifen) {
                        jifen = players[j].joinOrder;
                        i = (byte) j;
                    }
                }
            }
            if (i < 4) {//找到位置则写入信息
                int nameLen = MahjongUtil.stringLength(msg.data, 0, 32);
                players[i].name = MahjongUtil.readString(msg.data, 0, nameLen);
                int imgLen = MahjongUtil.stringLength(msg.data, 152, 16);
                players[i].uid = MahjongUtil.readString(msg.data, 152, imgLen);
                players[i].coin = MahjongUtil.readLong(msg.data, (short) 80);
                players[i].role = msg.data[48];//user_game_role
                // arrivalCount grows by one per unplaced arrival, so later arrivals get larger
                // joinOrder values and survive the fallback longer.
                players[i].joinOrder = table.arrivalCount;//当前第几个用户
                Log2.log("role i= " + players[0].role);
                players[i].present = true;//协议上存在
                table.multiples[i] = MahjongUtil.readInt(msg.data, 218);
                Log2.log("20号指令 name = " + players[i].uid);
            } else {//没有成功找到
                Log2.log("error:20号指令没找到可用的位置提供给新来的用户!");
            }
        } else {

            // Needs players[0].seatMask already set by assignServerSeat, since the mapping is
            // relative to it.
            byte i = MahjongUtil.relativeSeat(seat, players[0].seatMask);//转换位置
            int nameLen = MahjongUtil.stringLength(msg.data, 0, 32);
            players[i].name = MahjongUtil.readString(msg.data, 0, nameLen);
            int imgLen = MahjongUtil.stringLength(msg.data, 152, 16);
            players[i].uid = MahjongUtil.readString(msg.data, 152, imgLen);
            players[i].coin = MahjongUtil.readLong(msg.data, (short) 80);
            players[i].role = msg.data[48];
            // A seat-confirmed player gets joinOrder 0, the smallest value the fallback above can
            // meet, and keeps its server seat and client slot for later lookups.
            players[i].joinOrder = 0;
            players[i].seatMask = seat;
            players[i].clientSeat = i;
            Log2.log("role = " + players[0].role + "name = " + players[i].name + "seatIndex =" + i);
            table.multiples[i] = MahjongUtil.readInt(msg.data, 218);
            Log2.log("mutiple[" + i + "]  = " + table.multiples[i]);
            // Resetting the counter means the next unplaced arrival is numbered 1 again.
            table.arrivalCount = 0;
        }

        // Recomputed after every arrival so the wealth multiple tracks the smallest non-zero
        // multiple across all four slots.
        table.wealthMultiple = minNonZero(table.multiples);//取非零最小数
        Log2.log("curmutiple111 = " + table.wealthMultiple);
    }

    /**
     * Returns the smallest non-zero entry, or 1 when every entry is zero, which gives callers a
     * usable multiple. Example: {0, 4, 2, 0}: the first loop leaves 2 (the last non-zero value),
     * the second finds nothing smaller, so 2 is returned; {0, 0, 0, 0} returns 1.
     */
    private static int minNonZero(int[] values) {
        byte len = (byte) values.length;

        // 先取一个非零值作为初始最小值
        int minValue = 0;
        // Any non-zero entry works as a starting point, because the second loop lowers it to the
        // true minimum.
        for (byte i = 0; i < len; i++) {
            if (values[i] != 0) {
                minValue = values[i];
            }
        }

        for (byte i = 0; i < len; i++) {
            if (values[i] == 0) {
                continue;
            }
            if (values[i] < minValue) {
                minValue = values[i];
            }
        }
        if (0 == minValue) {
            minValue = 1;
        }
        return minValue;

    }

    /**
     * Only a low byte of param equal to 1 marks a seat. The first slot among 1 to 3 whose uid is
     * null or equals the name gets its discard area activated.
     */
    public static void markSeatSelected(Command msg, TableView table) {
        // Here the nickname field is read with a 16-byte limit, not the 32 used when seating
        // players.
        int nameLen = MahjongUtil.stringLength(msg.data, 0, 16);//读取昵称长度
        String name = MahjongUtil.readString(msg.data, 0, nameLen);
        if (1 == (byte) msg.param) {

            for (byte i = 1; i < 4; i++) {//寻找玩家
                if (table.playerSeats[i].uid != null && name.compareTo(table.playerSeats[i].uid) != 0) {
                    continue;
                }
                // readySprites is indexed by the same slot number as playerSeats, so the sprite
                // shown belongs to the matched slot.
                table.readySprites[i].visible = true;
                break;
            }
        }
    }


    public static void playerExit(Command msg, TableView table) {
        int nameLen = MahjongUtil.stringLength(msg.data, 0, 16);//读取昵称长度
        String name = MahjongUtil.readString(msg.data, 0, nameLen);
        //找到退出的玩家，清空其位置并提示该用户已退出
        Log2.log("DealMsg21-->" + name + " 退出了游戏");
        // Slot 0 is searched too, and the first slot whose uid equals the name is cleared; slots
        // with a null uid are skipped.
        for (byte i = 0; i < 4; i++) {
            if (table.playerSeats[i].uid == null || name.compareTo(table.playerSeats[i].uid) != 0) {
                continue;
            }
            table.playerSeats[i].present = false;//存在为false
            // Nulling the uid lets assignSeat's empty-slot pass reuse this slot for the next
            // arrival.
            table.playerSeats[i].uid = null;//uid清空
            table.playerSeats[i].offlineFlag = 0;//游戏状态
            // The name field is left in place, which is what lets the exit message still read it.
            table.message = table.playerSeats[i].name + "退出了游戏";
            break;
        }
    }

    public static void updatePlayerState(Command msg, TableView table) {
        int nameLen = MahjongUtil.stringLength(msg.data, 0, 16);
        String name = MahjongUtil.readString(msg.data, 0, nameLen);
        // State 2 clears offlineFlag, states 1, 3 and 4 set it to 1, and any other state leaves it
        // unchanged.
        byte state = (byte) msg.valueA;
        Log2.log("uid=" + name + " state=" + state);
        // Just slots 1 to 3 are searched, and the loop stops at the first uid that matches.
        for (byte i = 1; i < 4; i++) {
            if (table.playerSeats[i].uid == null || name.compareTo(table.playerSeats[i].uid) != 0) {
                continue;
            }
            if (2 == state) {
                table.playerSeats[i].offlineFlag = 0;
            } else if (1 == state || 3 == state || 4 == state) {
                table.playerSeats[i].offlineFlag = 1;
            }
            break;
        }
    }

    /**
     * Payload layout: byte 0 is a sign flag, the long at offset 1 is the magnitude, and the uid
     * starts at offset 9 with up to 16 bytes.
     */
    public static void updatePlayerCoin(Command msg, TableView table) {
        long coin = MahjongUtil.readLong(msg.data, (short) 1);
        // Example: data[0] = 1 with a magnitude of 500 gives -500, and a player holding 300 coins
        // drops to -200, which the clamp below raises to 0.
        if (msg.data[0] != 0) {//首字节非零表示负数
            coin = 0L - coin;
        }
        String uid = MahjongUtil.readString(msg.data, 9, MahjongUtil.stringLength(msg.data, 9, 16));
        Log2.log("DealMsg92 tmpCoin = " + coin + " uid = " + uid);
        // There is no break, so every slot from 1 to 3 holding this uid gets the change.
        for (byte i = 1; i < 4; i++) {
            if (table.playerSeats[i].uid != null && uid.compareTo(table.playerSeats[i].uid) == 0) {
                Log2.log("DealMsg92 deskInfo.players[i].name = " + table.playerSeats[i].uid + " deskInfo.players[i].coin = "
                        + table.playerSeats[i].coin);
                table.playerSeats[i].coin += coin;
                if (table.playerSeats[i].coin < 0L) {
                    table.playerSeats[i].coin = 0L;
                }
            }
        }
    }

    public static void applyHuResult(Command msg, PlayerRecord zhanji, TableView table) {
        byte seatIndex = (byte) (msg.seat & 0x0f);
        // The converted seat is used here just to label the log lines.
        seatIndex = MahjongUtil.relativeSeat(seatIndex, table.playerSeats[0].seatMask);

        //100到130两字节一组：序号和对应得分
        for (short e = 100; e < 131; e += 2) {
            if (msg.data[e] > 0 && (msg.data[e] - 1) < 16)
            {
                if (msg.data[e + 1] < 129)
                {
                    zhanji.scoreItems[msg.data[e] - 1] = msg.data[e + 1];
                } else {
                    zhanji.scoreItems[msg.data[e] - 1] = (short) -(256 - msg.data[e + 1]);//负分
                }
            }
        }
        // Bytes 70 and 71 form a value with byte 70 as the high byte, and bytes 72 and 73 form a
        // second one the same way.
        short deFen = (short) (((short) msg.data[70] * 256) + msg.data[71]);
        // A flag of 1 becomes +deFen and 0 becomes -deFen, while any other value is kept as sent.
        // Example: with deFen 5, flag 1 gives 5 and flag 0 gives -5; item 5 follows the same rule
        // with the second value.
        if (zhanji.scoreItems[1] == 1) {
            zhanji.scoreItems[1] = (short) (deFen * zhanji.scoreItems[1]);
        } else if (zhanji.scoreItems[1] == 0) {
            zhanji.scoreItems[1] = (short) (deFen * -1);
        }
        deFen = (short) (((short) msg.data[72] * 256) + msg.data[73]);
        if (zhanji.scoreItems[5] == 1) {
            zhanji.scoreItems[5] = (short) (deFen * zhanji.scoreItems[5]);
        } else if (zhanji.scoreItems[5] == 0) {
            zhanji.scoreItems[5] = (short) (deFen * -1);
        }
        Log2.log("----  HU_Kind=" + zhanji.huValue);
        // A non-zero huValue from an earlier call is kept; only an empty one is filled from offset
        // 78.
        if (zhanji.huValue == 0x00) {
            zhanji.huValue = MahjongUtil.readInt(msg.data, 78);
        }
        Log2.log("DealMsg17-->seatindex=" + seatIndex + " HU_Kind  arr[78]=" + msg.data[78] + " arr[79]=" + msg.data[79] + " arr[80]=" + msg.data[80] + " arr[81]=" + msg.data[81]);
        Log2.log("DealMsg17-->seatindex=" + seatIndex + " HU_Kind=" + zhanji.huValue);
        // Bytes 82 and 83 are copied one by one into flags[0] and flags[1].
        for (byte i = 0; i < 2; i++) {
            zhanji.flags[i] = msg.data[82 + i];
            Log2.log("DealMsg17-->seatindex=" + seatIndex + " check_pig[" + i + "]=" + zhanji.flags[i]);
        }
        // The int at offset 84 follows the four bytes read at 78 for huValue.
        zhanji.xiaJiaoKind = MahjongUtil.readInt(msg.data, 84);
        Log2.log("DealMsg17-->seatindex=" + seatIndex + " XJ_Kind=" + zhanji.xiaJiaoKind);
        zhanji.settle[0] = msg.data[95];
        // Unlike the pairs at 70 to 73, byte 97 is the high byte and byte 96 the low byte here.
        zhanji.settle[1] = (short) ((short) msg.data[97] * 256 + (short) msg.data[96]);
        Log2.log("DealMsg17-->seatindex=" + seatIndex + " settle[0]=" + zhanji.settle[0] + " settle[1]=" + zhanji.settle[1]);
        // gangSeat layout: [1..4] copy bytes 24 to 27 and [0] counts how many of them are
        // non-zero; [6..17] copy bytes 28 to 39 and [5] counts theirs. Example: bytes 24 to 27 of
        // 0, 3, 0, 1 give gangSeat[0] = 2.
        short gangShu = 0;
        for (byte i = 0; i < 4; i++) {
            zhanji.gangSeat[i + 1] = msg.data[24 + i];
            if (msg.data[24 + i] != 0) {
                gangShu++;
            }
            Log2.log("DealMsg17-->seatindex=" + seatIndex + "zhanji.gangseat[" + (i + 1) + "]=" + zhanji.gangSeat[i + 1]);
        }
        zhanji.gangSeat[0] = gangShu;
        Log2.log("DealMsg17-->seatindex=" + seatIndex + "zhanji.gangseat[0]=" + zhanji.gangSeat[0]);
        gangShu = 0;
        for (byte i = 0; i < 12; i++) {
            zhanji.gangSeat[i + 6] = msg.data[28 + i];
            if (msg.data[28 + i] != 0) {
                gangShu++;
            }
            Log2.log("DealMsg17-->seatindex=" + seatIndex + "zhanji.gangseat[" + (i + 6) + "]=" + zhanji.gangSeat[i + 6]);
        }
        zhanji.gangSeat[5] = gangShu;
        Log2.log("DealMsg17-->seatindex=" + seatIndex + "zhanji.gangseat[5]=" + zhanji.gangSeat[5]);
        zhanji.deFen = MahjongUtil.readLong(msg.data, (short) 0);
        // The long at offset 0 is a magnitude. It is made negative when bits 16 to 23 of param
        // are 0.
        if (((msg.param >> 16) & 0xff) == 0) {
            zhanji.deFen = 0 - zhanji.deFen;
        }
        Log2.log("DealMsg17-->seatindex=" + seatIndex + "zhanji.deFen=" + zhanji.deFen);
    }

    public final void assignServerSeat(Command msg, TableView table) {
        Player[] players = table.playerSeats;
        byte serverSeat = (byte) (msg.seat & 0x0f);
        int uidLen = MahjongUtil.stringLength(msg.data, 0, 16);
        String name = MahjongUtil.readString(msg.data, 0, uidLen);//获得用户
        Log2.log("3号指令name = " + name);
        // Slots are checked in order and the first one whose uid is null or equals the name gets
        // the server seat, so slot 0 takes it while its own uid is still null.
        byte i = 0;
        byte len = (byte) players.length;
        for (; i < len; i++) {
            if (players[i].uid == null || name.compareTo(players[i].uid) == 0) {
                players[i].seatMask = serverSeat;//得到实际的座位id
                Log2.log("i = " + i + " serverseat = " + players[i].seatMask);
                break;
            }
        }
        // When no slot matches, no seatMask changes and no wind image is loaded.
        if (i == len) {
            Log2.log("error:3号摸风指令,没找到对应的用户!");
        }
        // Only slot 0 with a non-zero seat shows the wind image; e.g. a seatNumber of 2 loads the
        // drawable named "east2".
        if (i == 0 && players[0].seatMask != 0) {
            // The drawable is looked up by name at run time through getResId, so a drawable with
            // that name must exist for every seatNumber the server can send.
            String eastStrRes = "east" + Byte.toString(MahjongUtil.seatNumber(players[0].seatMask));
            int eastImageId = MahjongUtil.getResId(context, eastStrRes);

            Resources r = context.getResources();
            table.centerSprite.image = MahjongUtil.loadBitmap(r, eastImageId);
            table.centerSprite.visible = true;//表示东风
        }
    }

    public final void handleMultipleOption(Command msg, TableView table) {
        byte chooseFlag = (byte) msg.param;
        // The whole seat byte, not just its low nibble, is logged and passed on to the listener.
        byte theThemeId = msg.seat;
        Log2.log("in DealMsg16: seat = " + theThemeId + " valueB = " + chooseFlag);
        // The listener code differs from param for 2 and 3, which are sent as 3 and 2. Choice 1
        // is passed on only for seats below 15.
        if (chooseFlag == 0) {
            // Choice 0 replaces the wealth multiple that assignSeat computed with the int at
            // offset 0 of this payload.
            table.wealthMultiple = MahjongUtil.readInt(msg.data, 0);
            listener.onMultipleChoice((byte) 0, theThemeId);
            Log2.log("curmutiple222 = " + table.wealthMultiple);
        } else if (1 == chooseFlag) {
            if (theThemeId < 15) {
                listener.onMultipleChoice((byte) 1, theThemeId);
            }
        } else if (2 == chooseFlag) {
            listener.onMultipleChoice((byte) 3, theThemeId);
        } else if (3 == chooseFlag) {
            listener.onMultipleChoice((byte) 2, theThemeId);
        }
    }

    public final void dealCards(Command msg, Player[] players) {

        // valueA is the card count. players[0].hand must already hold at least that many tiles,
        // because each one is overwritten in place.
        byte len = (byte) msg.valueA;//牌数
        Log2.log("card count = " + len);
        // Each card takes two bytes, with data[2i] as the low byte and data[2i + 1] as the high
        // byte. Example: bytes 0x12 and 0x01 give card 0x0112.
        for (byte i = 0; i < len; i++) {
            short card = (short) ((((short) ((short) msg.data[i * 2 + 1] & 0xff) << 8) | (short) ((short) msg.data[i * 2] & 0xff)));  //两字节小端合成牌值
            Log2.log("i = " + i + " card = " + card);
            players[0].hand.get(i).setState(card);
        }

        // All four slots get the same hand count and are marked present before the listener is
        // told the deal is done.
        for (byte i = 0; i < 4; i++) {//初始化用户数据
            players[i].handCount = len;//所有玩家手牌数相同
            players[i].present = true;//存在
        }

        listener.onCardsDealt();
    }

    public final void layoutWalls(Command msg, Player[] players, Layout layout, TableView table) {
        byte seatIndex = MahjongUtil.relativeSeat((byte) (msg.seat & 0x0f), players[0].seatMask);
        byte playerNum = (byte) players.length;
        int theJuShu = msg.valueA;
        if (playerNum == 0) {
            Log2.log("error:4号指令里面没有找到庄家");
        }
        // The four wall images are loaded on each call, and each wall's tiles share one bitmap.
        Bitmap wall0 = MahjongUtil.loadBitmap(table.resources, R.drawable.player0_wall);
        Bitmap wall1 = MahjongUtil.loadBitmap(table.resources, R.drawable.player1_wall);
        Bitmap wall2 = MahjongUtil.loadBitmap(table.resources, R.drawable.player2_wall);
        Bitmap wall3 = MahjongUtil.loadBitmap(table.resources, R.drawable.player3_wall);
        // The wall facing the local player and the opposite wall get 28 tiles when seatIndex is 0
        // or 2 and 26 otherwise, and the side walls get the other count, so the four walls always
        // total 108 tiles in allTiles.
        if (seatIndex == 0 || seatIndex == 2) {
            // These counts are static fields, so code elsewhere that reads them sees the values
            // from the latest layout.
            Constants.frontWallCount = 28;
            Constants.sideWallCount = 26;
        } else {
            Constants.frontWallCount = 26;
            Constants.sideWallCount = 28;
        }
        int startNum = 0;
        int endNum = Constants.frontWallCount;
        Log2.log("玩家 startNum =" + startNum + " endNum = " + endNum);
        table.allTiles[startNum + 0].x = layout.selfWallX0;
        table.allTiles[startNum + 0].y = layout.selfWallY0;
        table.allTiles[startNum + 0].visible = false;
        table.allTiles[startNum + 0].image = wall0;

        table.allTiles[startNum + 1].x = layout.selfWallX1;
        table.allTiles[startNum + 1].y = layout.selfWallY1;
        table.allTiles[startNum + 1].visible = false;
        table.allTiles[startNum + 1].image = wall0;
        // Tiles come in stacked pairs: even indices follow tile 0 and odd indices follow tile 1,
        // both shifted by step times i / 2 within the wall. Example: tiles 4 and 5 sit two steps
        // left of tiles 0 and 1 on the self wall.
        for (byte i = 2; i < endNum; i++) {
            if (i % 2 != 0) {
                // The self wall moves left by subtracting the step, the left wall adds stepX and
                // subtracts stepY, the opposite wall adds its step, and the right wall adds both
                // steps.
                table.allTiles[i].x = (short) (table.allTiles[1].x - layout.selfWallStep * (i % Constants.frontWallCount / 2));
                table.allTiles[i].y = table.allTiles[1].y;
            } else {
                table.allTiles[i].x = (short) (table.allTiles[0].x - layout.selfWallStep * (i % Constants.frontWallCount / 2));
                table.allTiles[i].y = table.allTiles[0].y;
            }
            // Every wall tile starts hidden; the layout only sets positions and images.
            table.allTiles[i].visible = false;
            table.allTiles[i].image = wall0;
        }

        Log2.log("x0 =" + layout.selfWallX1 + " y0 = " + layout.selfWallY1);

        // Each wall begins at the index where the previous one ended, in the order self, left,
        // opposite, right.
        startNum = endNum;
        endNum = startNum + Constants.sideWallCount;
        Log2.log("左手startNum =" + startNum + " endNum = " + endNum);

        table.allTiles[startNum].x = layout.leftWallX0;
        table.allTiles[startNum].y = layout.leftWallY0;
        table.allTiles[startNum].visible = false;
        table.allTiles[startNum].image = wall1;

        table.allTiles[startNum + 1].x = layout.leftWallX1;
        table.allTiles[startNum + 1].y = layout.leftWallY1;
        table.allTiles[startNum + 1].visible = false;
        table.allTiles[startNum + 1].image = wall1;
        for (int i = startNum + 2; i < endNum; i++) {
            if (i % 2 != 0) {
                table.allTiles[i].x = (short) (table.allTiles[startNum + 1].x + layout.leftWallStepX * ((i - startNum) % Constants.sideWallCount / 2));
                table.allTiles[i].y = (short) (table.allTiles[startNum + 1].y - layout.leftWallStepY * ((i - startNum) % Constants.sideWallCount / 2));
            } else {
                table.allTiles[i].x = (short) (table.allTiles[startNum].x + layout.leftWallStepX * ((i - startNum) % Constants.sideWallCount / 2));
                table.allTiles[i].y = (short) (table.allTiles[startNum].y - layout.leftWallStepY * ((i - startNum) % Constants.sideWallCount / 2));
            }
            table.allTiles[i].visible = false;
            table.allTiles[i].image = wall1;
        }

        startNum = endNum;
        endNum = startNum + Constants.frontWallCount;
        Log2.log("对面 startNum =" + startNum + " endNum = " + endNum);

        table.allTiles[startNum].x = layout.oppositeWallX0;
        table.allTiles[startNum].y = layout.oppositeWallY0;
        table.allTiles[startNum].visible = false;
        table.allTiles[startNum].image = wall2;

        table.allTiles[startNum + 1].x = layout.oppositeWallX1;
        table.allTiles[startNum + 1].y = layout.oppositeWallY1;
        table.allTiles[startNum + 1].visible = false;
        table.allTiles[startNum + 1].image = wall2;
        for (int i = startNum; i < endNum; i++) {
            if (i % 2 != 0) {
                table.allTiles[i].x = (short) (table.allTiles[startNum + 1].x + layout.oppositeWallStep * ((i - startNum) % Constants.frontWallCount / 2));
                table.allTiles[i].y = table.allTiles[startNum + 1].y;
            } else {
                table.allTiles[i].x = (short) (table.allTiles[startNum].x + layout.oppositeWallStep * ((i - startNum) % Constants.frontWallCount / 2));
                table.allTiles[i].y = table.allTiles[startNum].y;
            }
            table.allTiles[i].visible = false;
            table.allTiles[i].image = wall2;
        }

        startNum = endNum;
        endNum = startNum + Constants.sideWallCount;
        Log2.log("右手 startNum =" + startNum + " endNum = " + endNum);

        table.allTiles[startNum].x = layout.rightWallX0;
        table.allTiles[startNum].y = layout.rightWallY0;
        table.allTiles[startNum].visible = false;
        table.allTiles[startNum].image = wall3;

        table.allTiles[startNum + 1].x = layout.rightWallX1;
        table.allTiles[startNum + 1].y = layout.rightWallY1;
        table.allTiles[startNum + 1].visible = false;
        table.allTiles[startNum + 1].image = wall3;
        for (int i = startNum; i < endNum; i++) {
            if (i % 2 != 0) {
                table.allTiles[i].x = (short) (table.allTiles[startNum + 1].x + layout.rightWallStepX * ((i - startNum) % Constants.sideWallCount / 2));
                table.allTiles[i].y = (short) (table.allTiles[startNum + 1].y + layout.rightWallStepY * ((i - startNum) % Constants.sideWallCount / 2));
            } else {
                table.allTiles[i].x = (short) (table.allTiles[startNum].x + layout.rightWallStepX * ((i - startNum) % Constants.sideWallCount / 2));
                table.allTiles[i].y = (short) (table.allTiles[startNum].y + layout.rightWallStepY * ((i - startNum) % Constants.sideWallCount / 2));
            }
            table.allTiles[i].visible = false;
            table.allTiles[i].image = wall3;
        }
        try {
            // The calling thread pauses 20 ms before the callback; an interrupt just prints the
            // stack trace and the method continues.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 低字节与高16位的低字节合成一个值
        int seat = (byte) theJuShu;
        int zhuang = (byte) (theJuShu >> 16);
        seat += (zhuang << 8);
        listener.onWallsLaidOut(seat);
    }

    public final void handleLackColor(Command msg, TableView table) {
        byte zhuangjia;
        // The server seat is mapped to a client slot, and that slot's isDealer flag picks codes 0
        // and 1 or 2 and 3.
        byte seatIndex = MahjongUtil.relativeSeat((byte) (msg.seat & 0x0f), table.playerSeats[0].seatMask);
        boolean isZhuang = table.playerSeats[seatIndex].isDealer;
        Log2.log("DealMsg88-->seatIndex =" + seatIndex + " isZhuang = " + isZhuang + " valueA=" + msg.valueA + " valueB="
                + msg.param);
        if (isZhuang) {//庄家
            // The whole upper 16 bits must equal 1 to count as lacking a suit, and the low 16
            // bits, cut to a byte, are kept in offeredLackColor. The listener codes are: dealer
            // lacking a suit 0, dealer with three suits 1, and others 2 and 3 in the same order.
            if (msg.valueA >> 16 == 1) {
                Log2.log("DealMsg88-->庄家手起缺一门");
                // Example: valueA 0x00010002 has upper half 1, so offeredLackColor becomes 2; in
                // the three-suit case the field keeps whatever it held before.
                table.offeredLackColor = (byte) (msg.valueA & 0x0000ffff);
                Log2.log("seatindex=" + seatIndex + " lackColorTmp=" + table.offeredLackColor);
                zhuangjia = 0;
            } else {
                Log2.log("DealMsg88-->庄家手起三花色");
                zhuangjia = 1;

            }
        } else {//闲家
            if (msg.valueA >> 16 == 1) {
                Log2.log("DealMsg88-->闲家手起缺一门");
                table.offeredLackColor = (byte) (msg.valueA & 0x0000ffff);
                Log2.log("seatindex=" + seatIndex + " lackColorTmp=" + table.offeredLackColor);
                zhuangjia = 2;
            } else {
                Log2.log("DealMsg88-->闲家手起三花色");
                zhuangjia = 3;
            }
        }
        listener.onLackColor(zhuangjia);
    }


    public final void handleDrawOption(Command msg, TableView table) {
        byte seatIndex = MahjongUtil.relativeSeat((byte) (msg.seat & 0x0f), table.playerSeats[0].seatMask);
        Log2.log("DealMsg89-->seatIndex =" + seatIndex + " valueA = " + msg.valueA + " valueB = " + msg.param);
        // Bits 16 to 23 of valueA select the case. With value 0, a non-zero low byte still reports
        // a color, and only a zero low byte falls through to the flag in param.
        if (1 == (msg.valueA >> 16 & 0xff)) {
            byte color = (byte) (msg.valueA & 0xff);
            listener.onDrawOption(seatIndex, color);
        } else if ((msg.valueA >> 16 & 0xff) == 0) {
            if ((msg.valueA & 0xff) != 0) {
                byte color = (byte) (msg.valueA & 0xff);
                listener.onDrawOption(seatIndex, color);
            } else if (1 == (msg.param >> 16 & 0xff)) {
                DealListener dl = listener;
                int valueB = msg.param;
                dl.onSeatFlagged(seatIndex);
            }
        }
    }

    public final void handleOutCardOption(Command msg, TableView table) {
        // The upper 16 bits of valueA are a bit mask of allowed actions, read from bit 0 upward in
        // the loop below.
        short gp = (short) (msg.valueA >> 16);
        // Every option button is first put in state 2 and shown; the loop below sets state 0 on
        // the ones whose bit is set.
        for (byte i = 0; i < table.buttons.size(); i++) {
            table.buttons.get(i).setState((byte) 2);
            table.buttons.get(i).setVisible(true);
        }

        // The general table buttons are hidden, and most are reset to state 0, while the action
        // options are on screen.
        table.beginButton.setVisible(false);
        table.continueButton.setVisible(false);
        table.backButton.setVisible(false);
        table.chatButton.setVisible(false);
        table.chatButton.setState((byte) 0);
        table.ruleButton.setVisible(false);
        table.ruleButton.setState((byte) 0);
        table.tuoguanButton.setVisible(false);
        table.tuoguanButton.setState((byte) 0);
        table.settingButton.setVisible(false);
        table.settingButton.setState((byte) 0);
        table.zhanjiButton.setVisible(false);
        table.zhanjiButton.setState((byte) 0);
        table.hideButton.setVisible(false);
        table.hideButton.setState((byte) 0);
        Log2.log("seatindex = " + MahjongUtil.relativeSeat((byte) (msg.seat & 0x0f), table.playerSeats[0].seatMask) + "opt = " + gp + " msg.valueA = " + msg.valueA + " time = " + System.currentTimeMillis());
        // The hand checks and button states apply just when the command's seat nibble equals the
        // local player's server seat.
        if ((msg.seat & 0x0f) == table.playerSeats[0].seatMask) {//接收方是自己
            Log2.log("来了6号指令");
            for (byte i = 0; i < table.playerSeats[0].handCount; i++) {
                Log2.log("玩家0手牌麻将 mj[" + i + "]=0x" + Integer.toHexString(table.playerSeats[0].hand.get(i).getState()));
            }
            // Reads the tile at handCount - 1, so the hand must hold at least one tile here.
            Log2.log("摸上来的麻将=0x" + Integer.toHexString(table.playerSeats[0].hand.get(table.playerSeats[0].handCount - 1).getState()));
            boolean otherOpt = false;

            // Each pass tests the lowest remaining bit and halves gp. Example: gp 0x89 sets bits
            // 0, 3 and 7, so pass, peng and hu are enabled, and otherOpt becomes true because of
            // peng.
            for (byte i = 0; i < 8; i++) {
                boolean b = ((gp % 2) == 1);
                gp = (short) (gp / 2);
                if (!b) continue;
                switch (i) {
                    case 0:     //0过
                        table.guoButton.setState((byte) 0);
                        break;
                    case 3://3碰
                        table.pengButton.setState((byte) 0);
                        otherOpt = true;
                        break;
                    case 4://4杠
                    case 5://5补杠
                    case 6://6暗杠
                        table.gangButton.setState((byte) 0);
                        otherOpt = true;
                        break;
                    case 7://7胡
                        table.huButton.setState((byte) 0);
                        break;
                    default:
                        break;
                }
            }
            Log2.log("in dzOutCard --> otheropt=" + otherOpt + " pz_drawflag[0]=" + table.handOpen[0]);
            // With no peng or gang offered and the local player holding a fresh draw, the handler
            // discards automatically and returns, so the waiting flag and the countdown below are
            // not set.
            if (!otherOpt && table.handOpen[0]) {//true为摸牌玩家
                table.isSelected = true;
                listener.onAutoDiscard();
                return;
            }
            // The mask is read again from valueA because the loop has already consumed gp; any set
            // bit above bit 0 makes the value greater than 1.
            if ((short) (msg.valueA >> 16) > 1) {
                table.isWaiting = true;
            }

            // Example: after a draw a handCount of 13 gives (13 - 1) % 3 = 0, so a discard is
            // allowed, while 14 gives 1 and blocks it; after a peng the count must leave a
            // remainder of 0 once 2 is subtracted.
            if (table.handOpen[0]) {//摸牌
                if (((table.playerSeats[0].handCount - 1) % 3) == 0) {
                    table.isSelected = true;
                    Log2.log("can outmj");
                } else {
                    table.isSelected = false;
                    Log2.log("can't outmj");
                }
            } else {//碰牌
                if (((table.playerSeats[0].handCount - 2) % 3) == 0) {
                    table.isSelected = true;
                    Log2.log("can outmj");
                } else {
                    table.isSelected = false;
                    Log2.log("can't outmj");
                }
            }

        }
        // A turnIndex above 1 sets the countdown to 2 seconds; otherwise byte 100 is used, and
        // values below 2 fall back to 15. Example: data[100] = 8 gives 8 seconds and 0 gives 15.
        byte lasttime = 15;
        if (table.turnIndex > 1) {
            table.showTime.seconds = 2;
        } else {
            if (msg.data[100] < 2) {
                lasttime = 15;
            } else {
                lasttime = msg.data[100];
            }
            table.showTime.seconds = lasttime;
        }
        table.showTime.visible = true;
    }


}
