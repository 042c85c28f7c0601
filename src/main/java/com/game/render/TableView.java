/*
 * Builds and resets the on-screen state of a four-seat tile game table on Android: sprites,
 * per-seat tile slots, bitmaps and a row of buttons. The constructor reads positions from a Layout
 * and loads bitmaps through MahjongUtil. It then calls initImages, which fills the per-seat hand
 * and back bitmap arrays. Next comes initTiles, which creates the hand, discard and meld slots and
 * copies those hand bitmaps into them, then the sixteen buttons, and finally initGangPanel.
 * reset(Layout) takes the same slots back to a fresh round, reloading the hand and back bitmaps
 * and pointing every hand slot at the new ones, and releaseDice frees the dice frames.
 * Constants.displayMode selects between two sets of bitmaps and meld spacings, and
 * Constants.daoPuMj, which lives outside this view, is cleared on every reset.
 */
package com.game.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.model.Player;
import com.model.Tile;
import com.ui.Button;
import com.util.Constants;
import com.util.Log2;
import com.util.MahjongUtil;
import com.drabevel.ActionOption;
import com.drabevel.Animation;
import com.drabevel.CardImage;
import com.drabevel.CountdownView;
import com.drabevel.Layout;

import java.util.ArrayList;
import java.util.List;

public final class TableView
{

  /**
   * Copies positions out of the Layout into fields before any button is built, because the action
   * and tool buttons compute their x from btnX, btnGap, menuX and menuStep. Each sprite is created
   * only while its field is null, and its image is loaded on every pass. Across the whole
   * constructor the order matters: initImages runs before initTiles, and initGangPanel runs after
   * the buttons.
   */
  public TableView(Context context, Layout layout)
  {
    this.context = context;
    resources = this.context.getResources();
    // In display mode 1 the hand offset scales with the vertical factor, and the byte cast drops
    // the fraction: scaleY 1.5 gives 60 and 1.33 gives 53. The result fits a byte only while 40 *
    // scaleY stays below 128.
    if(1==Constants.displayMode){
    	Constants.handOffset = (byte)(40*Constants.scaleY);
    }
    
    // The peng, gang, hu and guo buttons below share btnY and are placed from btnX in steps of
    // btnGap plus the peng bitmap width.
    btnX = layout.actionBtnX;
    btnY = layout.actionBtnY;
    btnGap = layout.actionBtnGap;
    
    menuX = layout.menuX;
    menuY = layout.menuY;
    menuWidth = layout.menuWidth;
    menuHeight = layout.menuHeight;
    menuStep = layout.menuStep;
    // The board origin is a Tile at the fixed point 640,300, not a Layout value.
    if (boardOrigin == null) {
      boardOrigin = new Tile((short)640, (short)300);
    }
    if (ruleSprite == null) {
      ruleSprite = new CardImage(layout.logoX, layout.logoY, null);
    }
    // The rule image is reloaded on every call even when the sprite already existed, while its
    // position stays the one from when it was created.
    ruleSprite.image = MahjongUtil.loadBitmap(resources, R.drawable.dzxz);
    
     Log2.log("进入deskinfo1");
 
    if (windowOpenSprite == null) {
      windowOpenSprite = new CardImage(layout.panelX, layout.panelY, null);
    }
    // Only the open-window image is scaled to the layout's panelW by panelH; the close image below
    // keeps the bitmap's own size.
    windowOpenSprite.image = MahjongUtil.loadBitmap(resources, R.drawable.window_open, layout.panelW, layout.panelH);
  
    Log2.log("进入deskinfo2");
   
    if (windowCloseSprite == null) {
      windowCloseSprite = new CardImage(layout.openX, layout.openY, null);
    }
    windowCloseSprite.image = MahjongUtil.loadBitmap(resources, R.drawable.window_close);

    Log2.log("进入deskinfo3");
     
    if (cancelTuoguanSprite == null) {
      cancelTuoguanSprite = new CardImage(layout.cancelTuoguanX, layout.cancelTuoguanY, null);
    }
    cancelTuoguanSprite.image = MahjongUtil.loadBitmap(resources, R.drawable.canceltuoguan);

     Log2.log("进入deskinfo4");
     
    // The three action tips and the generic tip sprite are created at 0,0. tipSprite is the only
    // one of them that gets no image here.
    if (gangTipSprite == null) {
      gangTipSprite = new CardImage((short)0, (short)0, null);
    }
    gangTipSprite.image = MahjongUtil.loadBitmap(resources, R.drawable.gang_toast);
    if (pengTipSprite == null) {
      pengTipSprite = new CardImage((short)0, (short)0, null);
    }
    pengTipSprite.image = MahjongUtil.loadBitmap(resources, R.drawable.peng_toast);
    if (huTipSprite == null) {
      huTipSprite = new CardImage((short)0, (short)0, null);
    }
    huTipSprite.image = MahjongUtil.loadBitmap(resources, R.drawable.hu_toast);
    if (tipSprite == null) {
      tipSprite = new CardImage((short)0, (short)0, null);
    }
    if (chatFrameSprite == null) {
      chatFrameSprite = new CardImage((short)0, (short)0, null);
    }
    chatFrameSprite.image = MahjongUtil.loadBitmap(resources, R.drawable.chatkuang);
     
     Log2.log("进入deskinfo5");
     
    // initImages has to run before initTiles, because initTiles copies handBitmaps[0..3] into each
    // hand slot. In the other order every hand slot would hold a null image.
    initImages(layout);
    
     Log2.log("进入deskinfo6");
     
    initTiles(layout);
    
     Log2.log("进入deskinfo7");
     
    // The countdown view gets its background bitmap plus separate positions for the box and for
    // its text, all taken from the layout.
    if (showTime == null) {
      showTime = new CountdownView();
    }
    showTime.bitmap = MahjongUtil.loadBitmap(resources, R.drawable.showtime_bg);
    showTime.x = layout.showTimeX;
    showTime.y = layout.showTimeY;
    showTime.textX = layout.showTimeTextX;
    showTime.textY = layout.showTimeTextY;
   
     Log2.log("进入deskinfo8");
     
    // The disable and normal bitmaps come from the same drawable but are loaded twice, so the
    // Button receives two distinct Bitmap objects.
    Bitmap disable = MahjongUtil.loadBitmap(resources, R.drawable.bao_normal);
    Bitmap normal = MahjongUtil.loadBitmap(resources, R.drawable.bao_normal);
    Bitmap pushdown = MahjongUtil.loadBitmap(resources, R.drawable.bao_press);
    // The short argument identifies the button. Across this constructor the ids 1 to 14, 16 and 18
    // each appear once, so a new button needs an unused value.
    baoButton = new Button(layout.baoBtnX, layout.baoBtnY, (short)7, normal, pushdown, disable);
    buttons.add(baoButton);

    disable = MahjongUtil.loadBitmap(resources, R.drawable.bubao_normal);
    normal = MahjongUtil.loadBitmap(resources, R.drawable.bubao_normal);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.bubao_press);
    buBaoButton = new Button(layout.buBaoBtnX, layout.buBaoBtnY, (short)8, normal, pushdown, disable);
    buttons.add(buBaoButton);

