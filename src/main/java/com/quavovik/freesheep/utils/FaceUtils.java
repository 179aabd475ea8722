/*
 * Scans a string one char at a time and reports whether it holds any character other than an ASCII
 * digit or letter; whitespace also counts as such a character.
 */
package com.quavovik.freesheep.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Explain:表情验证
 */
public class FaceUtils {

    // 表情验证：含有非数字、非字母的字符(或空格)时返回true
    public static boolean  verifyStr(String str){
        boolean isFace = false;
        for(int i=0;i<str.length();i++){
            isFace = false;
            String item = str.substring(i,i+1);
            if(item == null || item.length() < 0){
                isFace = true;
            }
            // 数字
            Pattern mPattern = Pattern.compile("[0-9]*");
            Matcher matcher = mPattern.matcher(item);
            if(matcher.matches()){
                isFace = true;
            }
            //字母
            mPattern  = Pattern.compile("[a-zA-Z]");
            matcher = mPattern.matcher(item);
            if (matcher.matches()) {
                isFace = true;
            }
            // 空格
            String regEx = "[\\s]";
            mPattern = Pattern.compile(regEx);
            matcher = mPattern.matcher(item);
            if (matcher.matches()) {
                isFace = false;
            }
            // The first such char sets the result to true and stops the scan; otherwise isFace is
            // reset to false. So "ab1" and "" return false, while "a b" returns true at the space.
            if(!isFace){
                isFace = true;
                break;
            }else{
                isFace = false;
            }
        }
        return isFace;
    }
}
