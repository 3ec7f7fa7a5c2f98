package com.valnovia.micro.mluckydice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, in this JVM, and drives it through its
 * commands as the host does when the user presses a key.
 */
final class Host {

    private Host() {
    }

    /** Starts the MIDlet and waits for its first screen. */
    static void start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", MApp.class.getName()});
        long end = System.currentTimeMillis() + 10000;
        while (MApp.instance == null || current() == null) {
            if (System.currentTimeMillis() > end) {
                fail("the MIDlet showed no screen");
            }
            sleep(20);
        }
    }

    /**
     * Starts the MIDlet, cancels the registration prompt and answers the mood question, as a user
     * does on the first start of a day; returns the screen the program started on.
     */
    static Displayable startPastPrompts() {
        start();
        waitFor(RegistrationScreen.class);
        press("Cancel");
        MoodScreen mood = (MoodScreen) waitFor(MoodScreen.class);
        mood.moodField.setString("fine");
        press("OK");
        waitUntilNot(mood);
        return current();
    }

    static Displayable current() {
        return Display.getDisplay(MApp.instance).getCurrent();
    }

    /** Waits until a screen of the given class is current. */
    static Displayable waitFor(Class type) {
        long end = System.currentTimeMillis() + 5000;
        while (!type.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                fail("expected " + type.getName() + " but " + current() + " is current");
            }
            sleep(20);
        }
        return current();
    }

    /** Waits until the given screen is no longer current. */
    static void waitUntilNot(Displayable screen) {
        long end = System.currentTimeMillis() + 5000;
        while (current() == screen || current() == null) {
            if (System.currentTimeMillis() > end) {
                fail(screen + " stays current");
            }
            sleep(20);
        }
    }

    /** Waits for an alert, checks its text, and returns it. */
    static Alert waitForAlert(String text) {
        Alert alert = (Alert) waitFor(Alert.class);
        assertEquals(text, alert.getString());
        return alert;
    }

    /** Selects the entry of the current menu list at the index; returns the screen it opens. */
    static Displayable select(int index) {
        MenuList menu = (MenuList) waitFor(MenuList.class);
        menu.setSelectedIndex(index, true);
        press(List.SELECT_COMMAND, menu);
        waitUntilNot(menu);
        return current();
    }

    /** Presses OK on the current alert. */
    static void dismiss() {
        press(Alert.DISMISS_COMMAND, current());
    }

    /** Presses the command with the given label on the current screen. */
    static void press(String label) {
        Displayable screen = current();
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
            m.setAccessible(true);
            Vector commands = (Vector) m.invoke(screen, new Object[0]);
            for (int i = 0; i < commands.size(); i++) {
                Command c = (Command) commands.elementAt(i);
                if (c.getLabel().equals(label)) {
                    press(c, screen);
                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        fail("no command " + label + " on " + screen);
    }

    static void press(Command c, Displayable screen) {
        MIDletBridge.getMIDletAccess(MApp.instance).getDisplayAccess().commandAction(c, screen);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
