/*
 * A single callback signalling that a video has been prepared.
 */
package com.garlerex;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
