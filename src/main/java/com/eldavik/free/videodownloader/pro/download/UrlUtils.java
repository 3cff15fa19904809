/*
 * URL helpers: building file names from a page title and link, extracting extensions, hosts and
 * favicon addresses, turning typed input into a loadable URL or a search, and probing a remote
 * file's size and MIME type. The probe sends an OkHttp HEAD request first and falls back to a full
 * GET only when HEAD throws, which is signalled by a Long.MIN_VALUE size. getRemoteFilePair
 * returns a pair only when the server reports a MIME type that MediaTypeUtils accepts as media.
 */
package com.eldavik.free.videodownloader.pro.download;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.util.Pair;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * Characters stripped from titles one at a time: ASCII and full-width punctuation, brackets,
     * slashes, the dot and several kinds of quote.
     */
    private static String illegalCharsRegex = "[`@#':;,\\[\\]/！!￥%…&*（）()$—+|{}【】●‘；：”“’~。，.、？?\"]";
    private static Pattern illegalCharsPattern = Pattern.compile(illegalCharsRegex);

    private static Pattern extPtn = Pattern.compile("\\?.*");

    public static String buildFileName(String url, String name) {
        Logger.logInfo("UrlUtils", "getFileName title ==> " + name + "\nfilter name ==> " + removeIllegalChars(name));
        String curName;
        curName = removeIllegalChars(name);
        String ext = getFileExtension(url);
        // An extension containing ".m3u8" is saved as ".ts", so a title "My: Clip!" with such a
        // link gives "My Clip_<current millis>.ts".
        if(ext.toLowerCase().contains(".m3u8")){
            ext = ".ts";
        }
        // The millisecond timestamp makes names differ between calls made in different
        // milliseconds, even for the same title.
        return curName + "_" + System.currentTimeMillis() +  ext;
    }

    /**
     * Returns "." plus the part after the last dot of the guessed name: "clip.mp4" gives ".mp4"
     * and "a.720.mp4" gives ".mp4". An empty guess falls back to ".mp4".
     */
    public static String getFileExtension(String url) {
        String guessFileName = URLUtil.guessFileName(url, null, null);
        if (TextUtils.isEmpty(guessFileName)) {
            return ".mp4";
        }
        Logger.logDebug("UrlUtils", "url = " + url + ", guessFileName=" + guessFileName);

        // A guess without a dot, such as "video", yields ".video"; one made only of dots splits to
        // nothing and falls back to ".mp4".
        String[] ext = guessFileName.split("\\.");
        if (ext.length < 1) {
            return ".mp4";
        }
        return "." + ext[ext.length - 1];
    }

    public static String getHost(String url) {
        Uri uri = Uri.parse(url);
        // Returns null when the string has no authority part, as for a bare "example.com".
        return uri.getHost();
    }

    public static String getFaviconUrl(String url) {
        String host = getHost(url);
        if (host != null && host.startsWith("m.")) {
            host = "www." + host.substring(2);
        }

        if (url.startsWith("http://")) {
            return "http://" + host + "/" + "favicon.ico";
        }
        return "https://" + host + "/" + "favicon.ico";
    }

    public static String normalizeUrl(String url) {
        String result;
        if (TextUtils.isEmpty(url)) {
            result = AppUtils.getSearchUrl(url);
        } else if (UrlValidator.isHttpUrl(url)) {
            result = url;
        } else if (UrlValidator.isWebUrl(url) && WebDesktopModeUtils.isDomainUrl(url)) {
            //如果是域名：加上https请求
            result = "https://" + url;
        } else {
            result = AppUtils.getSearchUrl(url);
        }
        return result;
    }

    /**
     * 计算 url 资源的大小
     * 先用 HEAD 请求，请求出错时改用 GET 请求
     */
    public static Pair<Long, String> getRemoteFilePair(String url) {
        Pair<Long, String> pair = getRemoteFilePairByHead(url);
        // Only the HEAD failure sentinel triggers the GET retry; a null from HEAD, meaning no
        // length, no type or a type that isn't media, is returned as it is.
        if (pair != null && pair.first != null && pair.first == Long.MIN_VALUE) {
            pair = getRemoteFilePairByGet(url);
        }
        return pair;
    }

    public static Pair<Long, String> getRemoteFilePairByGet(String url) {
        long startTime = System.currentTimeMillis();

        OkHttpClient client = HttpClientHolder.getHttpClient();

        Request.Builder b = new Request.Builder();
        b.url(url);
        Request request = b.build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            ResponseBody body = response.body();

            if (body == null) {
                return null;
            }
            Logger.logDebug("UrlUtils", "getRemoteFilePair response.headers():" + response.headers());
            // OkHttp reports -1 here when the length is unknown, and that value goes into the
            // pair; the body is never read, and closing the response in finally releases it.
            long size = body.contentLength();
            MediaType mediaType = body.contentType();

            if (mediaType != null && !TextUtils.isEmpty(mediaType.toString())) {
                Logger.logDebug("UrlUtils", "getRemoteFilePair url = " + url + ", mediaType=" + mediaType + " , size = " + size + ", costTime = " + (System.currentTimeMillis() - startTime));
                if (MediaTypeUtils.isMediaMimeType(mediaType.toString().toLowerCase())) {
                    Pair<Long, String> pair = new Pair<>(size, mediaType.toString());
                    return pair;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public static Pair<Long, String> getRemoteFilePairByHead(String url) {
        long startTime = System.currentTimeMillis();

        OkHttpClient client = HttpClientHolder.getHttpClient();

        Request.Builder b = new Request.Builder();
        b.url(url);
        b.head();
        Request request = b.build();


        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response == null) {
                return null;
            }
            String mediaType = response.header("Content-Type");
            String sizeStr = response.header("Content-Length");
            // Both headers are needed: a missing length or type returns null, and so does a type
            // that isn't media.
            if (sizeStr != null) {
                long size = Long.valueOf(sizeStr);
                if (!TextUtils.isEmpty(mediaType)) {
                    Logger.logDebug("UrlUtils", "getRemoteFilePair url = " + url + ", mediaType=" + mediaType + " , size = " + size + ", costTime = " + (System.currentTimeMillis() - startTime));
                    if (MediaTypeUtils.isMediaMimeType(mediaType.toLowerCase())) {
                        Pair<Long, String> pair = new Pair<>(size, mediaType);
                        return pair;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            String msg = "getRemoteFilePair: msg = " + e.getMessage();
            e.printStackTrace();
            // Any exception, including a network failure or a non-numeric Content-Length that
            // makes Long.valueOf throw, becomes this Long.MIN_VALUE pair so that getRemoteFilePair
            // retries with GET.
            return new Pair<>(Long.MIN_VALUE, "");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }


    /**
     * 大小不小于 10K byte 才算有效
     */
    public static boolean isValidSize(Long size) {
        // The cut-off is 10 * 1024 = 10240 bytes, so a size of 10239 is invalid, as are null and
        // the -1 an unknown length produces.
        return (size != null && size >= 10 * 1024);
    }

    //过滤特殊字符
    public static String removeIllegalChars(String src) {
        // Removes every listed punctuation character first, so "Hi! Clip" becomes "Hi Clip".
        Matcher m = illegalCharsPattern.matcher(src);
        String noIllegalCharacters = m.replaceAll("");
        // The character class covers code points beyond the Basic Multilingual Plane, such as most
        // emoji, plus any lone surrogate, so "Hi <emoji> Clip" becomes "Hi  Clip" with its inner
        // double space kept.
        noIllegalCharacters = noIllegalCharacters.replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]","");
        //去除开头和结尾的所有空格
        noIllegalCharacters = noIllegalCharacters.trim();
        return noIllegalCharacters;
    }
}
