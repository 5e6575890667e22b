package com.app.media.moneitizing.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.app.media.moneitizing.model.Advertisement;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The promotion server's API. create() builds it once with Retrofit and Gson; the server address is
 * the server_url of the promotion_server.properties resource next to this class (a class path
 * resource, since create() has no Context to read app resources with). Callbacks run on the main
 * thread, where Banner touches its views.
 */
public final class RetrofitHandler {

    /** The calls Banner makes. */
    public interface Api {

        /**
         * Retrofit path-encodes packageName into the URL.
         */
        @GET("advert/{packageName}")
        Call<Advertisement> getAdvertById(@Path("packageName") String packageName);

        @FormUrlEncoded
        @POST("clicks")
        Call<ResponseBody> updateClicks(@Field("advertId") String advertId, @Field("packageName") String packageName,
                                        @Field("appId") String appId, @Field("type") int type, @Field("time") long time);

        /** counter is the JSON object of app id to impressions that PREF.getShowRateCounter gives. */
        @FormUrlEncoded
        @POST("showrate")
        Call<ResponseBody> updateShowRate(@Field("advertId") String advertId, @Field("packageName") String packageName,
                                          @Field("counter") String counter, @Field("type") int type, @Field("time") long time);
    }

    /**
     * Built on the first create() and kept for the process. The synchronized create() keeps two
     * threads from building two.
     */
    private static Api api;

    private RetrofitHandler() {
    }

    public static synchronized Api create() {
        if (api == null) {
            // The base URL must end in '/', or the builder throws IllegalArgumentException. The
            // relative paths of Api resolve against it.
            api = new Retrofit.Builder()
                    .baseUrl(serverUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    private static String serverUrl() {
        Properties properties = new Properties();
        // A relative name resolves in this class's package. When the file is absent the stream is
        // null and load throws.
        try (InputStream in = RetrofitHandler.class.getResourceAsStream("promotion_server.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // A failed read leaves api null, so the next create() tries again.
            throw new IllegalStateException(e);
        }
        // Null when the key is missing, and baseUrl then throws.
        return properties.getProperty("server_url");
    }
}
