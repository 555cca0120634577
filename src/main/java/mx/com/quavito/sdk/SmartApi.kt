/*
 * Declares what a smart terminal client offers: store lookup, navigation and status bar control,
 * NFC and magnetic card reads, printable page creation, transactions and settlement. onResult
 * turns an activity result back into a BaseResponse, or null. The doTrans overloads combine an
 * extra IPage, a logo bitmap, and tip and print-animation flags.
 */
package mx.com.quavito.sdk

import android.content.Intent
import android.graphics.Bitmap
import mx.com.quavito.sdk.models.BaseRequest
import mx.com.quavito.sdk.models.BaseResponse
import mx.com.quavito.sdk.models.NavBarButtons
import mx.com.quavito.sdk.models.ReadNFCAuthRequest
import mx.com.quavito.sdk.models.ReadNFCRequest

interface SmartApi {
    fun getStoreID()
    fun showNavBar(enable: Boolean)
    fun enableNavigation(key: NavBarButtons, enable: Boolean)

    fun doRead(request: ReadNFCRequest)
    fun readMagneticCardBand()

    fun showStatusBar(enable: Boolean)
    fun enableStatusBar(enable: Boolean)

    fun createPage(): IPage

    fun onResult(requestCode: Int, resultCode: Int, data: Intent?): BaseResponse?
    fun doTrans(request: BaseRequest)
    fun doTrans(request: BaseRequest, additionalData: IPage?)
    fun doTrans(request: BaseRequest, logo: Bitmap?)
    /**
     * A call with only a request resolves to the one-argument doTrans, because Kotlin prefers the
     * candidate that needs no defaults.
     */
    fun doTrans(request: BaseRequest, additionalData: IPage? = null, logo: Bitmap? = null, displayScreenTip: Boolean = false, disablePrintAnimation: Boolean = false)
    fun doTrans(request: BaseRequest, displayScreenTip: Boolean, disablePrintAnimation: Boolean = false)
    fun doRead(request: ReadNFCAuthRequest)
    fun doSettlement(request: BaseRequest)

}
