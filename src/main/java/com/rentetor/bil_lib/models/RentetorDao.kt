/*
 * Stores SDK settings and key material in one encrypted SharedPreferences file named
 * "rentetor_sp_secret". Every method first gets the master key alias, then opens that file with
 * the same encryption schemes, and finally reads or writes one entry. Nothing is cached in the
 * instance between calls, so calls may come in any order. The only state shared outside the file
 * is UtilsSdk.idDevice, which setIdDevice assigns. The Q6Descriptor list is stored as Gson JSON
 * under one key, other values are plain strings or one boolean, and the getters return an empty
 * string or empty list when nothing was stored.
 */
package com.rentetor.bil_lib.models

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.rentetor.bil_lib.models.transaction.Q6Descriptor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import java.security.GeneralSecurityException

class RentetorDao {
    /**
     * Private key name for the boolean that setIsFirstRun writes.
     */
    private val KEY_IS_FIRST_RUN = "key_is_first_run"
    /**
     * Entries are found by these string values, not by the property names. KEY_RENTETOR_ID_DEVICE,
     * for instance, maps to "KEY_ID_DEVICE", so changing a string leaves data already written
     * under the old name out of reach.
     */
    val KEY_RENTETOR_MESES_MESES = "KEY_RENTETOR_MESES_MESES"
    val KEY_RENTETOR_ID_DEVICE = "KEY_ID_DEVICE"
    fun getArrayMesesSinIntereses(ctx: Context): List<Q6Descriptor> {
        // getOrCreate generates an AES-256-GCM key in the Android Keystore on the first call and
        // returns the same alias afterwards, so every method here ends up using one master key.
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        // AES256_SIV encrypts key names deterministically, so the same plain key name always maps
        // to the same stored name and lookups from separate calls find it. Values use GCM. create
        // can throw GeneralSecurityException or IOException, and only some methods declare these
        // with @Throws.
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            ctx,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        var listM: MutableList<Q6Descriptor> = mutableListOf()
        // The default "" means nothing was saved yet. In that case the length check skips parsing
        // and an empty list is returned.
        val strGson = sharedPreferences.getString(KEY_RENTETOR_MESES_MESES, "")!!
        if (strGson.length > 0) {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // otherwise drop, so Gson builds Q6Descriptor objects rather than maps.
            val type: Type = object : TypeToken<List<Q6Descriptor?>?>() {}.type
            // A stored "null" parses to null and falls back to an empty list. For example,
            // setArrayQ6Descriptor(ctx, null) writes "null", and the next read returns [].
            listM = Gson().fromJson<MutableList<Q6Descriptor>?>(strGson, type) ?: mutableListOf()
        }
        return listM
    }


    fun setArrayQ6Descriptor(ctx: Context, meses: List<Q6Descriptor>?) {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            ctx,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        // apply updates the in-memory copy at once and writes to disk asynchronously, so a read in
        // the same process sees the new list immediately.
        sharedPreferences.edit().putString(KEY_RENTETOR_MESES_MESES, Gson().toJson(meses)).apply()
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    fun setIdDevice(ctx: Context, idDevice: String) {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            ctx,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        // The field is assigned before the value is persisted, so code in the same process can
        // read UtilsSdk.idDevice directly. getIdDevice does not assign this field.
        UtilsSdk.idDevice = idDevice
        sharedPreferences.edit().putString(KEY_RENTETOR_ID_DEVICE, idDevice).apply()
    }

    fun getIdDevice(ctx: Context): String? {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            ctx,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        // Returns "" when no id was ever stored, so callers need to check for an empty string as
        // well as null.
        return sharedPreferences.getString(KEY_RENTETOR_ID_DEVICE, "")
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    fun setIsFirstRun(context: Context, isFirstRun: Boolean) {

        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        sharedPreferences.edit().putBoolean(KEY_IS_FIRST_RUN, isFirstRun).apply()
    }

    fun setIPEK(context: Context, ipek: String) {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Create or retrieve an instance of SharedPreferences for encrypted data
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        // getPEK reads this same literal key, so setIPEK and getPEK form a pair despite their
        // different names.
        sharedPreferences.edit().putString("SUNMI_IPEK_VALUE", ipek).apply()

    }

    fun getPEK(context: Context): String? {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Create or retrieve an instance of SharedPreferences for encrypted data
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        // Returns "" if setIPEK has never run.
        return sharedPreferences.getString("SUNMI_IPEK_VALUE", "")
    }

    /**
     * The KSN and check-value methods follow the same pattern: each pair shares one literal key,
     * and the getter returns "" when nothing is stored.
     */
    fun setKSN(context: Context, ksn: String) {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Create or retrieve an instance of SharedPreferences for encrypted data
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        sharedPreferences.edit().putString("SUNMI_KSN_VALUE", ksn).apply()

    }

    fun getKSN(context: Context): String? {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Create or retrieve an instance of SharedPreferences for encrypted data
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        return sharedPreferences.getString("SUNMI_KSN_VALUE", "")
    }

    fun setCheckValue(context: Context, checkValue: String) {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Create or retrieve an instance of SharedPreferences for encrypted data
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        sharedPreferences.edit().putString("SUNMI_CHECK_VALUE", checkValue).apply()

    }

    fun getCheckValue(context: Context): String? {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Create or retrieve an instance of SharedPreferences for encrypted data
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "rentetor_sp_secret",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        return sharedPreferences.getString("SUNMI_CHECK_VALUE", "")
    }


    /**
     * Compile-time key names, reachable as RentetorDao.KEY_... without creating a dao instance.
     */
    companion object {
        const val KEY_MAIL_SAVED_CRYPT_LEGACY = "KEY_MAIL_SAVED_CRYPT"
        const val KEY_USER_PIN_SALT_CRYPT_LEGACY = "KEY_USER_PIN_SALT_CRYPT"
        const val KEY_USER_LIST_CRYPT_LEGACY = "KEY_USER_LIST_CRYPT"

    }
}
