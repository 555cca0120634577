package mx.com.zalratec;

/** Callback handed to the base service; the SDK calls none of its own methods. */
interface WifiProbeListener {
}
