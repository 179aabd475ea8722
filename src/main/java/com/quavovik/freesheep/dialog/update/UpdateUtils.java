/*
 * Opens a download link with an ACTION_VIEW intent, using the UPDATE_URI constant whenever the
 * given URL is null or empty.
 */
package com.quavovik.freesheep.dialog.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 自动更新跳转
 */
public class UpdateUtils {

  final static public String UPDATE_URI = "";

  static public void update(Context context, String downloadUrl) {
    Uri uri = Uri.parse(null == downloadUrl || "".equals(downloadUrl) ? UPDATE_URI : downloadUrl);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    context.startActivity(intent);
  }
}
