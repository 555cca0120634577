package mx.com.zalratec;

/** Data block for EmvCoreInterface.submitTypeF; no caller sets a field of it. */
parcelable TypeFData {
}
