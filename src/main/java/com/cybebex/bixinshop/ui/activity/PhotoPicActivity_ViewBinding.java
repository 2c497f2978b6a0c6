/*
 * Binds three views of PhotoPicActivity to its fields with ButterKnife and clears them again. The
 * one-argument constructor searches the window's decor view, and unbind nulls the fields and may
 * be called only once.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.widget.PhotoViewViewPage;

public class PhotoPicActivity_ViewBinding implements Unbinder {
  private PhotoPicActivity target;

  public PhotoPicActivity_ViewBinding(PhotoPicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoPicActivity_ViewBinding(PhotoPicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in its message.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", PhotoViewViewPage.class);
    target.dot_horizontal = Utils.findRequiredViewAsType(source, R.id.dot_horizontal, "field 'dot_horizontal'", LinearLayout.class);
    target.backCancel = Utils.findRequiredViewAsType(source, R.id.back_cancel, "field 'backCancel'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PhotoPicActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.dot_horizontal = null;
    target.backCancel = null;
  }
}
