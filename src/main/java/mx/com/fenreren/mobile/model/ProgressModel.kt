/*
 * Lists 37 progress codes, PR_0001 through PR_0037, which carry no data. Their ordinals follow
 * declaration order, so inserting a constant mid-list shifts the ordinals and the compareTo
 * results of later constants.
 */
package mx.com.fenreren.mobile.model

enum class ProgressModel {
    PR_0001,
    PR_0002,
    PR_0003,
    PR_0004,
    PR_0005,
    PR_0006,
    PR_0007,
    PR_0008,
    PR_0009,
    PR_0010,
    PR_0011,
    PR_0012,
    PR_0013,
    PR_0014,
    PR_0015,
    PR_0016,
    PR_0017,
    PR_0018,
    PR_0019,
    PR_0020,
    PR_0021,
    PR_0022,
    PR_0023,
    PR_0024,
    PR_0025,
    PR_0026,
    PR_0027,
    PR_0028,
    PR_0029,
    PR_0030,
    PR_0031,
    PR_0032,
    PR_0033,
    PR_0034,
    PR_0035,
    PR_0036,
    PR_0037;
}
