package mx.com.zalratec;

/**
 * A print element of type DOUBLE_STRING that carries two texts along with an offset, a limit, a
 * count, a ratio and three flags. All fields are public and are filled in directly. The class has
 * no setters, and each getter returns its field unchanged.
 */
public class DoubleStringResult implements PrintElement {
    public int offset;
    public int limit;
    public int count;
    public boolean enabled;
    public boolean checked;
    public String firstText;
    public float ratio;
    public String secondText;
    public boolean valid;

    public DoubleStringResult() {
    }

    public int getCount() {
        return this.count;
    }

    public String getSecondText() {
        return this.secondText;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getLimit() {
        return this.limit;
    }

    public String getFirstText() {
        return this.firstText;
    }

    public float getRatio() {
        return this.ratio;
    }

    @Override
    public PrintContentType getType() {
        return PrintContentType.DOUBLE_STRING;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isValid() {
        return this.valid;
    }
}
