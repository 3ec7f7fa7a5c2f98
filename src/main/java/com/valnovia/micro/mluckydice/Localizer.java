/*
 * Holds a table of UI strings per language, looks them up by key for the chosen language, and
 * keeps that choice in a record store between runs. The constructor publishes itself as the static
 * instance the screens call, sets the initial language, then replaces it with any saved choice.
 * Language numbers passed in and out are zero-based, while languageIndex holds the matching table
 * column, one higher. saveLanguage writes the record that loadLanguage reads back.
 */
package com.valnovia.micro.mluckydice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Localizer {
  /**
   * Table column for the current language: language numbers 0 to 4 give columns 1 to 5, and any
   * other value makes translate read past the end of a row.
   */
  int languageIndex;
  /**
   * Name of the record store holding the saved language; saveLanguage and loadLanguage must use
   * the same name for a choice to survive a restart.
   */
  String settingsStoreName = "MLuckyDiceI18nL10nCfg";

  /**
   * Set by the constructor, and the screens read translations through it while they are being
   * constructed, so a Localizer must exist before any of them.
   */
  static Localizer instance;

  /** Localized strings.
   *  Index : 0=>key, 1=>English, 2=>Simplified Chinese, 3=>Traditional Chinese, 4 and 5=>unused
   */
  String[][] strings = {
      {"KS_Exit","Exit","\u79bb\u5f00","\u96e2\u958b","",""},
      {"KS_Back","Back","\u8fd4\u56de","\u8fd4\u56de","",""},
      {"KS_Logo","Logo","\u6807\u8bc6","\u6a19\u8b58","",""},
      {"KS_Configuration","System Config.","\u7cfb\u7edf\u914d\u7f6e","\u7cfb\u7d71\u914d\u7f6e","",""},
      {"KS_Generation","Throw Dice","\u63b7\u9ab0","\u64f2\u9ab0","",""},
      {"KS_Saved","Saved","\u5df2\u4fdd\u5b58","\u5df2\u4fdd\u5b58","",""},
      {"KS_Save","Save","\u4fdd\u5b58","\u4fdd\u5b58","",""},
      {"KS_Cancel","Cancel","\u53d6\u6d88","\u53d6\u6d88","",""},
      {"KS_Del","Delete","\u5220\u9664","\u522a\u9664","",""},
      {"KS_Menu","Menu","\u83dc\u5355","\u76ee\u9304","",""},
      {"KS_Restricted","This feature is restricted for non registered version!", "\u5c1a\u672a\u767b\u8bb0,\u6b64\u9879\u529f\u80fd\u4e0d\u80fd\u63d0\u4f9b!", "\u5c1a\u672a\u767b\u8a18,\u6b64\u9805\u529f\u80fd\u4e0d\u80fd\u63d0\u4f9b!","",""},
      {"KS_Prev_Rec","Previous Record","\u4e0a\u4e00\u9879","\u4e0a\u4e00\u9805","",""},
      {"KS_None"," "," "," "," "," "},
      {"KS_Next_Rec","Next Record","\u4e0b\u4e00\u9879", "\u4e0b\u4e00\u9805","",""},
      {"KS_Tranx_DT","Time","\u65f6\u95f4","\u6642\u9593","",""},
      {"KS_Language","Language","\u64cd\u4f5c\u8bed\u8a00","\u64cd\u4f5c\u8a9e\u8a00","",""},
      {"KS_Init_Screen","Init Screen","\u9996\u9875","\u9996\u9801","",""},
      {"KS_Pls_Reg","Please Register","","\u8acb\u767b\u8a18","",""},
      {"KS_History","Thrown history","\u63b7\u9ab0\u8bb0\u5f55","\u64f2\u9ab0\u8a18\u9304","",""},
      {"KS_Lucky_Dice","EZDice","\u5e78\u8fd0\u9ab0","\u5e78\u904b\u9ab0","",""},
      {"KS_LuckyCnt","# of Dice","\u9ab0\u5b50\u6570\u76ee","\u9ab0\u5b50\u6578\u76ee","",""},
      {"KS_LuckySet","Set of dice face","\u9ab0\u5b50\u53d8\u6570\u96c6","\u9ab0\u5b50\u8b8a\u6578\u96c6","",""},
      {"KS_History_Empty","No history to delete!","\u672a\u6709\u8bb0\u5f55\u53ef\u5220\u9664\uff01","\u6c92\u6709\u8a18\u9304\u53ef\u522a\u9664\uff01","",""},
      {"KS_Lucky_Saved","Lucky result saved!","\u5df2\u8bb0\u5f55\uff01","\u5df2\u8a18\u9304\uff01","",""},
      {"KS_LuckyHistory","Lucky result record","\u63b7\u9ab0\u8bb0\u5f55","\u64f2\u9ab0\u8a18\u9304","",""},
      {"KS_Lucky_Result","Result","\u7ed3\u679c","\u7d50\u679c","",""},
      {"KS_LuckyGen","Throw","\u63b7\u9ab0","\u64f2\u9ab0","",""},
      {"KS_Gen","Throw","\u63b7\u9ab0","\u64f2\u9ab0","",""},
      {"KS_Ask_Mood","Please tell me something?","\u8bf7\u8f93\u5165\u4e00\u53e5\u8bdd\uff1f","\u8acb\u8f38\u5165\u4e00\u4e9b\u8a71\uff1f","",""},
      {"KS_OK","OK","\u786e\u5b9a","\u78ba\u5b9a","",""},
      {"KS_Yes","Yes","\u662f","\u662f","",""},
      {"KS_No","No","\u5426","\u5426","",""},
      {"KS_Release","Release","\u7248\u672c","\u7248\u672c","",""},
      {"KS_IndependentDice","Independent Mode","\u72ec\u7acb\u6a21\u5f0f","\u7368\u7acb\u6a21\u5f0f","",""},
      {"KS_Too_Many_Dice","Only in independent mode, # of Dice can greater than symbols in Dice face set. Please adjust them.","\u53ea\u6709\u5728\u72ec\u7acb\u6a21\u5f0f\uff0c \u9ab0\u5b50\u6570\u76ee\u624d\u53ef\u5927\u8fc7\u9ab0\u5b50\u53d8\u6570\u96c6\uff0c \u8bf7\u66f4\u6539\u3002", "\u53ea\u6709\u5728\u7368\u7acb\u6a21\u5f0f\uff0c\u9ab0\u5b50\u6578\u76ee\u624d\u53ef\u5927\u904e\u9ab0\u5b50\u8b8a\u6578\u96c6\uff0c\u8acb\u66f4\u6539\u3002","",""},
      {"KS_IntroMsg","EZDice\nRelease 1.0.2\nCopyright 2004\n\nEnables your Java-enabled phone to help you making decisions by luck.\nFeatures: \n1. Generating & recording random choices.\n2. Randomization algorithm changes according to your mood.\n3. Configurable in # of dice & dice variables.\n4. Support multi-languages & localized for Englise and Chinese.\nDeveloper: Example Dev\nSupport: support@dice.example\nhttp://dice.example\n", "EZDice\n\u7248\u672c 1.0.2\n\u5229\u7528\u4f60\u7684\u624b\u673a\u6765\u4f5c\u51b3\u5b9a\uff0c\u8003\u8003\u4f60\u7684\u8fd0\u6570.\n\u529f\u80fd: \n\u4e00. \u4ea7\u751f\u53ca\u8bb0\u5f55\u968f\u673a\u7ed3\u679c\u3002\n\u4e8c. \u968f\u673a\u7a0b\u5f0f\u80fd\u968f\u7740\u4f60\u7684\u60c5\u7eea\u6539\u53d8\u3002\n\u4e09. \u5207\u5b9a\u9ab0\u5b50\u6570\u76ee\u53ca\u53d8\u6570\u503c\u3002\n\u56db. \u652f\u63f4\u591a\u56fd\u8bed\u8a00\u53ca\u4e2d\u82f1\u6587\u754c\u9762\u3002\u5f00\u53d1\u8005\uff1aExample Dev\n\u652f\u63f4: support@dice.example\nhttp://dice.example" ,"EZDice\n\u7248\u672c 1.0.2\n\u5229\u7528\u4f60\u7684\u624b\u6a5f\u4f86\u4f5c\u6c7a\u5b9a\uff0c\u8003\u8003\u4f60\u7684\u904b\u6578\u3002\n\u529f\u80fd: \n\u4e00. \u7522\u751f\u53ca\u8a18\u9304\u96a8\u6a5f\u7d50\u679c.\n\u4e8c. \u96a8\u6a5f\u7a0b\u5f0f\u80fd\u96a8\u4f60\u7684\u60c5\u7dd2\u6539\u8b8a\u3002.\n\u4e09. \u5207\u5b9a\u9ab0\u5b50\u6578\u76ee\u53ca\u8b8a\u6578\u503c\u3002.\n\u56db. \u652f\u63f4\u591a\u570b\u8a9e\u8a00\u53ca\u4e2d\u82f1\u6587\u754c\u9762\u3002\n\u958b\u767c\u8005: Example Dev\n\u652f\u63f4: support@dice.example\nhttp://dice.example","",""},
      {"KS_Image_Error","Image file error!","\u56fe\u50cf\u6863\u6848\u9519\u8bef!","\u5716\u50cf\u6a94\u6848\u932f\u8aa4!","",""},
      {"KS_GreetMsgUnreg","Thank you for choosing EZDice. In order to disable this repeating message, please register your licence at:\n http://www.vendor.example\n", "\u591a\u8c22\u9009\u8d2d EZDice. \u8981\u505c\u6b62\u8fd9\u4e2a\u4fe1\u606f\uff0c\u8bf7\u5728\u4ee5\u4e0b\u7f51\u5740\u767b\u8bb0\uff1a\nhttp://www.vendor.example", "\u591a\u8b1d\u9078\u8cfc EZDice. \u8981\u505c\u6b62\u9019\u500b\u4fe1\u606f\uff0c\u8acb\u5728\u4ee5\u4e0b\u7db2\u5740\u767b\u8a18\uff1a\nhttp://dice.example", "",""},
      {"KS_GreetMsgReg","Your license already registered.\nYou can re-registered using another license.\n","\u4f60\u5df2\u767b\u8bb0\u6210\u529f\u3002\n\u4f60\u4e5f\u53ef\u4ee5\u518d\u6b21\u767b\u8bb0\u3002","\u4f60\u5df2\u7d93\u767b\u8a18\u6210\u529f\u3002\n\u4f60\u4e5f\u53ef\u4ee5\u518d\u6b21\u767b\u8a18\u3002","",""},
      {"KS_ID","ID","\u8eab\u4efd","\u8eab\u4efd","",""},
      {"KS_Code","Code","\u5bc6\u7801","\u5bc6\u78bc","",""},
      {"KS_Reg","Reg","\u767b\u8bb0","\u767b\u8a18","",""},
      {"KS_Thankyou_reg","Thank your. Your software has registered!","\u591a\u8c22. \u4f60\u7684\u8f6f\u4ef6\u5df2\u767b\u8bb0\u6210\u529f!","\u591a\u8b1d. \u4f60\u7684\u8edf\u4ef6\u5df2\u767b\u8a18\u6210\u529f!","",""},
      {"KS_Registration","Registration","\u767b\u8bb0","\u767b\u8a18","",""},
      {"KS_Error","Error","\u9519\u8bef","\u932f\u8aa4","",""},
      {"KS_Info_Missed","Information missing!","\u6750\u6599\u4e0d\u5168","\u8cc7\u6599\u4e0d\u5168","",""}
      };

  /**
   * The initial index is set first so that it stays in force when nothing is stored or the stored
   * record can't be read; loadLanguage then overwrites it with a saved choice.
   */
  public Localizer(int initialIndex) {
    instance = this;
    setLanguageIndex(initialIndex);
    loadLanguage();
  }

  public void setLanguageIndex(int index) {
      // Shifted by one because column 0 holds the keys, so language 0 reads column 1.
      languageIndex = index + 1;
  }

  public int getLanguageIndex() {
      // Undoes the shift, giving back the number last passed to setLanguageIndex or read from
      // storage.
      return languageIndex - 1;
  }

  /**
   * Searches row by row and the first row with the key wins. An empty entry in the current column
   * falls back to column 1: with language 3 (column 4), every key except KS_None returns the
   * column 1 text. An unknown key is returned unchanged, so the key itself appears on screen.
   */
  public String translate(String key) {
    for(int i = 0; i < strings.length; i++) {
      if(strings[i][0].equals(key)) {
        return strings[i][languageIndex].equals("") ? strings[i][1] : strings[i][languageIndex];
      }
    }  // end for i
    return key;
  }  // end translate

  /**
   * Stores the zero-based language number as given, not the column, and leaves the current
   * languageIndex untouched; loadLanguage passes the stored number through setLanguageIndex to
   * rebuild the column.
   */
  public void saveLanguage(int newLanguageIndex) {
    RecordStore rs = null;
    try {
      // destroy previous record store
      RecordStore.deleteRecordStore(settingsStoreName);
      // open record store for language saving
      rs = RecordStore.openRecordStore(settingsStoreName, true);
      // create a stream & pick user language index
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      // begin saving
      baos.reset();
      // Record layout is the UTF tag "Language" followed by an int; loadLanguage reads them in
      // this order and matches on the tag.
      dos.writeUTF("Language");
      dos.writeInt(newLanguageIndex);
      // Both toByteArray calls copy the same bytes, because nothing is written between them, so
      // the length matches the array passed.
      rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
      // close record store
      if(rs != null) {  try {  rs.closeRecordStore();
      }catch(Exception e){e.printStackTrace();}}
    }
  } // end saveLanguage

  public void loadLanguage() {
    RecordStore rs = null;
    RecordEnumeration re = null;
    try {
      // Opening with create set to true makes an empty store on first run; the loop then finds no
      // records and the index set by the constructor stays.
      rs = RecordStore.openRecordStore(settingsStoreName,true);
      // With a null filter and a null comparator, every record is visited in no set order; each
      // record tagged "Language" is applied, so with several records the last one visited wins.
      re = rs.enumerateRecords(null, null, false);

      while (re.hasNextElement()) {
        byte[] raw = re.nextRecord();
        ByteArrayInputStream bais = new ByteArrayInputStream(raw);
        DataInputStream dis = new DataInputStream(bais);
        // A record that doesn't start with a UTF string, or carries the tag with no int after it,
        // throws; the catch logs it and keeps whatever index was set so far.
        String item = dis.readUTF();
        if (item.equals("Language")) {
          setLanguageIndex(dis.readInt());
        }
      }
    } catch (Exception e) { e.printStackTrace(); } finally {
      // close, terminate
      if(re != null) re.destroy();
      if(rs != null) {  try {  rs.closeRecordStore();
      }catch(Exception e){e.printStackTrace();}}
    }
  } // end loadLanguage

}