    disable = MahjongUtil.loadBitmap(resources, R.drawable.puzhang_normal);
    normal = MahjongUtil.loadBitmap(resources, R.drawable.puzhang_normal);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.puzhang_press);
    puZhangButton = new Button(layout.buBaoBtnX, layout.buBaoBtnY, (short)9, normal, pushdown, disable);
    buttons.add(puZhangButton);
    
    disable = MahjongUtil.loadBitmap(resources, R.drawable.peng_disable);
    normal = MahjongUtil.loadBitmap(resources, R.drawable.peng_normal);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.peng_press);
    // Peng is slot 0 of the action row, so it sits at btnX itself; its normal bitmap sets the
    // width used for the later slots.
    pengButton = new Button(btnX, btnY, (short)1, normal, pushdown, disable);
    buttons.add(pengButton);
 
    // Action buttons are spaced by the width of the peng normal bitmap plus btnGap, so all four
    // are assumed to be that wide. Example: btnX 100, btnGap 10 and width 80 put gang at 190, hu
    // at 280 and guo at 370.
    short btnWidth = (short)normal.getWidth();

    disable = MahjongUtil.loadBitmap(resources, R.drawable.gang_disable);
    normal = MahjongUtil.loadBitmap(resources, R.drawable.gang_normal);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.gang_normal);
    gangButton = new Button((short)(this.btnX + (this.btnGap + btnWidth) * 1), this.btnY, (short)2, normal, pushdown, disable);
    buttons.add(gangButton);

    disable = MahjongUtil.loadBitmap(resources, R.drawable.hu_disable);
    normal = MahjongUtil.loadBitmap(resources, R.drawable.hu_normal);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.hu_normal);
    huButton = new Button((short)(this.btnX + (this.btnGap + btnWidth) * 2), this.btnY, (short)3, normal, pushdown, disable);
    buttons.add(huButton);
    
    disable = MahjongUtil.loadBitmap(resources, R.drawable.guo_disable);
    normal = MahjongUtil.loadBitmap(resources, R.drawable.guo_normal);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.guo_normal);
    guoButton = new Button((short)(this.btnX + (this.btnGap + btnWidth) * 3), this.btnY, (short)4, normal, pushdown, disable);
    buttons.add(guoButton);

    // The begin, continue and back images are scaled to 189 by 95. Begin and continue share the
    // point 350,300, and back sits at 740,300. For these three buttons the disable image is the
    // normal one.
    normal = MahjongUtil.loadBitmap(resources, R.drawable.begin_normal, 189, 95);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.begin_press, 189, 95);
    beginButton = new Button(350.0F, 300.0F, (short)5, normal, pushdown, normal);
    buttons.add(beginButton);

    normal = MahjongUtil.loadBitmap(resources, R.drawable.continue_normal, 189, 95);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.continue_press, 189, 95);
    continueButton = new Button(350.0F, 300.0F, (short)6, normal, pushdown, normal);
    buttons.add(continueButton);

    normal = MahjongUtil.loadBitmap(resources, R.drawable.back_normal, 189, 95);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.back_press, 189, 95);
    backButton = new Button(740.0F, 300.0F, (short)18, normal, pushdown, normal);
    buttons.add(backButton);
    
    // Tool buttons sit in one row at menuX + n * menuStep for n = 0 to 5. A menuX of 500
    // and a step of 60 give 500, 560, 620, 680, 740 and 800.
    normal = MahjongUtil.loadBitmap(resources, R.drawable.chat_normal, menuWidth, menuHeight);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.chat_press, menuWidth, menuHeight);
    // Chat is slot 0 of the tool row, so it sits at menuX with no step added.
    chatButton = new Button(menuX, menuY, (short)16, normal, pushdown, normal);
    buttons.add(chatButton);

    normal = MahjongUtil.loadBitmap(resources, R.drawable.rule_normal, menuWidth, menuHeight);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.rule_press, menuWidth, menuHeight);
    ruleButton = new Button((short)(menuX+1* menuStep), menuY, (short)10, normal, pushdown, normal);
    buttons.add(ruleButton);
    
    normal = MahjongUtil.loadBitmap(resources, R.drawable.tuoguan_normal, menuWidth, menuHeight);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.tuoguan_press, menuWidth, menuHeight);
    tuoguanButton = new Button((short)(menuX+2* menuStep), menuY, (short)11, normal, pushdown, normal);
    buttons.add(tuoguanButton);

    normal = MahjongUtil.loadBitmap(resources, R.drawable.setting_normal, menuWidth, menuHeight);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.setting_press, menuWidth, menuHeight);
    settingButton = new Button((short)(menuX+3* menuStep), menuY, (short)12, normal, pushdown, normal);
    buttons.add(settingButton);

    disable = MahjongUtil.loadBitmap(resources, R.drawable.zhanji_disable, menuWidth, menuHeight);
    normal = MahjongUtil.loadBitmap(resources, R.drawable.zhanji_normal, menuWidth, menuHeight);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.zhanji_press, menuWidth, menuHeight);
    // Zhanji is the only tool button built with its own disable bitmap; the other tool buttons
    // pass the normal image as their disable image.
    zhanjiButton = new Button((short)(menuX+4* menuStep), menuY, (short)13, normal, pushdown, disable);
    buttons.add(zhanjiButton);

    normal = MahjongUtil.loadBitmap(resources, R.drawable.hide_normal, menuWidth, menuHeight);
    pushdown = MahjongUtil.loadBitmap(resources, R.drawable.hide_press, menuWidth, menuHeight);
    hideButton = new Button((short)(menuX+5* menuStep), menuY, (short)14, normal, pushdown, normal);
    buttons.add(hideButton);

    // Only begin, back and the six tool buttons are made visible here. Continue, bao, bubao,
    // puzhang and the four action buttons keep whatever visibility a new Button has.
    isBeginShown = true;
    beginButton.setVisible(true);
    backButton.setVisible(true);
    chatButton.setVisible(true);
    ruleButton.setVisible(true);
    tuoguanButton.setVisible(true);
    settingButton.setVisible(true);
    zhanjiButton.setVisible(true);
    hideButton.setVisible(true);
    
    
    // Two tool buttons get explicit states after being made visible: 0 for hide and 2 for zhanji.
    hideButton.setState((byte)0);
    zhanjiButton.setState((byte)2);
    

    Log2.log("initButtons222");

    Log2.log("进入deskinfo9");
  

    // The gang panel is built last, and its options are hidden until other code shows them.
    initGangPanel(layout);
    Log2.log("进入deskinfo10");
   
  }
  
  
  /**
   * Recycles every dice bitmap that is present and not yet recycled, then clears its slot. Because
   * null slots are skipped, a second call does nothing. Any exception is logged and swallowed, so
   * callers never see it fail.
   */
  public final void releaseDice() {
		try {
			Log2.log("releaseSezi!");
			int i = 0;
			// The six-frame and ten-frame arrays are walked separately, each up to its own length.
			while (i < sezi6Bitmaps.length) {
				if (sezi6Bitmaps[i] != null && !sezi6Bitmaps[i].isRecycled()) {
					sezi6Bitmaps[i].recycle();
					sezi6Bitmaps[i] = null;
				}
				i++;
			}
			i = 0;
			while (i < sezi10Bitmaps.length) {
				if (sezi10Bitmaps[i] != null && !sezi10Bitmaps[i].isRecycled()) {
					sezi10Bitmaps[i].recycle();
					sezi10Bitmaps[i] = null;
				}
				i++;
			}
		} catch (Exception ex) {
			Log2.log("Exception in releaseSezi err:" + ex.toString());
		}
	}
  
  
  /**
   * Creates the fixed slot pool for each seat: 14 hand tiles, 34 discard tiles and 4 meld groups,
   * all hidden. Slots are appended with add, so reset depends on the first 14, 34 and 4 entries of
   * each list existing, and reset's get(i) calls would throw if this had not run.
   */
  private void initTiles(Layout layout)
  {
	  for (byte i = 0; i < 4; i++){
	      this.handOpen[i] = false;
	    }
	    // Player objects are created only when the array is null; the seat positions below are
	    // written on every call.
	    if (this.playerSeats == null)
	    {
	      this.playerSeats = new Player[4];
	      for (byte i = 0; i < 4; i++) {
	        this.playerSeats[i] = new Player();
	      }
	    }
    this.playerSeats[0].posX = layout.seat0PosX;
    this.playerSeats[0].posY = layout.seat0PosY;
    
    this.playerSeats[1].posX = layout.seat1PosX;
    this.playerSeats[1].posY = layout.seat1PosY;
    this.playerSeats[2].posX = layout.seat2PosX;
    this.playerSeats[2].posY = layout.seat2PosY;
    this.playerSeats[3].posX = layout.seat3PosX;
    this.playerSeats[3].posY = layout.seat3PosY;
    // Each seat lays its 14 hand slots in its own direction. Seat 0 steps right from seat0HandX:
    // an x of 100 and a step of 50 put slot 3 at 250. Seat 2 steps left, seat 1 moves left and
    // down, and seat 3 moves left and up. Each slot takes that seat's hand bitmap.
    for (byte i = 0; i < 14; i++)
    {
      Tile handTile0 = new Tile((short)(layout.seat0HandX + layout.seat0HandStepX * i), layout.seat0HandY);
      handTile0.visible = false;
      handTile0.image = this.handBitmaps[0];
      this.playerSeats[0].hand.add(handTile0);
      // For seat 1, x shrinks and y grows with i. With HandX 900, StepX 2, HandY 100 and StepY 30,
      // slot 4 lands at 892,220.
      Tile handTile1 = new Tile((short)(layout.seat1HandX - layout.seat1HandStepX * i), (short)(layout.seat1HandY + layout.seat1HandStepY * i));
      handTile1.visible = false;
      handTile1.image = this.handBitmaps[1];
      this.playerSeats[1].hand.add(handTile1);
      Tile handTile2 = new Tile((short)(layout.seat2HandX - layout.seat2HandStepX * i), layout.seat2HandY);
      handTile2.visible = false;
      handTile2.image = this.handBitmaps[2];
      this.playerSeats[2].hand.add(handTile2);
      Tile handTile3 = new Tile((short)(layout.seat3HandX - layout.seat3HandStepX * i), (short)(layout.seat3HandY - layout.seat3HandStepY * i));
      handTile3.visible = false;
      handTile3.image = this.handBitmaps[3];
      this.playerSeats[3].hand.add(handTile3);
    }
    // discarded tiles are laid out in rows of nine
    for (byte i = 0; i < 34; i++)
    {
      // Column is i % 9 and row is i / 9, so slot 20 falls in column 2, row 2. Seat 0's rows stack
      // upward from seat0OutY, and with 34 slots the fourth row holds 7 tiles.
      Tile outTile0 = new Tile((short)(layout.seat0OutX + layout.seat0OutStepX * (i % 9)), (short)(layout.seat0OutY - layout.seat0OutRowStep * (i / 9)));
      outTile0.visible = false;
      this.playerSeats[0].discards.add(outTile0);
      // Seat 1 is turned: the column index moves y down and x left, while the row index moves x
      // right.
      Tile outTile1 = new Tile((short)(layout.seat1OutX - layout.seat1OutStepX * (i % 9) + layout.seat1OutRowStep * (i / 9)), (short)(layout.seat1OutY + layout.seat1OutStepY * (i % 9)));
      outTile1.visible = false;
      this.playerSeats[1].discards.add(outTile1);
      Tile outTile2 = new Tile((short)(layout.seat2OutX - layout.seat2OutStepX * (i % 9)), (short)(layout.seat2OutY + layout.seat2OutRowStep * (i / 9)));
      outTile2.visible = false;
      this.playerSeats[2].discards.add(outTile2);
      // Seat 3 mirrors seat 1: the column index moves both x and y back, and each new row moves x
      // further left.
      Tile outTile3 = new Tile((short)(layout.seat3OutX - layout.seat3OutStepX * (i % 9) - layout.seat3OutRowStep * (i / 9)), (short)(layout.seat3OutY - layout.seat3OutStepY * (i % 9)));
      outTile3.visible = false;
      this.playerSeats[3].discards.add(outTile3);
    }
    // Four meld slots per seat. For seat 0 each slot is three meldStep wide plus a gap. In mode 0
    // the gap is 5, so a meldX of 100 and a step of 30 put slot 2 at 100 + 180 + 10 = 290. In mode
    // 1 the gap is round(5 * scaleX), which is 8 when scaleX is 1.5.
    for (byte i = 0; i < 4; i++)
    {
    	 short s1;
    	 short s2;
    	 if(1==Constants.displayMode){
    		 s1 = (short)(layout.seat0MeldX + layout.seat0MeldStep * 3 * i +  +Math.round(5f*Constants.scaleX)*i);
    		 s2= layout.seat0MeldY;
    	 }
    	 else{
    		 s1 = (short)(layout.seat0MeldX + layout.seat0MeldStep * 3 * i + 5 * i);
    		 s2 = layout.seat0MeldY;
    	 }
    	  Disposable meld0 = new Disposable(s1, s2);
      this.playerSeats[0].melds.add(meld0);
      if(1==Constants.displayMode){
    	  // In mode 1 the seat 1 gaps scale too: x pulls back round(4 * scaleX) per slot, against
    	  // 3 in mode 0, and y adds round(1 * scaleY) on top of two StepY.
    	  s1 = (short)(layout.seat1MeldX + layout.seat1MeldStepX * i -Math.round(4f*Constants.scaleX)*i);
		  s2= (short)(layout.seat1MeldY + layout.seat1MeldStepY * 2 * i+Math.round(1f* Constants.scaleY)*i);
	 }
	 else{
		 s1 = (short)(layout.seat1MeldX + layout.seat1MeldStepX * i - 3 * i);
		 s2 = (short)(layout.seat1MeldY + layout.seat1MeldStepY * 2 * i + 1 * i);
	 }
      Disposable meld1 = new Disposable(s1, s2);
      this.playerSeats[1].melds.add(meld1);
      if(1==Constants.displayMode){
   		 // Seat 2 melds run leftward three steps at a time, with 10 added back per slot, or
   		 // round(10 * scaleX) in mode 1.
   		 s1 = (short)(layout.seat2MeldX - layout.seat2MeldStep * 3 * i + Math.round(10f*Constants.scaleX)*i);
   		 s2= layout.seat2MeldY;
   	 }
   	 else{
   		 s1 = (short)(layout.seat2MeldX - layout.seat2MeldStep * 3 * i + 10 * i);
   		 s2 = layout.seat2MeldY;
   	 }
      Disposable meld2 = new Disposable(s1, s2);
      this.playerSeats[2].melds.add(meld2);
      if(1==Constants.displayMode){
     	  // Seat 3 melds move up and left; y moves back two StepY plus 10 per slot, or round(10 *
     	  // scaleY) in mode 1.
     	  s1 = (short)(layout.seat3MeldX - layout.seat3MeldStepX * i -Math.round(2f*Constants.scaleX)*i);
     	  s2= (short)(layout.seat3MeldY - layout.seat3MeldStepY * 2 * i-Math.round(10f*Constants.scaleY)*i);
  	 }
  	 else{
  		 s1 = (short)(layout.seat3MeldX - layout.seat3MeldStepX * i - 2 * i);
  		 s2 = (short)(layout.seat3MeldY - layout.seat3MeldStepY * 2 * i - 10 * i);
  	 }
      Disposable meld3 = new Disposable(s1, s2);
      this.playerSeats[3].melds.add(meld3);
    }
  }
  
  /**
   * Loads the background, guide, ready, lack-colour and tip images and the per-seat hand, back and
   * discard-back bitmaps, and creates the empty allTiles and que sprites. It also builds the scale
   * matrix and the out-tip animation.
   */
  private void initImages(Layout layout)
  {
    // The background bitmap is loaded on every call but is only used when the sprite is being
    // created.
    Bitmap bgBitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.gamebg);
    if (this.backgroundSprite == null) {
      this.backgroundSprite = new CardImage((short)0, (short)0, bgBitmap);
    }
    // The matrix is built once from the scale factors at that moment, for example 1.5 by 1.25, and
    // later changes to Constants.scaleX or scaleY do not reach it.
    if (this.scaleMatrix == null)
    {
      this.scaleMatrix = new Matrix();
      this.scaleMatrix.setScale(Constants.scaleX, Constants.scaleY);
    }
    this.guideBitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.guide);
    this.guide0Bitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.guide0);
    // The loop fills handBitmaps, and the displayMode branch below assigns all four entries again,
    // so the images that remain are the ones the branch picks.
    int[] handResIds = { 
      R.drawable.player0_handin, R.drawable.player1_handin, R.drawable.player2_handin, R.drawable.player3_handin };
    for (byte i = 0; i < this.handBitmaps.length; i++) {
      this.handBitmaps[i] = MahjongUtil.loadBitmap(this.resources, handResIds[i]);
    }
    if (this.centerSprite == null) {
      this.centerSprite = new CardImage(layout.indicatorX, layout.indicatorY, null);
    }
    Bitmap readyBitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.ready);
    // All four ready sprites share one Bitmap instance; they differ only in position.
    for (byte i = 0; i < 4; i++) {
      this.readySprites[i] = new CardImage((short)0, (short)0, readyBitmap);
    }
    this.readySprites[0].x = layout.seat0ReadyX;
    this.readySprites[0].y = layout.seat0ReadyY;
    this.readySprites[1].x = layout.seat1ReadyX;
    this.readySprites[1].y = layout.seat1ReadyY;
    this.readySprites[2].x = layout.seat2ReadyX;
    this.readySprites[2].y = layout.seat2ReadyY;
    this.readySprites[3].x = layout.seat3ReadyX;
    this.readySprites[3].y = layout.seat3ReadyY;
    // The que sprites start with no image and the flags start false. Seat 0's sprite sits at 0,0,
    // and seats 1 to 3 take their positions from the layout.
    for (byte i = 0; i < 4; i++)
    {
      this.queSprites[i] = new CardImage();
      this.queFlags[i] = false;
    }
    this.queSprites[0].x = 0;
    this.queSprites[0].y = 0;
    this.queSprites[1].x = layout.que1X;
    this.queSprites[1].y = layout.que1Y;
    this.queSprites[2].x = layout.que2X;
    this.queSprites[2].y = layout.que2Y;
    this.queSprites[3].x = layout.que3X;
    this.queSprites[3].y = layout.que3Y;
    this.queYiMenBitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.queyimen);
    this.queTiaoBitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.quetiao);
    this.queWanBitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.quewan);
    this.queTongBitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.quetong);
    this.tipQing1Bitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.tipqing1);
    this.tipQing2Bitmap = MahjongUtil.loadBitmap(this.resources, R.drawable.tipqing2);
    // Every one of the 108 slots gets an empty CardImage, so the hide loop in reset never meets a
    // null element.
    for (short s2 = 0; s2 < this.allTiles.length; s2++) {
      this.allTiles[s2] = new CardImage();
    }
    
    // Mode 1 uses the small seat 0 hand and all small backs. Seats 1 to 3 reuse the regular hand
    // drawables scaled to 22 by 39, 24 by 36 and 22 by 39.
    if(1==Constants.displayMode){
    	handBitmaps[0] = MahjongUtil.loadBitmap(resources, R.drawable.player0_shandin);
        handBitmaps[1] = MahjongUtil.loadBitmap(resources, R.drawable.player1_handin,22,39);
        handBitmaps[2] = MahjongUtil.loadBitmap(resources, R.drawable.player2_handin,24,36);
        handBitmaps[3] = MahjongUtil.loadBitmap(resources, R.drawable.player3_handin,22,39);
        
        backBitmaps[0] = MahjongUtil.loadBitmap(resources, R.drawable.player0_sback);
        backBitmaps[1] = MahjongUtil.loadBitmap(resources, R.drawable.player1_sback);
        backBitmaps[2] = MahjongUtil.loadBitmap(resources, R.drawable.player2_sback);
        backBitmaps[3] = MahjongUtil.loadBitmap(resources, R.drawable.player3_sback);
    }
    else{
	    this.handBitmaps[0] = MahjongUtil.loadBitmap(this.resources, R.drawable.player0_handin);
	    this.handBitmaps[1] = MahjongUtil.loadBitmap(this.resources, R.drawable.player1_handin);
	    this.handBitmaps[2] = MahjongUtil.loadBitmap(this.resources, R.drawable.player2_handin);
	    this.handBitmaps[3] = MahjongUtil.loadBitmap(this.resources, R.drawable.player3_handin);
	    
	    this.backBitmaps[0] = MahjongUtil.loadBitmap(this.resources, R.drawable.player0_back);
	    this.backBitmaps[1] = MahjongUtil.loadBitmap(this.resources, R.drawable.player1_back);
	    this.backBitmaps[2] = MahjongUtil.loadBitmap(this.resources, R.drawable.player2_back);
	    this.backBitmaps[3] = MahjongUtil.loadBitmap(this.resources, R.drawable.player3_back);
    }
    
    // Discard backs always come from the regular back drawables, whatever the display mode.
    this.discardBackBitmaps[0] = MahjongUtil.loadBitmap(this.resources, R.drawable.player0_back);
    this.discardBackBitmaps[1] = MahjongUtil.loadBitmap(this.resources, R.drawable.player1_back);
    this.discardBackBitmaps[2] = MahjongUtil.loadBitmap(this.resources, R.drawable.player2_back);
    this.discardBackBitmaps[3] = MahjongUtil.loadBitmap(this.resources, R.drawable.player3_back);
    // The frame array is only allocated when null, and its two frames are loaded on every call.
    if (this.outTipBitmaps == null) {
      this.outTipBitmaps = new Bitmap[2];
    }
    this.outTipBitmaps[0] = MahjongUtil.loadBitmap(this.resources, R.drawable.out1);
    this.outTipBitmaps[1] = MahjongUtil.loadBitmap(this.resources, R.drawable.out2);
    // The frame array is handed to the Animation and the field is cleared, so after this the
    // out-tip frames are reachable only through timer. If the animation already exists,
    // the array field stays set.
    if (this.timer == null)
    {
      this.timer = new Animation(this.outTipBitmaps);
      this.outTipBitmaps = null;
    }
  }
  
  /**
   * Sizes and places the gang panel from the layout, keeps it hidden and adds seven hidden option
   * slots to its options list.
   */
  private void initGangPanel(Layout gang)
  {
    if (this.gangPanel == null) {
      this.gangPanel = new ActionSet();
    }
    this.gangPanel.background = MahjongUtil.loadBitmap(this.resources, R.drawable.showgang_bg);
    this.gangPanel.x = gang.gangPanelX;
    this.gangPanel.y = gang.gangPanelY;
    this.gangPanel.width = gang.gangPanelWidth;
    this.gangPanel.height = gang.gangPanelHeight;
    this.gangPanel.visible = false;

    Log2.log("gang.size = " + this.gangPanel.options.size());
    for (byte i = 0; i < 7; i++)
    {
      ActionOption option;
      // every option after the first is shifted by half an option width
      if (i > 0){
    	  // Taking gangOptionX 50, width 40 and gap 10, slot 0 sits at 50, slot 1 at 50 + 50 + 20
    	  // = 120 and slot 2 at 170. From slot 1 on, the spacing is a steady 50, with a fixed 20
    	  // shift.
    	  option = new ActionOption((short)( gang.gangOptionX + (gang.gangOptionWidth + gang.gangOptionGap) * i+gang.gangOptionWidth/2), gang.gangOptionY);
      }else{
    	  
    	  option = new ActionOption((short)( gang.gangOptionX + (gang.gangOptionWidth + gang.gangOptionGap) * i), gang.gangOptionY);
      }
      option.visible = false;
      this.gangPanel.options.add(option);
    }
  }
  
  
  /**
   * Returns the table to its start-of-round state. Flags and indices go back to their declared
   * starting values, and all slots are hidden and cleared. The hand and back bitmaps are recycled
   * and loaded again for the current displayMode.
   */
  public final void reset(Layout mainLayout){
	   Log2.log("reInit");
	    // isNewRound and isDeskReset are set true here. Some fields are not touched at all, such
	    // as countA, isReady, isRoundOver, isBeginShown, the button states and the timer, so a
	    // round carries them over.
	    this.isNewRound = true;
	    this.isDeskReset = true;
	    this.currentPlayer = 1;
	    this.counter = 0;
	    this.xOffset = 0;
	    this.yOffset = 0;
	    this.countB = 0;
	    this.isAutoPlay = false;
	    this.isWallRising = false;
	    
	    this.isDealRunning = false;
	    this.isTing = false;
	    this.isGangOpen = false;
	    this.isPengOpen = false;
	    this.isMyTurn = false;
	    this.state = 0;
	    this.lastDiscard = -1;
	    this.isWaiting = false;
	    this.isTimerRun = false;
	    this.isGameOver = false;
	    this.isReadyShown = false;
	    this.isSorting = false;
	    this.isClickable = false;
	    this.isTimeout = false;
	    this.isAnimating = false;
	    this.isDealing = false;
	    this.pengIndex = -1;
	    this.gangIndex = -1;
	    this.huIndex = -1;
	    this.chiIndex = -1;
	    this.selectedTile = 0;
	    this.lastAction = -1;
	    this.actionFlag = -1;
	    this.discardCount = 0;
	    this.bonusScore = 0;
	    
	    
	    // daoPuMj lives in Constants, so this clears the shared counts for all four seats, not
	    // a copy held by this view.
	    for (byte j = 0; j < 4; j++) {
	        // Clears 27 counts for each of the 4 seats, so Constants.daoPuMj must be at least 4 by
	        // 27.
	        for (byte i = 0; i < 27; i++) {
	        	Constants.daoPuMj[j][i] = 0;
	        }
	    }
	    
	    
	    // The board origin is hidden, and its state is set to 0 before its own reset runs.
	    boardOrigin.visible = false;
	    this.boardOrigin.setState((short)0);
	    
	    
	    this.boardOrigin.reset();
	    this.centerSprite.visible = false;
	      // Each allTiles entry is only hidden, not reset, so its image and position stay for the
	      // next round.
	      if (this.allTiles != null)
	      {
	        short len = (short)this.allTiles.length;
	        for (short i = 0; i < len; i++)
	        {
	          this.allTiles[i].visible = false;
	        }
	      }
	      // Back and discard-back bitmaps are recycled and their slots nulled before reloading,
	      // and the null check lets a slot that is already empty be skipped.
	      for (byte i = 0; i < 4; i++) {
	        if ((this.backBitmaps[i] != null) && (!this.backBitmaps[i].isRecycled()))
	        {
	          this.backBitmaps[i].recycle();
	          this.backBitmaps[i] = null;
	        }
	      }
	      for (byte i = 0; i < 4; i++) {
		        if ((this.discardBackBitmaps[i] != null) && (!this.discardBackBitmaps[i].isRecycled()))
		        {
		          this.discardBackBitmaps[i].recycle();
		          this.discardBackBitmaps[i] = null;
		        }
		      }
	      if (this.readySprites != null)
	      {
	        for (byte i = 0; i < 4; i++) {
	          this.readySprites[i].visible = false;
	        }
	      }
	      
	      // This needs initTiles to have created at least 14 hand slots per seat, or get(i) throws
	      // IndexOutOfBoundsException.
	      for(byte i = 0; i < 14; i++)
	      {
	          ((Tile) this.playerSeats[0].hand.get(i)).reset();
	          ((Tile) this.playerSeats[1].hand.get(i)).reset();
	          ((Tile) this.playerSeats[2].hand.get(i)).reset();
	          ((Tile) this.playerSeats[3].hand.get(i)).reset();
	      }
	      
	      // After this loop the hand slots still refer to recycled bitmaps until the loop below
	      // points them at the new ones, so nothing should draw them in between.
	      for (byte i = 0; i < this.handBitmaps.length; i++) {
	          if ((this.handBitmaps[i] != null) && (!this.handBitmaps[i].isRecycled()))
	          {
	            this.handBitmaps[i].recycle();
	            this.handBitmaps[i] = null;
	          }
	        }
	      
	      // As in initImages, these loads are assigned again by the displayMode branch, which
	      // decides the final hand and back images.
	      int[] handResIds = { 
	        R.drawable.player0_handin, R.drawable.player1_handin, R.drawable.player2_handin, R.drawable.player3_handin };
	        for (byte i = 0; i < this.handBitmaps.length; i++) {
	          this.handBitmaps[i] = MahjongUtil.loadBitmap(this.resources, handResIds[i]);
	        }
	        
	    	if(1==Constants.displayMode){
	        	handBitmaps[0] = MahjongUtil.loadBitmap(resources, R.drawable.player0_shandin);
	            handBitmaps[1] = MahjongUtil.loadBitmap(resources, R.drawable.player1_handin,22,39);
	            handBitmaps[2] = MahjongUtil.loadBitmap(resources, R.drawable.player2_handin,24,36);
	            handBitmaps[3] = MahjongUtil.loadBitmap(resources, R.drawable.player3_handin,22,39);
	            
	            backBitmaps[0] = MahjongUtil.loadBitmap(resources, R.drawable.player0_sback);
	            backBitmaps[1] = MahjongUtil.loadBitmap(resources, R.drawable.player1_sback);
	            backBitmaps[2] = MahjongUtil.loadBitmap(resources, R.drawable.player2_sback);
	            backBitmaps[3] = MahjongUtil.loadBitmap(resources, R.drawable.player3_sback);
	        }
	        else{
	    	    this.handBitmaps[0] = MahjongUtil.loadBitmap(this.resources, R.drawable.player0_handin);
	    	    this.handBitmaps[1] = MahjongUtil.loadBitmap(this.resources, R.drawable.player1_handin);
	    	    this.handBitmaps[2] = MahjongUtil.loadBitmap(this.resources, R.drawable.player2_handin);
	    	    this.handBitmaps[3] = MahjongUtil.loadBitmap(this.resources, R.drawable.player3_handin);
	    	    
	    	    this.backBitmaps[0] = MahjongUtil.loadBitmap(this.resources, R.drawable.player0_back);
	    	    this.backBitmaps[1] = MahjongUtil.loadBitmap(this.resources, R.drawable.player1_back);
	    	    this.backBitmaps[2] = MahjongUtil.loadBitmap(this.resources, R.drawable.player2_back);
	    	    this.backBitmaps[3] = MahjongUtil.loadBitmap(this.resources, R.drawable.player3_back);
	        }
	        
	    	
	        // Discard backs are again the regular back drawables in both modes.
	        this.discardBackBitmaps[0] = MahjongUtil.loadBitmap(this.resources, R.drawable.player0_back);
	    	    this.discardBackBitmaps[1] = MahjongUtil.loadBitmap(this.resources, R.drawable.player1_back);
	    	    this.discardBackBitmaps[2] = MahjongUtil.loadBitmap(this.resources, R.drawable.player2_back);
	    	    this.discardBackBitmaps[3] = MahjongUtil.loadBitmap(this.resources, R.drawable.player3_back);
	      
	        
	      // Hand slots are repositioned from the Layout passed in, with the same formulas
	      // initTiles uses, so a reset can apply a different layout. Each slot also takes its
	      // seat's new hand bitmap.
	      for (byte i = 0; i < 14; i++)
	      {
	          ((Tile) this.playerSeats[0].hand.get(i)).visible = false;
	          ((Tile) this.playerSeats[0].hand.get(i)).x = (short)(mainLayout.seat0HandX + mainLayout.seat0HandStepX * i);
	          ((Tile) this.playerSeats[0].hand.get(i)).y = mainLayout.seat0HandY;
	          ((Tile) this.playerSeats[0].hand.get(i)).image = this.handBitmaps[0];
	          ((Tile) this.playerSeats[1].hand.get(i)).visible = false;
	          ((Tile) this.playerSeats[1].hand.get(i)).x = (short)(mainLayout.seat1HandX - mainLayout.seat1HandStepX * i);
	          ((Tile) this.playerSeats[1].hand.get(i)).y = (short)(mainLayout.seat1HandY + mainLayout.seat1HandStepY * i);
	          ((Tile) this.playerSeats[1].hand.get(i)).image = this.handBitmaps[1];
	          ((Tile) this.playerSeats[2].hand.get(i)).visible = false;
	          ((Tile) this.playerSeats[2].hand.get(i)).x = (short)(mainLayout.seat2HandX - mainLayout.seat2HandStepX * i);
	          ((Tile) this.playerSeats[2].hand.get(i)).y = mainLayout.seat2HandY;
	          ((Tile) this.playerSeats[2].hand.get(i)).image = this.handBitmaps[2];
	          ((Tile) this.playerSeats[3].hand.get(i)).visible = false;
	          ((Tile) this.playerSeats[3].hand.get(i)).x = (short)(mainLayout.seat3HandX - mainLayout.seat3HandStepX * i);
	          ((Tile) this.playerSeats[3].hand.get(i)).y = (short)(mainLayout.seat3HandY - mainLayout.seat3HandStepY * i);
	          ((Tile) this.playerSeats[3].hand.get(i)).image = this.handBitmaps[3];
	      }
	      
	      for (byte i = 0; i < 4; i++) {
	        this.handOpen[i] = false;
	      }
	     
	      // Per-player counters and flags go to zero or false; positions set in initTiles are
	      // kept.
	      for (byte i = 0; i < 4; i++)
	      {
	        
	        this.playerSeats[i].handCount = 0;
	        this.playerSeats[i].isHu = false;
	        this.playerSeats[i].isTing = false;
	        this.playerSeats[i].isTrustee = false;
	        this.playerSeats[i].pengCount = 0;
	        this.playerSeats[i].gangCount = 0;
	        this.playerSeats[i].huCount = 0;
	      }
	      // Each of the 34 discard slots per seat is hidden and reset, and the discard counts are
	      // then zeroed to match the empty slots.
	      for (byte i = 0; i < 34; i++)
	      {
	          ((CardImage) this.playerSeats[0].discards.get(i)).visible = false;
	          ((CardImage) this.playerSeats[0].discards.get(i)).reset();
	          ((CardImage) this.playerSeats[1].discards.get(i)).visible = false;
	          ((CardImage) this.playerSeats[1].discards.get(i)).reset();
	          ((CardImage) this.playerSeats[2].discards.get(i)).visible = false;
	          ((CardImage) this.playerSeats[2].discards.get(i)).reset();
	          ((CardImage) this.playerSeats[3].discards.get(i)).visible = false;
	          ((CardImage) this.playerSeats[3].discards.get(i)).reset();
	      }
	      this.playerSeats[0].discardCount = 0;
	      this.playerSeats[1].discardCount = 0;
	      this.playerSeats[2].discardCount = 0;
	      this.playerSeats[3].discardCount = 0;
	      // The four meld groups per seat are reset, and meldCount is zeroed so that filling
	      // starts again from slot 0.
	      for (byte i = 0; i < 4; i++)
	      {
	          ((Disposable) this.playerSeats[0].melds.get(i)).reset();
	          ((Disposable) this.playerSeats[1].melds.get(i)).reset();
	          ((Disposable) this.playerSeats[2].melds.get(i)).reset();
	          ((Disposable) this.playerSeats[3].melds.get(i)).reset();
	    
	      }
	      this.playerSeats[0].meldCount = 0;
	      this.playerSeats[1].meldCount = 0;
	      this.playerSeats[2].meldCount = 0;
	      this.playerSeats[3].meldCount = 0;
	      // Que sprites lose their image as well as their visibility, so a new lack colour has to
	      // be assigned before they are shown again.
	      for (byte i = 0; i < 4; i++)
	      {
	        this.queSprites[i].visible = false;
	        this.queSprites[i].image = null;
	        this.queFlags[i] = false;
	      }
	      this.isEnd = false;
	      this.isZhanjiDrawn = false;
  }
  
  
  private Context context;
  /**
   * Rule image sprite, placed at the layout logo point; it has package access, unlike the
   * surrounding public fields.
   */
  CardImage ruleSprite;
  public Tile boardOrigin;
  public long startTime;
  public long endTime;
  public long menuOpenTime;
  public int cardWidth;
  public int counter;
  public boolean isDirty = false;
  public byte currentPlayer = 1;
  public long lastUpdateTime;
  public long pauseTime;
  /**
   * Per-seat hand bitmaps. Each hand slot of a seat holds a reference to the same entry, so
   * replacing an entry means updating the slots as reset does.
   */
  public Bitmap[] handBitmaps = new Bitmap[4];
  /**
   * Six dice frames, released together with the ten-frame array by releaseDice.
   */
  public Bitmap[] sezi6Bitmaps = new Bitmap[6];
  
  
  public Bitmap[] sezi10Bitmaps = new Bitmap[10];
  
  public Bitmap guideBitmap;
  public Bitmap guide0Bitmap;
  public boolean isReady = false;

  public short xOffset = 0;
  public short yOffset = 0;
  public short countA = 0;
  public short countB = 0;
  public long chatTime;

  public short[][] handTiles;
  public int[] multiples;
  /**
   * Pool of 108 tile sprites, created empty in initImages and hidden by reset.
   */
  public CardImage[] allTiles = new CardImage[108];
  public Bitmap[] backBitmaps = new Bitmap[4];
  public Bitmap[] discardBackBitmaps = new Bitmap[4];
  public boolean isAutoPlay = false;
  public boolean isWallRising = false;
  public boolean isDealRunning = false;
  public boolean isWaiting = false;
  public boolean isTing = false;
  public boolean isGangOpen = false;
  public boolean isPengOpen = false;
  public boolean isBeginShown = false;
  public boolean isShowing = false;
  public boolean isLocked = false;
  public boolean isPaused = false;
  /**
   * Set to -1 by reset, the same value as its declaration.
   */
  public byte lastDiscard = -1;
  public byte turnIndex;
  public boolean isSelected = false;
  public boolean isTimerRun = false;
  public short selectedTile;
  public boolean isGameOver = false;
  public byte state;
  public boolean isReadyShown = false;
  public Bitmap queYiMenBitmap;
  public Bitmap queTiaoBitmap;
  public Bitmap queWanBitmap;
  public Bitmap queTongBitmap;
  public Bitmap tipQing1Bitmap;
  public Bitmap tipQing2Bitmap;
  /**
   * One letter per seat index, 0 to 3.
   */
  public char[] seatLetters = { 'o', 'l', 's', 'r' };
  public CardImage windowOpenSprite;
  public CardImage windowCloseSprite;
  public CardImage cancelTuoguanSprite;
  public CardImage gangTipSprite;
  public CardImage pengTipSprite;
  public CardImage huTipSprite;
  public CardImage tipSprite;
  public CardImage chatFrameSprite;
  public CardImage centerSprite;
  public short[] faceOffsets = { 900, 300, 500, 700 };
  /**
   * All sixteen buttons in creation order: bao, bubao, puzhang, peng, gang, hu, guo, begin,
   * continue, back, then the six tool buttons.
   */
  public List<Button> buttons = new ArrayList<Button>();
  public byte pengIndex = -1;
  public byte gangIndex = -1;
  public byte huIndex = -1;
  public byte chiIndex = -1;
  public short lastAction = -1;
  public byte actionFlag = -1;
  public byte resultCount = 0;
  public byte actionCountB = 0;
  public String message = null;
  public boolean isMyTurn = false;
  public CardImage[] readySprites = new CardImage[4];
  public int wealthMultiple = 1;
  public byte discardCount = 0;
  public boolean isRoundOver = false;
  public byte arrivalCount = 0;
  public boolean isNewRound = true;
  public byte seatIndex = 0;
  public CardImage[] queSprites = new CardImage[4];
  public boolean[] queFlags = new boolean[4];
  public boolean isEnd = false;
  public boolean isFlash = false;
  public boolean isSound = false;
  /**
   * One open flag per seat, cleared by initTiles and by reset.
   */
  public boolean[] handOpen = new boolean[4];
  public byte offeredLackColor = 0;
  /**
   * After the first initImages run this field is null, because the frames move into timer.
   */
  public Bitmap[] outTipBitmaps;
  /**
   * Per-seat wall drawable ids; these are stored here as ids, not loaded as bitmaps.
   */
  public int[] wallResIds = { R.drawable.player0_wall, R.drawable.player1_wall, R.drawable.player2_wall, R.drawable.player3_wall };
  public CountdownView showTime;
  public boolean isGangTipShown = false;
  public boolean isPengTipShown = false;
  public short bonusScore = 0;
  public ActionSet gangPanel;
  public boolean isVisible = true;
  public boolean isMenuOpen = false;
  public boolean isHuOpen = false;
  public boolean isTuoguanOn = false;
  public boolean isDrawShown = false;
  public boolean isFlowShown = false;
  public boolean isMenuTimed = false;
  public boolean isTimeout = false;
  public boolean isAnimating = false;
  public boolean isDealing = false;
  public boolean isSorting = false;
  public boolean isClickable = false;
  public boolean isSettingPressed = false;
  public boolean isRuleShown = false;
  public boolean isZhanjiDrawn = false;
  /**
   * Four Player objects. Index 0 uses the seat0 layout values, with hand slots stepping right and
   * discard rows stacking upward.
   */
  public Player[] playerSeats;
  public String chatText;
  public Resources resources;
  public CardImage backgroundSprite;
  /**
   * Scales by Constants.scaleX and scaleY as read when the matrix was first built.
   */
  public Matrix scaleMatrix;
  /**
   * Animation over the two out-tip frames, created only once.
   */
  public Animation timer;
  
  /**
   * Origin and gap of the action button row, copied from the layout in the constructor.
   */
  public short btnX;		
  public short btnY;
  public short btnGap;
  public short menuX;
  public short menuY;
  
  /**
   * Size every tool button bitmap is scaled to, and the x distance between neighbouring tool
   * buttons.
   */
  public short menuWidth;
  public short menuHeight;
  public short menuStep;
  
  public Button baoButton;
  public Button buBaoButton;
  public Button puZhangButton;
  
  public Button pengButton;
  public Button gangButton;
  public Button huButton;
  public Button guoButton;
  public Button beginButton;
  
  public Button continueButton;
  public Button backButton;
  
  public Button chatButton;
  public Button ruleButton;
  public Button tuoguanButton;
  public Button settingButton;
  
  public Button zhanjiButton;
  public Button hideButton;

  public byte eastSeat;
  /**
   * Of this group only isDeskReset is set here, by reset; the rest keep Java's default false.
   */
  public boolean isDiceShown, isDiceLoaded, isHuTipShown, isQueShown, isChatShown, isDeskReset;
  public boolean isChatPressed, isHidePressed, isTuoguanPressed, isZhanjiPressed;
  public byte drawFlag, queCount;
  public CardImage deskSprite;
  public Bitmap[] cardBitmaps, headBitmaps, frameBitmaps;
}
