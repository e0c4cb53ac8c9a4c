/*
 * Builds a token request for the given app credentials, handing it an authentication REST client
 * made by the inherited createRest and this factory as well.
 */
package app.auth;

import com.melvivan.api.strava.authenticaton.model.AppCredentials;
import com.melvivan.api.strava.authenticaton.rest.AuthenticationRest;

import app.net.ApiProvider;
import app.net.BaseRestFactory;
import app.strava.StravaTokenRequest;

public class AuthenticationFactory extends BaseRestFactory {
    public AuthenticationFactory(ApiProvider provider) {
        super(provider);
    }

    public StravaTokenRequest createAuthPresenter(AppCredentials appCredentials) {
        return new StravaTokenRequest(appCredentials,createRest(AuthenticationRest.class),this);
    }
}
