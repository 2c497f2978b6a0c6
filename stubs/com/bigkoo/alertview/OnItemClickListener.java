// Stand-in for Bigkoo AlertView's click listener (not served by any registry): o is the AlertView,
// position the clicked button's index (-1 for cancel).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
