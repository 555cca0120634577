// Stand-in for the WPOS key manager service (package jalrarix.sdk4.keymanager), bound by
// KeyManagerBinderPool: its binder pool hands out (code -1) the KeyManagerService. It keeps the keys
// injected under a name (a plain key-encryption key, an IPEK in clear or under that KEK) and the
// name's KSN, in the terminal's key store (jalrarix.sdk4.Terminal). The interface's calls are the
// key calls of the WPOS driver under the service's names:
//   processTransaction    = updateKeyWithAlgorithm(keyType, alg, usage, input, key, kcvUsed, kcvLen, kcv, name, _)
//   processTransactionExt = updateIpekWithAlgorithm(_, _, alg, input, ipek, kcvUsed, kcvLen, kcv, name, _, _)
//   processData           = injectIpekByKek(alg, keyLen, ipekUnderKek, kcvLen, kcv, name)
//   loadKey               = injectIksn(name, len, ksn)
//   checkKey              = increaseKsn(name)
//   getStatus             = resetKsn()
package jalrarix.sdk4.keymanager.service

import jalrarix.sdk4.PoolService
import jalrarix.sdk4.Terminal
import mx.com.zalratec.KeyManagerService

class BinderPoolService : PoolService("jalrarix.sdk4.keymanager.IBinderPool", { if (it == -1) Keys else null }) {
    object Keys : KeyManagerService.Stub() {
        init { attachInterface(this, "jalrarix.sdk4.keymanager.IKeyManagerService") }
        override fun asBinder() = this

        /** A key in clear: an IPEK (type 4) or a key-encryption key; refused (-1) when its check value differs. */
        override fun processTransaction(keyType: Int, alg: Int, usage: Int, input: ByteArray?, key: ByteArray, kcvUsed: Boolean,
            kcvLen: Int, kcv: ByteArray?, name: String, x: Int): Int {
            if (kcvUsed && !Terminal.kcv(key).copyOf(kcvLen).contentEquals(kcv!!.copyOf(kcvLen))) return -1
            (if (keyType == 4) Terminal.ipeks else Terminal.keks)[name] = key
            return 0
        }

        override fun processTransactionExt(keyType: Int, usage: Int, alg: Int, input: ByteArray?, ipek: ByteArray, kcvUsed: Boolean,
            kcvLen: Int, kcv: ByteArray?, name: String, x: Int, y: Int) =
            processTransaction(4, alg, usage, input, ipek, kcvUsed, kcvLen, kcv, name, x)

        /** An IPEK encrypted under the name's key-encryption key; -1 without one. */
        override fun processData(alg: Int, keyLen: Int, key: ByteArray, kcvLen: Int, kcv: ByteArray?, name: String): Int {
            val kek = Terminal.keks[name] ?: return -1
            Terminal.ipeks[name] = Terminal.tdes(kek, key, false).copyOf(keyLen)
            return 0
        }

        override fun loadKey(name: String, len: Int, ksn: ByteArray): Int { Terminal.ksns[name] = ksn.copyOf(len); return 0 }
        override fun checkKey(name: String) = if (Terminal.increaseKsn(name)) 0 else -1
        override fun getStatus(): Int { Terminal.ksns.clear(); return 0 }
        override fun selectKey(name: String) {}
        override fun getKeyInfo(index: Int) = -1
    }
}
