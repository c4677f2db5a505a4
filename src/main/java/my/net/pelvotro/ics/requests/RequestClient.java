/*
 * Each getter builds a new Retrofit instance against the current baseUrl, with Gson converting
 * bodies and RxJava 2 turning calls into Observables, so a change to baseUrl affects only services
 * made afterwards. The OAuth and revoke services use a bare OkHttp client. The others add an
 * interceptor that calls accessToken on every request, so each request uses the token stored at
 * send time, not at creation. accessToken reads the first stored Auth and may renew it through the
 * OAuth service with a blocking call.
 */
package my.net.pelvotro.ics.requests;

import java.io.IOException;

import io.realm.Realm;
import my.net.pelvotro.ics.entities.Auth;
import my.net.pelvotro.ics.libraries.Support;
import my.net.pelvotro.ics.requests.OAuth.OAuthBody;
import my.net.pelvotro.ics.requests.OAuth.OAuthService;
import my.net.pelvotro.ics.requests.firebaseId.FirebaseIdService;
import my.net.pelvotro.ics.requests.me.MeService;
import my.net.pelvotro.ics.requests.revoke.RevokeService;
import my.net.pelvotro.ics.requests.task.TaskService;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the back-end's services. Every call but the token requests carries the stored access
 * token, renewed first through the refresh token once it has expired.
 */
public class RequestClient {
    /**
     * The back-end's address; the stand-in server listens here by default.
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    /**
     * Content type of the refresh request, whose body is sent as a JSON string.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public OAuthService getOAuthService() {
        return build(new OkHttpClient()).create(OAuthService.class);
    }

    public RevokeService getRevokeService() {
        return build(new OkHttpClient()).create(RevokeService.class);
    }

    public FirebaseIdService getFirebaseIdService() {
        return authorized().create(FirebaseIdService.class);
    }

    public MeService getMeService() {
        return authorized().create(MeService.class);
    }

    public TaskService getTaskService() {
        return authorized().create(TaskService.class);
    }

    private Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private Retrofit authorized() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = accessToken();
                    // With no stored Auth the request goes out without an Authorization header.
                    if (token != null) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return build(client);
    }

    /**
     * The stored access token, renewed first when insertDate + expires_in has passed. Synchronized
     * so that concurrent calls renew it once.
     */
    private static synchronized String accessToken() throws IOException {
        // A copy, read before the realm is closed.
        Realm realm = Realm.getDefaultInstance();
        Auth stored = realm.where(Auth.class).findFirst();
        Auth auth = stored == null ? null : realm.copyFromRealm(stored);
        realm.close();
        if (auth == null) {
            return null;
        }
        Long insertDate = auth.getInsertDate();
        Long expiresIn = auth.getExpiresIn();
        // For example, insertDate 1,000,000 ms and expiresIn 3600 s give an expiry of 1,000,000 +
        // 3,600,000 = 4,600,000 ms. If any of the three fields is null, no renewal is tried and
        // the stored token is returned as it is.
        if (insertDate != null && expiresIn != null && auth.getRefreshToken() != null
                && System.currentTimeMillis() >= insertDate + expiresIn * 1000) {
            String body = new OAuthBody("refresh_token").getRefreshBody(auth.getRefreshToken()).toString();
            // The refresh uses the plain OAuth client, so it does not pass through this
            // interceptor again. execute() blocks the calling thread, and an IOException it throws
            // fails the original request.
            retrofit2.Response<Auth> renewed = new RequestClient().getOAuthService()
                    .postCallOauth(RequestBody.create(JSON, body)).execute();
            // If the renewal answer fails or has no body, the old token is sent anyway.
            if (renewed.isSuccessful() && renewed.body() != null) {
                auth = renewed.body();
                Support.Companion.saveOauth(auth);
            }
        }
        return auth.getAccessToken();
    }
}
