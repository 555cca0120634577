package mx.com.zalratec

/**
 * The card-reading timeout in seconds that the IM30 C51 command carries; setReadingSettings
 * changes it, and it holds until the next change.
 */
object TimeoutConfig {
  private var timeout = 60

  fun getTimeout(): Int = timeout

  fun updateTimeout(timeoutSeconds: Int) {
    timeout = timeoutSeconds
  }
}
