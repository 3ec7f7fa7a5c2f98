/*
 * Walks from the start screen to the splash canvas and the intro form, opens each menu entry in
 * turn, and then exits. The splash is painted into an off-screen image, and its bottom 20 rows
 * must contain at least one pure red pixel. The three menu entries must open the settings, throw
 * and history screens, and Cancel must return to the menu each time. Exit must clear
 * MApp.configScreen and end the MIDlet in the host.
 */
package com.valnovia.micro.mluckydice;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class IntroFormTest {

    @Test
    public void splashThenIntroWhoseMenuOpensEachScreen() {
        Host.startPastPrompts();
        // Cancel on the start screen, with nothing before it, builds the intro form.
        Host.press("Cancel");
        SplashCanvas splash = (SplashCanvas) Host.waitFor(SplashCanvas.class);
        Image image = Image.createImage(splash.getWidth(), splash.getHeight());
        splash.paint(image.getGraphics());
        int[] pixels = new int[image.getWidth() * 20];
        image.getRGB(pixels, 0, image.getWidth(), 0, image.getHeight() - 20, image.getWidth(), 20);
        boolean red = false;
        for (int i = 0; i < pixels.length; i++) {
            // Masking with 0xFFFFFF drops the alpha byte, so only the colour is compared.
            red |= (pixels[i] & 0xFFFFFF) == 0xFF0000;
        }
        assertTrue("version text drawn in red", red);

        Host.press("Back");
        IntroForm intro = (IntroForm) Host.waitFor(IntroForm.class);
        Host.press("Menu");
        Class[] screens = {ConfigScreen.class, ThrowForm.class, HistoryScreen.class};
        for (int i = 0; i < screens.length; i++) {
            assertTrue(screens[i].isInstance(Host.select(i)));
            Host.press("Cancel");
            Host.waitFor(MenuList.class);
        }
        Host.press("Back");
        assertSame(intro, Host.waitFor(IntroForm.class));

        Host.press("Exit");
        assertNull(MApp.configScreen);
        // Up to 100 polls 20 ms apart give the host about two seconds to drop the MIDlet's
        // context.
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(MApp.instance) != null; i++) {
            Host.sleep(20);
        }
        assertNull("the host was told the MIDlet ended", MIDletBridge.getMIDletContext(MApp.instance));
    }
}
