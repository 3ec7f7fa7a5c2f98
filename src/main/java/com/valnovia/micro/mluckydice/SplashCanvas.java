/*
 * Paints the splash screen and sends its Back command to the screen stored in returnScreen, both
 * only while the static screenCode is 'L'. Under any other code, paint draws nothing and Back does
 * nothing. The constructor records itself in the static instance field.
 */
package com.valnovia.micro.mluckydice;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements CommandListener {

  Display display = Display.getDisplay(MApp.instance);
  Displayable returnScreen;
  Graphics canvasGraphics;

  Command backCommand;

  static char screenCode;
  static SplashCanvas instance;

  public SplashCanvas() {
    super();
    instance = this;

    backCommand = new Command(Localizer.instance.translate("KS_Back"),Command.BACK, 1);
	this.addCommand(backCommand);
    this.setCommandListener(this);
  } // Constructor ends


    /**
     * Reloads both images on every paint. It tiles the background in one row from x = 0 in steps
     * of its width while x stays within the canvas width. With width 176 and a 64-pixel tile it
     * draws at 0, 64 and 128, and the last tile runs past the edge. The dice is centred and the
     * version text is drawn in red at the bottom-right corner.
     */
    public void drawBackground(Graphics g) {
      Image bg = null;
      Image dice = null;
      try {
        bg = Image.createImage("/images/pink_bg.png");
        dice = Image.createImage("/images/dice.png");

        for(int i=0; i <= getWidth(); i += bg.getWidth()) {
          g.drawImage(bg,i,0,Graphics.TOP|Graphics.LEFT);
        }

        g.drawImage(dice,(getWidth()/2),(getHeight()/2),Graphics.VCENTER|Graphics.HCENTER);
        g.setColor(255,0,0);
        g.drawString(MApp.version, getWidth(), getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
      } catch (Exception e) {e.printStackTrace();
      } finally {
        bg = null;
        dice = null;
      }
    }

  // overridden methods
  protected void paint(Graphics g) {
    if(screenCode == 'L') {
      drawBackground(g);
    }
  }

  // END overridden methods
  public void commandAction(Command command, Displayable displayable) {
    // handle commands
    if (command == backCommand) {
      if(screenCode == 'L') {
          display.setCurrent(returnScreen);
      }
    }

  } // end commandAction

} // class ends
