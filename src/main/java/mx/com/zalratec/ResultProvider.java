/*
 * Supplies the print elements to output, such as bar-code or double-string results.
 */
package mx.com.zalratec;

import java.util.List;

public interface ResultProvider {
    List<PrintElement> getResults();
}
