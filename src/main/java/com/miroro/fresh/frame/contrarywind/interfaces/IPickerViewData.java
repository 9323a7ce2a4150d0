/*
 * Supplies the text a picker row shows for a data item.
 */
package com.miroro.fresh.frame.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();

}
