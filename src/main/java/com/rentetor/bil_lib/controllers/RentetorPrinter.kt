package com.rentetor.bil_lib.controllers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Log
import com.rentetor.bil_lib.domain.SunmiHelper
import com.rentetor.bil_lib.printer.SunmiPrintHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Entry point for printing on Sunmi devices; each public call reports its outcome through the
 * listener.
 */
object RentetorPrinter {

    /**
     * Imprime el ticket de pago de la transaccion, devuelve un error si no es Sunmi, si no tiene impresora, si la impresora no esta lista o si el id es incorrecto
     * @param idTransaction Es el id de transaccion de la transaccion a imprimir
     * @param context El context hace referencia a la ventana desde donde se ejecuta la impresion
     * @param listener Sirve para envolver el resultado de la impresion y brindar una respuesta al usuario
     */
    fun printTicket(idTransaction: String, context: Context, listener: EventListenerPrinter,) {
        // Exceptions thrown inside the launched coroutine are printed here and do not reach the
        // listener.
        val handler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }

        if (!SunmiHelper.isSunmi()) {
            Log.d("printer", "No es un lector Sunmi")
            listener.onResult(PrintResult.Error("No es un lector Sunmi"))
            return
        }
        if (!SunmiPrintHelper.getInstance().hasInnerPrinter()) {
            Log.d("printer", "El lector Sunmi no tiene impresora")
            listener.onResult(PrintResult.Error("El lector Sunmi no tiene impresora"))
            return
        }
        // Printing goes on only when the status is 1; any other value is reported as not ready.
        if (SunmiPrintHelper.getInstance().getPrinterStatus() != 1) {
            Log.d("printer", "La impresora no está lista")
            listener.onResult(PrintResult.Error("La impresora no está lista"))
            return
        }
        Log.d("printer", "La impresora está lista")

        try {
            // The checks above run on the caller's thread, while printing runs on
            // Dispatchers.Default, which replaces the main dispatcher of MainScope.
            MainScope().launch(Dispatchers.Default + handler) {
                SunmiPrintHelper.getInstance().printTicket(context, idTransaction) { resultPrinter ->
                    if (resultPrinter) {
                        Log.d("printer", "Se envio la impresion")
                        listener.onResult(PrintResult.Success)
                    } else {
                        Log.d("printer", "Ocurrio un error al imprimir")
                        listener.onResult(PrintResult.Error("Ocurrio un error al imprimir"))
                    }
                }
            }
        }catch (e:Exception){
            Log.d("printer", "El id es incorrecto por favor verificalo")
            listener.onResult(PrintResult.Error("El id es incorrecto por favor verificalo"))
        }
    }

    /**
     * Imprime un bitmap como ticket de pago, devuelve un error si no es Sunmi, si no tiene impresora o si la impresora no esta lista
     * @param ticket Es la imagen a imprimir
     * @param context El context hace referencia a la ventana desde donde se ejecuta la impresion
     * @param listener Sirve para envolver el resultado de la impresion y brindar una respuesta al usuario
     */
    fun printTicketImage(ticket: Bitmap, context: Context, listener: EventListenerPrinter) {
        val handler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
            Log.d("Error", "Ocurrió un Error inesperado")
            listener.onResult(PrintResult.Error("Ocurrió un Error inesperado"))
        }

        if (!SunmiHelper.isSunmi()) {
            Log.d("printer", "No es un lector Sunmi")
            listener.onResult(PrintResult.Error("No es un lector Sunmi"))
            return
        }
        if (!SunmiPrintHelper.getInstance().hasInnerPrinter()) {
            Log.d("printer", "El lector Sunmi no tiene impresora")
            listener.onResult(PrintResult.Error("El lector Sunmi no tiene impresora"))
            return
        }
        if (SunmiPrintHelper.getInstance().getPrinterStatus() != 1) {
            Log.d("printer", "La impresora no está lista")
            listener.onResult(PrintResult.Error("La impresora no está lista"))
            return
        }
        Log.d("printer", "La impresora está lista")

        try {
            MainScope().launch(Dispatchers.Default + handler) {
                // The image is flattened onto white and resized before it is sent to the printer.
                val signature: Bitmap = RentetorPrinter.decodePNGBitmapForSignature(ticket)
                SunmiPrintHelper.getInstance().printBitmap(context, signature) { resultPrinter ->
                    if (resultPrinter) {
                        Log.d("printer", "Se envio la impresion")
                        listener.onResult(PrintResult.Success)
                    } else {
                        Log.d("printer", "Ocurrio un error al imprimir")
                        listener.onResult(PrintResult.Error("Ocurrio un error al imprimir"))
                    }
                }
            }
        }catch (e:Exception){
            Log.d("Error", "Ocurrió un Error inesperado")
            listener.onResult(PrintResult.Error("Ocurrió un Error inesperado"))
        }
    }

    /**
     * Outcome passed to EventListenerPrinter; Error carries the same text that is logged.
     */
    sealed class PrintResult {
        object Success: PrintResult()
        data class Error(val message: String) : PrintResult()
    }

    /**
     * Single-method interface, so callers can pass a lambda.
     */
    fun interface EventListenerPrinter {
        fun onResult(result: PrintResult)
    }

    // Dibuja la imagen sobre fondo blanco y la escala a 288x168
    private fun decodePNGBitmapForSignature(daSignature: Bitmap): Bitmap {
        // RGB_565 has no alpha channel, so after the white fill any transparent pixels of the
        // input print as white.
        val bmp =
            Bitmap.createBitmap(daSignature.width, daSignature.height, Bitmap.Config.RGB_565)
        val canvas = Canvas()
        canvas.setBitmap(bmp)
        canvas.drawColor(Color.WHITE)
        val paint = Paint()
        // Over an opaque white destination, SRC_ATOP draws like normal compositing and keeps white
        // where the source is transparent.
        paint.setXfermode(
            PorterDuffXfermode(
                PorterDuff.Mode.SRC_ATOP
            )
        )
        canvas.drawBitmap(daSignature, 0f, 0f, paint)
        // Scaling ignores aspect ratio: 576x336 halves evenly, but 600x600 is squeezed vertically.
        // Filtering is off, so pixels are picked by nearest neighbour.
        return Bitmap.createScaledBitmap(bmp, 288, 168, false)
    }
}
