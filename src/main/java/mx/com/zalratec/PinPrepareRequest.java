package mx.com.zalratec;

/**
 * Request for Core.GeneratePINPrepareData, which answers -1 for it; nothing reads its fields.
 */
public class PinPrepareRequest {
}
