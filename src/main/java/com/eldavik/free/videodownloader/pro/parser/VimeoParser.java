/*
 * Resolves a Vimeo video or stock clip page to a progressive file. extractVideoId pulls the
 * numeric id from the URL, and an IO-thread request fetches the player config JSON for that id.
 * parseMetadata picks one file URL by preferred resolution together with the video title, and
 * flatMap passes both to fetchUrlInfo, with the result or error reaching the ParseCallback on the
 * main thread. URLs without an id, including other vimeo.com addresses the factory sends here, end
 * with no callback.
 */
package com.eldavik.free.videodownloader.pro.parser;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.eldavik.free.videodownloader.pro.download.Analytics;
import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse the Vimeo url.
 */
public class VimeoParser extends BaseParser implements UrlParser {

    /**
     * Anchored only at the start, so a URL beginning with vimeo.com/ and digits matches whatever
     * follows, as in a path ending /12345/abc.
     */
    private static final Pattern videoPattern = Pattern.compile("^https://vimeo.com/\\d+");
    /**
     * The trailing hyphen is required, so a stock clip URL must continue after clip-<digits>-, for
     * example with a title slug.
     */
    private static final Pattern stockClipPattern = Pattern.compile("^https://vimeo.com/stock/clip-\\d+-");

    @Override
    public void parse(final String url, final String pageUrl, final ParseCallback callback) {
        // No other URL check precedes this; a null or empty id is the only gate.
        String videoId = extractVideoId(url);
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        addDisposable(
                Single.<Pair<String, String>>create(emitter -> {
                    // Library default settings, unlike DailymotionParser's explicit 10-second
                    // timeouts.
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(buildConfigUrl(url, videoId));
                    requestBuilder.header("Content-Type", "application/json");

                    // Blocking call on the IO scheduler. An IOException here, or a JSONException
                    // from parseMetadata, fails the chain.
                    Response response = client
                            .newCall(requestBuilder.build())
                            .execute();

                    if (response.isSuccessful()) {
                        Pair<String, String> resultPair = parseMetadata(response.body().string());

                        if (resultPair == null) {
                            emitter.onError(new IllegalArgumentException("parse fail"));
                            return;
                        }

                        // In flatMap, a null title takes UrlUtils.buildFileName. Any other title,
                        // even an empty one, gives the title plus an underscore, epoch
                        // milliseconds and the file URL's extension, so an empty title yields a
                        // name that begins with the underscore.
                        emitter.onSuccess(resultPair);

                    } else {
                        // Releases the connection, since the body is not read on this path.
                        response.close();
                        emitter.onError(new NetworkErrorException(response.message()));
                    }
                })
                        .flatMap(resultPair ->
                                fetchUrlInfo(
                                        resultPair.second,
                                        resultPair.first == null
                                                ? UrlUtils.buildFileName(resultPair.second, pageUrl)
                                                : resultPair.first + generateSuffix()
                                                + UrlUtils.getFileExtension(resultPair.second)
                                )
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UrlInfo>() {
                            @Override
                            public void accept(UrlInfo urlInfo) throws Exception {
                                callback.onParsed(urlInfo, false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                callback.onFailed(url);
                                Analytics.logException(new Exception("VimeoParser parse url: " + url + " error: ", throwable));
                            }
                        }));
    }

    private String extractVideoId(final String url) {
        Matcher matcher = videoPattern.matcher(url);
        if (matcher.find()) {
            String result[] = matcher.group().replace("https://", "").split("/");
            if (result.length > 1) {
                return result[1];
            }
        }

        matcher = stockClipPattern.matcher(url);
        if (matcher.find()) {
            String clipId[] = matcher.group().split("-");
            if (clipId.length >= 2) {
                return clipId[1];
            }
        }
        return null;
    }

    /**
     * Substitutes the id into the player config address.
     */
    private String buildConfigUrl(String url, String videoId) {
        return String.format("https://player.vimeo.com/video/%s/config", videoId);
    }

    /**
     * Throws JSONException if video.title or request.files.progressive is missing. An empty
     * progressive array returns null, which the caller reports as "parse fail".
     */
    private Pair<String, String> parseMetadata(String metadata) throws JSONException {
        JSONObject jsonObject = new JSONObject(metadata);
        String title = jsonObject.getJSONObject("video").getString("title");

        JSONArray queryArray = jsonObject.getJSONObject("request")
                .getJSONObject("files")
                .getJSONArray("progressive");
        if (queryArray != null && queryArray.length() >= 1) {
            // Keyed by quality label; a repeated label keeps the URL of its later entry.
            Map<String, String> resolutionToUrl = new ArrayMap<>();
            String lastUrl = null;
            int length = queryArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject video = queryArray.getJSONObject(i);
                String quality = video.getString("quality");
                String url = video.getString("url");
                resolutionToUrl.put(quality, url);
                // Ends as the URL of the array's final entry, which is the fallback when no
                // preferred label exists.
                lastUrl = url;
            }

            if (resolutionToUrl.isEmpty()) {
                return null;
            } else if (resolutionToUrl.containsKey("540p")) {
                return new Pair<>(title, resolutionToUrl.get("540p"));
            } else if (resolutionToUrl.containsKey("720p")) {
                return new Pair<>(title, resolutionToUrl.get("720p"));
            } else if (resolutionToUrl.containsKey("1080p")) {
                return new Pair<>(title, resolutionToUrl.get("1080p"));
            } else if (resolutionToUrl.containsKey("360p")) {
                return new Pair<>(title, resolutionToUrl.get("360p"));
            } else {
                return new Pair<>(title, lastUrl);
            }
        }
        return null;
    }

}
