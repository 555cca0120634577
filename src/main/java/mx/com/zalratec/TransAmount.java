/*
 * Holds a transaction amount and an other amount as longs and packs both into one byte array after
 * a leading zero byte. The array is 9 bytes, with 4 bytes per amount, when both values fit in an
 * int. Otherwise it is 11 bytes, with 5 bytes per amount.
 */
package mx.com.zalratec;

public class TransAmount {
  public long amount;
  public long otherAmount;

  public void setAmount(long amount) {
    this.amount = amount;
  }

  public void setOtherAmount(long otherAmount) {
    this.otherAmount = otherAmount;
  }

  /**
   * Return amount + otherAmount as bytes
   *
   * @return byte[] data
   */
  public byte[] getAmountBytes() {
    byte[] temp;
    int flag;
    // Both must be at most 2,147,483,647 for the 9-byte form. A single larger value, such as
    // 3,000,000,000, switches both amounts to 5 bytes.
    if (this.amount <= 0x7fffffff && otherAmount <= 0x7fffffff) {
      temp = new byte[9];
      flag = 4;
    } else {
      temp = new byte[11];
      flag = 5;
    }
    // 左侧不足的部分，全部放0
    if (flag == 4) {
      temp[0] = (byte) 0x00;
      int i = (int) amount;
      // The byte order comes from ByteUtils.intToBytes, so the two forms are not guaranteed to
      // share an order.
      System.arraycopy(ByteUtils.intToBytes(i), 0, temp, 1, 4);
      i = (int) otherAmount;
      System.arraycopy(ByteUtils.intToBytes(i), 0, temp, 5, 4);
    } else {
      temp[0] = (byte) 0x00;
      System.arraycopy(longToBytes(amount), 0, temp, 1, 5);
      System.arraycopy(longToBytes(otherAmount), 0, temp, 6, 5);
    }
    // Logs both raw amounts at info level each time the array is built.
    Logger.logInfo("TransAmount|getBytes amount = " + amount + "\notherAmount = " + otherAmount);
    return temp;
  }

  /**
   * long convert byte[]
   *
   * @param value long number
   * @return byte[] data
   */
  public static byte[] longToBytes(long value) {
    // Least significant byte first, keeping only the low 40 bits. For example, 3,000,000,000
    // (0xB2D05E00) gives {0x00, 0x5E, 0xD0, 0xB2, 0x00}.
    byte[] byteNum = new byte[5];
    byteNum[4] = (byte) ((value >> 32) & 0xFF);
    byteNum[3] = (byte) ((value >> 24) & 0xFF);
    byteNum[2] = (byte) ((value >> 16) & 0xFF);
    byteNum[1] = (byte) ((value >> 8) & 0xFF);
    byteNum[0] = (byte) ((value) & 0xFF);
    return byteNum;
  }
}
