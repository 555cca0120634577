/*
 * Tests SmartApi the way an app uses it: the Caller activity builds the API and feeds every
 * onActivityResult to api.onResult, collecting what it returns. SmartHost.install() sets up the
 * payment app that answers the SDK's activity requests. send() makes one API call, has SmartHost
 * answer the caller exactly once, and returns the last collected response. SmartPos holds the
 * shared store, card, NFC tag, printed pages and bar settings, which tests seed before a call and
 * inspect afterwards, for example the card balance falling from 500 to 370.
 */
package mx.com.quavito.sdk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.syredor.pay.SmartHost
import mx.com.quavito.sdk.exceptions.SmartApiException
import mx.com.quavito.sdk.models.BaseResponse
import mx.com.quavito.sdk.models.CancelRequest
import mx.com.quavito.sdk.models.CancelResponse
import mx.com.quavito.sdk.models.CheckStatusRequest
import mx.com.quavito.sdk.models.NavBarButtons
import mx.com.quavito.sdk.models.PrintRequest
import mx.com.quavito.sdk.models.PrintResponse
import mx.com.quavito.sdk.models.ReadNFCAuthRequest
import mx.com.quavito.sdk.models.ReadNFCRequest
import mx.com.quavito.sdk.models.ReadResponse
import mx.com.quavito.sdk.models.ReprintRequest
import mx.com.quavito.sdk.models.ReprintResponse
import mx.com.quavito.sdk.models.SaleRequest
import mx.com.quavito.sdk.models.SaleResponse
import mx.com.quavito.sdk.models.SettlementRequest
import mx.com.quavito.sdk.models.StoreResponse
import mx.com.quavito.smartpos.Card
import mx.com.quavito.smartpos.SmartPos
import mx.com.quavito.smartpos.Store
import mx.com.quavito.smartpos.Tag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmartApiImplTest {
    /** An activity of the app: it drives the SDK and hands it each result, as the app does. */
    class Caller : Activity() {
        /**
         * Lazy, so the factory receives the activity only once it has been constructed and is in
         * use.
         */
        val api: SmartApi by lazy { SmartApiFactory.createSmartApi(this) }
        val responses = mutableListOf<BaseResponse?>()
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // onResult can return null, so the list holds nullable responses.
            responses += api.onResult(requestCode, resultCode, data)
        }
    }

    private lateinit var caller: Caller

    @Before
    fun setUp() {
        SmartHost.install()
        // Store id "4711" is what getStoreID must return. The card's 500.0 balance is the limit
        // the declined-sale test exceeds.
        SmartPos.store = Store("4711", "Cafe Centro", "Av. Juarez 10", "CDMX", "7654321", "T001")
        SmartPos.card = Card("4152313344556677", "C", "ANA PEREZ", "BANCO UNO", 500.0, "3012")
        caller = Robolectric.buildActivity(Caller::class.java).setup().get()
    }

    /** Makes one SmartApi call and returns what onResult made of the payment app's answer. */
    private fun send(call: SmartApi.() -> Unit): BaseResponse? {
        caller.api.call()
        // SmartHost reports how many requests it answered. A count of 1 proves the call launched
        // exactly one request.
        assertEquals(1, SmartHost.answer(caller))
        return caller.responses.last()
    }

    /**
     * The cast fails the test if the result is not a SaleResponse.
     */
    private fun sale(amount: Double) = send { doTrans(SaleRequest("app", amount), null, null, false, true) } as SaleResponse

    @Test
    fun saleApprovedThenReceiptPrinted() {
        // 120 plus a 10 tip is charged as "130.00", leaving 500 − 130 = 370 on the card.
        val sale = send { doTrans(SaleRequest("app", 120.0, tip = 10.0), null, null, false, true) } as SaleResponse
        assertTrue(sale.success)
        assertEquals("C", sale.cardNature)
        assertEquals("130.00", sale.amount)
        assertEquals(6, sale.authCode!!.length)
        assertEquals(370.0, SmartPos.card!!.balance, 0.001)

        val page = caller.api.createPage()
        page.addLine().addUnit(page.createUnit().apply { text = "TOTAL: ${sale.amount}" })
        // A 40×200 unit holding only a bitmap. A printed page taller than 200 shows the image was
        // laid out below the text line.
        page.addLine().addUnit(page.createUnit().apply { bitmap = Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888) })
        val print = send { doTrans(PrintRequest("app", page)) } as PrintResponse
        assertTrue(print.success)
        // the logo, a unit given only its bitmap, is on the ticket
        assertTrue(SmartPos.printed.single().height > 200)
    }

    @Test
    fun saleOverTheCardsBalanceIsDeclined() {
        // 600 exceeds the 500 balance, so the sale is declined with code "51" and the balance is
        // untouched.
        val sale = sale(600.0)
        assertFalse(sale.success)
        assertEquals("51", sale.code)
        assertEquals("Fondos insuficientes", sale.message)
        assertEquals(500.0, SmartPos.card!!.balance, 0.001)
    }

    @Test
    fun refundCancelsTheSaleOnce() {
        val orderId = sale(80.0).orderId!!
        val refund = send { doTrans(CancelRequest("app", orderId)) } as CancelResponse
        assertTrue(refund.success)
        assertEquals("V", refund.transType)
        assertEquals("80.00", refund.amount)
        // A second cancel of the same order finds nothing, so a sale can be refunded only once.
        val again = send { doTrans(CancelRequest("app", orderId)) } as CancelResponse
        assertFalse(again.success)
        assertEquals("Transacción no encontrada", again.message)
    }

    @Test
    fun reprintFindsTheSaleElseDeclines() {
        val sale = sale(42.5)
        val copy = send { doTrans(ReprintRequest("app", sale.orderId!!)) } as ReprintResponse
        assertTrue(copy.success)
        assertEquals("C", copy.reprintModule)
        assertTrue(copy.isRePrint)
        assertEquals(sale.authCode, copy.authCode)
        // An empty order id with an unknown folio "99" matches no sale.
        assertFalse((send { doTrans(ReprintRequest("app", "", folioId = "99")) } as ReprintResponse).success)
    }

    @Test
    fun storeIdAsksToLogInWhenEmpty() {
        assertEquals("4711", (send { getStoreID() } as StoreResponse).storeId)
        // A blank store id yields a failed response with a message asking the user to log in.
        SmartPos.store = SmartPos.store.copy(storeId = "")
        val none = send { getStoreID() } as StoreResponse
        assertFalse(none.success)
        assertEquals("Inicia sesion en la aplicacion", none.message)
    }

    @Test
    fun navigationAndStatusBars() {
        assertTrue(send { enableNavigation(NavBarButtons.HOME, false) }!!.success)
        assertTrue(send { enableStatusBar(false) }!!.success)
        assertTrue(send { showNavBar(true) }!!.success)
        assertTrue(send { showStatusBar(false) }!!.success)
        // Each call is recorded under its own key. HOME is stored as "navigation.2".
        assertEquals(mapOf("navigation.2" to false, "statusBar" to false, "navBarShown" to true, "statusBarShown" to false),
            SmartPos.settings)
    }

    @Test
    fun magneticRead() {
        val read = send { readMagneticCardBand() } as ReadResponse
        assertTrue(read.success)
        // The value is the PAN and the card's 3012 expiry joined by '=', followed by further
        // digits.
        assertEquals("4152313344556677=3012101", read.value)
    }

    @Test
    fun nfcReadsAndAuthenticatedBlock() {
        // Tag uid, its key and block 2's content. Reading block 2 with the wrong key "otra" fails.
        SmartPos.tag = Tag("04A1B2C3", "secreto", mapOf(2 to "SALDO=150"))
        assertEquals("04A1B2C3", (send { doRead(ReadNFCRequest("app")) } as ReadResponse).id)
        assertEquals("SALDO=150", (send { doRead(ReadNFCAuthRequest("app", 2, "secreto")) } as ReadResponse).value)
        assertFalse((send { doRead(ReadNFCAuthRequest("app", 2, "otra")) } as ReadResponse).success)
    }

    @Test
    fun settlementClosesTheBatch() {
        sale(100.0)
        // Sales of 100 and 50, plus a 30 sale that is cancelled. The close counts 3 sales but
        // totals 100 + 50 = 150.00, and the next sale is in batch "2".
        send { doTrans(CancelRequest("app", sale(30.0).orderId!!)) }
        sale(50.0)
        val closed = send { doSettlement(SettlementRequest("app")) }!!
        assertTrue(closed.success)
        assertEquals("Lote 1 cerrado: 3 ventas, total 150.00", closed.message)
        assertEquals("2", sale(10.0).moduleLote)
    }

    @Test
    fun checkStatusFindsTheSaleByFolio() {
        val sale = sale(20.0)
        // Looking up a sale by folio answers with a ReprintResponse carrying the same orderId. An
        // unknown folio "77" fails.
        val status = send { doTrans(CheckStatusRequest("app", sale.folioNumber!!)) } as ReprintResponse
        assertTrue(status.success)
        assertEquals(sale.orderId, status.orderId)
        assertFalse(send { doTrans(CheckStatusRequest("app", "77")) }!!.success)
    }

    @Test
    fun requestsWithBadArgumentsAreRefusedBeforeSending() {
        // Zero, one million and NaN amounts, and empty order ids or folios, each throw on the
        // caller's thread. An answer count of 0 confirms that no request was launched.
        for (bad in listOf(SaleRequest("app", 0.0), SaleRequest("app", 1_000_000.0), SaleRequest("app", Double.NaN),
                CancelRequest("app", ""), ReprintRequest("app", ""), CheckStatusRequest("app", "")))
            assertThrows(SmartApiException::class.java) { caller.api.doTrans(bad) }
        assertEquals(0, SmartHost.answer(caller))
    }

    @Test
    fun emptyOrUnknownResultIsAFailure() {
        // Each request code still maps to its own response type when the payment app returns
        // RESULT_CANCELED with no data, and that response is a failure. An unknown code, 999, gets
        // the generic error message.
        val print = caller.api.onResult(SmartApiImpl.PRINT_SALE, Activity.RESULT_CANCELED, null)
        assertFalse(print!!.success)
        assertEquals("Ocurrió un error al procesar la transacción.", caller.api.onResult(999, Activity.RESULT_OK, Intent())!!.message)
        // a payment app that was backed out of answers without data
        assertFalse((caller.api.onResult(SmartApiImpl.SALE_WEB, Activity.RESULT_CANCELED, null) as SaleResponse).success)
        assertFalse((caller.api.onResult(SmartApiImpl.READ_NFC_REQUEST, Activity.RESULT_CANCELED, null) as ReadResponse).success)
        assertFalse(caller.api.onResult(SmartApiImpl.SETTLEMENT_REQUEST, Activity.RESULT_CANCELED, null)!!.success)
    }
}
