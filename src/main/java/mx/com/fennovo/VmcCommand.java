package mx.com.fennovo;

public class VmcCommand {
    public int count;
    public int status;
    public String text;
    /**
     * index starts at -1 and mode at 0 until set.
     */
    public int index = -1;
    public int mode = 0;
    /** What the reader asks of the machine (a StatusVendingMachineModel value), with its parameter. */
    public String action;
    public int param;
    /** The funds of the session (enable_reader) and the amount to vend, in cents. */
    public int credit;
    public int amount;

    public String getText() {
        return this.text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return this.index;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * count has no setter, so only direct field assignment changes it.
     */
    public int getCount() {
        return this.count;
    }
}
