/*
 * Keeps the dice settings: the start screen, the set of lucky faces, the number of dice and
 * whether they are thrown independently. These are held in static fields that other code reads.
 * The constructor loads the record store into those fields, copies them into ThrowForm through
 * apply, and then builds the form. On Save the form's values are written to the store and apply
 * reads them back, so the statics and ThrowForm change only after a successful save. Cancel
 * returns without storing anything, but a language choice is applied and stored as soon as it is
 * picked.
 */
package com.valnovia.micro.mluckydice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ConfigScreen extends Form implements
        CommandListener, ItemStateListener {

    static ConfigScreen instance;
    /**
     * The statics start at these defaults, and load replaces each one that has a stored record
     * with a matching key. MApp.showScreen switches on initScreen.
     */
    static int initScreen = 1;
    static String luckySet = "1 2 3 4 5 6";
    static int luckyCount = 3;
    /**
     * This is an index into yesNoNames: 0 is the first (Yes) choice, which apply turns into
     * independent mode.
     */
    static int independentDice = 0;
    Display display = Display.getDisplay(MApp.instance);
    Displayable previousScreen;
    String storeName = "MLuckyDiceCfgDb";
    /**
     * The order must match the cases in MApp.showScreen, because the selected index is stored as
     * initScreen: 0 is the logo, 1 configuration, 2 generation and 3 history.
     */
    String[] screenNames = {Localizer.instance.translate("KS_Logo"),
        Localizer.instance.translate("KS_Configuration"), Localizer.instance.translate("KS_Generation"), Localizer.instance.translate("KS_History")
            };
    String[] languageNames = {"English", "简", "繁體"};
    String[] yesNoNames = {Localizer.instance.translate("KS_Yes"), Localizer.instance.translate("KS_No")};
    /**
     * The field holds at most two characters of any text, which save must parse as an integer.
     */
    TextField luckyCountField = new TextField(Localizer.instance.translate("KS_LuckyCnt"), "", 2, TextField.ANY);
    TextField luckySetField = new TextField(Localizer.instance.translate("KS_LuckySet"), "", 250, TextField.ANY);
    Object[] items;
    ChoiceGroup independentDiceGroup = new ChoiceGroup(Localizer.instance.translate("KS_IndependentDice"), Choice.EXCLUSIVE, yesNoNames, null);
    ChoiceGroup languageGroup = new ChoiceGroup(Localizer.instance.translate("KS_Language"), Choice.EXCLUSIVE, languageNames, null);
    ChoiceGroup initScreenGroup = new ChoiceGroup(Localizer.instance.translate("KS_Init_Screen"), Choice.EXCLUSIVE, screenNames, null);
    Command saveCommand = new Command(Localizer.instance.translate("KS_Save"), Command.OK, 1);
    Command cancelCommand = new Command(Localizer.instance.translate("KS_Cancel"), Command.CANCEL, 1);

    public ConfigScreen() {
        super(Localizer.instance.translate("KS_Configuration"));
        instance = this;
        // This runs before the items are appended. Besides the statics, load also fills the two
        // text fields and the dice choice from the store; the language and start-screen choices
        // are set later by show.
        apply();
        this.append(languageGroup);
        this.append(luckyCountField);
        this.append(luckySetField);
        this.append(independentDiceGroup);
        this.append(initScreenGroup);
        this.addCommand(saveCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
        this.setItemStateListener(this);
    }

    /** Loads the stored settings and puts them in force. */
    private void apply() {
        load();
        // This reads the statics rather than the form, so after a save it sees the values just
        // read back from the store.
        ThrowForm.diceFaces = parseList(luckySet);
        ThrowForm.diceCount = luckyCount;
        ThrowForm.independentMode = (independentDice == 0);
    }

    public void show() {
        // The choices and text fields are refreshed from the current settings each time the form
        // is shown, so edits left after a Cancel are dropped.
        languageGroup.setSelectedIndex(Localizer.instance.getLanguageIndex(), true);
        initScreenGroup.setSelectedIndex(initScreen, true);
        luckySetField.setString(luckySet);
        luckyCountField.setString(String.valueOf(luckyCount));
        // Showing the form while it is already current keeps the earlier return screen instead of
        // pointing it back at this form.
        if (display.getCurrent() != this) {
            previousScreen = display.getCurrent();
        }
        display.setCurrent(this);
    }

    public void itemStateChanged(Item item) {
        // The language takes effect and is stored at once, without waiting for Save, and Cancel
        // does not undo it.
        if (item == languageGroup) {
            int ind = languageGroup.getSelectedIndex();
            Localizer.instance.setLanguageIndex(ind);
            Localizer.instance.saveLanguage(ind);
        }
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == saveCommand) {
            if (!save()) {
                // Nothing was stored, so the form stays for the count to be corrected.
                MApp.instance.showError(Localizer.instance.translate("KS_Info_Missed"), this);
                return;
            }
            // This reloads the rebuilt store so that the statics and ThrowForm pick up the values
            // just saved.
            apply();
            String s = Localizer.instance.translate("KS_Saved");
            final Alert a = new Alert(null);
            a.setTimeout(Alert.FOREVER);
            a.setString(s);
            // previousScreen is null when this form was the first screen shown, as when the start
            // screen is the configuration. In that case a new IntroForm follows the alert.
            final Displayable next = (previousScreen == null ? new IntroForm() : previousScreen);
            // Runs after the screen changes a new IntroForm queues, so the alert comes in front.
            display.callSerially(new Runnable() {
                public void run() {
                    display.setCurrent(a, next);
                }
            });
        } else {
            // With no earlier screen to return to, a new IntroForm is built instead.
            if (previousScreen == null) {
                new IntroForm();
            } else {
                display.setCurrent(previousScreen);
            }
        }
    }

    /** Saves config settings, and tells whether all of them were stored. */
    public boolean save() {
        RecordStore store = null;
        boolean saved = false;
        try {
            // An empty or non-numeric count throws NumberFormatException into the catch below
            // before the store is deleted, so the stored settings stay as they were.
            int count = Integer.parseInt(luckyCountField.getString());
            // The store is deleted and rebuilt so that it holds exactly the four records written
            // below. load, run from the constructor, has already created the store, so the delete
            // finds it.
            RecordStore.deleteRecordStore(storeName);
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream byte_aos = new ByteArrayOutputStream();
            DataOutputStream data_out = new DataOutputStream(byte_aos);
            int index = languageGroup.getSelectedIndex();
            // The language goes to the Localizer's own storage, not to this store.
            Localizer.instance.saveLanguage(index);
            // The reset before each record empties the buffer, so each record holds only its own
            // key and value. DataOutputStream writes straight through to the buffer without
            // holding anything back.
            byte_aos.reset();
            // Each record is a UTF key followed by its value. load matches records by key, so
            // their order in the store does not matter.
            data_out.writeUTF("Init Screen");
            data_out.writeInt(initScreenGroup.getSelectedIndex());
            store.addRecord(byte_aos.toByteArray(), 0,
                    byte_aos.toByteArray().length);
            byte_aos.reset();
            data_out.writeUTF("Lucky Set");
            data_out.writeUTF(luckySetField.getString());
            store.addRecord(byte_aos.toByteArray(), 0,
                    byte_aos.toByteArray().length);
            byte_aos.reset();
            data_out.writeUTF("Lucky Cnt");
            data_out.writeInt(count);
            store.addRecord(byte_aos.toByteArray(), 0,
                    byte_aos.toByteArray().length);
            byte_aos.reset();
            data_out.writeUTF("Independent Dice");
            data_out.writeInt(independentDiceGroup.getSelectedIndex());
            store.addRecord(byte_aos.toByteArray(), 0,
                    byte_aos.toByteArray().length);
            // This is set only after the last record is added. An exception earlier leaves it
            // false, and the store then holds just the records added before that point.
            saved = true;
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
        return saved;
    }

    public void load() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // Records come in whatever order the enumeration gives. A key seen twice keeps the
            // last value read, and unknown keys are skipped.
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                ByteArrayInputStream bais = new ByteArrayInputStream(re.nextRecord());
                DataInputStream dis = new DataInputStream(bais);
                String s = dis.readUTF();
                if (s.equals("Init Screen")) {
                    initScreen = dis.readInt();
                } else if (s.equals("Lucky Set")) {
                    luckySet = dis.readUTF();
                    luckySetField.setString(luckySet);
                } else if (s.equals("Lucky Cnt")) {
                    luckyCount = dis.readInt();
                    luckyCountField.setString(String.valueOf(luckyCount));
                } else if (s.equals("Independent Dice")) {
                    independentDice = dis.readInt();
                    independentDiceGroup.setSelectedIndex(independentDice, true);
                }
            }
            re.destroy();
            System.out.println(".....");
        } catch (Exception e) {
            System.out.println("Checkpoint: loadConfig");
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

    /** Splits a space-separated list into its parts. */
    private String[] parseList(String text) {
        // After trimming, the first character is never a space, so charAt(i - 1) is never
        // evaluated with i at 0. The last character is never a space either, so the skip loop
        // below always stops on a non-space.
        String trimmed = text.trim();
        // count starts at 1, so an empty or blank text gives a single empty part.
        int count = 1;
        for (int i = 0; i < trimmed.length(); i++) {
            // Only the first space of a run separates two parts.
            if ((trimmed.charAt(i) == ' ') && (trimmed.charAt(i - 1) != ' ')) {
                count++;
            }
        }
        String[] data = new String[count];
        int startIndex = 0;
        // For "1  2 3", the spaces at 1 and 4 follow non-spaces, so count is 3. The first pass
        // cuts "1" and skips both spaces to index 3. The second cuts "2" at the space at 4. The
        // third finds no space and takes "3".
        for (int index = 0; index < count; index++) {
            int spaceIndex = trimmed.substring(startIndex).indexOf(" ");
            if (spaceIndex == -1) {
                data[index] = trimmed.substring(startIndex);
                break;
            }
            // indexOf ran on the substring, so the offset is shifted back to an index in trimmed.
            spaceIndex += startIndex;
            data[index] = trimmed.substring(startIndex, spaceIndex);
            startIndex = spaceIndex + 1;
            while (trimmed.charAt(startIndex) == ' ') {
                startIndex++;
            }
        }
        return data;
    }
}
