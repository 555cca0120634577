/*
 * Names two printer requests, a status query and a ticket print.
 */
package mx.com.zalratec;

public enum PrinterCommand {
    GET_PRINTER_STATUS,

    PRINT_TICKET,
}
