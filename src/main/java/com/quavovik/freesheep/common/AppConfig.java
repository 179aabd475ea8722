package com.quavovik.freesheep.common;

import android.os.Environment;

/**
 * 应用配置：本地文件路径
 */
public class AppConfig {

    /**
     * 图片目录（外部存储下），使用前需mkdirs
     */
    public static final String IMAGE_FILE_PATH_NAME = Environment.getExternalStorageDirectory() + "/freesheep_image/";

    /**
     * 拍照保存的图片
     */
    public static final String TAKE_PHOTO_FILE_PATH = IMAGE_FILE_PATH_NAME + "take_photo.jpg";

    /**
     * 裁剪后的头像图片（JPEG）
     */
    public static final String TAKE_PHOTO_RESOURCE_FILE_PATH = IMAGE_FILE_PATH_NAME + "head_photo.jpg";

}
