/*
 * Decodes an image file from a path and shows it in an ImageView.
 */
package com.quavovik.freesheep.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 读取本地图片并显示到ImageView
     *
     * @param path 图片的绝对路径
     * @return 读取到的图片，读取失败为null
     */
    public Bitmap getBitMap(String path, ImageView imageView, Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // When the file is missing or undecodable, decodeFile gives null and the ImageView keeps
        // its current image.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return bitmap;
    }
}
