// Stand-in for the IM30 serial-port library's port and parity types (com.vierge.sdkcomlibrary),
// as ComPortClient and COMRS232 name them.
package com.vierge.sdkcomlibrary

enum class PORT { COM1, COM2, USBDEV }

enum class BitParity { NONE, YES }
