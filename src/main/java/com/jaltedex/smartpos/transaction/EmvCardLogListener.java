/*
 * Receives the card's EMV log entries as strings, or an error code.
 */
package com.jaltedex.smartpos.transaction;

import java.util.List;

public interface EmvCardLogListener {
    void onEmvCardLog(List<String> logs);

    void onError(int error);
}
