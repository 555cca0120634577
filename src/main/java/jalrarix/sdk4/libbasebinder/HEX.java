package jalrarix.sdk4.libbasebinder;

import mx.com.zalratec.HexConverter;

/**
 * The SDK's hex helper: the same bytesToHex / hexToBytes as HexConverter (uppercase output, odd
 * input right-padded).
 */
public class HEX extends HexConverter {
}
