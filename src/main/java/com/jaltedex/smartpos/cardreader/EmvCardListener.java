package com.jaltedex.smartpos.cardreader;

/**
 * As CardListener, for a card that the EMV process reads next.
 */
public interface EmvCardListener {
    void onError(int error);

    void onIcDetected(String data);

    void onMagCardDetected(MagCardResponse response);

    void onRfCardDetected(RfCardResponse response);
}
