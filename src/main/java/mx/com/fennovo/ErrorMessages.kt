/*
 * Turns error and progress codes from the model layer into user-facing text by looking up one
 * string resource per code through the supplied Context. The two `when` lookups map each constant
 * to the resource with the same name. The by-name variant first parses a raw string into an error
 * code, then reuses the error lookup, and falls back to a generic resource when parsing fails.
 * Nothing is cached or stored between calls, so each result depends only on the arguments, and its
 * language follows whatever configuration the passed Context carries.
 */
package mx.com.fennovo

import android.content.Context
import mx.com.fenreren.mobile.mitmobilelibrary.R
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ProgressModel

/**
 * A Kotlin `object` is a single shared instance; since it holds no fields, any thread or caller
 * can use it without setup or call order.
 */
object ErrorMessages {
    /**
     * The `when` is the return expression and has no `else`, so the compiler requires a branch for
     * every ErrorModel.Code constant. Adding a constant breaks the build until a branch is added
     * here, and each branch also needs a string resource of the same name in the library's R
     * class. For example, ES_0003 resolves to the text of R.string.ES_0003 in the Context's
     * current locale.
     */
    fun getErrorMessage(code: ErrorModel.Code, context: Context): String {
        return when (code) {
            // Each prefix group below follows one pattern: constant name and resource name are
            // identical. A copy-paste slip that points a constant at a neighbouring resource would
            // still compile, so check both names match when editing.
            ErrorModel.Code.ES_0001 -> context.getString(R.string.ES_0001)
            ErrorModel.Code.ES_0002 -> context.getString(R.string.ES_0002)
            ErrorModel.Code.ES_0003 -> context.getString(R.string.ES_0003)
            ErrorModel.Code.ES_0004 -> context.getString(R.string.ES_0004)
            ErrorModel.Code.ES_0005 -> context.getString(R.string.ES_0005)
            ErrorModel.Code.ES_0006 -> context.getString(R.string.ES_0006)
            ErrorModel.Code.ES_0007 -> context.getString(R.string.ES_0007)
            ErrorModel.Code.ES_0008 -> context.getString(R.string.ES_0008)
            ErrorModel.Code.ES_0009 -> context.getString(R.string.ES_0009)
            ErrorModel.Code.ES_0010 -> context.getString(R.string.ES_0010)
            ErrorModel.Code.ES_0011 -> context.getString(R.string.ES_0011)
            ErrorModel.Code.ES_0012 -> context.getString(R.string.ES_0012)
            ErrorModel.Code.ES_0013 -> context.getString(R.string.ES_0013)
            ErrorModel.Code.ES_0014 -> context.getString(R.string.ES_0014)
            ErrorModel.Code.ES_0015 -> context.getString(R.string.ES_0015)

            // The blank lines only separate prefix groups visually and change nothing about
            // matching.
            ErrorModel.Code.EC_0001 -> context.getString(R.string.EC_0001)
            ErrorModel.Code.EC_0002 -> context.getString(R.string.EC_0002)
            ErrorModel.Code.EC_0003 -> context.getString(R.string.EC_0003)
            ErrorModel.Code.EC_0004 -> context.getString(R.string.EC_0004)
            ErrorModel.Code.EC_0005 -> context.getString(R.string.EC_0005)
            ErrorModel.Code.EC_0006 -> context.getString(R.string.EC_0006)
            ErrorModel.Code.EC_0007 -> context.getString(R.string.EC_0007)
            ErrorModel.Code.EC_0008 -> context.getString(R.string.EC_0008)
            ErrorModel.Code.EC_0009 -> context.getString(R.string.EC_0009)

            // This group runs from ED_0001 through ED_0036 with no gaps in the numbering.
            ErrorModel.Code.ED_0001 -> context.getString(R.string.ED_0001)
            ErrorModel.Code.ED_0002 -> context.getString(R.string.ED_0002)
            ErrorModel.Code.ED_0003 -> context.getString(R.string.ED_0003)
            ErrorModel.Code.ED_0004 -> context.getString(R.string.ED_0004)
            ErrorModel.Code.ED_0005 -> context.getString(R.string.ED_0005)
            ErrorModel.Code.ED_0006 -> context.getString(R.string.ED_0006)
            ErrorModel.Code.ED_0007 -> context.getString(R.string.ED_0007)
            ErrorModel.Code.ED_0008 -> context.getString(R.string.ED_0008)
            ErrorModel.Code.ED_0009 -> context.getString(R.string.ED_0009)
            ErrorModel.Code.ED_0010 -> context.getString(R.string.ED_0010)
            ErrorModel.Code.ED_0011 -> context.getString(R.string.ED_0011)
            ErrorModel.Code.ED_0012 -> context.getString(R.string.ED_0012)
            ErrorModel.Code.ED_0013 -> context.getString(R.string.ED_0013)
            ErrorModel.Code.ED_0014 -> context.getString(R.string.ED_0014)
            ErrorModel.Code.ED_0015 -> context.getString(R.string.ED_0015)
            ErrorModel.Code.ED_0016 -> context.getString(R.string.ED_0016)
            ErrorModel.Code.ED_0017 -> context.getString(R.string.ED_0017)
            ErrorModel.Code.ED_0018 -> context.getString(R.string.ED_0018)
            ErrorModel.Code.ED_0019 -> context.getString(R.string.ED_0019)
            ErrorModel.Code.ED_0020 -> context.getString(R.string.ED_0020)
            ErrorModel.Code.ED_0021 -> context.getString(R.string.ED_0021)
            ErrorModel.Code.ED_0022 -> context.getString(R.string.ED_0022)
            ErrorModel.Code.ED_0023 -> context.getString(R.string.ED_0023)
            ErrorModel.Code.ED_0024 -> context.getString(R.string.ED_0024)
            ErrorModel.Code.ED_0025 -> context.getString(R.string.ED_0025)
            ErrorModel.Code.ED_0026 -> context.getString(R.string.ED_0026)
            ErrorModel.Code.ED_0027 -> context.getString(R.string.ED_0027)
            ErrorModel.Code.ED_0028 -> context.getString(R.string.ED_0028)
            ErrorModel.Code.ED_0029 -> context.getString(R.string.ED_0029)
            ErrorModel.Code.ED_0030 -> context.getString(R.string.ED_0030)
            ErrorModel.Code.ED_0031 -> context.getString(R.string.ED_0031)
            ErrorModel.Code.ED_0032 -> context.getString(R.string.ED_0032)
            ErrorModel.Code.ED_0033 -> context.getString(R.string.ED_0033)
            ErrorModel.Code.ED_0034 -> context.getString(R.string.ED_0034)
            ErrorModel.Code.ED_0035 -> context.getString(R.string.ED_0035)
            ErrorModel.Code.ED_0036 -> context.getString(R.string.ED_0036)

            // The ER constants continue past the blank line below. ER_0016 to ER_0028 belong to
            // the same prefix and follow the same one-to-one mapping.
            ErrorModel.Code.ER_0001 -> context.getString(R.string.ER_0001)
            ErrorModel.Code.ER_0002 -> context.getString(R.string.ER_0002)
            ErrorModel.Code.ER_0003 -> context.getString(R.string.ER_0003)
            ErrorModel.Code.ER_0004 -> context.getString(R.string.ER_0004)
            ErrorModel.Code.ER_0005 -> context.getString(R.string.ER_0005)
            ErrorModel.Code.ER_0006 -> context.getString(R.string.ER_0006)
            ErrorModel.Code.ER_0007 -> context.getString(R.string.ER_0007)
            ErrorModel.Code.ER_0008 -> context.getString(R.string.ER_0008)
            ErrorModel.Code.ER_0009 -> context.getString(R.string.ER_0009)
            ErrorModel.Code.ER_0010 -> context.getString(R.string.ER_0010)
            ErrorModel.Code.ER_0011 -> context.getString(R.string.ER_0011)
            ErrorModel.Code.ER_0012 -> context.getString(R.string.ER_0012)
            ErrorModel.Code.ER_0013 -> context.getString(R.string.ER_0013)
            ErrorModel.Code.ER_0014 -> context.getString(R.string.ER_0014)
            ErrorModel.Code.ER_0015 -> context.getString(R.string.ER_0015)

            ErrorModel.Code.ER_0016 -> context.getString(R.string.ER_0016)
            ErrorModel.Code.ER_0017 -> context.getString(R.string.ER_0017)
            ErrorModel.Code.ER_0018 -> context.getString(R.string.ER_0018)
            ErrorModel.Code.ER_0019 -> context.getString(R.string.ER_0019)
            ErrorModel.Code.ER_0020 -> context.getString(R.string.ER_0020)
            ErrorModel.Code.ER_0021 -> context.getString(R.string.ER_0021)
            ErrorModel.Code.ER_0022 -> context.getString(R.string.ER_0022)
            ErrorModel.Code.ER_0023 -> context.getString(R.string.ER_0023)
            ErrorModel.Code.ER_0024 -> context.getString(R.string.ER_0024)
            ErrorModel.Code.ER_0025 -> context.getString(R.string.ER_0025)
            ErrorModel.Code.ER_0026 -> context.getString(R.string.ER_0026)
            ErrorModel.Code.ER_0027 -> context.getString(R.string.ER_0027)
            ErrorModel.Code.ER_0028 -> context.getString(R.string.ER_0028)

            // Three EM constants, mapped exactly like the groups above.
            ErrorModel.Code.EM_0001 -> context.getString(R.string.EM_0001)
            ErrorModel.Code.EM_0002 -> context.getString(R.string.EM_0002)
            ErrorModel.Code.EM_0003 -> context.getString(R.string.EM_0003)

            // The only EK constant is the last branch, so the `when` ends here; a new constant in
            // any group needs its own line.
            ErrorModel.Code.EK_0001 -> context.getString(R.string.EK_0001)
        }
    }

