package com.galrinix.aftt.widget.wheel;

/**
 * The numbers minValue..maxValue as wheel items, each written with format (String.format), or
 * plainly when format is null.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    int getItemsCount() {
        return maxValue - minValue + 1;
    }

    String getItem(int index) {
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
