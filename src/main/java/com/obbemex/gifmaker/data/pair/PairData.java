package com.obbemex.gifmaker.data.pair;

/**
 * A two-valued edit state, recorded before and after by PairTask.
 */
public class PairData {
}