    /**
     * Use this variant when the code arrives as text, such as a name carried in a payload.
     * Matching is exact and case-sensitive: "ED_0012" yields the text of R.string.ED_0012, while
     * "ed_0012", "ED_12", "" or any unknown name all yield the EC_0000 text. The string parameter
     * is non-null, so null cannot reach valueOf.
     */
    fun getErrorMessageByName(name: String, context: Context): String {
        return try {
            // For an enum, valueOf throws IllegalArgumentException when no constant has exactly
            // this name. That exception is the only signal the catch below relies on.
            val errorCode = ErrorModel.Code.valueOf(name)
            // Delegating keeps a single name-to-resource mapping, so a branch added to
            // getErrorMessage is picked up here automatically.
            getErrorMessage(errorCode, context)
        } catch (e: IllegalArgumentException) {
            // EC_0000 has no matching Code constant, since the exhaustive `when` above has no
            // branch for it, so this catch is the only path to that text. Only
            // IllegalArgumentException is caught; anything thrown while resolving the resource
            // itself propagates to the caller.
            context.getString(R.string.EC_0000)
        }

    }

    /**
     * This works the same way as getErrorMessage, over the ProgressModel constants: an exhaustive
     * `when` without `else`, so a new ProgressModel constant fails compilation until it gets a
     * branch and a same-named string resource. Unlike errors, progress codes have no by-name entry
     * point and no fallback text.
     */
    fun getProgressMessage(code: ProgressModel, context: Context): String {
        return when (code) {
            // Each PR constant maps to the resource of the same name, for example PR_0010 to
            // R.string.PR_0010.
            ProgressModel.PR_0001 -> context.getString(R.string.PR_0001)
            ProgressModel.PR_0002 -> context.getString(R.string.PR_0002)
            ProgressModel.PR_0003 -> context.getString(R.string.PR_0003)
            ProgressModel.PR_0004 -> context.getString(R.string.PR_0004)
            ProgressModel.PR_0005 -> context.getString(R.string.PR_0005)
            ProgressModel.PR_0006 -> context.getString(R.string.PR_0006)
            ProgressModel.PR_0007 -> context.getString(R.string.PR_0007)
            ProgressModel.PR_0008 -> context.getString(R.string.PR_0008)
            ProgressModel.PR_0009 -> context.getString(R.string.PR_0009)
            ProgressModel.PR_0010 -> context.getString(R.string.PR_0010)
            ProgressModel.PR_0011 -> context.getString(R.string.PR_0011)
            ProgressModel.PR_0012 -> context.getString(R.string.PR_0012)
            ProgressModel.PR_0013 -> context.getString(R.string.PR_0013)
            ProgressModel.PR_0014 -> context.getString(R.string.PR_0014)
            ProgressModel.PR_0015 -> context.getString(R.string.PR_0015)
            ProgressModel.PR_0016 -> context.getString(R.string.PR_0016)
            ProgressModel.PR_0017 -> context.getString(R.string.PR_0017)
            ProgressModel.PR_0018 -> context.getString(R.string.PR_0018)
            ProgressModel.PR_0019 -> context.getString(R.string.PR_0019)
            ProgressModel.PR_0020 -> context.getString(R.string.PR_0020)
            ProgressModel.PR_0021 -> context.getString(R.string.PR_0021)
            ProgressModel.PR_0022 -> context.getString(R.string.PR_0022)
            ProgressModel.PR_0023 -> context.getString(R.string.PR_0023)
            ProgressModel.PR_0024 -> context.getString(R.string.PR_0024)
            ProgressModel.PR_0025 -> context.getString(R.string.PR_0025)
            ProgressModel.PR_0026 -> context.getString(R.string.PR_0026)
            ProgressModel.PR_0027 -> context.getString(R.string.PR_0027)
            ProgressModel.PR_0028 -> context.getString(R.string.PR_0028)
            ProgressModel.PR_0029 -> context.getString(R.string.PR_0029)
            ProgressModel.PR_0030 -> context.getString(R.string.PR_0030)
            ProgressModel.PR_0031 -> context.getString(R.string.PR_0031)
            ProgressModel.PR_0032 -> context.getString(R.string.PR_0032)
            ProgressModel.PR_0033 -> context.getString(R.string.PR_0033)
            ProgressModel.PR_0034 -> context.getString(R.string.PR_0034)
            ProgressModel.PR_0035 -> context.getString(R.string.PR_0035)
            ProgressModel.PR_0036 -> context.getString(R.string.PR_0036)
            // This is the 37th and last branch; the numbering runs PR_0001 through PR_0037 without
            // gaps.
            ProgressModel.PR_0037 -> context.getString(R.string.PR_0037)
        }
    }
}
