/*
 * Converts the Gson-read key entry into CAPublicKeyModel, copying all eight values unchanged.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.CAPublicKeyModel

/**
 * The arguments are passed by position, so this order must follow CAPublicKeyModel's constructor
 * parameter order.
 */
internal fun CAPublicKeyData.toCaPublicKeyModel(): CAPublicKeyModel =
    CAPublicKeyModel(rid, publicKeyIndex, expiredDate, hashAlgorithm, algorithm, modulus, exponent, checkValue)
