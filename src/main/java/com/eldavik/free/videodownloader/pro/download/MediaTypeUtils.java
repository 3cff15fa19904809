/*
 * Classifies a resource as audio or video, either by matching the end of a URL against two
 * extension patterns or by checking a MIME type. UrlUtils relies on the MIME check to decide
 * whether a probed link counts as a downloadable media file.
 */
package com.eldavik.free.videodownloader.pro.download;

import java.util.regex.Pattern;

public class MediaTypeUtils {

    /**
     * 特殊视频格式
     */
    private static String videoExtRegex =
            "(" + "\\.vob$|" +
                    "\\.3gp$|" +
                    "\\.asf$|" +
                    "\\.avs$|" +
                    "\\.mov$|" +
                    "\\.mpg$|" +
                    "\\.ogm$|" +
                    "\\.mp4$|" +
                    "\\.mkv$|" +
                    "\\.flv$|" +
                    "\\.avi$|" +
                    "\\.rm$|" +
                    "\\.rmvb$|" +
                    "\\.wmv$|" +
                    "\\.tp$|" +
                    "\\.webm$|" +
                    "\\.m4v$|" +
                    "\\.divx$|" +
                    "\\.xvid$|" +
                    "-video-|" +
                    "\\.m3u8$|" +
                    "\\.f4v$" +
                    ")";

    /**
     * As in the video pattern, each alternative is anchored with $, so a URL ending in a query
     * string such as "song.mp3?x=1" doesn't match; the video pattern's "-video-" alternative is
     * the only one that may match anywhere in the URL.
     */
    private static String audioExtRegex =
            "(" + "\\.mp3$|" +
                    "\\.aac$|" +
                    "\\.wav$|" +
                    "\\.wma$|" +
                    "\\.flac$|" +
                    "\\.m4a$|" +
                    "\\.ogg$|" +
                    "\\.wv$" +
                    ")";

    private static Pattern videoExtPattern = Pattern.compile(videoExtRegex);

    private static Pattern audioExtPattern = Pattern.compile(audioExtRegex);

    /**
     * 判断是否为媒体资源（根据url后缀）
     * url 同时也包括流媒体
     * .mp4 / .mp3 / .
     */
    public static boolean isMediaUrl(String url) {
        // The URL is lowercased before both matches, so "CLIP.MP4" counts as video.
        return videoExtPattern.matcher(url.toLowerCase()).find() || audioExtPattern.matcher(url.toLowerCase()).find();
    }

    /**
     * 判断是否是媒体资源（视频/音频）的mimeType
     */
    public static boolean isMediaMimeType(String mimeType) {
        // Expects an already lowercased type, which both UrlUtils callers supply; any video/ or
        // audio/ prefix passes, so "video/mp4; codecs=x" counts while "Video/MP4" does not, plus
        // three exact application types.
        return mimeType.startsWith("video/")
                || mimeType.startsWith("audio/")
                || mimeType.equals("application/octet-stream")
                || mimeType.equals("application/vnd.rn-realmedia")
                || mimeType.equals("application/x-www-form-urlencoded");
    }

}
