/*
 * Turns a Dailymotion player metadata URL into a downloadable mp4. On an IO thread it fetches the
 * metadata JSON, and parseMetadata picks a quality list through selectQualityArray and takes its
 * first mp4 entry together with the title. flatMap then hands that stream URL and a built file
 * name to fetchUrlInfo, and the result or any error reaches the ParseCallback on the main thread.
 */
package com.eldavik.free.videodownloader.pro.parser;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;
import android.util.Pair;

import com.eldavik.free.videodownloader.pro.download.Analytics;
import com.eldavik.free.videodownloader.pro.download.UrlUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailymotionParser extends BaseParser implements UrlParser {

    /**
     * Anchored at both ends, so the whole URL must be a metadata path whose query contains
     * embedder= and ends in style=_.
     */
    private final static Pattern urlPattern = Pattern.compile("^https://www.dailymotion.com/player/metadata/video/.*embedder=.*style=_$");

    @Override
    public void parse(final String url, final String pageUrl, final ParseCallback callback) {
        // ParserFactory routes every URL containing dailymotion.com here, so page URLs that are
        // not metadata requests end silently, with neither onParsed nor onFailed.
        if (!matchesUrl(url)) {
            return;
        }
        addDisposable(Single.<Pair<String, String>>create(emitter -> {
            // A fresh client per call, with 10-second connect and read timeouts.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(10L, TimeUnit.SECONDS);
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.header("Content-Type", "application/json");
            Request request = requestBuilder.build();
            // Blocking call, which works because the chain subscribes on Schedulers.io(). An
            // IOException here becomes the chain's error.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body. Malformed JSON or a missing "qualities" object
                // throws JSONException and fails the chain.
                Pair<String, String> resultPair = parseMetadata(response.body().string());
                if (resultPair == null) {
                    emitter.onError(new IllegalArgumentException("video url is empty"));
                    return;
                }
                emitter.onSuccess(resultPair);
            } else {
                // Releases the connection, since the body is not read on this path.
                response.close();
                emitter.onError(new NetworkErrorException(response.message()));
            }

        }).flatMap(resultPair ->
                {
                    // A missing title comes back from optString as "", which takes the
                    // buildFileName branch. Otherwise the name is the title, an underscore and
                    // epoch milliseconds, followed by the extension UrlUtils derives from the
                    // stream URL.
                    String filename = TextUtils.isEmpty(resultPair.first)
                            ? UrlUtils.buildFileName(resultPair.second, pageUrl)
                            : resultPair.first + generateSuffix() + UrlUtils.getFileExtension(resultPair.second);
                    return fetchUrlInfo(resultPair.second, filename);
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseParser.UrlInfo>() {
            @Override
            public void accept(UrlInfo urlInfo) throws Exception {
                callback.onParsed(urlInfo, false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network, JSON, missing-mp4 and size-check failures all end here, reported
                // against the metadata URL rather than the stream URL.
                throwable.printStackTrace();
                callback.onFailed(url);
                Analytics.logException(new Exception("DailyMotionParser parse url: " + url + "error: ", throwable));
            }
        }));
    }

    private boolean matchesUrl(String url) {
        Matcher matcher = urlPattern.matcher(url);
        return matcher.find();
    }

    private Pair<String, String> parseMetadata(String metadata) throws JSONException {
        JSONObject jsonObject = new JSONObject(metadata);
        String title = jsonObject.optString("title");
        JSONObject qualities = jsonObject.getJSONObject("qualities");
        JSONArray queryArray = selectQualityArray(qualities);
        // no video found, null is returned
        if (queryArray == null || queryArray.length() < 1) {
            return null;
        }
        // select the first mp4 video of the chosen quality
        int length = queryArray.length();
        // Takes the first entry whose type is exactly video/mp4, in array order. Entries of other
        // types are skipped, and an entry without a "type" key throws.
        for (int i = 0; i < length; ++i) {
            JSONObject video = queryArray.getJSONObject(i);
            String vType = video.getString("type");
            if ("video/mp4".equals(vType)) {
                return new Pair<>(title, video.getString("url"));
            }
        }
        return null;
    }

    /**
     * Keys are tried in the fixed order 480, 720, 380, 240, 144, and the first present one wins
     * even if it holds no mp4. If 480 holds only non-mp4 entries, parseMetadata returns null
     * without trying 720. For {"720":…, "240":…} the 720 list is used, and keys outside the five
     * listed are never chosen.
     */
    private JSONArray selectQualityArray(JSONObject qualities) throws JSONException {
        if (qualities.has("480")) {
            return qualities.getJSONArray("480");
        } else if (qualities.has("720")) {
            return qualities.getJSONArray("720");
        } else if (qualities.has("380")) {
            return qualities.getJSONArray("380");
        } else if (qualities.has("240")) {
            return qualities.getJSONArray("240");
        } else if (qualities.has("144")) {
            return qualities.getJSONArray("144");
        } else {
            return null;
        }
    }
}
