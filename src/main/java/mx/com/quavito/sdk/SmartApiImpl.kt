/*
 * Sends requests to other apps, found through Constants.URI and Constants.ACTION or their NFC
 * counterparts, with startActivityForResult, and turns the results those apps return into
 * BaseResponse objects. Each request is wrapped in an IncomingMessage and serialized with Gson. A
 * print request is first rendered by SmartPageImpl into a PNG that travels as Base64 text; a page
 * longer than MAX_LINES is split into pages whose images are stacked into one. The request code
 * used at launch picks the branch onResult takes later, so the host activity must pass its
 * onActivityResult arguments to onResult unchanged. The only state is the activity, the page
 * renderer and a page width chosen once from the device model.
 */
package mx.com.quavito.sdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.widget.Toast

import com.google.gson.Gson

import java.io.ByteArrayOutputStream

import kotlin.math.ceil

import mx.com.quavito.sdk.data.Message
import mx.com.quavito.sdk.models.BaseRequest
import mx.com.quavito.sdk.models.BaseResponse
import mx.com.quavito.sdk.models.CancelResponse
import mx.com.quavito.sdk.models.IncomingMessage
import mx.com.quavito.sdk.models.NavBarButtons
import mx.com.quavito.sdk.models.NavigationRequest
import mx.com.quavito.sdk.models.PrintRequest
import mx.com.quavito.sdk.models.PrintResponse
import mx.com.quavito.sdk.models.ReadNFCAuthRequest
import mx.com.quavito.sdk.models.ReadNFCRequest
import mx.com.quavito.sdk.models.ReadRequest
import mx.com.quavito.sdk.models.ReadResponse
import mx.com.quavito.sdk.models.ReprintResponse
import mx.com.quavito.sdk.models.ReprintTicketResponse
import mx.com.quavito.sdk.models.SaleResponse
import mx.com.quavito.sdk.models.StoreResponse
import mx.com.quavito.sdk.utils.Constants
import mx.com.quavito.sdk.utils.LogUtils

import org.json.JSONObject

/**
 * Implementación de SmartApi basada en activity result
 */
class SmartApiImpl(private val activity: Activity) : SmartApi {
    /**
     * Renders every IPage in this class into a Bitmap and creates the blank pages that partition
     * and createPage hand out.
     */
    private val smartPage = SmartPageImpl(activity)
    /**
     * The render width in pixels, fixed at construction: 576 when Build.MODEL contains "SK",
     * otherwise 350. Every pageToBitmap call here uses it.
     */
    private val PAGE_WIDTH: Int = if(Build.MODEL.contains("SK")) {
        576
    }else{
        350
    }
    /**
     * The extra key that onResult reads first; only the READ_NFC_REQUEST branch parses its value.
     */
    val DATACOLECT = "dataColect"

    override fun doSettlement(request: BaseRequest) {
        doTrans(request)
    }

    override fun doTrans(request: BaseRequest) {
        doTrans(request, null, null)
    }

    override fun doTrans(request: BaseRequest, additionalData: IPage?) {
        doTrans(request, additionalData, null)
    }

    override fun doTrans(request: BaseRequest, logo: Bitmap?) {
        doTrans(request, null, logo)
    }

    /**
     * Passes no extra page and no logo, so neither the additional-data extra nor the logo extra is
     * added.
     */
    override fun doTrans(request: BaseRequest, displayScreenTip: Boolean, disablePrintAnimation: Boolean) {
        doTrans(request, null, null, displayScreenTip, disablePrintAnimation)
    }

    /**
     * All the other doTrans overloads end here, and doSettlement does too through the one-argument
     * overload.
     */
    override fun doTrans(request: BaseRequest, additionalData: IPage?, logo: Bitmap?, displayScreenTip: Boolean, disablePrintAnimation: Boolean) {
        request.checkArgs()

        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION)
        intent.data = uri
        LogUtils.d("disablePrintAnimation-doTrans", disablePrintAnimation)

