package mx.com.zalratec;

/**
 * How many digits of a PAN stay in clear when it is masked: the first (the BIN) and the last. The
 * kernel's path capabilities set them (WposTransProcess.configKernel: 8 leading, 4 trailing).
 */
public class LimitController {
    private static LimitController instance;
    private int first = 6;
    private int last = 4;
    private int maxLast = 4;

    public static synchronized LimitController getInstance() {
        if (instance == null) {
            instance = new LimitController();
        }
        return instance;
    }

    /**
     * The first value only switches the kernel's chip path on; first and last are the digit counts.
     */
    public void configure(int chipPath, int first, int last) {
        this.first = first;
        this.last = this.maxLast = last;
    }

    /**
     * The trailing digits never reach into the leading ones, so a short PAN keeps fewer of them.
     */
    public void adjustMaxLimit(int panLength) {
        last = Math.max(0, Math.min(maxLast, panLength - first));
    }

    public int getMinLimit() {
        return first;
    }

    public int getMaxLimit() {
        return last;
    }
}
