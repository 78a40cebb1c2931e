package com.welvivik.chad.library.adapter.base.entity;

/**
 * A row of a sectioned list: a header with its title, or an item carrying its data.
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public String header;
    public T t;
    /** The header's flag, as its caller gives it. */
    public int isTrue;

    public SectionEntity(boolean isHeader, String header, int isTrue) {
        this.isHeader = isHeader;
        this.header = header;
        this.isTrue = isTrue;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
