/*
 * Holds one terminal configuration record as read by Gson: each property is bound to the JSON key
 * named in its annotation, matched exactly, including the keys that contain spaces, parentheses or
 * hyphens. Almost every value stays a string, so any numeric or hex meaning is left to the code
 * that reads the object. A key absent from the JSON leaves its property at the initial value: null
 * for strings and lists, and 0 for the two Int flags.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class EmvTerminalConfig {
    /**
     * One element of the amexDRLData array; it is a nested, not inner, class, so Gson can build it
     * without an enclosing EmvTerminalConfig, and its four limits stay as strings.
     */
    class AmexDrlEntry {
        @SerializedName("dynamicLimitSet")
        var dynamicLimitSet: String? = null

        @SerializedName("floorLimit")
        var floorLimit: String? = null

        @SerializedName("cvmReqLimit")
        var cvmReqLimit: String? = null

        @SerializedName("transLimit")
        var transLimit: String? = null
    }

    /**
     * Keys in this class mix casing styles, such as AID, SelFlag and amexDRLData, and Gson matches
     * them case-sensitively, so a key sent with other casing is ignored and the property stays
     * null.
     */
    @SerializedName("AID")
    var aid: String? = null

    @SerializedName("AcquierId")
    var acquirerId: String? = null

    @SerializedName("SelFlag")
    var selFlag: String? = null

    @SerializedName("Version")
    var version: String? = null

    @SerializedName("Priority")
    var priority: String? = null

    /**
     * One of only two Int properties; when the key is missing the flag reads as 0 rather than
     * null, so a missing key and an explicit 0 cannot be told apart.
     */
    @SerializedName("FloorLimitCheck")
    var floorLimitCheck: Int = 0

    @SerializedName("FloorLimit")
    var floorLimit: String? = null

    @SerializedName("RandTransSel")
    var randTransSelection: String? = null

    @SerializedName("Threshold")
    var threshold: String? = null

    @SerializedName("TargetPer")
    var targetPercentage: String? = null

    @SerializedName("MaxTargetPer")
    var maxTargetPercentage: String? = null

    @SerializedName("VelocityCheck")
    var velocityCheck: String? = null

    @SerializedName("TACDenial")
    var tacDenial: String? = null

    @SerializedName("TACOnline")
    var tacOnline: String? = null

    @SerializedName("TACDefault")
    var tacDefault: String? = null

    @SerializedName("DDOL")
    var ddol: String? = null

    @SerializedName("TDOL")
    var tdol: String? = null

    @SerializedName("RiskManData")
    var riskManData: String? = null

    @SerializedName("BOnlinePin")
    var onlinePinFlag: String? = null

    /**
     * The other Int flag; as with floorLimitCheck, a missing key leaves 0.
     */
    @SerializedName("EC_bTermLimitCheck")
    var ecTermLimitCheck: Int = 0

    @SerializedName("EC_TermLimit")
    var ecTermLimit: String? = null

    /**
     * Unlike the two Int flags, this and the other CL_b keys are kept as strings, so callers
     * compare or parse their text themselves.
     */
    @SerializedName("CL_bStatusCheck")
    var clStatusCheck: String? = null

    @SerializedName("CL_FloorLimit")
    var clFloorLimit: String? = null

    @SerializedName("CL_TransLimit")
    var clTransLimit: String? = null

    @SerializedName("CL_CVMLimit")
    var clCvmLimit: String? = null

    @SerializedName("TermQuali_byte2")
    var termQualiByte2: String? = null

    @SerializedName("MerchId")
    var merchantId: String? = null

    @SerializedName("TermId")
    var terminalId: String? = null

    @SerializedName("MerchName")
    var merchantName: String? = null

    @SerializedName("MerchCateCode")
    var merchantCategoryCode: String? = null

    @SerializedName("TransCurrCode")
    var transCurrencyCode: String? = null

    @SerializedName("TransCurrExp")
    var transCurrencyExp: String? = null

    @SerializedName("ReferCurrCode")
    var referCurrencyCode: String? = null

    @SerializedName("ReferCurrExp")
    var referCurrencyExp: String? = null

    @SerializedName("UDOL")
    var udol: String? = null

    @SerializedName("UcMagStrCVMCapWithCVM")
    var ucMagStrCvmCapWithCvm: String? = null

    @SerializedName("UcMagStrCVMCapNoCVM")
    var ucMagStrCvmCapNoCvm: String? = null

    @SerializedName("UcKernelConfig")
    var ucKernelConfig: String? = null

    /**
     * Holds every DRL entry in the order of the JSON array; an empty array gives an empty list,
     * while a missing or null key leaves the property null, so readers must handle both.
     */
    @SerializedName("amexDRLData")
    var amexDrlData: ArrayList<AmexDrlEntry>? = null

    @SerializedName("UcCVMCap")
    var ucCvmCap: String? = null

    @SerializedName("UcCVMCapNoCVM")
    var ucCvmCapNoCvm: String? = null

    @SerializedName("UcCardDataInputCap")
    var ucCardDataInputCap: String? = null

    @SerializedName("SecurityCap")
    var securityCap: String? = null

    @SerializedName("CountryCode")
    var countryCode: String? = null

    /**
     * Keys from here on use spaced, readable names; the annotation string must match the JSON key
     * character for character, spaces included, because a name like this cannot be derived from
     * the property name.
     */
    @SerializedName("Interface Device Serial Number")
    var interfaceDeviceSerialNumber: String? = null

    @SerializedName("PPassTACDefault")
    var pPassTacDefault: String? = null

    @SerializedName("PPassTACOnline")
    var pPassTacOnline: String? = null

    @SerializedName("TransType")
    var transType: String? = null

    @SerializedName("PPassTACDenial")
    var pPassTacDenial: String? = null

    @SerializedName("Terminal Capabilities")
    var terminalCapabilities: String? = null

    @SerializedName("Terminal Type")
    var terminalType: String? = null

    @SerializedName("Additional Terminal Capabilities")
    var additionalTerminalCapabilities: String? = null

    @SerializedName("Merchant Name and Location")
    var merchantNameAndLocation: String? = null

    /**
     * The parentheses and the hyphen are part of the key text and must appear exactly as written
     * for the value to bind.
     */
    @SerializedName("Mag-stripe Application Version Number (Reader)")
    var magStripeAppVersion: String? = null

    @SerializedName("Mobile Support Indicator")
    var mobileSupportIndicator: String? = null

    @SerializedName("Application Life Cycle Data")
    var appLifeCycleData: String? = null

    @SerializedName("DS Input")
    var dsInput: String? = null

    @SerializedName("DS ODS Info")
    var dsOdsInfo: String? = null

    @SerializedName("DS ODS Term")
    var dsOdsTerm: String? = null

    @SerializedName("DS AC Type")
    var dsAcType: String? = null

    @SerializedName("DS Input Term")
    var dsInputTerm: String? = null

    @SerializedName("DS ODS Info For Reader")
    var dsOdsInfoForReader: String? = null

    @SerializedName("Kernel ID")
    var kernelId: String? = null

    @SerializedName("DSVN Term")
    var dsvnTerm: String? = null

    @SerializedName("Max Lifetime Of Torn Transaction Log")
    var maxLifetimeTornTransactionLog: String? = null

    @SerializedName("Max Number Of Torn Transaction Log")
    var maxNumberTornTransactionLog: String? = null

    /**
     * The RCL, RdClss and PPass groups below sit alongside the CL limits above as separate keys;
     * each binds on its own, so one group may be present while another stays null.
     */
    @SerializedName("RCL_FloorLimit")
    var rclFloorLimit: String? = null

    @SerializedName("RdClssTxnLmtNoONdevice")
    var rdClssTxnLimitNoOnDevice: String? = null

    @SerializedName("RdClssTxnLmtONdevice")
    var rdClssTxnLimitOnDevice: String? = null

    @SerializedName("RCL_CVMLimit")
    var rclCvmLimit: String? = null

    @SerializedName("CL_bAmount0Check")
    var clAmountZeroCheck: String? = null

    @SerializedName("CL_bAmount0Option")
    var clAmountZeroOption: String? = null

    @SerializedName("CL_bFloorLimitCheck")
    var clFloorLimitCheck: String? = null

    @SerializedName("CL_bTransLimitCheck")
    var clTransLimitCheck: String? = null

    @SerializedName("CL_bCVMLimitCheck")
    var clCvmLimitCheck: String? = null

    @SerializedName("TermTransQuali")
    var termTransQuali: String? = null

    @SerializedName("UcMagSupportFlg")
    var ucMagSupportFlag: String? = null

    @SerializedName("CLNotAllowFlag")
    var clNotAllowFlag: String? = null

    @SerializedName("TermCapab")
    var termCapab: String? = null

    @SerializedName("ExTermCapab")
    var exTermCapab: String? = null

    /**
     * These Flg keys are strings too; nothing here checks or converts their content.
     */
    @SerializedName("PPassTermFLmtFlg")
    var pPassTermFLmtFlg: String? = null

    @SerializedName("PPassRdClssTxnLmtFlg")
    var pPassRdClssTxnLmtFlg: String? = null

    @SerializedName("PPassRdCVMLmtFlg")
    var pPassRdCvmLmtFlg: String? = null

    @SerializedName("PPassRdClssFLmtFlg")
    var pPassRdClssFLmtFlg: String? = null

    @SerializedName("PPassRdClssTxnLmtONdeviceFlg")
    var pPassRdClssTxnLmtOnDeviceFlg: String? = null

    @SerializedName("PPRdClssTxnLmtNoONdeviceFlg")
    var ppRdClssTxnLmtNoOnDeviceFlg: String? = null

    @SerializedName("WPOS_enhCLReaderCapa")
    var wposEnhClReaderCapa: String? = null

    @SerializedName("WPOS_propKernelConfig")
    var wposPropKernelConfig: String? = null

    @SerializedName("WPOS_kernel4ReaderCapa")
    var wposKernel4ReaderCapa: String? = null

    /**
     * This is the last mapped key; Gson skips any JSON key not listed in this class rather than
     * raising an error.
     */
    @SerializedName("clReaderCapab")
    var clReaderCapab: String? = null
}
