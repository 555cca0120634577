/*
 * Four optional string limits, all null by default, copyable as a data class.
 */
package mx.com.fenreren.mobile.model

data class DRLModel(
    var dynamicLimitSet: String? = null,
    var floorLimit: String? = null,
    var cvmReqLimit: String? = null,
    var transLimit: String? = null,
)
