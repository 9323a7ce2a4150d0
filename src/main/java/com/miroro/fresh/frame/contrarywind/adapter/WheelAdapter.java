/*
 * Read-only item source for a picker: count, lookup, and index search.
 */
package com.miroro.fresh.frame.contrarywind.adapter;

public interface WheelAdapter<T> {

    T getItem(int index);

    int getItemsCount();

    int indexOf(T o);

}
