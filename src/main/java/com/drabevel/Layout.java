/*
 * Computes the screen scale once and fixes every table position. The constructor first writes
 * Constants.scaleX, scaleY and displayMode, then fills two groups of fields. One group keeps its
 * design-pixel values whatever the screen. The other goes through x() and y(), which scale only in
 * display mode 1. x() and y() read displayMode, so it must be set before they are called. Other
 * code reading these Constants sees the values of the last Layout built.
 */
package com.drabevel;

import android.content.Context;
import android.util.DisplayMetrics;

import com.util.Constants;

/**
 * Where everything sits on the 1280x720 design canvas. On a display smaller than the canvas
 * (display mode 1) the tiles, hands, discards, melds, the board tile, the tips and the gang panel
 * are drawn unscaled, so those fields hold the design values times scaleX or scaleY.
 */
public final class Layout {

	/**
	 * All positions are shorts. The constructor decides, field by field, whether each holds design
	 * or device pixels.
	 */
	public short actionBtnX, actionBtnY, actionBtnGap;
	public short menuX, menuY, menuWidth, menuHeight, menuStep;
	public short logoX, logoY;
	public short panelX, panelY, panelW, panelH;
	public short openX, openY, openW, openH;
	public short cancelTuoguanX, cancelTuoguanY;
	public short showTimeX, showTimeY, showTimeTextX, showTimeTextY;
	public short baoBtnX, baoBtnY, buBaoBtnX, buBaoBtnY;
	public short seat0PosX, seat0PosY, seat1PosX, seat1PosY, seat2PosX, seat2PosY, seat3PosX, seat3PosY;
	public short seat0HandX, seat0HandY, seat1HandX, seat1HandY, seat2HandX, seat2HandY, seat3HandX, seat3HandY;
	public short seat0HandStepX, seat1HandStepX, seat1HandStepY, seat2HandStepX, seat3HandStepX, seat3HandStepY;
	public short seat0OutX, seat0OutY, seat0OutStepX, seat0OutRowStep;
	public short seat1OutX, seat1OutY, seat1OutStepX, seat1OutStepY, seat1OutRowStep;
	public short seat2OutX, seat2OutY, seat2OutStepX, seat2OutRowStep;
	public short seat3OutX, seat3OutY, seat3OutStepX, seat3OutStepY, seat3OutRowStep;
	public short seat0MeldX, seat0MeldY, seat0MeldStep;
	public short seat1MeldX, seat1MeldY, seat1MeldStepX, seat1MeldStepY;
	public short seat2MeldX, seat2MeldY, seat2MeldStep;
	public short seat3MeldX, seat3MeldY, seat3MeldStepX, seat3MeldStepY;
	public short indicatorX, indicatorY;
	public short seat0ReadyX, seat0ReadyY, seat1ReadyX, seat1ReadyY, seat2ReadyX, seat2ReadyY, seat3ReadyX, seat3ReadyY;
	public short que1X, que1Y, que2X, que2Y, que3X, que3Y;
	public short gangPanelX, gangPanelY, gangPanelWidth, gangPanelHeight;
	public short gangOptionX, gangOptionY, gangOptionWidth, gangOptionGap;
	public short baseY, handStepX;
	public short meldStepX1, meldStepY1, meldStepX2, meldStepX3, meldStepY3;
	public short gangShiftX, kongShiftA, pongShiftX, kongShiftB;
	public short discardPosX0, discardPosY0, discardPosX1, discardPosY1, discardPosX2, discardPosY2, discardPosX3, discardPosY3;
	public short wall0X, wall0Y, wall1X, wall1Y, wall2X, wall2Y, wall3X, wall3Y;
	public short meld1X, meld1Y, meld2X, meld2Y, meld3X, meld3Y;
	public short chat0X, chat0Y, chat1X, chat1Y, chat2X, chat2Y, chat3X, chat3Y;
	public short selfWallX0, selfWallY0, selfWallX1, selfWallY1, selfWallStep;
	public short leftWallX0, leftWallY0, leftWallX1, leftWallY1, leftWallStepX, leftWallStepY;
	public short oppositeWallX0, oppositeWallY0, oppositeWallX1, oppositeWallY1, oppositeWallStep;
	public short rightWallX0, rightWallY0, rightWallX1, rightWallY1, rightWallStepX, rightWallStepY;

