/*
 * Declares reader callbacks: result codes, data requests bounded by length and retries, cancel,
 * close, and a KeypadViews accessor.
 */
package mx.com.zalratec;

public interface IReaderCallback {

  void onResult(final int code);

  void onDataString(final int min_length, final int max_length, final int max_retry, final String msg);

  void onDataBytes(int min_len, int max_len, int max_retry, byte[] msg);

  void cancel();

  KeypadViews getReader();

  void close();

}
