/*
 * Parameterless callback; the implementer gets no time value and must fetch it itself.
 */
package com.cybebex.bixinshop.ui.widget.pickerview.listener;

/**
 * 接口回调，用于获得时间
 */
public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
