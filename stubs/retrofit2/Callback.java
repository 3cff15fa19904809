// Stand-in for Retrofit's retrofit2.Callback, which Twitter Kit's Callback implements.
package retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
