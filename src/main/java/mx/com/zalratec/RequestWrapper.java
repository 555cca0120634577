package mx.com.zalratec;

import model.Request;

/**
 * A request to PrinterService: the elements to print.
 */
public class RequestWrapper implements Request {
    public final ResultProvider results;

    public RequestWrapper(ResultProvider results) {
        this.results = results;
    }

    public ResultProvider getResults() {
        return results;
    }
}
