// Stand-in for Retrofit's retrofit2.Call, the type Twitter Kit's API services return (Retrofit
// itself is not on this build's classpath; Twitter Kit's stand-in implements it over OkHttp).
package retrofit2;

public interface Call<T> {
    void enqueue(Callback<T> callback);
}
