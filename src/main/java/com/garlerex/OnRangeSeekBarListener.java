/*
 * Callbacks for a RangeSeekBarView's creation, each move, and the start and stop of a seek, each
 * passing an index and value.
 */
package com.garlerex;

public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);
    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);
    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);
    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
