package mx.com.zalratec;

/** Data block for EmvCoreInterface.submitTypeE; no caller sets a field of it. */
parcelable TypeEData {
}
