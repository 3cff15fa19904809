package com.eldavik.free.videodownloader.pro.download;

import android.util.Patterns;

public class UrlValidator {

    /**
     * 判断是否是http协议
     */
    public static boolean isHttpUrl(String url) {
        try{
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断是否是网址
     */
    public static boolean isWebUrl(String url) {
        try{
            // Requires the whole string to match Patterns.WEB_URL. Null returns false.
            return Patterns.WEB_URL.matcher(url).matches();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
