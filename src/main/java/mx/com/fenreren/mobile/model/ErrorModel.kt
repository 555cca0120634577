/*
 * Carries an error as a free-text code plus a description, and can tie that code to one constant
 * of a fixed enum. Both setInternal and the internal setter write the constant's name into error
 * and raise isInternal. The internal getter reverses this by matching error against constant
 * names, so the two fields must stay in step.
 */
package mx.com.fenreren.mobile.model

class ErrorModel {

    /**
     * Constants are matched by name, so renaming one changes the string stored in error and stops
     * older stored names from matching.
     */
    enum class Code {
        ES_0001,
        ES_0002,
        ES_0003,
        ES_0004,
        ES_0005,
        ES_0006,
        ES_0007,
        ES_0008,
        ES_0009,
        ES_0010,
        ES_0011,
        ES_0012,
        ES_0013,
        ES_0014,
        ES_0015,
        EC_0001,
        EC_0002,
        EC_0003,
        EC_0004,
        EC_0005,
        EC_0006,
        EC_0007,
        EC_0008,
        EC_0009,
        ED_0001,
        ED_0002,
        ED_0003,
        ED_0004,
        ED_0005,
        ED_0006,
        ED_0007,
        ED_0008,
        ED_0009,
        ED_0010,
        ED_0011,
        ED_0012,
        ED_0013,
        ED_0014,
        ED_0015,
        ED_0016,
        ED_0017,
        ED_0018,
        ED_0019,
        ED_0020,
        ED_0021,
        ED_0022,
        ED_0023,
        ED_0024,
        ED_0025,
        ED_0026,
        ED_0027,
        ED_0028,
        ED_0029,
        ED_0030,
        ED_0031,
        ED_0032,
        ED_0033,
        ED_0034,
        ED_0035,
        ED_0036,
        ER_0001,
        ER_0002,
        ER_0003,
        ER_0004,
        ER_0005,
        ER_0006,
        ER_0007,
        ER_0008,
        ER_0009,
        ER_0010,
        ER_0011,
        ER_0012,
        ER_0013,
        ER_0014,
        ER_0015,
        ER_0016,
        ER_0017,
        ER_0018,
        ER_0019,
        ER_0020,
        ER_0021,
        ER_0022,
        ER_0023,
        ER_0024,
        ER_0025,
        ER_0026,
        ER_0027,
        ER_0028,
        EM_0001,
        EM_0002,
        EM_0003,
        EK_0001
    }

    var error: String? = null
    var description: String? = null
    /**
     * Only setInternal raises this flag and nothing here lowers it, so a model stays internal even
     * if error is later overwritten.
     */
    var isInternal = false
        private set

    /** The internal code; errorModel.internal = code is setInternal(code). */
    var internal: Code?
        get() = if (isInternal) Code.values().firstOrNull { it.name == error } else null
        /**
         * Assigning null leaves the model unchanged, and the JvmName keeps this setter's JVM
         * signature apart from the setInternal function.
         */
        @JvmName("putInternal") set(value) { value?.let { setInternal(it) } }

    // Sets the error from an internal code and marks it as internal
    fun setInternal(code: Code) {
        this.error = code.name
        isInternal = true
    }

    override fun toString(): String {
        return "ErrorModel(error=$error, description=$description, internal=$isInternal)"
    }
}
