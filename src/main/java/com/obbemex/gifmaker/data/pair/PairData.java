/*
 * Holds an immutable pair of frame indexes, set in the constructor and only read afterwards.
 */
package com.obbemex.gifmaker.data.pair;

/**
 * A range of frames kept by the range page (first and last frame index), recorded before and
 * after by PairTask.
 */
public class PairData {
    private int first;
    private int last;

    public PairData(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }
}
