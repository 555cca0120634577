package mx.com.zalratec;

/**
 * PIN pad callbacks of the base service (startPinInput): the base for one written in place.
 */
public interface PinCallbackListener {
    abstract class PinCallbackBase extends CallbackListener.Stub {
    }
}
