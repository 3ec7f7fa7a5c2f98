/*
 * Shows the saved dice history as a single-choice list on a form, with commands to go back, open
 * the menu or delete the selected entry. The constructor builds the commands, calls loadEntries
 * and then show. loadEntries reads each record's int id and two strings into entries, one row per
 * list line at the same index. Deleting removes the record by its stored id and reloads, so
 * entries and the list rows stay aligned.
 */
package com.valnovia.micro.mluckydice;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class HistoryScreen extends Form implements CommandListener {
    /**
     * Set by the constructor, so it refers to the most recently built history screen.
     */
    static HistoryScreen instance;
    Display display = Display.getDisplay(MApp.instance);

    /**
     * Screen to return to on back; when null, back exits the app instead.
     */
    Displayable previous;

    String storeName = "MLuckyDiceHistoryDb";
    ChoiceGroup historyList;

    private Command backCommand;
    private Command menuCommand;
    private Command deleteCommand;

    int maxEntries=100;

    /**
     * One row per list line at the same index: [record id as Integer, raw timestamp string, entry
     * text].
     */
    Object [][] entries;

    int count=0;

    String label;

    boolean active=true;


    public HistoryScreen() {
        super(Localizer.instance.translate("KS_LuckyHistory"));
        instance = this;

        setCommandListener(this);
        deleteCommand=new Command(Localizer.instance.translate("KS_Del"), Command.CANCEL, 1);
        menuCommand = new Command(Localizer.instance.translate("KS_Menu"), Command.SCREEN, 2);
        backCommand = new Command(Localizer.instance.translate("KS_Cancel"), Command.SCREEN, 1);
        addCommand(backCommand);
        addCommand(menuCommand);
        addCommand(deleteCommand);
        setCommandListener(this);

        loadEntries();
        show();
    }

    public void show() {
       // Register as the current midlet's displayable
        if (display.getCurrent()!=this && display.getCurrent() != RegistrationScreen.instance)
            previous = display.getCurrent();
        display.setCurrent(this);
    }

    public void commandAction(final Command command, final Displayable parent) {
        // Branch depending on which command was selected
     if (command == backCommand) {
         if (previous!=null) display.setCurrent(previous);
                      //Back to the game screen
         else  MApp.instance.exit();
     }
     else if (command == deleteCommand) {
        if (historyList.size()>0) {
            int index=historyList.getSelectedIndex();
            // The list row index is used directly into entries, which holds only because both are
            // filled in the same loop.
            deleteEntry(((Integer)entries[index][0]).intValue());
            historyList.delete(index);
            // Rebuilds entries and the list from the store so indices match the remaining records
            // again.
            loadEntries();
        }
        else {
          Alert alert = new Alert(null);
          alert.setTimeout(1500);
          alert.setString(Localizer.instance.translate("KS_History_Empty"));
          // Shows the empty-history note for 1.5 s, then returns to this form.
          display.setCurrent(alert, this);
       }
     }

    else if (command == menuCommand) {
        new MenuList(); //Invoke the choice menu
     }

    }

     private boolean deleteEntry(int recordId)
     {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore(storeName, true);
             //recID starts from 1;
            rs.deleteRecord(recordId);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if ( rs != null )
                    rs.closeRecordStore();
            } catch (Exception e) { e.printStackTrace(); }
            rs = null;
        }
        // Returns true whether or not the delete worked; errors are only printed.
        return true;
     }


     public void loadEntries()
     {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore(storeName, true);
            // No filter or comparator, so rows appear in the store's enumeration order.
            RecordEnumeration re = rs.enumerateRecords( null, null, false);
            int seq=0;


            // Sized from the record count before reading, so seq ends equal to the array length.
            entries = new Object[re.numRecords()][3];
            historyList = new ChoiceGroup(null, Choice.EXCLUSIVE);


            while( re.hasNextElement() ) {
                ByteArrayInputStream bais = new ByteArrayInputStream( re.nextRecord() );
                DataInputStream dis = new DataInputStream(bais);

                // Each record holds an int id, then a UTF timestamp, then a UTF text, read in that
                // order.
                entries[seq][0] = new Integer(dis.readInt());
                entries[seq][1] = dis.readUTF();
                entries[seq][2] = dis.readUTF();

                historyList.append(formatTimestamp((String)entries[seq][1])+"\n"+entries[seq][2],null);
                seq++;
            }
            re.destroy();
            // The form holds only the list, so the old list is removed before the new one is
            // appended; repeated loads do not stack lists.
            if (this.size()==1) delete(0);
            append(historyList);
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if ( rs != null )
                    rs.closeRecordStore();
            } catch (Exception e) { e.printStackTrace(); }
            rs = null;
        }
     }

    /**
     * Needs at least 14 characters; for example "12345678901234" becomes "1234/56/78 90:12:34". A
     * shorter string throws inside loadEntries, which stops the load before the new list is
     * appended.
     */
    private String formatTimestamp(String ts)
    {
         return ts.substring(0,4)+"/"+
                ts.substring(4,6)+"/"+
                ts.substring(6,8)+" "+
                ts.substring(8,10)+":"+ts.substring(10,12)+":"+ts.substring(12,14);
    }



}
