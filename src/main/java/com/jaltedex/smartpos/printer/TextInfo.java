/*
 * Describes one line of text for addSingleText or addMultiText. The defaults are left alignment
 * (1) and font size 24, with everything else zero or false. Width, column spacing, italic, reverse
 * and underline have no setter, so they always keep those defaults.
 */
package com.jaltedex.smartpos.printer;

/**
 * One line of text to print. Align: 1 left, 2 center, 4 right.
 */
public class TextInfo {
    private String text;
    private int align = 1;
    private int fontSize = 24;
    private int width;
    private int columnSpacing;
    private boolean bold;
    private boolean italic;
    private boolean reverseText;
    private boolean withUnderline;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getAlign() { return align; }
    public void setAlign(int align) { this.align = align; }
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public int getWidth() { return width; }
    public int getColumnSpacing() { return columnSpacing; }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isItalic() { return italic; }
    public boolean isReverseText() { return reverseText; }
    public boolean isWithUnderline() { return withUnderline; }
}