	/**
	 * Builds the layout from the current display metrics. Each new Layout overwrites the shared
	 * scale and mode.
	 */
	public Layout(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a 1920x1080 screen gives 1.5 on both axes and a 960x540 screen gives 0.75.
		Constants.scaleX = dm.widthPixels / 1280f;
		Constants.scaleY = dm.heightPixels / 720f;
		// Mode 1 applies if either side falls short of the canvas. So 1920x600 is mode 1 despite
		// its width, while exactly 1280x720 is mode 0.
		Constants.displayMode = dm.widthPixels < 1280 || dm.heightPixels < 720 ? 1 : 0;
		// Resets the shared touch rise to 40 each time a Layout is built.
		Constants.handOffset = 40;

		// drawn through the scale matrix: design pixels
		panelX = 0; panelY = 0; panelW = 420; panelH = 80;
		// menuStep, 68, exceeds menuHeight, 56, by 12, which equals menuY.
		menuX = 10; menuY = 12; menuWidth = 60; menuHeight = 56; menuStep = 68;
		openX = 10; openY = 10; openW = 90; openH = 40;
		logoX = 340; logoY = 120;
		actionBtnX = 820; actionBtnY = 516; actionBtnGap = 10;
		baoBtnX = 820; baoBtnY = 516; buBaoBtnX = 960; buBaoBtnY = 516;
		cancelTuoguanX = 1040; cancelTuoguanY = 640;
		indicatorX = 600; indicatorY = 250;
		showTimeX = 700; showTimeY = 266; showTimeTextX = 700; showTimeTextY = 304;
		seat0PosX = 20; seat0PosY = 610; seat1PosX = 20; seat1PosY = 150;
		seat2PosX = 412; seat2PosY = 112; seat3PosX = 1254; seat3PosY = 150;
		seat0ReadyX = 600; seat0ReadyY = 460; seat1ReadyX = 260; seat1ReadyY = 330;
		seat2ReadyX = 600; seat2ReadyY = 196; seat3ReadyX = 940; seat3ReadyY = 330;
		que1X = 60; que1Y = 76; que2X = 360; que2Y = 36; que3X = 1180; que3Y = 76;
		wall0X = 140; wall0Y = 640; wall1X = 120; wall1Y = 540; wall2X = 930; wall2Y = 36; wall3X = 1130; wall3Y = 80;
		chat0X = 460; chat0Y = 520; chat1X = 150; chat1Y = 300; chat2X = 500; chat2Y = 100; chat3X = 880; chat3Y = 300;
		// Each wall has two start points (X0/Y0 and X1/Y1) and a step between neighbouring tiles.
		// Here the two points share x and differ by 8 in y.
		selfWallX0 = 780; selfWallY0 = 546; selfWallX1 = 780; selfWallY1 = 538; selfWallStep = 26;
		// The side walls step along y only, so their X step is 0.
		leftWallX0 = 226; leftWallY0 = 500; leftWallX1 = 226; leftWallY1 = 495; leftWallStepX = 0; leftWallStepY = 26;
		oppositeWallX0 = 468; oppositeWallY0 = 140; oppositeWallX1 = 468; oppositeWallY1 = 132; oppositeWallStep = 26;
		rightWallX0 = 1018; rightWallY0 = 150; rightWallX1 = 1018; rightWallY1 = 145; rightWallStepX = 0; rightWallStepY = 26;

		// drawn unscaled in display mode 1: device pixels
		baseY = y(614);
		// The 6 is added after scaling, so it is in device pixels. At scaleY 0.75, baseY is
		// round(460.5) = 461 and seat0HandY is 467.
		seat0HandX = x(200); seat0HandY = (short) (baseY + 6); seat0HandStepX = x(52);
		// The side seats stack their hands vertically, so the X step is zero and the Y step is
		// scaled.
		seat1HandX = x(120); seat1HandY = y(120); seat1HandStepX = 0; seat1HandStepY = y(30);
		seat2HandX = x(880); seat2HandY = y(30); seat2HandStepX = x(36);
		seat3HandX = x(1136); seat3HandY = y(470); seat3HandStepX = 0; seat3HandStepY = y(30);
		seat0OutX = x(470); seat0OutY = y(470); seat0OutStepX = x(34); seat0OutRowStep = y(44);
		// Side discards run down a column with a y step, and each new row moves sideways, so the
		// row step is scaled with x().
		seat1OutX = x(280); seat1OutY = y(220); seat1OutStepX = 0; seat1OutStepY = y(32); seat1OutRowStep = x(50);
		seat2OutX = x(776); seat2OutY = y(186); seat2OutStepX = x(34); seat2OutRowStep = y(44);
		seat3OutX = x(950); seat3OutY = y(476); seat3OutStepX = 0; seat3OutStepY = y(32); seat3OutRowStep = x(50);
		seat0MeldX = x(200); seat0MeldY = y(648); seat0MeldStep = x(34);
		seat1MeldX = x(50); seat1MeldY = y(120); seat1MeldStepX = 0; seat1MeldStepY = y(50);
		seat2MeldX = x(920); seat2MeldY = y(30); seat2MeldStep = x(34);
		seat3MeldX = x(1210); seat3MeldY = y(560); seat3MeldStepX = 0; seat3MeldStepY = y(50);
		handStepX = x(34);
		meldStepX1 = x(3); meldStepY1 = y(32); meldStepX2 = x(34); meldStepX3 = x(2); meldStepY3 = y(32);
		gangShiftX = x(34); kongShiftA = y(36); pongShiftX = x(34); kongShiftB = y(38);
		discardPosX0 = x(800); discardPosY0 = y(470); discardPosX1 = x(290); discardPosY1 = y(515);
		discardPosX2 = x(430); discardPosY2 = y(186); discardPosX3 = x(950); discardPosY3 = y(180);
		meld1X = x(160); meld1Y = y(300); meld2X = x(580); meld2Y = y(100); meld3X = x(1000); meld3Y = y(300);
		gangPanelX = x(400); gangPanelY = y(420); gangPanelWidth = x(500); gangPanelHeight = y(100);
		// At scale 0.75 these become 315, 324, 39 and 6.
		gangOptionX = x(420); gangOptionY = y(432); gangOptionWidth = x(52); gangOptionGap = x(8);
	}

	private static short x(int v) {
		// Math.round of the float product gives an int, which is cast to short. In mode 0 the
		// value passes through, so x(200) is 200 on any screen. In mode 1 at scaleX 0.5 it is 100.
		return (short) (Constants.displayMode == 1 ? Math.round(v * Constants.scaleX) : v);
	}

	private static short y(int v) {
		return (short) (Constants.displayMode == 1 ? Math.round(v * Constants.scaleY) : v);
	}

	public void release() {
	}
}
