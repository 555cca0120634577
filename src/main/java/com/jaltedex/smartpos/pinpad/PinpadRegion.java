package com.jaltedex.smartpos.pinpad;

import java.util.List;

/**
 * Where the PIN pad's keys are on the screen: the whole keyboard, the function keys (type 1
 * confirm, 3 clear, 4 cancel) and the ten number keys.
 */
public class PinpadRegion {
    private KeyRegion keyboardRegion;
    private List<KeyRegion> funcKeyList;
    private List<KeyRegion> numKeyList;

    public KeyRegion getKeyboardRegion() { return keyboardRegion; }
    public void setKeyboardRegion(KeyRegion keyboardRegion) { this.keyboardRegion = keyboardRegion; }
    public List<KeyRegion> getFuncKeyList() { return funcKeyList; }
    public void setFuncKeyList(List<KeyRegion> funcKeyList) { this.funcKeyList = funcKeyList; }
    public List<KeyRegion> getNumKeyList() { return numKeyList; }
    public void setNumKeyList(List<KeyRegion> numKeyList) { this.numKeyList = numKeyList; }
}
