/*
 * Builds the opening form with Menu and Exit commands and makes it current through show(). If the
 * logo loads, the form points the shared splash canvas back at itself and shows that canvas on
 * top, so the form appears only after the splash's Back. If loading fails, a modal alert with the
 * error text returns to this form instead. The translated intro message is appended in both cases,
 * after the logo when there is one.
 */
package com.valnovia.micro.mluckydice;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class IntroForm extends Form implements CommandListener {

  Display display = Display.getDisplay(MApp.instance);
  Displayable previousScreen;

  Command menuCommand;
  Command exitCommand;
  Image logoImage;

  public IntroForm() {
    super(null);
    menuCommand = new Command(Localizer.instance.translate("KS_Menu"), Command.OK, 1);
    exitCommand = new Command(Localizer.instance.translate("KS_Exit"), Command.EXIT,  1);

    String msg = "\n" + Localizer.instance.translate("KS_IntroMsg");
    this.setCommandListener(this);
    this.addCommand(menuCommand);
    this.addCommand(exitCommand);
    show();
    try {
      logoImage = Image.createImage("/images/logo.png");

      // initialize, show splash over this form, which its Back brings up
      SplashCanvas.screenCode = 'L';
      // The splash's Back shows returnScreen only while screenCode is 'L', so both values must be
      // set before the canvas is shown.
      MApp.splashCanvas.returnScreen = this;
      display.setCurrent(MApp.splashCanvas);

      // logo loaded, add it to the form
      this.append(logoImage);
    } catch (Exception e) {
      Alert a = new Alert(Localizer.instance.translate("KS_Image_Error"));
      a.setTimeout(Alert.FOREVER);
      a.setString(e.toString());

      display.setCurrent(a,this);
    }
    this.append(msg);
  } // Constructor Ends

    public void show() {
      // Remembers the screen being replaced but skips this when the form is already current, so a
      // second show() keeps the earlier screen.
      if(display.getCurrent() != this) previousScreen = display.getCurrent();
      display.setCurrent(this);
    }

  // Override and implement abstract methods
    public void commandAction(Command command, Displayable displayable) {

    if(command == menuCommand) {
      new MenuList();
    } else if(command == exitCommand) {
      MApp.instance.exit();
    }

  } // end commandAction

} // the class ends
