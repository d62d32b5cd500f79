package loopback;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_CONFLICT;
import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;
import static java.net.HttpURLConnection.HTTP_UNAVAILABLE;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

import loopback.LoopbackServer.Account;
import loopback.LoopbackServer.Call;
import loopback.LoopbackServer.Comment;
import loopback.LoopbackServer.Program;

/**
 * STAND-IN, not part of the SDK: the API endpoints of the loopback server (publishable check, user,
 * programs with their statistics, threads and comments, one-time tokens, registration and profiles,
 * and Twitter's sign-in, which grants a token pair to any non-empty consumer key and secret),
 * answered from the server's state with the error bodies the SDK's parsers read.
 */
final class ApiEndpoints {

    private ApiEndpoints() {
    }

    static void install(LoopbackServer server) {
        server.route("GET", "/v1/recsdk/publishable\\.json", ApiEndpoints::publishable);
        server.route("GET", "/v1/user\\.json", call -> {
            Account account = user(call);
            if (account != null) {
                call.data(new JSONObject().put("id", account.id).put("nickname", account.nickname)
                        .put("iconUrl", call.server.getBaseUrl() + "/icons/" + account.id + ".jpg")
                        .put("level", account.level));
            }
        });
        server.route("GET", "/v1/user/premium\\.json", call -> {
            Account account = user(call);
            if (account != null) {
                call.data(new JSONObject().put("premium", account.premium));
            }
        });
        server.route("GET", "/v1/user/broadcastable", ApiEndpoints::broadcastable);
        server.route("POST", "/v1/programs", ApiEndpoints::create);
        server.route("GET", "/v1/programs/([^/]+)", call -> {
            Program program = program(call);
            if (program != null) {
                call.data(programJson(call, program));
            }
        });
        server.route("GET", "/v1/programs/([^/]+)/entrypoint_streams", call -> {
            Program program = program(call);
            if (program != null && program.ended) {
                call.error(HTTP_FORBIDDEN, "PROGRAM_ENDED", program.id + " has ended");
            } else if (program != null) {
                call.data(new JSONObject().put("streams", new JSONArray().put(new JSONObject()
                        .put("url", call.server.getBaseUrl() + "/ingest/" + program.id)
                        .put("streamKey", program.streamKey))));
            }
        });
        server.route("GET", "/v1/programs/([^/]+)/statistics", call -> {
            Program program = program(call);
            if (program != null) {
                call.data(statistics(program));
            }
        });
        server.route("GET", "/v1/programs/([^/]+)/threads", call -> {
            Program program = program(call);
            if (program != null) {
                call.data(new JSONObject().put("threads", new JSONArray().put(new JSONObject().put("id", program.id)
                        .put("serverUrl", call.server.getBaseUrl() + "/v1/programs/" + program.id + "/comments"))));
            }
        });
        server.route("GET", "/v1/programs/([^/]+)/comments", ApiEndpoints::comments);
        server.route("POST", "/v1/programs/([^/]+)/comments", ApiEndpoints::postComment);
        server.route("GET", "/user/easy_sign_up/one_time_token", call -> {
            if (call.cookie("nicosid") == null) {
                call.error(HTTP_BAD_REQUEST, "INVALID_PARAMETER", "no session");
                return;
            }
            String key = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString();
            call.server.oneTimeTokens.put(key, token);
            call.data(new JSONObject().put("token", token).put("key", key));
        });
        server.route("POST", "/api/legacy/register", ApiEndpoints::register);
        server.route("POST", "/api/legacy/user_profile", ApiEndpoints::profile);
        // Twitter's OAuth access-token endpoint takes a signed request carrying a verifier and
        // answers oauth_token and oauth_token_secret form-encoded. This stub instead takes the
        // consumer key and secret as plain form fields, checks only that neither is empty, and
        // answers in JSON.
        server.route("POST", "/oauth/access_token", call -> {
            Map<String, String> form = call.form();
            if (form.getOrDefault("consumer_key", "").isEmpty() || form.getOrDefault("consumer_secret", "").isEmpty()) {
                call.error(HTTP_UNAUTHORIZED, "INVALID_CONSUMER", "consumer key and secret are required");
                return;
            }
            String token = UUID.randomUUID().toString();
            call.server.twitterTokens.put(token, form.get("consumer_key"));
            call.send(HTTP_OK, new JSONObject().put("oauth_token", token).put("oauth_token_secret", UUID.randomUUID())
                    .toString());
        });
    }

    /** E1: every device detail must be sent; the models in unsupportedModels may not publish. */
    private static void publishable(Call call) throws Exception {
        Map<String, String> query = call.query();
        call.server.lastPublishableQuery = query;
        if (call.server.maintenance) {
            call.error(HTTP_UNAVAILABLE, "MAINTENANCE", "under maintenance");
        } else if (!query.keySet().containsAll(Arrays.asList("apiLevel", "sdkVersion", "model", "device", "gpu",
                "framework", "validationPolicy", "clientId"))) {
            call.error(HTTP_BAD_REQUEST, "INVALID_PARAM", "missing device details");
        } else if (!Arrays.asList("default", "permitProbables").contains(query.get("validationPolicy"))) {
            call.error(HTTP_BAD_REQUEST, "INVALID_PARAM", "unknown validationPolicy " + query.get("validationPolicy"));
        } else {
            call.data(new JSONObject().put("publishable", !call.server.unsupportedModels.contains(query.get("model"))));
        }
    }