        // Pages with more than MAX_LINES lines are split and merged into one image. With 55 lines
        // or fewer the page is rendered in one piece. Non-print requests travel as the request
        // object itself.
        val messageIn: IncomingMessage = if(request is PrintRequest && request.page.lines.size > MAX_LINES){
            processPages(partition(request.page),request.idReport)
        } else {
            if(request is PrintRequest) {
                val bitmap = smartPage.pageToBitmap(request.page,PAGE_WIDTH)
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                val byteArray = stream.toByteArray()
                // The rendered bitmap belongs to this method, so it is recycled as soon as its PNG
                // bytes are taken.
                bitmap.recycle()
                // Base64.DEFAULT adds line breaks to the text. This gives the same string as the
                // encodeToString call in processPages.
                IncomingMessage(request.idReport, Base64.encode(byteArray,Base64.DEFAULT).toString(charset = Charsets.UTF_8))
            } else {
                IncomingMessage(request.idReport, request)
            }
        }
        val json = Gson().toJson(messageIn)
        // The request code is idReport plus 100. For example, an idReport of 4 gives 104, which
        // onResult handles as PRINT_SALE.
        val code: Int = request.idReport + 100
        // The message JSON goes through Message.set and is not put in this intent's extras, unlike
        // the navigation and store requests below.
        Message.set(activity, json)
        // When no activity matches the intent, the code only shows a toast. Nothing is launched,
        // and onResult is never called for this request.
        val list: MutableList<ResolveInfo> = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        if (list.isNotEmpty()) {
            if (additionalData != null) {
                intent.putExtra("INCOMING_MESSAGE_ADDITIONAL_DATA", pageToBase64(additionalData))
            }
            if (logo != null) {
                intent.putExtra("INCOMING_MESSAGE_LOGO", bitmapToBase64(logo))
            }
            // This extra is added only when the flag is true, but disablePrintAnimation is always
            // added.
            if (displayScreenTip){
                intent.putExtra("displayScreenTip", displayScreenTip)
            }
            intent.putExtra("disablePrintAnimation", disablePrintAnimation)
            LogUtils.d("disablePrintAnimation-doTrans-Intent",disablePrintAnimation)
            // The caller's logo bitmap is encoded but not recycled, so it stays owned by the
            // caller.
            activity.startActivityForResult(intent, code)
            // Passing 0 and 0 turns off the enter and exit animations for this launch.
            activity.overridePendingTransition(0, 0)
        } else {
            Toast.makeText(activity, "No se encontro la aplicación de pagos", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Cuts a page into consecutive pages of at most MAX_LINES lines each, in their original order.
     * It is only called when there are more than MAX_LINES lines, so at least two pages come out.
     */
    private fun partition(pageLines: IPage): ArrayList<IPage> {
        val pages = ArrayList<IPage>()

        val totalLines: Int = pageLines.lines.size
        val iPageTypeFace: Typeface? = pageLines.typeFace
        val iPageLineSpaceAdjustment: Int = pageLines.lineSpaceAdjustment
        val count: Int = ceil(totalLines.toDouble() / MAX_LINES).toInt()
        for (i in 0 until count) {
            val start: Int = i * MAX_LINES
            // For the last page, end is clamped to the line count so that subList never goes past
            // the list.
            var end: Int = start + MAX_LINES
            if (end > totalLines) {
                end = totalLines
            }
            // createPage sets lineSpaceAdjustment to -5, but the lines that follow overwrite it
            // with the source page's value so every piece renders like the original.
            val createPage: IPage = createPage()
            createPage.addLines(pageLines.lines.subList(start, end))
            createPage.typeFace = iPageTypeFace
            createPage.lineSpaceAdjustment = iPageLineSpaceAdjustment

            pages.add(createPage)
        }

        return pages
    }

    /**
     * Renders each piece at PAGE_WIDTH, stacks the images top to bottom, and returns the result as
     * Base64 PNG text under the given idReport.
     */
    private fun processPages(pages: ArrayList<IPage>, idReport: Int): IncomingMessage {
        val cloneList = pages.map { it as? IPage }.toList()
        val bitmaps =  cloneList .mapNotNullTo(ArrayList<Bitmap>()) {
            if (it != null) smartPage.pageToBitmap(it,PAGE_WIDTH) else null }
        // An empty page list raises IllegalArgumentException before mergeBitmaps is reached.
        val bitmap = if (bitmaps.isNotEmpty()) mergeBitmaps(bitmaps) else throw  IllegalArgumentException("ArrayList<*> must be not empty of IPages")

        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val byteArray = stream.toByteArray()
        // Only the merged bitmap is recycled here. The per-page bitmaps in the list are left as
        // they are.
        bitmap.recycle()
        return IncomingMessage(idReport, Base64.encodeToString(byteArray,Base64.DEFAULT).toString())
    }

    /**
     * Stacks the bitmaps vertically in list order. The canvas takes its width and pixel config
     * from the first bitmap and is as tall as all the heights added together.
     */
    private fun mergeBitmaps(images: ArrayList<Bitmap>): Bitmap {
        var height = 0
        images.takeIf { it.isNotEmpty() }?.forEach {
            height += it.height
        } ?: throw  IllegalArgumentException("list of bitmaps can not be empty")


        // Example: heights 300, 300 and 100 give a 700-pixel-tall result, with the images drawn at
        // tops 0, 300 and 600. A part of any bitmap wider than the first is clipped by the canvas.
        val result: Bitmap = Bitmap.createBitmap(images[0].width, height, images[0].config)
        val canvas = Canvas(result)
        var top = 0f
        images.forEach {
            canvas.drawBitmap(it,0f, top,null)
            top += it.height.toFloat()
        }
        return result
    }

    /**
     * The requestCode chooses how the returned data is parsed. It must be the code that doTrans,
     * doRead or one of the navigation and store methods used at launch.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?): BaseResponse {
        val dataColect = data?.extras?.getString(DATACOLECT)
        LogUtils.d("onResult-sdk","${dataColect}")
        val responseData = data?.extras?.getString("data")
        // Gson returns null for a null string, so a result with no "data" extra leaves
        // incomingMessage null and sends most branches to their failure fallback.
        val incomingMessage: IncomingMessage? = Gson().fromJson(responseData, IncomingMessage::class.java)

        // The data payload is re-serialized and parsed as a ReprintTicketResponse only to read its
        // code and message. Its code is a string that must parse as an integer.
        val printResponse: ReprintTicketResponse? = Gson().fromJson(Gson().toJson(incomingMessage?.data),ReprintTicketResponse::class.java)
        val code = printResponse?.code?.toIntOrNull()

        // True when the returned code is 0 or the result code is RESULT_OK. For example,
        // RESULT_CANCELED with code "0" is successful, and so is RESULT_OK with code "5".
        val isSuccessful = (code != null && code == 0) || resultCode == Activity.RESULT_OK
        val returnObject: BaseResponse
        when (requestCode) {

            // The sale branch assigns returnObject and falls through to the final return. The
            // cancel and reprint branches return directly. All three stamp a fixed sdkVersion
            // string.
            SALE_WEB -> {
                val resultSale = Gson().fromJson(Gson().toJson(incomingMessage?.data), SaleResponse::class.java)
                    ?: return SaleResponse(false, TRANSACTION_ERROR)
                resultSale.success = isSuccessful
                resultSale.sdkVersion = "1.1.9"
                returnObject = resultSale
            }
            CANCEL_SALE_WEB -> {
                val resultSale = Gson().fromJson(Gson().toJson(incomingMessage?.data), CancelResponse::class.java)
                    ?: return CancelResponse(false, TRANSACTION_ERROR)
                resultSale.success = isSuccessful
                resultSale.sdkVersion = "1.1.9"
                return resultSale
            }
            // Reads only the message of the ticket response and uses an empty string when there is
            // none.
            PRINT_SALE -> {
                val message = printResponse?.message?: ""
                returnObject = PrintResponse(isSuccessful, message)
            }

            REPRINT_SALE_WEB -> {
                val resultSale = Gson().fromJson(Gson().toJson(incomingMessage?.data), ReprintResponse::class.java)
                    ?: return ReprintResponse(false, TRANSACTION_ERROR)
                resultSale.success = isSuccessful
                resultSale.sdkVersion = "1.1.9"
                return resultSale
            }

            // These four codes come from the navigation and status-bar methods below and carry no
            // payload. Only the success flag comes from the result.
            ENABLE_NAVIGATION, ENABLE_STATUS_BAR, SHOW_NAV_BAR, SHOW_STATUS_BAR -> {
                return BaseResponse(isSuccessful, "Proceso terminado con éxito")
            }
            // The payload is parsed as a ReprintResponse. Unlike the reprint branch, sdkVersion is
            // not set here.
            CHECK_STATUS -> {
                val magneticCard = Gson().fromJson(Gson().toJson(incomingMessage?.data), ReprintResponse::class.java)
                    ?: return ReprintResponse(false, TRANSACTION_ERROR)
                magneticCard.success = isSuccessful
                return magneticCard
            }
            SETTLEMENT_REQUEST -> {
                returnObject = incomingMessage.returnBaseResponse()
            }
            // Parses the whole "data" string instead of its inner data field.
            READ_MAGNETIC_REQUEST -> {
                val read: ReadResponse = Gson().fromJson(responseData, ReadResponse::class.java)
                    ?: return ReadResponse(message = TRANSACTION_ERROR)
                return read
            }
            GET_STORE_ID -> {
                val store = Gson().fromJson(Gson().toJson(incomingMessage?.data), StoreResponse::class.java)
                    ?: return StoreResponse(false, TRANSACTION_ERROR, "")
                // An empty storeId gives a failed response asking the user to sign in, whatever
                // isSuccessful is.
                return if(store.storeId == ""){
                    LogUtils.d("incomingStoreWHENIN",Gson().toJson(store.storeId))
                    StoreResponse(false, "Inicia sesion en la aplicacion", "")
                }else{
                    store.success = isSuccessful
                    store.message = "Todo bien"
                    LogUtils.d("incomingStoreWHEN",Gson().toJson(store))
                    store
                }
            }
            // Uses the DATACOLECT extra instead of "data". The success flag is not changed, and
            // only the message is overwritten.
            READ_NFC_REQUEST -> {
                val resultReadNFCRequest = Gson().fromJson(dataColect, ReadResponse::class.java)
                    ?: return ReadResponse(message = TRANSACTION_ERROR)
                resultReadNFCRequest.message = "Completado"
                return resultReadNFCRequest
            }
            else -> {
                // An unknown request code always yields a failed BaseResponse.
                returnObject = BaseResponse(false, TRANSACTION_ERROR)
            }
        }

        return returnObject
    }

    /**
     * Builds a BaseResponse from the payload's "message" and "code" fields. Success means code
     * equals 0.
     */
    private fun IncomingMessage?.returnBaseResponse(): BaseResponse {
        val json: String? = Gson().toJson(this?.data)
        if (this?.data != null) {
            val myObject = JSONObject(json)
            // optString returns an empty string when "message" is absent.
            val message = myObject.optString("message")
            // getInt throws a JSONException when "code" is missing or not numeric, and that
            // exception reaches the caller of onResult.
            val success = myObject.getInt("code") == 0
            return BaseResponse(success, message)
        }
        return BaseResponse(false, "Ocurrió un error al procesar la infomación.")
    }

    /**
     * Every page handed out here starts with a line spacing adjustment of -5.
     */
    override fun createPage(): IPage {
        val page = smartPage.createPage()
        page.lineSpaceAdjustment = -5
        return page
    }

    /**
     * Renders an extra page at PAGE_WIDTH for the additional-data extra and recycles the rendered
     * bitmap. PNG is lossless, so the quality of 50 does not change the output.
     */
    private fun pageToBase64(data: IPage): String {
        val bitmap = smartPage.pageToBitmap(data,PAGE_WIDTH)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream)

        val byteArray = stream.toByteArray()
        LogUtils.d("pageToBase64",byteArray.size)
        bitmap.recycle()
        return Base64.encode(byteArray,Base64.DEFAULT).toString(charset = Charsets.UTF_8)
    }

    private fun replaceColor(src: Bitmap): Bitmap {
        val width = src.width
        val height = src.height
        val pixels = IntArray(width * height)
        // get pixel array from source
        src.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            // black pixel whose alpha is the inverted blue channel
            pixels[i] = (pixels[i] shl 8 and 0xFFFFFF.inv()).inv() and 0xFFFFFF.inv()
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Does not recycle the bitmap, because the bitmap here belongs to the caller.
     */
    private fun bitmapToBase64(data: Bitmap): String {
        val stream = ByteArrayOutputStream()
        data.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Unlike doTrans, this call puts the JSON straight into the INCOMING_MESSAGE extra and makes
     * no handler check. With no matching activity, startActivityForResult throws
     * ActivityNotFoundException to the caller.
     */
    override fun enableNavigation(key: NavBarButtons, enable: Boolean) {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION)
        intent.data = uri

        // The message idReport of 5 matches ENABLE_NAVIGATION minus 100. The selected button's
        // idReport travels both inside the JSON and as the KEY_SELECTED extra.
        val message = IncomingMessage(5, NavigationRequest("mx.com.quavito.demosdk",key.idReport, enable))
        val json = Gson().toJson(message)

        intent.putExtra("INCOMING_MESSAGE", json)
        intent.putExtra("KEY_SELECTED", key.idReport)
        intent.putExtra("ENABLE", enable)

        activity.startActivityForResult(intent, ENABLE_NAVIGATION)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Same launch pattern as enableNavigation, with idReport 6 and a button id of 0, and the
     * result goes to ENABLE_STATUS_BAR.
     */
    override fun enableStatusBar(enable: Boolean) {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION)
        intent.data = uri
        val message = IncomingMessage(idReport = 6, data = NavigationRequest("mx.com.quavito.demosdk",0, enable))
        val json = Gson().toJson(message)
        intent.putExtra("INCOMING_MESSAGE", json)
        intent.putExtra("ENABLE", enable)
        activity.startActivityForResult(intent, ENABLE_STATUS_BAR)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Uses idReport 7 with request code SHOW_NAV_BAR (107).
     */
    override fun showNavBar(enable: Boolean) {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION)
        intent.data = uri
        val message = IncomingMessage(idReport = 7, data = NavigationRequest("mx.com.quavito.demosdk",0, enable))
        val json = Gson().toJson(message)
        intent.putExtra("INCOMING_MESSAGE", json)
        intent.putExtra("ENABLE", enable)
        activity.startActivityForResult(intent, SHOW_NAV_BAR)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Uses idReport 8 with request code SHOW_STATUS_BAR (108).
     */
    override fun showStatusBar(enable: Boolean) {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION)
        intent.data = uri
        val message = IncomingMessage(idReport = 8, data = NavigationRequest("mx.com.quavito.demosdk",0, enable))
        val json = Gson().toJson(message)
        intent.putExtra("INCOMING_MESSAGE", json)
        intent.putExtra("ENABLE", enable)
        activity.startActivityForResult(intent, SHOW_STATUS_BAR)
        activity.overridePendingTransition(0, 0)
    }

    override fun readMagneticCardBand() {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION)
        intent.data = uri

        // The message uses READ_M_OPTON (11), and the launch uses READ_MAGNETIC_REQUEST (111), so
        // their difference is again 100.
        val message = IncomingMessage(READ_M_OPTON, ReadRequest("mx.com.quavito.demosdk"))
        val json = Gson().toJson(message)

        intent.putExtra("INCOMING_MESSAGE", json)
        // The payments app is opened in the caller's task so its result can come back.

        activity.startActivityForResult(intent, READ_MAGNETIC_REQUEST)
        activity.overridePendingTransition(0, 0)
    }


    /**
     * Launches with message idReport 12 and request code GET_STORE_ID (112). The store id comes
     * back through the GET_STORE_ID branch of onResult.
     */
    override fun getStoreID() {
        try {
            val uri = Uri.parse(Constants.URI)
            val intent = Intent(Constants.ACTION)
            intent.data = uri
            val message = IncomingMessage(12, ReadRequest("mx.com.quavito.demosdk"))
            val json = Gson().toJson(message)
            intent.putExtra("INCOMING_MESSAGE", json)

            LogUtils.d("incomingStoreIN", message)

            activity.startActivityForResult(intent, GET_STORE_ID)
            activity.overridePendingTransition(0, 0)

        }catch (e: Exception){

        }
    }

    /**
     * Targets the handler from Constants.URINFC and Constants.ACTIONNFC, using the same
     * Message.set and idReport plus 100 steps as doTrans.
     */
    override fun doRead(request: ReadNFCRequest) {
        request.checkArgs()
        val uri = Uri.parse(Constants.URINFC)

        val intent = Intent(Constants.ACTIONNFC)
        intent.data = uri
        try {
            val messageIn = IncomingMessage(request.idReport, request)
            val json = Gson().toJson(messageIn)
            val code: Int = request.idReport + 100
            Message.set(activity, json)
            val list: MutableList<ResolveInfo> = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // A missing handler and any exception from these steps both end in the same toast.
            if (list.isNotEmpty()) {
                activity.startActivityForResult(intent, code)
                activity.overridePendingTransition(0, 0)
            } else {
                Toast.makeText(activity, "Smart Pinpad no instalada", Toast.LENGTH_LONG).show()
            }

        }catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "Smart Pinpad no instalada", Toast.LENGTH_LONG).show()
        }
        catch (e: Exception) {
            Toast.makeText(activity, "Smart Pinpad no instalada", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Same as the other doRead, but the password and block also travel as intent extras, together
     * with AUTH set to true.
     */
    override fun doRead(request: ReadNFCAuthRequest) {
        request.checkArgs()
        val uri = Uri.parse(Constants.URINFC)

        val intent = Intent(Constants.ACTIONNFC)
        intent.data = uri
        try {
            val messageIn = IncomingMessage(request.idReport, request)
            val json = Gson().toJson(messageIn)
            val code: Int = request.idReport + 100
            Message.set(activity, json)
            val list: MutableList<ResolveInfo> = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list.isNotEmpty()) {
                // These extras are added only once a matching activity has been found, just before
                // the launch.
                intent.putExtra("PASSWORD",request.password)
                intent.putExtra("BLOCK", request.block)
                intent.putExtra("AUTH",  true)
                activity.startActivityForResult(intent, code)
                activity.overridePendingTransition(0, 0)
            } else {
                Toast.makeText(activity, "Smart Pinpad no instalada", Toast.LENGTH_LONG).show()
            }

        }catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "Smart Pinpad no instalada", Toast.LENGTH_LONG).show()
        }
        catch (e: Exception) {
            Toast.makeText(activity, "Smart Pinpad no instalada", Toast.LENGTH_LONG).show()
        }

    }




    /**
     * Request codes that onResult switches on. Most are an outgoing idReport plus 100.
     */
    companion object {
        const val SALE_WEB: Int = 100
        const val CANCEL_SALE_WEB: Int = 102
        const val PRINT_SALE: Int = 104
        const val REPRINT_SALE_WEB: Int = 103
        const val ENABLE_NAVIGATION: Int = 105
        const val ENABLE_STATUS_BAR: Int = 106
        const val SHOW_STATUS_BAR: Int = 108
        const val SHOW_NAV_BAR: Int = 107
        const val CHECK_STATUS: Int = 109
        /**
         * A message idReport, not a request code. The reply comes back under
         * READ_MAGNETIC_REQUEST.
         */
        const val READ_M_OPTON: Int = 11
        const val SETTLEMENT_REQUEST: Int = 110
        const val READ_MAGNETIC_REQUEST: Int = 111
        const val GET_STORE_ID: Int = 112
        const val READ_NFC_REQUEST: Int = 113
        /**
         * The line count above which doTrans splits a print page before rendering it.
         */
        const val MAX_LINES: Int = 55
        /** The message of a failed response, including one whose result came back without data. */
        private const val TRANSACTION_ERROR = "Ocurrió un error al procesar la transacción."
    }


}
