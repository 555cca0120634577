package com.rentetor.bil_lib.models.entities

/**
 * One shared instance. The defaults (not connected, type -1, empty strings) mean no reader has
 * reported yet.
 */
object infoReader {
var statusReaderConection= false // status de conexión con el lector
var name = "" // Nombre del lector
var type = -1 // Tipo de lector conectado
var firmwareVersion = ""// Version de firmware del lector
var firmwareSerialNumber = ""// Numero de serie del firmware del lector
var serialNumber = ""// Numero de serie del lector
var macAdress = ""// Dirección mac del lector
var batteryLevelInt = 0 // Porcentaje de carga de la batería
var batteryLevel = ""// Porcentaje de carga de la batería
var readerTypeName = ""
val readerModel ="QPOS"
}
