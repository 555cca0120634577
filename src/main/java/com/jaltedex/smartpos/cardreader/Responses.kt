package com.jaltedex.smartpos.cardreader

/** The tracks of a swiped card; a status other than 0 means the track could not be read. */
class MagCardResponse {
    var trackStandard = 0
    var track1Status = 0
    var track1Data: String? = null
    var track2Status = 0
    var track2Data: String? = null
    var track3Status = 0
    var track3Data: String? = null
}

/** A card's reply to an APDU: data, its length and the status word. */
class ApduResponse {
    var outData: ByteArray? = null
    var outLen = 0
    var sw1: Byte = 0
    var sw2: Byte = 0
}

class ResponseData {
    var outData: ByteArray? = null
    var outLen = 0
}
