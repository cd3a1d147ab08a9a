package com.zenmebex.android.data;

/**
 * A gathering (conference event). Each has its own database, named by its id.
 */
public class Gathering {
    private final long id;

    public Gathering(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
