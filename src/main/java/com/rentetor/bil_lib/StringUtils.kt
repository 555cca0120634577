package com.rentetor.bil_lib

object StringUtils {
    @JvmStatic
    fun repeat(text: String, times: Int): String = text.repeat(times)

    /**
     * The last four digits of the card number in a track 2 or a masked PAN, after four asterisks:
     * "4152********5678=2812" and "************5678" both give "****5678".
     */
    @JvmStatic
    fun getMaskedTrack2(track2: String?): String {
        val pan = track2.orEmpty().substringBefore('=').substringBefore('D')
        return repeat("*", 4) + pan.takeLast(4)
    }
}
