package com.jaltedex.smartpos.keymanager

/** A key to inject: type, index, algorithm, check value and, for the IPEK of a DUKPT key set, its initial KSN. */
abstract class KeyToInject {
    var keyType = 0
    var keyIndex = 0
    var keyAlg = 0
    var kcvType = 0
    var kcv: ByteArray? = null
    var iksn: ByteArray? = null
}

/** The key in clear. */
class PlainKeyInfo : KeyToInject() {
    var keyValue: ByteArray? = null
}

/** The key encrypted under a key already in the terminal (typeProtectionKey, indexProtectionKey). */
class CipherKeyInfo : KeyToInject() {
    var cipherKeyValue: ByteArray? = null
    var typeProtectionKey = 0
    var indexProtectionKey = 0
}

class KeyInfoResponse {
    var isExist = false
    var algType = 0
    var keyLen = 0
    var kcv: ByteArray? = null
}
