package com.cybebex.bixinshop.ui.widget.wheel.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter<T> {


    int getItemsCount(); //数组的长度


    /**
     * Gets a string item by index
     *
     * @param index the item index
     * @return the item of type T
     */
    T getItem(int index); //每个索引所对应的内容

    /**
     * 根据选项内容返回联动内容
     *
     * @param objectItem the item to look up
     * @return the position of objectItem in the items list
     */
    int indexOf(T objectItem);
}
