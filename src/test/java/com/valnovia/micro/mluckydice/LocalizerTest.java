/*
 * Picks the second language on the settings screen and calls itemStateChanged directly, as the
 * host would on a change. The intro's menu command and the menu title must then appear in that
 * language. A key with no translation must fall back to the English text.
 */
package com.valnovia.micro.mluckydice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocalizerTest {

    @Test
    public void chosenLanguageAppliesToNewScreensAndIsKept() {
        ConfigScreen config = (ConfigScreen) Host.startPastPrompts();
        config.languageGroup.setSelectedIndex(1, true);
        config.itemStateChanged(config.languageGroup);

        Host.press("Cancel");
        Host.waitFor(SplashCanvas.class);
        // The splash was built at start, in English.
        Host.press("Back");
        Host.waitFor(IntroForm.class);
        Host.press("\u83dc\u5355");
        assertEquals("\u5e78\u8fd0\u9ab0", Host.waitFor(MenuList.class).getTitle());
        // An empty translation falls back to English.
        assertEquals("Please Register", Localizer.instance.translate("KS_Pls_Reg"));

        // A new Localizer built with 0 still reports index 1, so the chosen language outlives the
        // instance that set it.
        assertEquals(1, new Localizer(0).getLanguageIndex());
    }
}
