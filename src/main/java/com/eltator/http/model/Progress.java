package com.eltator.http.model;

/**
 * Bytes moved so far of an upload or download, handed to the progress steps of a callback.
 */
public class Progress {
}
