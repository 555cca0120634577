package com.rentetor.bil_lib.core.interfaces

interface IBPReaderActionListener {
    /** How many interest-free plans the sale qualifies for (0: none). */
    fun onMSIDefined(msi: Int)
}
