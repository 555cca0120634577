/*
 * Mutable holder for a reader's connection status, serial numbers, MAC address, name, numeric
 * type, firmware version and battery level. Every value comes from the constructor.
 */
package com.rentetor.bil_lib.models.entities

class DataReader(
    statusReaderConection:Boolean,
    firmwareSerialNumber:String,
    serialNumber:String,
    macAdress:String,
    name:String,
    type:Int,
    firmwareVersion:String,
    batteryLevel:String
) {
    var statusReaderConection:Boolean
    var firmwareSerialNumber:String
    var serialNumber:String
    var macAdress:String
    var name:String
    var type:Int
    var firmwareVersion:String
    var batteryLevel:String
    /**
     * Copies each constructor parameter into the property of the same name. All of them are
     * non-null, so every property is set when the object is built.
     */
    init {
        this.statusReaderConection = statusReaderConection
        this.firmwareSerialNumber = firmwareSerialNumber
        this.serialNumber = serialNumber
        this.macAdress = macAdress
        this.name = name
        this.type = type
        this.firmwareVersion = firmwareVersion
        this.batteryLevel = batteryLevel
    }

}
