/*
 * Lets the user generate a dice throw into a text field and save it to a record store as a history
 * entry. The static diceFaces, diceCount and independentMode must be set before Generate is used,
 * because canGenerate checks them and generateResult draws from them. Save writes the field's text
 * with a timestamp, clears the field and shows a short alert with the outcome. Cancel returns to
 * the screen recorded by show(), or exits when there is none. Menu hands over to a new MenuList.
 */
package com.valnovia.micro.mluckydice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class ThrowForm extends Form implements CommandListener {

  Display display = Display.getDisplay(MApp.instance);
  Displayable previousScreen;
  String historyStoreName = "MLuckyDiceHistoryDb";
  TextField resultField;
  private Command saveCommand;
  private Command cancelCommand;
  private Command generateCommand;
  private Command menuCommand;
  String message;
  Alert alert;

  static String[] diceFaces;
  static int diceCount;
  static boolean independentMode;
  static ThrowForm instance;

  public ThrowForm() {
    super(Localizer.instance.translate("KS_LuckyGen"));

    instance = this;
    setCommandListener(this);

    // inline UI initialization
    resultField = new TextField(Localizer.instance.translate("KS_Lucky_Result"), "", 100, TextField.ANY);
    // Types and priorities only guide where the device places each command; save, menu and cancel
    // share EXIT and are ordered by priorities 1, 2 and 3.
    generateCommand = new Command(Localizer.instance.translate("KS_Gen"),Command.BACK, 1);
    saveCommand = new Command(Localizer.instance.translate("KS_Save"), Command.EXIT, 1);
    menuCommand = new Command(Localizer.instance.translate("KS_Menu"), Command.EXIT, 2);
    cancelCommand = new Command(Localizer.instance.translate("KS_Cancel"), Command.EXIT, 3);

    // uiInit
    this.append(resultField);

    this.addCommand(generateCommand);
    this.addCommand(saveCommand);
    this.addCommand(menuCommand);
    this.addCommand(cancelCommand);
    this.setCommandListener(this);

    show();

  } // Constructor Ends

    public void show() {
      // Leaves previousScreen unchanged when the current screen is this form or the registration
      // screen, so neither becomes Cancel's target here.
      if(display.getCurrent() != this && display.getCurrent() != RegistrationScreen.instance) previousScreen = display.getCurrent();
      display.setCurrent(this);
    }

  // Override and implement abstract methods
    public void commandAction(Command command, Displayable displayable) {
      // command Save
      if (command == saveCommand) {
        // saveResult sets message, to the saved text or on a failure the error text. An empty
        // field gets the "information missing" text instead.
        if(! resultField.getString().equals("")) {
          saveResult();
          // The field is cleared after every save attempt, including a failed one.
          clearResult();
        }
        else {
          message = Localizer.instance.translate("KS_Info_Missed");
        }
        alert = new Alert(null);
        alert.setTimeout(1500);
        alert.setString(message);
        // The alert shows for 1.5 seconds and then returns to this form.
        display.setCurrent(alert,this);
      } // command GenerateResult
      else if(command == generateCommand) {
        if(canGenerate()) {
          // A TextField rejects a string longer than its 100-character maximum with
          // IllegalArgumentException, which limits how many joined faces fit.
          resultField.setString(generateResult());
        }
        else {
           alert = new Alert(null);
           // Generating is refused only in distinct-face mode with more dice than faces; this
           // alert stays five seconds.
           alert.setTimeout(5000);
           alert.setString(Localizer.instance.translate("KS_Too_Many_Dice"));
           display.setCurrent(alert,this);
        }
      } // command Cancel
      else if(command == cancelCommand) {
        if (previousScreen != null) display.setCurrent(previousScreen);
        else MApp.instance.exit();
      } // Menu Command
      else if(command == menuCommand) {
        new MenuList();
      }
    }

    /**
     * In distinct mode every die needs its own face, so 6 faces and 7 dice give false; independent
     * mode allows repeats and any count.
     */
    private boolean canGenerate() {
      if(independentMode == false && diceCount > diceFaces.length) {
        return false;
      } else {
        return true;
      }
    }

    /**
     * Fills one slot per die, advancing i only when a drawn face is accepted, then joins the faces
     * with ", ". It reads arr[0], so diceCount must be at least one, and diceFaces must be
     * non-empty for the modulo.
     */
    private String generateResult() {
      String[] arr = new String[diceCount];
      Random ran = new Random();
      int i,j,k;

      for(i = 0; i < arr.length; ) {
        k = Math.abs(ran.nextInt()) % diceFaces.length;

        if(independentMode == true) {
          arr[i] = diceFaces[k];
          i++;
        } else {
          // accept the face only if it was not drawn before
          for(j = 0; j < i; j++) {
            if(arr[j].equals(diceFaces[k])) {
              break;
            }
          }
          // j reaches i only when no earlier slot matched. With faces 1 to 6 and two dice, drawing
          // 4, then 4 again (break at j = 0), then 2 gives "4, 2".
          if(i == j) {
            arr[i] = diceFaces[k];
            i++;
          }
        }  // end ifelse independent mode
      }    // end for

      String result = arr[0];
      for(i = 1; i < arr.length; i++) {
    	  result += ", " + arr[i];
      }

      return result;
    }

    public void clearResult() {
      resultField.setString("");
    }

    public void saveResult() {
      RecordStore rs = null;

      try {
        // open record store for history
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Creates the store on first use; each record holds an int, the timestamp and the result
        // text in DataOutput encoding.
        rs = RecordStore.openRecordStore(historyStoreName, true);

        // begin writing
        baos.reset();
        // The next record ID is the ID this record receives when added, so the stored int matches
        // its own record ID unless another add happens in between.
        dos.writeInt(rs.getNextRecordID());
        dos.writeUTF(currentTimestamp());
        dos.writeUTF(resultField.getString());

        rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
        message = Localizer.instance.translate("KS_Lucky_Saved");
        
      } catch (Exception e) { e.printStackTrace();
        message = Localizer.instance.translate("KS_Error");
      } finally {
        // close record store
        if(rs != null) {  try {  rs.closeRecordStore();
        }catch(Exception e){e.printStackTrace();}}
      }
    } // end saveResult

    /**
     * Builds year, month, day, hour, minute and second into one string, zero-padding each part
     * after the year to two digits. HOUR_OF_DAY is the 24-hour field, so month 3, day 7, 15:04:09
     * gives the year followed by "0307150409".
     */
    private String currentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        int lYears = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts January as 0, hence the added one.
        int lMonths = calendar.get(Calendar.MONTH) + 1;
        int lDays = calendar.get(Calendar.DATE);
        int lHours = calendar.get(Calendar.HOUR_OF_DAY);
        int lMinutes = calendar.get(Calendar.MINUTE);
        int lSeconds = calendar.get(Calendar.SECOND);

        String sYears = Integer.toString(lYears);
        String sMonths = (lMonths > 9) ? Integer.toString(lMonths) : ("0" + Integer.toString(lMonths));
        String sDays = (lDays > 9) ? Integer.toString(lDays) : ("0" + Integer.toString(lDays));
        String sHours = (lHours > 9) ? Integer.toString(lHours) : ("0" + Integer.toString(lHours));
        String sMinutes = (lMinutes > 9) ? Integer.toString(lMinutes) : ("0" + Integer.toString(lMinutes));
        String sSeconds = (lSeconds > 9) ? Integer.toString(lSeconds) : ("0" + Integer.toString(lSeconds));

        return (sYears + sMonths + sDays + sHours + sMinutes + sSeconds);
      }

} // the class ends
