/*
 * Callback contract with one no-argument method, updateOrder, which implementers define.
 */
package com.cybebex.bixinshop.ui.action;

public interface OrderDetailAction {

    public void updateOrder();

}
