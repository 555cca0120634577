/*
 * One eager instance wraps SunmiPos.printer, which is read afresh on each access. printTicket runs
 * inside a coroutine; it logs any failure and turns it into a false callback.
 */
package com.rentetor.bil_lib.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.rentetor.bil_lib.models.UtilsSdk
import com.rentetor.bil_lib.models.entities.TicketInfoRequest
import com.rentetor.bil_lib.models.services.RentetorEndpoints
import sunmi.SunmiPos

/**
 * The Sunmi POS's inner thermal printer as the SDK uses it. printTicket fetches a transaction's
 * ticket data from the back end and lays it out with InnerPrinterHelper.
 */
class SunmiPrintHelper private constructor() {
    companion object {
        private val instance = SunmiPrintHelper()

        @JvmStatic
        fun getInstance() = instance
    }

    private val printer get() = SunmiPos.printer

    fun hasInnerPrinter(): Boolean = printer.present

    /** 1 when ready to print. */
    fun getPrinterStatus(): Int = printer.status

    fun setAlign(align: Int) {
        printer.align = align
    }

    fun setBold(bold: Boolean) {
        printer.bold = bold
    }

    fun printText(text: String, size: Float, bold: Boolean, underline: Boolean) {
        // Bold is set on the printer itself, so it stays in force for later text until changed.
        printer.bold = bold
        printer.printText(text)
    }

    fun printLine() = printer.lineWrap(1)

    fun feedPaper() = printer.lineWrap(3)

    fun printBitmap(bitmap: Bitmap) = printer.printBitmap(bitmap)

    fun printTable(texts: Array<String>, widths: IntArray, aligns: IntArray) = printer.printColumns(texts)

    suspend fun printTicket(context: Context, idTransaction: String, callback: (Boolean) -> Unit) {
        val printed = try {
            val fields = RentetorEndpoints.body(RentetorEndpoints.doTicketInfo(TicketInfoRequest(UtilsSdk.idDevice, idTransaction)))
            // Bad Base64 throws and fails the print; bytes that don't decode to an image give null
            // and a ticket without a signature.
            val signature = fields.tranFirma?.let { Base64.decode(it, Base64.DEFAULT) }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            InnerPrinterHelper(context).print(Ticket(fields, signature = signature), 1)
            true
        } catch (e: Exception) {
            Log.w("printer", "Ticket $idTransaction: ${e.message}")
            false
        }
        // Runs once, on the caller's coroutine, after either path.
        callback(printed)
    }

    fun printBitmap(context: Context, bitmap: Bitmap, callback: (Boolean) -> Unit) {
        InnerPrinterHelper(context).printBitmap(bitmap, 4)
        // Reports true once printBitmap returns.
        callback(true)
    }
}
