/*
 * Adapts the printer manager to the ICoreService contract. init must run first: it creates the
 * singleton and initializes PrinterManager. After that, execute routes a request by its configured
 * action to a status query or a print job, and results are delivered through the callback.
 */
package mx.com.zalratec;

import android.content.Context;

import model.Callback;
import model.IntegrationException;

import service.ICoreService;

public class PrinterService implements ICoreService<RequestWrapper, ConfigHolder, ResultResponse> {
    public static PrinterService instance;

    public static void init(Context context) {
        instance = new PrinterService();
        PrinterManager.init(context);
    }

    /**
     * Throws instead of creating the instance lazily, because creation needs the Context that only
     * init receives.
     */
    public static PrinterService getInstance() throws IntegrationException {
        if (instance == null) {
            throw new IntegrationException("It is necessary to call the method 'init' before obtaining an instance.");
        }
        return instance;
    }

    @Override
    public void execute(RequestWrapper request, ConfigHolder config, Callback<ResultResponse> callback) throws IntegrationException {
        if (request == null || config == null || callback == null) {
            throw new IntegrationException("Invalid params.");
        }
        // Any exception from PrinterManager is rethrown with the same "Invalid action." message
        // used for unsupported actions, and the original exception is not attached.
        switch (config.getAction()) {
            case GET_PRINTER_STATUS:
                try {
                    PrinterManager.requireInstance().getPrinterStatus(callback);
                } catch (Exception e) {
                    throw new IntegrationException("Invalid action.");
                }
                break;
            case PRINT_TICKET:
                try {
                    PrinterManager.requireInstance().printJob(request.getResults(), callback);
                } catch (Exception e) {
                    throw new IntegrationException("Invalid action.");
                }
                break;
            default:
                throw new IntegrationException("Invalid action.");
        }
    }
}
