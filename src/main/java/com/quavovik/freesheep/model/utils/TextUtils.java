package com.quavovik.freesheep.model.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

    /**
     * 手机号正则
     */
    public final static String REGEX_PHONENUMBER = "^[1][3-8][0-9]{9}$";

    /**
     * 在字符串前面添加一个图片
     *
     * @param drawable 要添加的含有描述绝对位置属性的Drawable
     * @param content  内容
     * @return String前面添加一个图片后的SpannableString
     */
    public static SpannableString imgAddText(Drawable drawable, String content) {
        int start = 0;
        int end = 1;

        // The span covers indices 0 to 5, the five characters "[pic]"; the space after it stays as
        // a gap before content. The drawable needs its bounds set or the image will not be sized.
        SpannableString spanString = new SpannableString("[pic] " + content);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // 图片替换"[pic]"这5个字符
        spanString.setSpan(span, start, end + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 正则校验，是否匹配正则
     *
     * @param str   文本
     * @param regex 正则式
     * @return true为可以使用，false为不可以
     */
    public static boolean regexp(String str, String regex) {
        // The pattern is compiled on every call. matches() needs the whole string to fit, and a
        // null str throws.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 格式化小数点，将数length后面自动补0
     *
     * @param num    被格式化的数字
     * @param length 小数点的长度，传入后面0的个数
     * @return 返回字符串
     */
    public static String decimal(int num, int length) {
        // This only appends zeros, for example (5, 2) gives "5.00". A length of 0 leaves a
        // trailing dot: "5.".
        StringBuilder tips = new StringBuilder(".");

        for (int i = 0; i < length; i++) {
            tips.append("0");
        }

        return num + tips.toString();
    }

    /**
     * 格式化RMB到元
     *
     * @param num 被格式化的数字，原始值分为单位，传入
     * @return 返回字符串
     */
    public static String decimalCent(int num) {
        // The value is divided as a float, so 1999 gives "19.99".
        return decimal(num / 100f, 2);
    }


    /**
     * 格式化小数点，将数length后面自动补0
     *
     * @param num    被格式化的数字
     * @param length 小数点的长度，传入后面0的个数
     * @return 返回字符串
     */
    public static String decimal(float num, int length) {
        StringBuilder tips = new StringBuilder("0.");

        for (int i = 0; i < length; i++) {
            tips.append("0");
        }

        // DecimalFormat uses the default locale, so the separator may be a comma, and it rounds
        // half-even to length digits.
        DecimalFormat decimalFormat = new DecimalFormat(tips.toString());
        return decimalFormat.format(num);
    }



    /**
     * 使用的时候可能回出问题
     * @param context
     * @param resourceId  drawable的资源ID
     * @param title 内容
     * @return　タイトルの文字列前に画像をつける
     */
    public static CharSequence imgAddText(Context context, @DrawableRes int resourceId, String title){
        // 画像を挿入
        ImageSpan imgSpan = new ImageSpan(context, resourceId);
        SpannableString spannableString = new SpannableString("[pic] " + title);
        // "[pic]"を画像で置き換える
        spannableString.setSpan(imgSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
