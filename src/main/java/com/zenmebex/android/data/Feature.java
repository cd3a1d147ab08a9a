package com.zenmebex.android.data;

/**
 * A feature of a gathering, such as a page, as stored in its features table.
 */
public class Feature {
    private final String label;

    public Feature(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
