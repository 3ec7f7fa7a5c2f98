/*
 * Starts the application. It builds the Localizer, loads the settings through a ConfigScreen, and
 * schedules the daily mood question and the registration prompt on a Timer. Then it opens the
 * start screen chosen in the settings. Screens reach it through the static instance, its display
 * and showError, and the static screen fields are cleared when the application is destroyed.
 */
package com.valnovia.micro.mluckydice;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MApp extends MIDlet {

    static MApp instance;
    static Localizer strings;
    static RegistrationScreen registrationScreen;
    static ConfigScreen configScreen;
    static IntroForm logoScreen;
    static SplashCanvas splashCanvas;
    static String version;
    Display display;
    Displayable previousScreen;
    Timer timer;
    TimerTask registrationTask, moodTask;

    public MApp() {
        super();
        instance = this;
        display = Display.getDisplay(this);
        // The Localizer is created first because the screens' field initialisers and titles call
        // Localizer.instance.translate as they are built.
        strings = new Localizer(0);
        version = Localizer.instance.translate("KS_Release") + ":" + "1.0.1";

        // This must come before showScreen, because its constructor loads the stored initScreen
        // that showScreen switches on.
        configScreen = new ConfigScreen();

        splashCanvas = new SplashCanvas();
        timer = new Timer();
        moodTask = new MoodTask(this);
        // After 20 ms the timer thread has a MoodScreen built, which shows itself only if no mood
        // was recorded today.
        timer.schedule(moodTask, 20);
        registrationTask = new RegistrationTask(this);
        // After 1 s the registration prompt is built; it shows itself while unregistered.
        timer.schedule(registrationTask, 1000);

        showScreen();
    }

    public void showScreen() {
        // The cases follow the order of ConfigScreen.screenNames. A stored index outside 0 to 3
        // falls to the default, which reuses the logo screen if one already exists.
        switch (ConfigScreen.initScreen) {
            case 0:
                logoScreen = new IntroForm();
                break;
            case 1:
                // configScreen is null only after clearState has run.
                if (configScreen == null) {
                    configScreen = new ConfigScreen();
                }
                configScreen.show();
                break;
            case 2:
                new ThrowForm();
                break;
            case 3:
                new HistoryScreen();
                break;
            default:
                if (logoScreen != null) {
                    display.setCurrent(logoScreen);
                } else {
                    logoScreen = new IntroForm();
                }
                break;
        }
    }

    private void clearState() {
        configScreen = null;
        logoScreen = null;
        strings = null;
        registrationScreen = null;
        // The host calls destroyApp again after notifyDestroyed, when the timer is already gone.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        splashCanvas = null;
    }

    public void startApp() {
    }

    public void pauseApp() {
        // Records whichever screen is current when the application is paused.
        previousScreen = display.getCurrent();
    }

    public void destroyApp(boolean unconditional) {
        clearState();
    }

    public void exit() {
        // State is freed and the timer cancelled before the host is told that the application has
        // ended.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public void showError(String error, Displayable next) {
        // The alert waits until the user dismisses it and then shows next.
        Alert a = new Alert(strings.translate("KS_Error"));
        a.setTimeout(Alert.FOREVER);
        a.setString(error);
        display.setCurrent(a, next);
    }

    static class MoodTask extends TimerTask {

        /**
         * The task holds the application so that the timer thread can reach its display.
         */
        private final MApp app;

        MoodTask(MApp app) {
            this.app = app;
        }

        public void run() {
            // Runs after the screen changes already queued, so the mood question sees the start
            // screen as the one it covers.
            app.display.callSerially(new Runnable() {
                public void run() {
                    new MoodScreen();
                }
            });
        }
    }

    static class RegistrationTask extends TimerTask {

        private final MApp app;

        RegistrationTask(MApp app) {
            this.app = app;
        }

        public void run() {
            // The screen is built directly on the timer thread, not through callSerially as the
            // mood screen is.
            registrationScreen = new RegistrationScreen();
        }
    }
}
