/*
 * Process-wide singleton that holds payment settings shared by every caller: a reader data map, an
 * interest-free installments flag and a cached installment list.
 */
package com.rentetor.bil_lib.models.transaction

import android.content.Context
import com.rentetor.bil_lib.models.RentetorDao

object PagosEnv {

    /**
     * This is public and mutable, so any caller can read or replace it at any time.
     */
    var basicDataReader: Map<String, Any>? = null

    private var msiEnabled: Boolean = false
    private var plazosSinIntereses: List<Q6Descriptor>? = null

    private var imageRequired: Boolean = false
    private var showPhotoButton: Boolean = false
    private var tipDefined: Boolean = false

    /**
     * Reads from RentetorDao on every call and ignores the list stored by setMsiList.
     */
    fun getPlazosSinIntereses(cntx: Context) : List<Q6Descriptor>{
        return RentetorDao().getArrayMesesSinIntereses(cntx)
    }

    /**
     * Returns null until setMsiList is first called.
     */
    fun getMsiList(): List<Q6Descriptor>? {
        return plazosSinIntereses
    }

    fun isMsiEnabled(): Boolean {
        return msiEnabled
    }

    /**
     * The flag is independent of the stored list, so enabling it neither loads nor checks that
     * list.
     */
    fun setMsiEnable(isEnabled: Boolean) {
        msiEnabled = isEnabled
    }

    /**
     * Keeps the passed list reference as is, without copying it.
     */
    fun setMsiList(msiClient: List<Q6Descriptor>) {
        plazosSinIntereses = msiClient
    }
}
