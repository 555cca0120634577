/*
 * Names the three servers, INTELIPOS, AGGREGATION and VMSERVICES, that
 * SdkFunctionModel.supportedServers returns.
 */
package mx.com.fenreren.mobile.model

enum class ServerModel {
    INTELIPOS,
    AGGREGATION,
    VMSERVICES;
}
