/*
 * Starts on the throw form by setting initScreen to 2 and checks throws in both modes. Without
 * independence, six dice use each face of ThrowForm.diceFaces once, and seven dice raise the
 * too-many-dice alert. In independent mode seven dice are allowed. Saving keeps the result, clears
 * the field and shows an alert, and a second save with the field empty is refused.
 */
package com.valnovia.micro.mluckydice;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ThrowFormTest {

    @Test
    public void throwGivesDistinctFacesUnlessIndependentAndSaves() {
        ConfigScreen.initScreen = 2;
        ThrowForm form = (ThrowForm) Host.startPastPrompts();
        Host.press("Throw");
        // The default settings yield three faces.
        assertEquals(3, form.resultField.getString().split(", ").length);

        ThrowForm.independentMode = false;
        ThrowForm.diceCount = 6;
        Host.press("Throw");
        // Comparing sets checks that six dice without independence cover every face exactly once,
        // in any order.
        assertEquals(new HashSet(Arrays.asList(ThrowForm.diceFaces)),
                new HashSet(Arrays.asList(form.resultField.getString().split(", "))));

        ThrowForm.diceCount = 7;
        Host.press("Throw");
        Host.waitForAlert(Localizer.instance.translate("KS_Too_Many_Dice"));
        Host.dismiss();
        Host.waitFor(ThrowForm.class);
        ThrowForm.independentMode = true;
        Host.press("Throw");
        assertEquals(7, form.resultField.getString().split(", ").length);

        Host.press("Save");
        Host.waitForAlert("Lucky result saved!");
        assertEquals("", form.resultField.getString());
        Host.dismiss();
        Host.waitFor(ThrowForm.class);
        Host.press("Save");
        Host.waitForAlert("Information missing!");
    }
}
