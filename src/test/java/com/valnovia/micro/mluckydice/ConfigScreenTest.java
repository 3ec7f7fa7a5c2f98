/*
 * Drives the settings screen through a save and then checks that the saved values take effect,
 * show up again and survive in storage. A count of 2, the set A B C and index 1 of the
 * independence group are saved, and a throw must give two different faces from that set. Reopening
 * the settings from the menu must bring back the same screen object with its fields as they were
 * left. After the static values are overwritten, load must restore them from the store, and a save
 * with an empty count must be refused without changing what was stored.
 */
package com.valnovia.micro.mluckydice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ConfigScreenTest {

    @Test
    public void savedSettingsAreInForceShownAndStored() {
        ConfigScreen config = (ConfigScreen) Host.startPastPrompts();
        config.luckyCountField.setString("2");
        config.luckySetField.setString("A B C");
        config.independentDiceGroup.setSelectedIndex(1, true);
        Host.press("Save");
        Host.waitForAlert("Saved");
        Host.dismiss();

        Host.waitFor(IntroForm.class);
        Host.press("Menu");
        ThrowForm form = (ThrowForm) Host.select(1);
        Host.press("Throw");
        String[] faces = form.resultField.getString().split(", ");
        assertEquals(2, faces.length);
        // With index 1 chosen in the independence group, the two faces are expected to differ.
        assertNotEquals(faces[0], faces[1]);
        assertTrue(Arrays.asList("A", "B", "C").containsAll(Arrays.asList(faces)));

        Host.press("Menu");
        assertSame(config, Host.select(0));
        assertEquals("2", config.luckyCountField.getString());
        assertEquals("A B C", config.luckySetField.getString());
        assertEquals(1, config.independentDiceGroup.getSelectedIndex());

        // A reload reads the saved values back from the store.
        ConfigScreen.luckyCount = 3;
        ConfigScreen.luckySet = "";
        config.load();
        assertEquals(2, ConfigScreen.luckyCount);
        assertEquals("A B C", ConfigScreen.luckySet);
        assertEquals(1, ConfigScreen.independentDice);

        // An empty count is refused, and the stored settings stay whole.
        config.luckyCountField.setString("");
        Host.press("Save");
        Host.waitForAlert("Information missing!");
        Host.dismiss();
        assertSame(config, Host.waitFor(ConfigScreen.class));
        // The statics are overwritten before load, so reading back 2 and 1 proves that the refused
        // save wrote nothing over the stored values.
        ConfigScreen.luckyCount = 3;
        ConfigScreen.independentDice = 0;
        config.load();
        assertEquals(2, ConfigScreen.luckyCount);
        assertEquals(1, ConfigScreen.independentDice);
    }
}
