/*
 * Builds an update prompt from an UpdateInfo, showing the version, time and content. The positive
 * button opens the download URL unless the caller passes its own listener. For a mandatory update
 * the negative button exits the app through Exit.exit; otherwise it runs the caller's
 * onCancelListener. The dialog is returned unshown, so the caller must call show.
 */
package com.quavovik.freesheep.dialog.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavovik.freesheep.model.entity.UpdateInfo;
import com.quavovik.freesheep.utils.Exit;

/**
 * 自动更新提示框
 */
public class UpdateDialogBuilder {

  public static Dialog create(final Context context, UpdateInfo updateInfo, DialogInterface.OnClickListener listener,
                              DialogInterface.OnClickListener onCancelListener) {


    // Unpacks the entity fields into the private overload, so updateInfo must be non-null.
    return create(context, updateInfo.version, updateInfo.title, updateInfo.content,
        updateInfo.time, updateInfo.downloadUrl,updateInfo.isMust, listener, onCancelListener);
  }

  private static Dialog create(final Context context, String version, String title, String content, String time, final String updateUrl,boolean isMust,
                               DialogInterface.OnClickListener listener, DialogInterface.OnClickListener onCancelListener) {
    // For example, version "2.1" and content "Fixes" give a version line, a time line, a blank
    // line, then "Fixes" followed by a trailing newline.
    String message = "最新版本号：" + version + "\n发布时间：" + time + "\n\n" + content + "\n";
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // A null or empty title falls back to the default heading.
    builder = builder.setTitle(null == title || title.isEmpty() ? "发现新版本" : title)
        .setMessage(message)
        .setPositiveButton("确定", null == listener ? new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            UpdateUtils.update(context,updateUrl);
          }
        } : listener);
    if(isMust){
      builder = builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Exit.exit(context);
        }
      });
    }else {
      builder = builder.setNegativeButton("下次再说", onCancelListener);
    }
    Dialog dialog = builder.create();
    // Both flags are cleared so that back presses and outside taps cannot close the dialog; the
    // two buttons are the only way out.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    return dialog;
  }
}
