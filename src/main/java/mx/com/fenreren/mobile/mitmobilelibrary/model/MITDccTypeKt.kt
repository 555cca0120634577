@file:JvmName("MITDccTypeKt")

package mx.com.fenreren.mobile.mitmobilelibrary.model

import mx.com.fenreren.mobile.model.DCCType

// Only LOCAL maps to LOCAL; anything else, null included, is FOREIGN.
fun DCCType?.toMITDccType(): MITDccType {
    // Java callers see this as the static method MITDccTypeKt.toMITDccType(value).
    return if (this == DCCType.LOCAL)
        MITDccType.LOCAL
    else
        MITDccType.FOREIGN
}
