package com.jaltedex.smartpos.cardreader;

/**
 * What the card reader detected: a chip card, a swiped card or a contactless card, or an error.
 */
public interface CardListener {
    void onError(int error);

    void onIcDetected(String data);

    void onMagCardDetected(MagCardResponse response);

    void onRfCardDetected(RfCardResponse response);
}
