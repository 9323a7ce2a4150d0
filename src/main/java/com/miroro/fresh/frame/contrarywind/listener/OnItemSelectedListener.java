/*
 * Callback that receives the index of the newly selected picker item.
 */
package com.miroro.fresh.frame.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);

}
