package loopback;

import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import org.json.JSONObject;

import java.util.Map;

/**
 * STAND-IN, not part of the SDK: the sign-in service. POST /oauth/token with the form fields
 * client_id and client_secret grants an access token when they are the client the stand-in was set
 * up with, for the account set as signing in (as a user would sign in on the service's own page);
 * any other client, or no account, is refused with 401.
 */
public final class SignInEndpoints {

    public static final class State {
        public volatile String clientId;
        public volatile String clientSecret;
        public volatile LoopbackServer.Account account;
    }

    private SignInEndpoints() {
    }

    /** Sets the client the service knows and the account that signs in next. */
    public static void setUp(LoopbackServer server, String clientId, String clientSecret, LoopbackServer.Account account) {
        State state = server.state(State.class);
        state.clientId = clientId;
        state.clientSecret = clientSecret;
        state.account = account;
    }

    static void install(LoopbackServer server) {
        server.route("POST", "/oauth/token", call -> {
            State state = call.server.state(State.class);
            Map<String, String> form = call.form();
            if (state.account == null || state.clientId == null || !state.clientId.equals(form.get("client_id"))
                    || !state.clientSecret.equals(form.get("client_secret"))) {
                call.error(HTTP_UNAUTHORIZED, "invalid_client", "unknown client");
                return;
            }
            call.send(HTTP_OK, new JSONObject().put("access_token", call.server.issueToken(state.account))
                    .put("token_type", "Bearer").toString());
        });
    }
}
