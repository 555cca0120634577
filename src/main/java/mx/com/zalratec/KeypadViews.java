package mx.com.zalratec;

import android.view.View;

/**
 * The PIN pad's thirteen keys on screen, in the order that Core.generatePINPrepareData sends their
 * positions to the secure processor: the ten digit keys (x to index), then cancel (keyCode),
 * clear (label) and confirm (visible).
 */
public class KeypadViews {
    public View x;
    public View y;
    public View width;
    public View height;
    public View fontSize;
    public View textColor;
    public View backgroundColor;
    public View pressedColor;
    public View cornerRadius;
    public View index;
    public View keyCode;
    public View label;
    public View visible;

    /** The ten digit keys, in order. */
    public View[] digits() {
        return new View[]{x, y, width, height, fontSize, textColor, backgroundColor, pressedColor, cornerRadius, index};
    }
}
