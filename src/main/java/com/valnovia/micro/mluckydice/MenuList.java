/*
 * Shows a main menu list as soon as it is built and sends each selection to the configuration,
 * generation or history screen. Exit ends the app. Back returns to the screen that was current
 * when the list was built, or to MApp's logo screen when there was none.
 */
package com.valnovia.micro.mluckydice;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuList extends List implements
    CommandListener {

    static MenuList instance;
    Display display = Display.getDisplay(MApp.instance);
    Displayable previousScreen;
    private Command exitCommand = new Command(Localizer.instance.translate("KS_Exit"), Command.EXIT, 1);
    private Command backCommand = new Command(Localizer.instance.translate("KS_Back"), Command.BACK, 1);

    public MenuList() {
        super(Localizer.instance.translate("KS_Lucky_Dice"), Choice.IMPLICIT);
        instance = this;
        this.append(Localizer.instance.translate("KS_Configuration"), null);
        this.append(Localizer.instance.translate("KS_LuckyGen"), null);
        this.append(Localizer.instance.translate("KS_LuckyHistory"), null);

        this.addCommand(exitCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);

        // The screen current before this one becomes the target of Back.
        if (display.getCurrent() != this) {
            previousScreen = display.getCurrent();
        }
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            MApp.instance.exit();
        } else if (c == backCommand) {
            if (previousScreen == null) {
                display.setCurrent(MApp.logoScreen);
            } else {
                display.setCurrent(previousScreen);
            }
        } else {
            // Choosing an entry of an IMPLICIT list fires the list's select command, which lands
            // here, and the selected index picks the screen.
            switch (this.getSelectedIndex()) {
                case 0:
                    // An existing configuration form is reused and refreshed through show;
                    // otherwise one is built and kept in MApp.configScreen.
                    if (MApp.configScreen == null) {
                        MApp.configScreen = new ConfigScreen();
                    } else {
                        MApp.configScreen.show();
                    }
                    break;
                case 1:
                    new ThrowForm();
                    break;
                case 2:
                    new HistoryScreen();
                    break;
            }
        }
    }
}
