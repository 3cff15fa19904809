// Stand-in for Twitter Kit's com.twitter.sdk.android.core.services.StatusesService (statuses/show
// only); TwitterApiClient implements it.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import retrofit2.Call;

public interface StatusesService {
    Call<Tweet> show(Long id, Boolean trimUser, Boolean includeMyRetweet, Boolean includeEntities);
}
