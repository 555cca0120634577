/*
 * Callback that receives two strings together in one onPair call.
 */
package mx.com.fennovo;

public interface PairCallback {
    void onPair(String first, String second);
}
