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
