/*
 * Null-tolerant string helpers: parsing that falls back to zero instead of throwing, and building
 * a degrees-minutes value from two input fields.
 */
package com.sydaria.tools;

import android.widget.EditText;

import java.text.DecimalFormat;

public class StringUtils {
	private static DecimalFormat df = new DecimalFormat("000");
	private static DecimalFormat ff = new DecimalFormat("00");
    /**
     * 
     * @Description:判断字符串是否为空字符串
     * @param str
     * @return: boolean
     */
    public static boolean isBlank(String str) {
        // True for null, empty or whitespace-only text.
        return str == null || "".equals(str.trim());
    }
    
    /**
     * 
     * @Description:返回字符串的int形式
     * @param str
     * @return: int
     */
    public static int getIntValue(String str){
        // Returns 0 for null, empty or non-numeric input, so a real 0 and a parse failure look the
        // same.
        int retInt = 0;
        try {
            retInt = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return retInt;
    }
    
    /**
     * 
     * @Description:返回字符串的float形式
     * @param str
     * @return: float
     */
    public static float getFloatValue(String str){
        float retFloat = 0.0f;
        try {
            retFloat = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return retFloat;
    }
    
    /**
     * 
     * @Description:返回字符串的double形式
     * @param str
     * @return: double
     */
    public static double getDoubleValue(String str){
        double retFloat = 0.0;
        try {
            retFloat = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return retFloat;
    }
    
    /**
     * 
     * @Description:返回字符串的float形式
     * @param str
     * @return: float
     */
    public static float getFloatValue(EditText edtText){
        return getFloatValue(edtText.getText().toString());
    }

    
    
    
    /**
     * 
     * @Description:获取度分格式的度分
     * @param edtDu/edtFeng eg:edtDu="113" edtFeng="55" return: 113.55
     * @return: double eg：113.55°
     */
    public static double getDuFen(EditText edtDu,EditText edtFeng) {
        double dufen = 0.0;
        try {
            // Degrees are cut to int and minutes padded to two digits: "113" and "5" give
            // "113.05", then 113.05; "113" and "123" give 113.123, since minutes above 99 are not
            // capped.
            String strDufen = String.valueOf(getIntValue(edtDu.getText().toString())) + "." + ff.format(getIntValue(edtFeng.getText().toString()));
            dufen = getDoubleValue(strDufen);
        } catch (Exception e) {
        }

        return dufen;
    }
    
    /**
     * 
     * @Description: 将度分转换为度(北纬为正)
     * @param du/fen eg：du=113 fen=55
     * @return: double eg:113.9167
     */
    public static double convertToDecimal(double du,double fen){
        // The sign comes from du alone and fen is taken as absolute: du=113, fen=55 gives 113 +
        // 55/60 = 113.9167; du=-113 gives -113.9167.
        return (du < 0) ? -(Math.abs(du) + Math.abs(fen) / 60) : (Math.abs(du) + Math.abs(fen) / 60);
    }
   
}
