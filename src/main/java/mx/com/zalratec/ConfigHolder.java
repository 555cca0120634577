package mx.com.zalratec;

import model.Configuration;

/**
 * What PrinterService is asked to do with a request.
 */
public class ConfigHolder implements Configuration {
    public final PrinterCommand action;

    public ConfigHolder(PrinterCommand action) {
        this.action = action;
    }

    public PrinterCommand getAction() {
        return action;
    }
}
