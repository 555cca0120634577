package mx.com.zalratec;

/**
 * A bar code or QR code to print: its content, type (PrinterManager.toBarcodeType, e.g. 4
 * CODE_128, 11 QR_CODE), bar width, height and offset.
 */
public class BarCodeBaseElement implements PrintElement {
    public String content;
    public int barcodeType;
    public CodeOption option;
    public int height;
    public int offset;

    public BarCodeBaseElement(String content, int barcodeType, CodeOption option, int height, int offset) {
        this.content = content;
        this.barcodeType = barcodeType;
        this.option = option;
        this.height = height;
        this.offset = offset;
    }

    @Override
    public PrintContentType getType() {
        return PrintContentType.BAR_CODE_BASE;
    }

    public String getContent() {
        return content;
    }

    public int getBarcodeType() {
        return barcodeType;
    }

    public int getBarcodeWidth() {
        return option.barcodeWidth;
    }

    public int getHeight() {
        return height;
    }

    public int getOffset() {
        return offset;
    }
}
