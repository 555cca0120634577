package com.jaltedex.smartpos.pinpad

/** A key's rectangle on the screen and its type (see PinpadRegion). */
class KeyRegion(val left: Int, val top: Int, val right: Int, val bottom: Int, val keyRegionType: Int)
