// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterApiClient: its statuses service
// does the real work, an HTTPS GET of https://api.twitter.com/1.1/statuses/show.json?id=... through
// OkHttp (so the JVM's proxy settings apply), the JSON turned into a Tweet with org.json, answered on
// the main thread. (Twitter Kit also signs the call with a guest token; this stand-in sends none.)
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.TweetEntities;
import com.twitter.sdk.android.core.models.VideoInfo;
import com.twitter.sdk.android.core.services.StatusesService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwitterApiClient {
    static final String API_HOST = "https://api.twitter.com";

    private final OkHttpClient client;

    public TwitterApiClient() {
        this(new OkHttpClient());
    }

    public TwitterApiClient(OkHttpClient client) {
        this.client = client;
    }

    public StatusesService getStatusesService() {
        return (id, trimUser, includeMyRetweet, includeEntities) -> {
            HttpUrl.Builder url = HttpUrl.get(API_HOST + "/1.1/statuses/show.json").newBuilder()
                    .addQueryParameter("id", String.valueOf(id));
            if (trimUser != null) url.addQueryParameter("trim_user", trimUser.toString());
            if (includeMyRetweet != null) url.addQueryParameter("include_my_retweet", includeMyRetweet.toString());
            if (includeEntities != null) url.addQueryParameter("include_entities", includeEntities.toString());
            return new TweetCall(client, new Request.Builder().url(url.build()).get().build());
        };
    }

    private static final class TweetCall implements Call<Tweet> {
        private final Handler mainThread = new Handler(Looper.getMainLooper());
        private final OkHttpClient client;
        private final Request request;

        TweetCall(OkHttpClient client, Request request) {
            this.client = client;
            this.request = request;
        }

        @Override
        public void enqueue(final Callback<Tweet> callback) {
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    fail(callback, e);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response raw) {
                    try (ResponseBody body = raw.body()) {
                        String text = body.string();
                        Response<Tweet> response = raw.isSuccessful()
                                ? Response.success(tweet(new JSONObject(text)), raw)
                                : Response.<Tweet>error(ResponseBody.create(body.contentType(), text), raw);
                        mainThread.post(() -> callback.onResponse(TweetCall.this, response));
                    } catch (IOException | JSONException e) {
                        fail(callback, e);
                    }
                }
            });
        }

        private void fail(Callback<Tweet> callback, Exception e) {
            Twitter.getLogger().e("Twitter", "statuses/show failed: " + request.url(), e);
            mainThread.post(() -> callback.onFailure(this, e));
        }
    }

    static Tweet tweet(JSONObject json) throws JSONException {
        JSONObject entities = json.optJSONObject("entities");
        JSONObject extended = json.optJSONObject("extended_entities");
        return new Tweet(json.optLong("id"), json.optString("id_str"),
                json.has("full_text") ? json.getString("full_text") : json.optString("text"),
                entities(entities == null ? new JSONObject() : entities),
                extended == null ? null : entities(extended));
    }

    private static TweetEntities entities(JSONObject json) throws JSONException {
        List<MediaEntity> media = new ArrayList<>();
        JSONArray array = json.optJSONArray("media");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            JSONObject videoInfo = item.optJSONObject("video_info");
            media.add(new MediaEntity(item.optLong("id"), item.optString("id_str"),
                    item.optString("media_url_https"), item.optString("type"),
                    videoInfo == null ? null : videoInfo(videoInfo)));
        }
        return new TweetEntities(media);
    }

    private static VideoInfo videoInfo(JSONObject json) throws JSONException {
        List<Integer> aspectRatio = new ArrayList<>();
        JSONArray ratio = json.optJSONArray("aspect_ratio");
        for (int i = 0; ratio != null && i < ratio.length(); i++) {
            aspectRatio.add(ratio.getInt(i));
        }
        List<VideoInfo.Variant> variants = new ArrayList<>();
        JSONArray array = json.optJSONArray("variants");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject variant = array.getJSONObject(i);
            variants.add(new VideoInfo.Variant(variant.optLong("bitrate"),
                    variant.optString("content_type"), variant.optString("url")));
        }
        return new VideoInfo(aspectRatio, json.optLong("duration_millis"), variants);
    }
}
