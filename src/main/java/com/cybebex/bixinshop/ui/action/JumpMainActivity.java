package com.cybebex.bixinshop.ui.action;

/** EventBus event: MainActivity switches to the tab at index. */
public class JumpMainActivity {

    private final int index;

    public JumpMainActivity(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
