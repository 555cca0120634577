/*
 * Styled text print element built through its Builder and reported as the STRING_EXT content type.
 * The constructor copies each builder field into its own field, so later changes to the builder do
 * not reach a built object.
 */
package mx.com.zalratec;

public class TextStyle implements PrintElement {
    public String text;

    public int rotation;
    public int fontFace;
    public int fontSize;
    public int count;

    public float offset;
    public float scale;

    public boolean italic;
    public boolean bold;
    public boolean underline;

    /**
     * Takes all values from the builder, including those the builder has no setter for.
     */
    public TextStyle(Builder builder) {
        this.text = builder.text;
        this.rotation = builder.rotation;
        this.offset = builder.offset;
        this.scale = builder.scale;
        this.fontFace = builder.fontFace;
        this.fontSize = builder.fontSize;
        this.count = builder.count;
        this.bold = builder.bold;
        this.italic = builder.italic;
        this.underline = builder.underline;
    }

    @Override
    public PrintContentType getType() {
        return PrintContentType.STRING_EXT;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public int getFontFace() {
        return fontFace;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getRotation() {
        return rotation;
    }

    public float getOffset() {
        return offset;
    }

    public float getScale() {
        return scale;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public static class Builder {
        /**
         * Defaults: empty text, font size 18, count 1, scale 1, no rotation or offset, and no
         * bold, italic or underline.
         */
        public String text = "";

        /**
         * rotation, offset, scale, italic and underline have no setter, so built objects keep
         * these defaults unless the public fields are assigned directly.
         */
        public int rotation = 0;
        public int fontFace = FontConstants.DEFAULT_FONT;
        public int fontSize = 18;
        public int count = 1;

        public float offset = 0;
        public float scale = 1;

        public boolean italic = false;
        public boolean bold = false;
        public boolean underline = false;

        /**
         * Each setter returns this so calls can be chained before build().
         */
        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public Builder setFontFace(int fontFace) {
            this.fontFace = fontFace;
            return this;
        }

        public Builder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        /**
         * Every call creates a new TextStyle from the builder's current values.
         */
        public TextStyle build() {
            return new TextStyle(this);
        }
    }
}
