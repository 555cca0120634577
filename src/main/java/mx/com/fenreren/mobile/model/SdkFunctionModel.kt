/*
 * Names the SDK functions and maps each one to the reader models and servers it is listed for. Two
 * companion lookups, supportedReaders and supportedServers, each switch over every constant and
 * return a new ArrayList, so callers may change the result without affecting later calls. No
 * constant has both lists empty. For example, GetReport has no readers but two servers, while
 * HasCard has two readers and no servers.
 */
package mx.com.fenreren.mobile.model

enum class SdkFunctionModel {
    ChargeProduct,
    GetReport,
    SendVoucherBySMS,
    SaveSignature,
    ObtainMerchants,
    RefundTransaction,
    GetVoucherUrl,
    SetReadingSettings,
    HasCard,
    HideButtons,
    PrintVoucher,
    SetEMVConfig,
    LoginVM,
    KeepAlive,
    ObtainMerchantsInfo,
    COMManage,
    DCC,
    SetBackgroundPin,
    RePrintVoucher;

    /**
     * The two lookups work independently. A function can list readers, servers or both, and
     * callers must combine the answers themselves.
     */
    companion object {
        /** Reader models on which the given function is available; empty when not restricted to any. */
        fun supportedReaders(function: SdkFunctionModel): ArrayList<ReaderModel.Model> {
            // result is a val that is assigned only inside the branches. The compiler accepts the
            // return only if every constant is covered, so each new constant needs a branch here.
            val result: ArrayList<ReaderModel.Model>
            when (function) {
                // ChargeProduct is tied to IM30 here and to VMSERVICES only on the server side.
                ChargeProduct -> result = arrayListOf(ReaderModel.Model.IM30)
                GetReport -> result = ArrayList()
                SendVoucherBySMS -> result = ArrayList()
                SaveSignature -> result = ArrayList()
                ObtainMerchants -> result = ArrayList()
                RefundTransaction -> result = ArrayList()
                GetVoucherUrl -> result = ArrayList()
                SetReadingSettings -> result = arrayListOf(ReaderModel.Model.IM30)
                // For example, HasCard gives a new list [WPOS, P5]. The same function has an empty
                // server list below.
                HasCard -> result = arrayListOf(ReaderModel.Model.WPOS,ReaderModel.Model.P5)
                HideButtons -> result = arrayListOf(ReaderModel.Model.IM30)
                PrintVoucher -> result = arrayListOf(ReaderModel.Model.WPOS,ReaderModel.Model.P5)
                SetEMVConfig -> result = arrayListOf(ReaderModel.Model.WPOS,ReaderModel.Model.P5)
                LoginVM -> result = arrayListOf(ReaderModel.Model.IM30)
                KeepAlive -> result = arrayListOf(ReaderModel.Model.IM30)
                ObtainMerchantsInfo -> result = arrayListOf(ReaderModel.Model.P5)
                COMManage -> result = arrayListOf(ReaderModel.Model.IM30)
                DCC -> result = arrayListOf(ReaderModel.Model.P5)
                SetBackgroundPin -> result = arrayListOf(ReaderModel.Model.WPOS,ReaderModel.Model.P5)
                RePrintVoucher -> result = arrayListOf(ReaderModel.Model.WPOS,ReaderModel.Model.P5)
            }
            return result
        }

        /** Servers on which the given function is available; empty when not restricted to any. */
        fun supportedServers(function: SdkFunctionModel): ArrayList<ServerModel> {
            // An exhaustive when expression over the enum. Adding a constant without a branch here
            // fails to compile.
            val result: ArrayList<ServerModel> = when (function) {
                ChargeProduct -> arrayListOf(ServerModel.VMSERVICES)
                GetReport -> arrayListOf(ServerModel.INTELIPOS,ServerModel.AGGREGATION)
                SendVoucherBySMS -> arrayListOf(ServerModel.INTELIPOS)
                SaveSignature -> arrayListOf(ServerModel.INTELIPOS,ServerModel.AGGREGATION)
                ObtainMerchants -> arrayListOf(ServerModel.INTELIPOS,ServerModel.AGGREGATION)
                RefundTransaction -> arrayListOf(ServerModel.INTELIPOS,ServerModel.AGGREGATION)
                GetVoucherUrl -> arrayListOf(ServerModel.AGGREGATION,ServerModel.VMSERVICES)
                // SetReadingSettings is the only function that lists all three servers.
                SetReadingSettings -> arrayListOf(ServerModel.INTELIPOS,ServerModel.AGGREGATION,ServerModel.VMSERVICES)
                HasCard -> ArrayList()
                HideButtons -> ArrayList()
                PrintVoucher -> ArrayList()
                SetEMVConfig -> ArrayList()
                LoginVM -> arrayListOf(ServerModel.VMSERVICES)
                KeepAlive -> arrayListOf(ServerModel.VMSERVICES)
                ObtainMerchantsInfo -> arrayListOf(ServerModel.AGGREGATION)
                COMManage -> ArrayList()
                DCC -> arrayListOf(ServerModel.INTELIPOS)
                SetBackgroundPin -> arrayListOf(ServerModel.INTELIPOS,ServerModel.AGGREGATION)
                RePrintVoucher -> arrayListOf(ServerModel.INTELIPOS,ServerModel.AGGREGATION)
            }
            return result
        }
    }
}
