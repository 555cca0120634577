package com.rentetor.bil_lib.printer

import android.graphics.Bitmap
import com.rentetor.bil_lib.models.entities.ReceiptData
import com.rentetor.bil_lib.models.entities.ResponseFields

/** What InnerPrinterHelper prints: a sale's ticket data (or a history receipt) and its signature. */
class Ticket(
    val transactionFields: ResponseFields? = null,
    val receiptData: ReceiptData? = null,
    val trxSummaryTicketModel: Any? = null,
    val signature: Bitmap? = null
)
