/*
 * Implementers return the display string for one picker option.
 */
package com.cybebex.bixinshop.ui.widget.wheel.interfaces;

/**
 * PickerView有选项的实体类是可以实现此接口
 * 当然不使用此接口，也可以将实体类转成String传进来
 */
public interface IPickerViewData {

    String getPickerViewText();
}
