/*
 * A print element of type BAR_CODE that carries a code string, a length and a validity flag.
 * Callers set the public fields directly, and the getters only read them back.
 */
package mx.com.zalratec;

public class BarCodeResult implements PrintElement {
    public int length;
    public String code;
    public boolean valid;

    public BarCodeResult() {
    }

    @Override
    public PrintContentType getType() {
        return PrintContentType.BAR_CODE;
    }

    public String getCode() {
        return this.code;
    }

    public boolean isValid() {
        return this.valid;
    }

    public int getLength() {
        return this.length;
    }
}
