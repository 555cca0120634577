// Stand-in for the PAX GL comm helper's channel type (com.pax.gl.commhelper): only the
// connection states that SdkComlibrary.getstatus reports.
package com.pax.gl.commhelper

interface IComm {
    enum class EConnectStatus { DISCONNECTED, CONNECTING, CONNECTED }
}
