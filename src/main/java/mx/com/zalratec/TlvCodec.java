package mx.com.zalratec;

import java.io.IOException;
import java.util.Map;

public class TlvCodec {
  /**
   * construct data
   *
   * @param command command
   * @param data    data
   */
  public static byte[] buildPacket(int command, String data) {
    // Wraps data under one TlvCommand built from the command value.
    return new PacketBuilder().append(new TlvCommand(command), data).build();
  }

  /**
   * unpack data
   *
   * @param data data
   * @return Map
   * @throws IOException IOException
   */
  public static Map<String, String> parseTlv(byte[] data) throws IOException {
    // The input length and every parsed tag name are logged at info level.
    Logger.logInfo("data length = " + (data == null ? 0 : data.length));
    Map<String, String> resultMap = new TlvItem().parseTlv(data);
    for (Map.Entry<String, String> entry : resultMap.entrySet()) {
      Logger.logInfo("TAG[" + entry.getKey() + "]");
    }
    return resultMap;
  }
}
