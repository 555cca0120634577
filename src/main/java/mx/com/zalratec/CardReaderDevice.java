/*
 * Adds command, key-data, mode, status and reset calls, plus card-info, channel and slot
 * accessors, to IReaderCallback.
 */
package mx.com.zalratec;

public interface CardReaderDevice extends IReaderCallback {
   int runCommand(String[] s);

   OnlineResult getCardInfo();

   void setMode(String mode);

   void setKeyData(byte[] keyData);

   int queryStatus(String str);

   PinSetting getChannel();

   void loadKeyData(byte[] keyData);

   void reset();

   TransAmount getSlot();
}
