/*
 * Maps a score string to a level from "1" to "6". The score is parsed leniently as an int, float
 * or double, and text that cannot be parsed counts as 0.
 */
package com.quavovik.freesheep.utils;

import android.text.TextUtils;

public class ScoreUtils {

    /**
     * 根据积分获取等级
     * @param scoreStr
     * @return
     */
    public static String getLevel(String scoreStr) {
        String  result = "1";
        if(TextUtils.isEmpty(scoreStr)){
            result = String.valueOf(1);
        }else {
            int score = parseScore(scoreStr);
            // Thresholds double per level: below 1500 is 1, 1500–2999 is 2, 3000–5999 is 3, and
            // 24000 and above is 6. For example, "3200.5" parses to 3200 and gives "3".
            if (score < 1500) {
                result = "1";
            } else if (score >= 1500 && score < 3000) {
                result = "2";
            } else if (score >= 3000 && score < 6000) {
                result = "3";
            } else if (score >= 6000 && score < 12000) {
                result = "4";
            } else if (score >= 12000 && score < 24000) {
                result = "5";
            } else {
                result = "6";
            }
        }
	    return result;
    }

    /**
     * 解析积分，依次按整数、浮点数尝试，全部失败时返回0
     */
    public static int parseScore(String scoreStr){
        int  score = 0;
        try {
            score = Integer.parseInt(scoreStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            try{
                // The int parse rejects decimals such as "12.7". The float cast then truncates
                // toward zero to 12, and values beyond the int range saturate at Integer.MAX_VALUE
                // or MIN_VALUE.
                score = (int)Float.parseFloat(scoreStr);
            }catch (NumberFormatException e1){
                e1.printStackTrace();
                try{
                    score = (int) Double.parseDouble(scoreStr);
                }catch (NumberFormatException e2){
                    e2.printStackTrace();
                }
            }
        }
        return score;
    }
}
