/*
 * Holds an initialized flag and the aid and capk config strings, all null until set;
 * confInitialized can be null, true or false.
 */
package mx.com.fenreren.mobile.model

class ConfigurationModel {

    var confInitialized:Boolean? = null
    var aidConf:String? = null
    var capkConf:String? = null
}
