/*
 * Receives progress updates as a time, a maximum and a float scale.
 */
package com.garlerex;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);

}
