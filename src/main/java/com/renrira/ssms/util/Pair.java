package com.renrira.ssms.util;

/**
 * Two values kept together, e.g. a label and its value.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
