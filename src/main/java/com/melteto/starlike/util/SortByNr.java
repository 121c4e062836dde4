/*
 * Orders products by their number strings parsed as integers, so "10" sorts after "9", not before
 * it.
 */
package com.melteto.starlike.util;

import com.melteto.starlike.adapters.ModelProducts;

import java.util.Comparator;

public class SortByNr implements Comparator<ModelProducts> {
    @Override
    public int compare(ModelProducts o1, ModelProducts o2) {
        return Integer.compare(Integer.parseInt(o1.getProNumber()), Integer.parseInt(o2.getProNumber()));
    }
}
