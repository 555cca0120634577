// Stand-in for Android's hardware-backed key store, which Robolectric lacks: a JCA provider named
// "AndroidKeyStore" whose KeyPairGenerator("RSA") and KeyGenerator("AES") keep each key they make
// under the alias of its KeyGenParameterSpec, and whose KeyStore gives them back. The keys live in
// memory, or in a file when install is given one. The run and the tests call install() before the
// SDK (SecurityUtilsRentetor, security-crypto's MasterKeys and EncryptedSharedPreferences) runs.
package androidkeystore

import android.security.keystore.KeyGenParameterSpec
import java.io.File
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream
import java.io.Serializable
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class AndroidKeyStoreStandIn private constructor(private val file: File?) : Provider(NAME, "1.0", "Android key store stand-in") {
    companion object {
        const val NAME = "AndroidKeyStore"

        /** Replaces any earlier instance: a new device, or the one whose keys [file] kept. */
        @JvmStatic
        @JvmOverloads
        fun install(file: File? = null) {
            Security.removeProvider(NAME)
            Security.addProvider(AndroidKeyStoreStandIn(file))
        }
    }

    private class Entry(val key: Key, val publicKey: PublicKey?) : Serializable

    @Suppress("UNCHECKED_CAST")
    private val held: MutableMap<String, Entry> = file?.takeIf { it.exists() }
        ?.let { f -> ObjectInputStream(f.inputStream()).use { it.readObject() as HashMap<String, Entry> } } ?: HashMap()

    init {
        service("KeyStore", NAME) { Store() }
        service("KeyPairGenerator", "RSA") { RsaGenerator() }
        service("KeyGenerator", "AES") { AesGenerator() }
    }

    private fun service(type: String, algorithm: String, make: () -> Any) =
        putService(object : Service(this, type, algorithm, make.javaClass.name, null, null) {
            override fun newInstance(constructorParameter: Any?) = make()
        })

    @Synchronized
    private fun put(alias: String, entry: Entry?) {
        if (entry == null) held.remove(alias) else held[alias] = entry
        file?.let { f -> f.parentFile?.mkdirs(); ObjectOutputStream(f.outputStream()).use { it.writeObject(HashMap(held)) } }
    }

    /** A key pair's certificate: only its public key is read. */
    private class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        /**
         * Both verify methods accept any key and check nothing. Android's key store instead
         * returns a self-signed certificate whose signature verify really checks.
         */
        override fun verify(key: PublicKey) {}
        override fun verify(key: PublicKey, sigProvider: String?) {}
        override fun toString() = "certificate of ${key.algorithm} key"
        override fun getPublicKey() = key
    }

    private inner class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = held[alias]?.key
        override fun engineGetCertificate(alias: String): Certificate? = held[alias]?.publicKey?.let { PublicKeyCertificate(it) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
        /**
         * Gives the time of this call rather than when the key was made, unlike Android's key
         * store, which reports the entry's creation date.
         */
        override fun engineGetCreationDate(alias: String): Date? = held[alias]?.let { Date() }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            put(alias, Entry(key, chain?.firstOrNull()?.publicKey))
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw KeyStoreException("Keys are made inside the key store")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw KeyStoreException("No certificate entries")
        override fun engineDeleteEntry(alias: String) = put(alias, null)
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(held.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in held
        override fun engineSize() = held.size
        override fun engineIsKeyEntry(alias: String) = alias in held
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = held.entries.firstOrNull { it.value.publicKey == cert.publicKey }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    private inner class RsaGenerator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom? = null

        override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("A KeyGenParameterSpec is needed")
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec; this.random = random
        }

        override fun generateKeyPair(): KeyPair {
            val spec = spec ?: throw IllegalStateException("Not initialized")
            val generator = KeyPairGenerator.getInstance("RSA")
            generator.initialize(spec.keySize.takeIf { it > 0 } ?: 2048, random ?: SecureRandom())
            return generator.generateKeyPair().also { put(spec.keystoreAlias, Entry(it.private, it.public)) }
        }
    }

    private inner class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("A KeyGenParameterSpec is needed")
        override fun engineInit(keysize: Int, random: SecureRandom?) = engineInit(random)
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec; random?.let { this.random = it }
        }

        override fun engineGenerateKey(): SecretKey {
            val spec = spec ?: throw IllegalStateException("Not initialized")
            val bytes = ByteArray((spec.keySize.takeIf { it > 0 } ?: 256) / 8).also { random.nextBytes(it) }
            // The key bytes stay readable through getEncoded and are written to the file in full,
            // unlike Android's key store, whose keys return null from getEncoded.
            return SecretKeySpec(bytes, "AES").also { put(spec.keystoreAlias, Entry(it, null)) }
        }
    }
}