    /** The user API's account, or null after answering the error. */
    private static Account user(Call call) throws Exception {
        Account account = call.bearer();
        if (call.server.maintenance) {
            call.error(HTTP_UNAVAILABLE, "MAINTENANCE", "under maintenance");
        } else if (call.header("Authorization") == null) {
            call.error(HTTP_UNAUTHORIZED, "TOKEN_REQUIRED", "no access token");
        } else if (account == null) {
            call.error(HTTP_UNAUTHORIZED, "INVALID_TOKEN", "unknown access token");
        } else {
            return account;
        }
        return null;
    }

    /** The live API's account, or null after answering the error. */
    private static Account owner(Call call) throws Exception {
        Account account = call.bearer();
        if (account == null) {
            call.error(HTTP_UNAUTHORIZED, "TOKEN_AUTHENTICATION", "missing or unknown access token");
        }
        return account;
    }

    /** The program of the path, or null after answering the error. */
    private static Program program(Call call) throws Exception {
        if (owner(call) == null) {
            return null;
        }
        Program program = call.server.programs.get(call.path.group(1));
        if (program == null) {
            call.error(HTTP_NOT_FOUND, "INVALID_PROGRAM_ID", "no program " + call.path.group(1));
        }
        return program;
    }

    private static void broadcastable(Call call) throws Exception {
        Account account = owner(call);
        if (account == null) {
            return;
        }
        String onAir = null;
        for (Program program : call.server.programs.values()) {
            if (program.owner == account && !program.ended) {
                onAir = program.id;
            }
        }
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, String> category : call.server.categories.entrySet()) {
            categories.put(new JSONObject().put("id", category.getKey()).put("name", category.getValue()));
        }
        call.data(new JSONObject().put("broadcastable", account.refusal == null)
                .put("reason", account.refusal == null ? JSONObject.NULL : account.refusal)
                .put("onAirProgramId", onAir == null ? JSONObject.NULL : onAir).put("categories", categories));
    }

    /** Creates a program from {"title","description","categoryId","tags","timeshiftEnabled","communityOnly"}. */
    private static void create(Call call) throws Exception {
        Account account = owner(call);
        if (account == null) {
            return;
        }
        JSONObject draft = call.json();
        String categoryId = draft.optString("categoryId", "general");
        if (account.refusal != null) {
            call.error(HTTP_FORBIDDEN, account.refusal, "may not broadcast");
        } else if (draft.optString("title").trim().isEmpty() || !call.server.categories.containsKey(categoryId)) {
            call.error(HTTP_BAD_REQUEST, "INVALID_PARAMETER", "title and a known category are required");
        } else {
            Program program = call.server.addProgram(account, draft.getString("title"));
            program.description = draft.optString("description");
            program.categoryId = categoryId;
            program.tags = draft.optJSONArray("tags") == null ? new JSONArray() : draft.getJSONArray("tags");
            program.timeshiftEnabled = draft.optBoolean("timeshiftEnabled");
            program.communityOnly = draft.optBoolean("communityOnly");
            call.data(programJson(call, program));
        }
    }

    private static JSONObject statistics(Program program) throws Exception {
        return new JSONObject().put("watchCount", program.watchCount).put("commentCount", program.comments.size())
                .put("timeshiftReservationCount", program.timeshiftReservationCount);
    }

    private static JSONObject programJson(Call call, Program program) throws Exception {
        String base = call.server.getBaseUrl();
        return new JSONObject().put("id", program.id).put("title", program.title)
                .put("description", program.description).put("openTime", program.startTime)
                .put("closeTime", program.endTime).put("archiveTime", JSONObject.NULL)
                .put("startTime", program.startTime).put("endTime", program.endTime)
                .put("thumbnailUrl", base + "/thumbnails/" + program.id + ".jpg")
                .put("communityId", program.communityOnly ? "co" + program.owner.id : JSONObject.NULL)
                .put("tags", program.tags).put("archived", false).put("ownerName", program.owner.nickname)
                .put("commentsLocked", false).put("premium", false).put("timeshiftEnabled", program.timeshiftEnabled)
                .put("statistics", statistics(program))
                .put("provider", new JSONObject().put("type", program.communityOnly ? "community" : "user")
                        .put("id", program.owner.id).put("name", program.owner.nickname))
                .put("category", new JSONObject().put("id", program.categoryId)
                        .put("name", call.server.categories.get(program.categoryId)))
                .put("free", true)
                .put("streams", new JSONArray().put(new JSONObject().put("url", base + "/watch/" + program.id)
                        .put("quality", "normal")))
                .put("supplierId", JSONObject.NULL);
    }

    /** {"comments":[{"no","text","userId","vpos","color","position","size","mine"}]} after query "since" (a no). */
    private static void comments(Call call) throws Exception {
        Program program = program(call);
        if (program == null) {
            return;
        }
        String since = call.query().get("since");
        JSONArray comments = new JSONArray();
        for (Comment comment : program.comments) {
            if (since == null || comment.no > Integer.parseInt(since)) {
                comments.put(new JSONObject().put("no", comment.no).put("text", comment.text)
                        .put("userId", comment.userId).put("vpos", comment.vpos).put("color", comment.color)
                        .put("position", comment.position).put("size", comment.size)
                        .put("mine", comment.userId.equals(call.bearer().id)));
            }
        }
        call.data(new JSONObject().put("comments", comments));
    }

    /** Posts {"text", optional "color","position","size"}; answers {"no"}. */
    private static void postComment(Call call) throws Exception {
        Program program = program(call);
        if (program == null) {
            return;
        }
        JSONObject posted = call.json();
        if (program.ended) {
            call.error(HTTP_FORBIDDEN, "PROGRAM_ENDED", program.id + " has ended");
        } else if (posted.optString("text").trim().isEmpty()) {
            call.error(HTTP_BAD_REQUEST, "INVALID_COMMENT", "empty comment");
        } else {
            Comment comment = program.addComment(call.bearer().id, posted.getString("text"));
            comment.color = posted.optString("color", comment.color);
            comment.position = posted.optString("position", comment.position);
            comment.size = posted.optString("size", comment.size);
            call.data(new JSONObject().put("no", comment.no));
        }
    }

    /** E9: the one-time token must match its key (and is used up), the mail new and the nickname given. */
    private static void register(Call call) throws Exception {
        Map<String, String> form = call.form();
        String key = call.cookie("one_time_token_key");
        String token = key == null ? null : call.server.oneTimeTokens.remove(key);
        String mail = form.get("mail");
        boolean registered = false;
        for (Account account : call.server.accounts.values()) {
            registered |= account.mail.equals(mail);
        }
        if (token == null || !token.equals(form.get("one_time_token"))) {
            call.error(HTTP_BAD_REQUEST, "INVALID_ONE_TIME_TOKEN", "unknown or used one-time token");
        } else if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+")) {
            call.error(HTTP_BAD_REQUEST, "INVALID_MAIL", "invalid mail");
        } else if (form.get("nickname") == null || form.get("nickname").trim().isEmpty()) {
            call.error(HTTP_BAD_REQUEST, "INVALID_NICKNAME", "empty nickname");
        } else if (registered) {
            call.error(HTTP_CONFLICT, "REGISTERED_MAIL", mail + " is registered");
        } else {
            Account account = call.server.addAccount(form.get("nickname"), false);
            account.mail = mail;
            account.language = form.get("language");
            account.userSession = UUID.randomUUID().toString();
            call.data(new JSONObject().put("userId", account.id).put("userSession", account.userSession));
        }
    }

    /** E10: a known user_session, a real birthday, sex 1 or 2, a two-letter country (JP with a prefecture 1-47). */
    private static void profile(Call call) throws Exception {
        Map<String, String> form = call.form();
        String session = call.cookie("user_session");
        Account account = null;
        for (Account candidate : call.server.accounts.values()) {
            account = session != null && session.equals(candidate.userSession) ? candidate : account;
        }
        String country = String.valueOf(form.get("country"));
        if (account == null) {
            call.error(HTTP_UNAUTHORIZED, "INVALID_USER_SESSION", "unknown user session");
        } else if (!Arrays.asList("1", "2").contains(form.get("sex"))) {
            call.error(HTTP_BAD_REQUEST, "INVALID_SEX", "sex must be 1 or 2");
        } else if (!birthday(form)) {
            call.error(HTTP_BAD_REQUEST, "INVALID_BIRTHDAY", "invalid birthday");
        } else if (!country.matches("[A-Z]{2}")) {
            call.error(HTTP_BAD_REQUEST, "INVALID_COUNTRY", "invalid country");
        } else if (country.equals("JP") && !String.valueOf(form.get("prefecture")).matches("[1-9]|[1-3][0-9]|4[0-7]")) {
            call.error(HTTP_BAD_REQUEST, "INVALID_PREFECTURE", "invalid prefecture");
        } else {
            account.profile = form;
            call.data(new JSONObject());
        }
    }

    private static boolean birthday(Map<String, String> form) {
        try {
            Calendar date = Calendar.getInstance();
            date.setLenient(false);
            date.clear();
            date.set(Integer.parseInt(form.get("year")), Integer.parseInt(form.get("month")) - 1,
                    Integer.parseInt(form.get("day")));
            return date.getTimeInMillis() < System.currentTimeMillis() && date.get(Calendar.YEAR) >= 1900;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
