/*
 * Interface for handling a tap on the foreground service's notification, given the Context and
 * Intent.
 */
package com.cybebex.bixinshop.keeplive;

import android.content.Context;
import android.content.Intent;

/**
 * 前台服务的 Notification 点击事件
 *
 */
public interface ForegroundNotificationClickListener {

  void foregroundNotificationClick(Context context, Intent intent);

}
