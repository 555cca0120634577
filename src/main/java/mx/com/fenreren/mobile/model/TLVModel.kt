/*
 * Tag-length-value entry kept as strings; nested entries hold their children in tlvList.
 */
package mx.com.fenreren.mobile.model

class TLVModel : Comparable<TLVModel> {
    var tag: String? = null
    var length: String? = null
    var value: String? = null
    var isNested = false
    var tlvList: MutableList<TLVModel>? = null

    override fun toString(): String {
        return "TLVModel(tag=$tag, length=$length, value=$value, isNested=$isNested)"
    }

    /**
     * Compares tags ignoring case, so "ab" equals "AB"; a null tag on either side throws.
     */
    override fun compareTo(tlv: TLVModel): Int = tag!!.compareTo(tlv.tag!!, true)
}
