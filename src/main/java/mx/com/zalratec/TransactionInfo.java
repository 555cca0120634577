package mx.com.zalratec;

import android.app.Activity;
import android.app.Dialog;

/**
 * Mutable holder for one transaction's settings: type, number, amount, terminal setting, session
 * info and UI references. Some fields have only getters, some only setters, and some neither, so
 * callers also assign the public fields directly.
 */
public class TransactionInfo {

  /**
   * simple transaction, default 0
   */
  public int simpleTransaction = 0;

  /**
   * transaction session info
   */
  public PinSetting sessionInfo = null;

  /**
   * UI references kept alongside the transaction data. No method of this class reads them.
   */
  public Dialog dialog = null;

  public Activity activity = null;

  /**
   * transaction number
   */
  public int transNumber = 0;

  /**
   * transaction type
   */
  public int transType;

  /**
   * transaction type 9C
   */
  public String transType9C = null;

  /**
   * transaction amount
   */
  public TransAmount transAmount = null;

  /**
   * terminal setting
   */
  public TerminalSetting terminalSetting = null;

  @Override
  public String toString() {
    // Leaves out sessionInfo, dialog and activity. The amount and terminal setting are printed
    // through their own toString.
    return "TransInfoBean{" + "\n" + "isSimpleTransaction=" + simpleTransaction
        + "\n"
        + ", transNumber=" + transNumber + "\n" + ", transType=" + transType + "\n"
        + ", TransType9C='" + transType9C + '\'' + "\n" + ", transAmount=" + transAmount
        + "\n" + ", terminalSetting=" + terminalSetting + '}';
  }

  public PinSetting getSessionInfo() {
    return sessionInfo;
  }

  public void setTransNumber(int transNumber) {
    this.transNumber = transNumber;
  }

  public void setTerminalSetting(TerminalSetting terminalSetting) {
    this.terminalSetting = terminalSetting;
  }

  public TerminalSetting getTerminalSetting() {
    return terminalSetting;
  }

  public int getTransNumber() {
    return transNumber;
  }

  public void setTransType(int transType) {
    this.transType = transType;
  }

  public int getTransType() {
    return transType;
  }

  /**
   * This field has no setter, so it is filled by assigning the public field directly.
   */
  public String getTransType9C() {
    return transType9C;
  }
}
