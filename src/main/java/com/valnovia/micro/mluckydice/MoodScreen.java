/*
 * Asks for the user's mood once a day. The constructor reads the stored date of the last answer
 * and shows the form only when that date differs from today's stamp. OK with a non-empty answer
 * stores today's stamp and returns to the screen that was current before; an empty answer brings a
 * short alert instead. Only the date is stored, in a record store kept to a single record.
 */
package com.valnovia.micro.mluckydice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class MoodScreen extends Form implements
        CommandListener {

    static MoodScreen instance;
    Display display = Display.getDisplay(MApp.instance);
    Displayable previousScreen;
    String storeName = "MLuckyDiceMoodDb";
    TextField moodField;
    private Command okCommand;
    String infoText;
    String moodDate;
    Alert alert;

    public MoodScreen() {
        super(Localizer.instance.translate("KS_Lucky_Dice"));
        instance = this;
        this.setCommandListener(this);

        // Constraint 0 is TextField.ANY, with room for up to 100 characters.
        moodField = new TextField(Localizer.instance.translate("KS_Ask_Mood"), "", 100, 0);
        okCommand = new Command(Localizer.instance.translate("KS_OK"), Command.SCREEN, 1);
        this.append(moodField);

        this.addCommand(okCommand);
        this.setCommandListener(this);
        // If the mood is not stale, the form is built but never displayed.
        if (isMoodStale()) {
            show();
        }
    }

    public void show() {
        if (display.getCurrent() != this) {
            // The covered screen is remembered so that OK can return to it.
            previousScreen = display.getCurrent();
        }
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            // Only whether the answer is empty is checked; the text itself is not stored.
            if (!moodField.getString().equals("")) {
                saveMood();
                display.setCurrent(previousScreen);
            } else {
                infoText = Localizer.instance.translate("KS_Info_Missed");
                alert = new Alert(null);
                // The alert closes after 1.5 seconds and returns to this form so the answer can be
                // entered.
                alert.setTimeout(1500);
                alert.setString(infoText);
                display.setCurrent(alert, this);
            }
        }
    }

    public void saveMood() {
        RecordStore store = null;
        try {
            // Deleting first keeps the store at one record. The constructor's loadMood has already
            // created the store, so the delete finds it.
            RecordStore.deleteRecordStore(storeName);
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream byte_aos = new ByteArrayOutputStream();
            DataOutputStream data_out = new DataOutputStream(byte_aos);
            byte_aos.reset();
            data_out.writeUTF("Ask Mood");
            data_out.writeUTF(todayStamp());
            store.addRecord(byte_aos.toByteArray(), 0,
                    byte_aos.toByteArray().length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                store = null;
            }
        }
    }

    public void loadMood() {
        RecordStore store = null;
        // moodDate is cleared before reading, so a missing record or a failed read leaves an empty
        // stamp. An empty stamp never equals today's, so the mood counts as stale.
        moodDate = "";
        try {
            store = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                ByteArrayInputStream bais = new ByteArrayInputStream(re.nextRecord());
                DataInputStream dis = new DataInputStream(bais);
                String s = dis.readUTF();
                // A later record with the same key overwrites the earlier value.
                if (s.equals("Ask Mood")) {
                    moodDate = dis.readUTF();
                }
            }
            re.destroy();
            System.out.println(".....");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                store = null;
            }
        }
    }

    public boolean isMoodStale() {
        loadMood();
        // The whole yyyymmdd strings are compared, so any other day, earlier or later, counts as
        // stale.
        if (!moodDate.equals(todayStamp())) {
            return true;
        }
        return false;
    }

    /** Returns today's date as yyyymmdd. */
    private String todayStamp() {
        Calendar date = Calendar.getInstance();

        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);

        String s = Integer.toString(year);
        // Padding gives two digits, so month 1 becomes "01" and day 9 becomes "09". A stamp is
        // eight characters for a four-digit year, and equal dates give equal strings.
        s = s + ((month > 9 ? Integer.toString(month) : "0" + Integer.toString(month))); // Month is 0 based so add 1.
        s = s + ((day > 9 ? Integer.toString(day) : "0" + Integer.toString(day)));

        return s;
    }
}
