package com.cybebex.bixinshop.ui.adapter;

import com.cybebex.bixinshop.bean.City;

/**
 * The interface Inner listener.
 * Item点击，和定位的监听器.
 */
public interface InnerListener {

    /**
     * Dismiss.
     * Item点击后返回结果的监听器.
     *
     * @param position the position
     * @param data     the selected city info
     */
    void dismiss(int position, City data);

    /**
     * Locate.
     * 定位时间的监听器.
     */
    void locate();
}
