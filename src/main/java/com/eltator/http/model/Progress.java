package com.eltator.http.model;

/**
 * Bytes moved so far of an upload or download.
 */
public class Progress {
    public long currentSize;
    public long totalSize;
}
