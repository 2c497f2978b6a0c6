/*
 * Connects an OrderDetailActivity to its inflated layout. The constructor looks up each required
 * view by resource id, casts it into the matching activity field, and attaches debounced click
 * listeners that forward taps to the activity's handler methods. The binding keeps its own
 * reference to each view that got a listener, because unbind later nulls the activity's fields and
 * still has to detach those listeners. Bind only once the layout is in the window. unbind clears
 * the target first, then nulls every bound field, then removes the listeners; a second unbind
 * throws IllegalStateException.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.widget.RoundedImagView;

/**
 * Implements Unbinder so the activity can release all of these view references and listeners
 * through one unbind call.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose methods receive clicks; unbind sets it to null, and
   * that null is what marks the binding as already cleared.
   */
  private OrderDetailActivity target;

  /**
   * These eleven fields hold the eleven views that get click listeners, one each, so unbind can
   * reach them after the activity fields are nulled.
   */
  private View view7f08028d;

  private View view7f080514;

  private View view7f0800a8;

  private View view7f0800a6;

  private View view7f08011b;

  private View view7f08011c;

  private View view7f08011d;

  private View view7f080118;

  private View view7f0803c4;

  private View view7f08020f;

  private View view7f0804df;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's window can be
   * found; the content must already be inflated or the required lookups fail.
   */
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is "required": a missing id or a view of the wrong class stops binding with
   * an exception whose message uses the quoted field or method description.
   */
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    // Reused scratch reference for each clickable view, so the same uncast View can be cast into
    // the activity field and also kept for unbind.
    View view;
    // findRequiredViewAsType does lookup and cast in one step; it is used for views that only need
    // a field and no listener.
    target.tv_order_num = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tv_order_num'", TextView.class);
    target.times_count_ = Utils.findRequiredViewAsType(source, R.id.times_count_, "field 'times_count_'", TextView.class);
    target.pay_time = Utils.findRequiredViewAsType(source, R.id.pay_time, "field 'pay_time'", TextView.class);
    target.create_time = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'create_time'", TextView.class);
    target.state_hint = Utils.findRequiredViewAsType(source, R.id.state_hint, "field 'state_hint'", TextView.class);
    target.content_comment = Utils.findRequiredViewAsType(source, R.id.content_comment, "field 'content_comment'", TextView.class);
    target.remarks_ll = Utils.findRequiredViewAsType(source, R.id.remarks_ll, "field 'remarks_ll'", LinearLayout.class);
    target.tv_order_state = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'tv_order_state'", TextView.class);
    target.tv_ydr = Utils.findRequiredViewAsType(source, R.id.tv_ydr, "field 'tv_ydr'", TextView.class);
    target.reminderAction = Utils.findRequiredViewAsType(source, R.id.reminder_action, "field 'reminderAction'", LinearLayout.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.comment_create_time = Utils.findRequiredViewAsType(source, R.id.comment_create_time, "field 'comment_create_time'", TextView.class);
    // Views that need both a field and a handler are looked up and cast in two steps, so the plain
    // View is kept for the listener field below.
    view = Utils.findRequiredView(source, R.id.iv_phone, "field 'iv_phone' and method 'callPhone'");
    target.iv_phone = Utils.castView(view, R.id.iv_phone, "field 'iv_phone'", LinearLayout.class);
    view7f08028d = view;
    // DebouncingOnClickListener ignores taps that arrive before its re-enable is posted back to
    // the main thread, so a fast double tap reaches callPhone once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, passed through unchanged to the activity's handler.
        target.callPhone(p0);
      }
    });
    target.action_pay = Utils.findRequiredViewAsType(source, R.id.action_pay, "field 'action_pay'", LinearLayout.class);
    target.tv_smdz = Utils.findRequiredViewAsType(source, R.id.tv_smdz, "field 'tv_smdz'", TextView.class);
    // Cast to LinearLayout, so the element with this id in the layout must be a LinearLayout or a
    // subclass of it, whatever the field name suggests.
    view = Utils.findRequiredView(source, R.id.tv_dh, "field 'tv_dh' and method 'goAddress'");
    target.tv_dh = Utils.castView(view, R.id.tv_dh, "field 'tv_dh'", LinearLayout.class);
    view7f080514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAddress(p0);
      }
    });
    target.tv_smsj = Utils.findRequiredViewAsType(source, R.id.tv_smsj, "field 'tv_smsj'", TextView.class);
    target.complaint_time = Utils.findRequiredViewAsType(source, R.id.complaint_time, "field 'complaint_time'", TextView.class);
    target.complaint_coontent = Utils.findRequiredViewAsType(source, R.id.complaint_coontent, "field 'complaint_coontent'", TextView.class);
    target.complaint_type = Utils.findRequiredViewAsType(source, R.id.complaint_type, "field 'complaint_type'", TextView.class);
    target.iv_order = Utils.findRequiredViewAsType(source, R.id.iv_order, "field 'iv_order'", ImageView.class);
    target.tv_goods_name = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tv_goods_name'", TextView.class);
    target.nike_name_user = Utils.findRequiredViewAsType(source, R.id.nike_name_user, "field 'nike_name_user'", TextView.class);
    target.tv_goods_lv = Utils.findRequiredViewAsType(source, R.id.tv_goods_lv, "field 'tv_goods_lv'", TextView.class);
    target.tv_fwf = Utils.findRequiredViewAsType(source, R.id.tv_fwf, "field 'tv_fwf'", TextView.class);
    target.tv_ddzj = Utils.findRequiredViewAsType(source, R.id.tv_ddzj, "field 'tv_ddzj'", TextView.class);
    target.tv_remarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'tv_remarks'", TextView.class);
    target.integration = Utils.findRequiredViewAsType(source, R.id.integration, "field 'integration'", TextView.class);
    target.rc_rating_bar = Utils.findRequiredViewAsType(source, R.id.rc_rating_bar, "field 'rc_rating_bar'", RatingBar.class);
    target.step_2_iv = Utils.findRequiredViewAsType(source, R.id.step_2_iv, "field 'step_2_iv'", ImageView.class);
    target.step_3_iv = Utils.findRequiredViewAsType(source, R.id.step_3_iv, "field 'step_3_iv'", ImageView.class);
    target.step_4_iv = Utils.findRequiredViewAsType(source, R.id.step_4_iv, "field 'step_4_iv'", ImageView.class);
    target.step_5_iv = Utils.findRequiredViewAsType(source, R.id.step_5_iv, "field 'step_5_iv'", ImageView.class);
    target.step_2_text = Utils.findRequiredViewAsType(source, R.id.step_2_text, "field 'step_2_text'", TextView.class);
    target.step_3_text = Utils.findRequiredViewAsType(source, R.id.step_3_text, "field 'step_3_text'", TextView.class);
    target.step_4_text = Utils.findRequiredViewAsType(source, R.id.step_4_text, "field 'step_4_text'", TextView.class);
    target.step_5_text = Utils.findRequiredViewAsType(source, R.id.step_5_text, "field 'step_5_text'", TextView.class);
    target.lijian = Utils.findRequiredViewAsType(source, R.id.lijian, "field 'lijian'", TextView.class);
    // The step_*_v1/v2 views are bound as plain View with no cast, so any view class in the layout
    // is accepted for them.
    target.step_2_v1 = Utils.findRequiredView(source, R.id.step_2_v1, "field 'step_2_v1'");
    target.step_2_v2 = Utils.findRequiredView(source, R.id.step_2_v2, "field 'step_2_v2'");
    target.step_3_v1 = Utils.findRequiredView(source, R.id.step_3_v1, "field 'step_3_v1'");
    target.step_3_v2 = Utils.findRequiredView(source, R.id.step_3_v2, "field 'step_3_v2'");
    target.step_4_v1 = Utils.findRequiredView(source, R.id.step_4_v1, "field 'step_4_v1'");
    target.step_4_v2 = Utils.findRequiredView(source, R.id.step_4_v2, "field 'step_4_v2'");
    target.step_5_v1 = Utils.findRequiredView(source, R.id.step_5_v1, "field 'step_5_v1'");
    target.step_5_v2 = Utils.findRequiredView(source, R.id.step_5_v2, "field 'step_5_v2'");
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", ImageView.class);
    target.timerOrder = Utils.findRequiredViewAsType(source, R.id.timer_order, "field 'timerOrder'", LinearLayout.class);
    target.evaluateIma_recycler = Utils.findRequiredViewAsType(source, R.id.evaluateIma_recycler, "field 'evaluateIma_recycler'", RecyclerView.class);
    // Wiring goes by the method named in each binding, not by the field: but_order_refuse calls
    // cancelYuYue and but_order_agree calls ShowCancel.
    view = Utils.findRequiredView(source, R.id.but_order_refuse, "field 'but_order_refuse' and method 'cancelYuYue'");
    target.but_order_refuse = Utils.castView(view, R.id.but_order_refuse, "field 'but_order_refuse'", Button.class);
    view7f0800a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelYuYue(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.but_order_agree, "field 'but_order_agree' and method 'ShowCancel'");
    target.but_order_agree = Utils.castView(view, R.id.but_order_agree, "field 'but_order_agree'", Button.class);
    view7f0800a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ShowCancel(p0);
      }
    });
    target.cancelOrderView = Utils.findRequiredViewAsType(source, R.id.cancel_order_view, "field 'cancelOrderView'", LinearLayout.class);
    target.state_speed = Utils.findRequiredViewAsType(source, R.id.state_speed, "field 'state_speed'", LinearLayout.class);
    target.complaint_model = Utils.findRequiredViewAsType(source, R.id.complaint_model, "field 'complaint_model'", LinearLayout.class);
    target.evaluate_model = Utils.findRequiredViewAsType(source, R.id.evaluate_model, "field 'evaluate_model'", LinearLayout.class);
    target.pay_time_ll = Utils.findRequiredViewAsType(source, R.id.pay_time_ll, "field 'pay_time_ll'", LinearLayout.class);
    target.pay_info = Utils.findRequiredViewAsType(source, R.id.pay_info, "field 'pay_info'", LinearLayout.class);
    target.isshow_lijian = Utils.findRequiredViewAsType(source, R.id.isshow_lijian, "field 'isshow_lijian'", LinearLayout.class);
    target.shifu_ = Utils.findRequiredViewAsType(source, R.id.shifu_, "field 'shifu_'", LinearLayout.class);
    target.cancel_model = Utils.findRequiredViewAsType(source, R.id.cancel_model, "field 'cancel_model'", LinearLayout.class);
    target.cancel_type = Utils.findRequiredViewAsType(source, R.id.cancel_type, "field 'cancel_type'", TextView.class);
    target.cancel_time = Utils.findRequiredViewAsType(source, R.id.cancel_time, "field 'cancel_time'", TextView.class);
    target.order_count = Utils.findRequiredViewAsType(source, R.id.order_count, "field 'order_count'", TextView.class);
    target.use_name = Utils.findRequiredViewAsType(source, R.id.use_name, "field 'use_name'", TextView.class);
    target.appeal_content = Utils.findRequiredViewAsType(source, R.id.appeal_content, "field 'appeal_content'", TextView.class);
    target.startHint = Utils.findRequiredViewAsType(source, R.id.start_hint, "field 'startHint'", TextView.class);
    target.endHint = Utils.findRequiredViewAsType(source, R.id.end_hint, "field 'endHint'", TextView.class);
    target.user_icon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'user_icon'", ImageView.class);
    // Each of the three complaint icons forwards to its own numbered handler, 1 to 3, rather than
    // to one handler that inspects the tapped view.
    view = Utils.findRequiredView(source, R.id.complaint_icon_1, "field 'complaintIcon1' and method 'showBigAction1'");
    target.complaintIcon1 = Utils.castView(view, R.id.complaint_icon_1, "field 'complaintIcon1'", RoundedImagView.class);
    view7f08011b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBigAction1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.complaint_icon_2, "field 'complaintIcon2' and method 'showBigAction2'");
    target.complaintIcon2 = Utils.castView(view, R.id.complaint_icon_2, "field 'complaintIcon2'", RoundedImagView.class);
    view7f08011c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBigAction2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.complaint_icon_3, "field 'complaintIcon3' and method 'showBigAction3'");
    target.complaintIcon3 = Utils.castView(view, R.id.complaint_icon_3, "field 'complaintIcon3'", RoundedImagView.class);
    view7f08011d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBigAction3(p0);
      }
    });
    // Field and method share the name complaintAction; the Button is stored in the field, and taps
    // call the method of the same name.
    view = Utils.findRequiredView(source, R.id.complaint_action, "field 'complaintAction' and method 'complaintAction'");
    target.complaintAction = Utils.castView(view, R.id.complaint_action, "field 'complaintAction'", Button.class);
    view7f080118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complaintAction(p0);
      }
    });
    // The field is reminderBtnAction, but taps go to showReminderAction; reminderAction, bound
    // earlier, is a separate LinearLayout with no listener.
    view = Utils.findRequiredView(source, R.id.reminder_btn, "field 'reminderBtnAction' and method 'showReminderAction'");
    target.reminderBtnAction = Utils.castView(view, R.id.reminder_btn, "field 'reminderBtnAction'", Button.class);
    view7f0803c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReminderAction(p0);
      }
    });
    target.huiFuAction = Utils.findRequiredViewAsType(source, R.id.huifu_action, "field 'huiFuAction'", LinearLayout.class);
    target.replyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'replyContent'", TextView.class);
    target.huifu_content = Utils.findRequiredViewAsType(source, R.id.huifu_content, "field 'huifu_content'", LinearLayout.class);
    // The refresh container comes from the SmartRefreshLayout library and is type-checked at bind
    // time like the platform views.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // Like complaintAction, huifu is both the Button field and the handler method that it calls.
    view = Utils.findRequiredView(source, R.id.huifu, "field 'huifu' and method 'huifu'");
    target.huifu = Utils.castView(view, R.id.huifu, "field 'huifu'", Button.class);
    view7f08020f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.huifu(p0);
      }
    });
    target.insurance = Utils.findRequiredViewAsType(source, R.id.insurance, "field 'insurance'", TextView.class);
    // Bound as a ConstraintLayout; if the layout element with this id is changed to another
    // container, the cast fails when the screen binds.
    target.safeguard_layout = Utils.findRequiredViewAsType(source, R.id.safeguard_layout, "field 'safeguard_layout'", ConstraintLayout.class);
    target.tv_car_money = Utils.findRequiredViewAsType(source, R.id.tv_car_money, "field 'tv_car_money'", TextView.class);
    target.taxi_layout = Utils.findRequiredViewAsType(source, R.id.taxi_layout, "field 'taxi_layout'", LinearLayout.class);
    // The back view gets a listener but no activity field, so view7f0804df is the only reference
    // kept to it.
    view = Utils.findRequiredView(source, R.id.thisback, "method 'goBack'");
    view7f0804df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local because the field is cleared before the activity's fields are nulled.
    OrderDetailActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the cleanup below, so a later unbind call hits the check above even if this
    // one stops partway.
    this.target = null;

    // Drops the activity's references to its views; any activity code that reads these fields
    // after unbind gets null.
    target.tv_order_num = null;
    target.times_count_ = null;
    target.pay_time = null;
    target.create_time = null;
    target.state_hint = null;
    target.content_comment = null;
    target.remarks_ll = null;
    target.tv_order_state = null;
    target.tv_ydr = null;
    target.reminderAction = null;
    target.tv_phone = null;
    target.comment_create_time = null;
    target.iv_phone = null;
    target.action_pay = null;
    target.tv_smdz = null;
    target.tv_dh = null;
    target.tv_smsj = null;
    target.complaint_time = null;
    target.complaint_coontent = null;
    target.complaint_type = null;
    target.iv_order = null;
    target.tv_goods_name = null;
    target.nike_name_user = null;
    target.tv_goods_lv = null;
    target.tv_fwf = null;
    target.tv_ddzj = null;
    target.tv_remarks = null;
    target.integration = null;
    target.rc_rating_bar = null;
    target.step_2_iv = null;
    target.step_3_iv = null;
    target.step_4_iv = null;
    target.step_5_iv = null;
    target.step_2_text = null;
    target.step_3_text = null;
    target.step_4_text = null;
    target.step_5_text = null;
    target.lijian = null;
    target.step_2_v1 = null;
    target.step_2_v2 = null;
    target.step_3_v1 = null;
    target.step_3_v2 = null;
    target.step_4_v1 = null;
    target.step_4_v2 = null;
    target.step_5_v1 = null;
    target.step_5_v2 = null;
    target.circleImageView = null;
    target.timerOrder = null;
    target.evaluateIma_recycler = null;
    target.but_order_refuse = null;
    target.but_order_agree = null;
    target.cancelOrderView = null;
    target.state_speed = null;
    target.complaint_model = null;
    target.evaluate_model = null;
    target.pay_time_ll = null;
    target.pay_info = null;
    target.isshow_lijian = null;
    target.shifu_ = null;
    target.cancel_model = null;
    target.cancel_type = null;
    target.cancel_time = null;
    target.order_count = null;
    target.use_name = null;
    target.appeal_content = null;
    target.startHint = null;
    target.endHint = null;
    target.user_icon = null;
    target.complaintIcon1 = null;
    target.complaintIcon2 = null;
    target.complaintIcon3 = null;
    target.complaintAction = null;
    target.reminderBtnAction = null;
    target.huiFuAction = null;
    target.replyContent = null;
    target.huifu_content = null;
    target.mRefreshLayout = null;
    target.huifu = null;
    target.insurance = null;
    target.safeguard_layout = null;
    target.tv_car_money = null;
    target.taxi_layout = null;

    // Listeners are removed through the binding's own references because the matching activity
    // fields were just nulled; each anonymous listener captures target, so this also removes the
    // views' reference back to the activity.
    view7f08028d.setOnClickListener(null);
    view7f08028d = null;
    view7f080514.setOnClickListener(null);
    view7f080514 = null;
    view7f0800a8.setOnClickListener(null);
    view7f0800a8 = null;
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
    view7f08011b.setOnClickListener(null);
    view7f08011b = null;
    view7f08011c.setOnClickListener(null);
    view7f08011c = null;
    view7f08011d.setOnClickListener(null);
    view7f08011d = null;
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
    view7f0803c4.setOnClickListener(null);
    view7f0803c4 = null;
    view7f08020f.setOnClickListener(null);
    view7f08020f = null;
    view7f0804df.setOnClickListener(null);
    view7f0804df = null;
  }
}
