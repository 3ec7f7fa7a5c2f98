/*
 * Checks the registration prompt shown at start on top of the mood question. Each wrong code
 * raises an alert titled Registration that counts the failures. After the fourth failure the alert
 * text changes to ask the user to request the code again. The failure count is written to the
 * record store, and Cancel uncovers the mood screen.
 */
package com.valnovia.micro.mluckydice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class RegistrationScreenTest {

    @Test
    public void wrongCodeIsRefusedAndCountedUntilLockout() {
        Host.start();
        // The mood screen is current before the prompt covers it, which is why it is awaited first
        // and expected back after Cancel.
        Displayable covered = Host.waitFor(MoodScreen.class);
        RegistrationScreen prompt = (RegistrationScreen) Host.waitFor(RegistrationScreen.class);
        assertEquals("Please Register", prompt.getTitle());

        RegistrationScreen.idField.setString("abc123");
        RegistrationScreen.codeField.setString("wrong");
        Host.press("Reg");
        Alert alert = Host.waitForAlert("You've failed 1 times.");
        assertEquals("Registration", alert.getTitle());
        Host.dismiss();
        Host.waitFor(RegistrationScreen.class);

        for (int i = 2; i <= 4; i++) {
            Host.press("Reg");
            Host.waitFor(Alert.class);
            Host.dismiss();
            Host.waitFor(RegistrationScreen.class);
        }
        assertEquals("You seems forgot your registration code! Please request the code again at support@vendor.example.",
                prompt.alert.getString());
        // The count is kept in the store for the next start.
        prompt.failCount = 0;
        // The field is zeroed first, so the 4 can only have come from loadRecord.
        prompt.loadRecord();
        assertEquals(4, prompt.failCount);

        Host.press("Cancel");
        Host.waitUntilNot(prompt);
        assertSame(covered, Host.current());
    }
}
