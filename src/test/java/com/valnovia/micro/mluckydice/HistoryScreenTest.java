/*
 * Checks the history screen from end to end. On an empty history Delete only raises an alert. A
 * saved throw then appears as one entry stamped with the local date and time, and Delete empties
 * both the list and the record store named MLuckyDiceHistoryDb. Cancel leads back to the shared
 * MenuList instance.
 */
package com.valnovia.micro.mluckydice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HistoryScreenTest {

    @Test
    public void savedResultIsListedWithItsTimeAndDeleted() throws Exception {
        // Afternoon local time, where a 12-hour clock would differ from the hour of day.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset of 15 minus the UTC hour puts local time at 15:xx, so at 09 UTC the zone is
        // six hours ahead.
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "Afternoon"));
        // Setting initScreen to 3 makes the program open on the history screen once the prompts
        // are past, which the cast relies on.
        ConfigScreen.initScreen = 3;
        HistoryScreen history = (HistoryScreen) Host.startPastPrompts();
        Host.press("Delete");
        Host.waitForAlert("No history to delete!");
        Host.dismiss();
        Host.waitFor(HistoryScreen.class);

        Host.press("Menu");
        ThrowForm form = (ThrowForm) Host.select(1);
        Host.press("Throw");
        String result = form.resultField.getString();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Host.press("Save");
        Host.waitForAlert("Lucky result saved!");
        Host.dismiss();
        Host.waitFor(ThrowForm.class);

        Host.press("Menu");
        history = (HistoryScreen) Host.select(2);
        assertEquals(1, history.historyList.size());
        String entry = history.historyList.getString(0);
        assertTrue(entry.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
        // The entry holds yyyy/MM/dd HH:mm:ss, then a newline, then the result, so characters 11
        // and 12 hold the 24-hour hour and the result begins at index 20.
        assertEquals(hour, Integer.parseInt(entry.substring(11, 13)));
        assertEquals(result, entry.substring(20));

        Host.press("Delete");
        assertEquals(0, history.historyList.size());
        RecordStore store = RecordStore.openRecordStore("MLuckyDiceHistoryDb", false);
        assertEquals(0, store.getNumRecords());
        store.closeRecordStore();

        Host.press("Cancel");
        Host.waitUntilNot(history);
        assertSame(MenuList.instance, Host.current());
    }
}
