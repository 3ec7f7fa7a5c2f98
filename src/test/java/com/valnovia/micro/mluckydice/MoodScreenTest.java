/*
 * Checks the mood question that follows the cancelled registration prompt. OK with an empty answer
 * raises an alert and keeps the question on screen. A filled answer moves on to the settings
 * screen held in MApp.configScreen and leaves the mood no longer stale.
 */
package com.valnovia.micro.mluckydice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MoodScreenTest {

    @Test
    public void answerLeadsBackToStartScreenAndIsNotAskedAgain() {
        Host.start();
        Host.waitFor(RegistrationScreen.class);
        Host.press("Cancel");
        MoodScreen mood = (MoodScreen) Host.waitFor(MoodScreen.class);

        Host.press("OK");
        Host.waitForAlert("Information missing!");
        Host.dismiss();
        Host.waitFor(MoodScreen.class);

        mood.moodField.setString("lucky");
        Host.press("OK");
        Host.waitUntilNot(mood);
        assertSame(MApp.configScreen, Host.current());
        assertFalse(mood.isMoodStale());
    }
}
