/*
 * Gates the app behind an id and a registration code. The constructor creates the fields, loads
 * the saved id, code and fail count, and checks them. If the check fails, it shows the fields with
 * Register and Cancel and starts a timer that keeps bringing this form back to the front. Register
 * re-checks, counts failures, saves and reports the result in an alert. Once registered, the next
 * poll cancels the timer. checkCode derives the expected code from the id with two character
 * tables and compares it with the entered code.
 */
package com.valnovia.micro.mluckydice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RegistrationScreen extends Form implements CommandListener {
    static RegistrationScreen instance;
    Display display = Display.getDisplay(MApp.instance);

    Displayable previous;

    String storeName = "MLuckyDiceLDb";
    /**
     * Poll interval in milliseconds for the timer.
     */
    private int period;
    private boolean registered;
    private Timer  timer;
    private TimerTask task;

    /**
     * Static and recreated by each constructor; loadRecord writes into them, so they must exist
     * before loadRecord runs.
     */
    static TextField idField;
    static TextField codeField;

    private int     maxAttempts;
    private int     reserved;

    private Command regCommand;
    private Command cancelCommand;

    /**
     * Minimum id length that checkCode accepts.
     */
    int minCodeLength=6;

    /**
     * Count of failed register attempts, saved with the id and code so it survives restarts.
     */
    int failCount=0;

    Alert alert;

    public RegistrationScreen() {
        super(null);
        instance = this;
        registered = false;

        setCommandListener(this);
        maxAttempts = 3;
        period = 71000;    //check registration every 71s


        String greetMsgUnreg = Localizer.instance.translate("KS_GreetMsgUnreg");
        String greetMsgReg = Localizer.instance.translate("KS_GreetMsgReg");
        idField = new TextField(Localizer.instance.translate("KS_ID"), "", 20, TextField.ANY);
        codeField = new TextField(Localizer.instance.translate("KS_Code"), "", 30, TextField.ANY);
        regCommand = new Command(Localizer.instance.translate("KS_Reg"), Command.OK, 1);
        cancelCommand = new Command(Localizer.instance.translate("KS_Cancel"), Command.CANCEL, 1);

        loadRecord();
        // Checks the final field values again; with an empty store the id is "", shorter than 6,
        // so registered stays false.
        registered = checkCode(idField.getString(), codeField.getString());

        if (!registered) {
            append(idField);
            append(codeField);
            // registered is false in this branch, so the unregistered greeting is the one
            // appended.
            append(registered?greetMsgReg:greetMsgUnreg);

            addCommand(regCommand);
            addCommand(cancelCommand);
            setTitle(Localizer.instance.translate("KS_Pls_Reg"));
            //Start the timer poll
            timer = new Timer();
            task = new PollTask(this);
            // A start delay of 0 makes the first poll run at once, then every 71 s.
            timer.scheduleAtFixedRate(task, 0, period);
        }
    }

    public boolean isDismissable() {
        return true;
    }

    //simple algorithm to verify the registration code for anti-crack
    private boolean checkCode(String id, String code)
    {
        int len=id.length();
        char [][] m={{'X','X','X','X','X','X','X','X','X','X'},
                     {'X','X','X','X','X','X','X','X','X','X'},
                     {'X','X','X','X','X','X','X','X','X','X'},
                     {'X','X','X','X','X','X','X','X','X','X'},
                     {'X','X','X','X','X','X','X','X','X','X'},
                     {'X','X','X','X','X','X','X','X','X','X'}};

        char [] s={'X','X','X','X','X','X','X','X','X','X',
                   'X','X','X','X','X','X','X','X','X','X',
                   'X','X','X','X','X','X','X','X','X','X',
                   'X','X','X','X','X','X','X','X','X','X',
                   'X','X','X','X','X','X','X','X','X','X',
                   'X','X','X','X','X','X','X','X','X','X',
                   'X','X'};

        String res="";

        // Once more than maxAttempts failures are saved, every check fails whatever is entered.
        if (failCount > maxAttempts)
        {
                 return false;
         }

        if (id.length() < minCodeLength)
        {
                  return false;
         }

        // The code starts with the table cell picked by the id length; an 8-character id gives
        // m[2][8].
        res=new Character(m[len%m.length][len%m[0].length]).toString();
        char cid;

        int vv=0, sum=0;

        // Sum of all the id's char codes, used as a multiplier for each position.
        for (int i=0;i<id.length();i++)
              sum+=(int)id.charAt(i);

        for (int i=0;i<id.length();i++)
        {
            cid=id.charAt(i);
            if (Character.isDigit(cid) || Character.isUpperCase(cid) || Character.isLowerCase(cid))
            {
               // Maps digits, lower case and upper case letters to 0-61 in turn; any other
               // character fails the check.
               if (Character.isDigit(cid)) vv=cid-'0'; //0-9
               else if (Character.isLowerCase(cid)) vv=cid-'a'+10; //10-35
               else if (Character.isUpperCase(cid)) vv=cid-'A'+36; //36-61
               // Adds two characters for each id character, so the code has 1+2*length characters.
               // For id "abcdef", sum is 597. For 'a' (vv 10, i 0) this takes s[5970%62]=s[18] and
               // m[57909%6][57909%10]=m[3][9].
               res=res+new Character(s[(vv*sum+i)%s.length]).toString()+new Character(m[( ((int)cid)*sum)%m.length][( ((int)cid)*sum)%m[0].length]).toString();
            }
            else return false;
        }


        return (code.equals(res));
    }

    public void commandAction(final Command appCmd, final Displayable parent) {
        // Branch depending on which command was selected
     if (appCmd == regCommand) {
         registered = checkCode(idField.getString(), codeField.getString());

         String msg;
         if (registered)
            msg = Localizer.instance.translate("KS_Thankyou_reg");
         else {
            // Only failed attempts are counted; the message shows the running count until the
            // limit is passed.
            failCount++;
             if (failCount <= maxAttempts)
               msg = "You've failed "+failCount+" times.";
             else
               msg = "You seems forgot your registration code! Please request the code again at support@vendor.example.";
         }

         // Saves on success too, so the stored code is checked at the next start.
         saveRecord();

         alert = new Alert(Localizer.instance.translate("KS_Registration"));
         alert.setTimeout(Alert.FOREVER);
         alert.setString(msg);
         // The alert stays until dismissed, then this form returns.
         display.setCurrent(alert, this);

     }
     else if (appCmd == cancelCommand) {
         // Without a screen to return to, builds a new IntroForm as MApp.logoScreen.
         if (previous == null) MApp.logoScreen = new IntroForm();
         else
            display.setCurrent(previous);
     }
    }

    static class PollTask extends TimerTask {

        private final RegistrationScreen screen;

        PollTask(RegistrationScreen rs) {
            screen = rs;
        }

        /**
         * Runs on the timer thread and acts through the static instance, the latest built screen.
         */
        public void run() {
             instance.ensureShown();
        }
    }

    /**
     * While unregistered, saves whatever is on top as previous and puts this form back; once
     * registered, cancels the timer so polling stops.
     */
    void ensureShown() {
         if (!registered)
          {
             if (display.getCurrent()!=this)
             {
                 previous =  display.getCurrent();
                 display.setCurrent(this);
             }
         }
         else timer.cancel();

    }




    public void saveRecord()
    {
        RecordStore rs = null;
        try {
            // Deleting the whole store leaves just one record after the add. The store exists
            // because loadRecord opened it with create true; if it were missing, the delete would
            // throw and skip the save.
            RecordStore.deleteRecordStore(storeName);
            rs = RecordStore.openRecordStore(storeName, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            baos.reset();

            // stream to byte array
            dos.writeUTF(idField.getString());
            dos.writeUTF(codeField.getString());
            dos.writeInt(failCount);

            rs.addRecord( baos.toByteArray(), 0, baos.toByteArray().length );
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


      public void loadRecord()
     {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration re = rs.enumerateRecords( null, null, false);

            // Each record overwrites the fields, so the last one enumerated wins.
            while( re.hasNextElement() ) {    // pick the last one
                ByteArrayInputStream bais = new ByteArrayInputStream( re.nextRecord() );
                DataInputStream dis = new DataInputStream(bais);

                idField.setString(dis.readUTF());
                codeField.setString(dis.readUTF());
                failCount=dis.readInt();
                registered = checkCode(idField.getString(), codeField.getString());
           }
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



}
