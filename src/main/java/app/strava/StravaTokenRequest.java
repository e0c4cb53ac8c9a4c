/*
 * Runs a Strava OAuth token exchange. The app's client ID and secret and an authorization code go
 * to AuthenticationRest.token. AuthenticationFactory then runs the resulting Retrofit call to
 * produce a LoginResult. Call setAuthCode before execute.
 */
package app.strava;

import com.melvivan.api.strava.authenticaton.model.AppCredentials;
import com.melvivan.api.strava.authenticaton.model.LoginResult;
import com.melvivan.api.strava.authenticaton.rest.AuthenticationRest;

import app.auth.AuthenticationFactory;

import retrofit2.Call;

public class StravaTokenRequest {
    /**
     * Null until setAuthCode; that setter returns this, so callers can write
     * setAuthCode(code).execute().
     */
    private String authCode;
    private final AuthenticationRest authRest;
    private final AuthenticationFactory resultAdapter;
    private final AppCredentials credentials;

    public StravaTokenRequest(AppCredentials credentials, AuthenticationRest authRest, AuthenticationFactory adapter) {
        this.credentials = credentials;
        this.authRest = authRest;
        this.resultAdapter = adapter;
    }

    public StravaTokenRequest setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    public LoginResult execute() {
        Call<LoginResult> call = authRest.token(credentials.getClientID(), credentials.getClientSecret(), authCode);
        return resultAdapter.execute(call);
    }

}
