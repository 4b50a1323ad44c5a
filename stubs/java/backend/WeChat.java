// Stand-in for WeChat's sign-in server, written for this project: WeChat's own server cannot be
// reached here, so the backend stand-in's HTTP server also answers the one call the app makes to it.
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * WeChat's app hands the app a sign-in code ({@link #issue}); GET sns/oauth2/access_token?...&amp;code=
 * trades a code it issued, once, for the openid it stands for, with WeChat's reply fields. Any other
 * code gets WeChat's error reply.
 */
final class WeChat {

    /** The openid of each issued code not yet traded. */
    private final Map<String, String> codes = new HashMap<>();

    /** A new sign-in code, as WeChat's app returns it after the user agrees; each stands for a new openid. */
    synchronized String issue() {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27));
        return code;
    }

    /** The answer to access_token for the request's query string. */
    synchronized JsonObject accessToken(String query) {
        String code = "";
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("code=")) {
                code = pair.substring("code=".length());
            }
        }
        String openid = codes.remove(code);
        JsonObject answer = new JsonObject();
        if (openid == null) {
            answer.addProperty("errcode", 40029);
            answer.addProperty("errmsg", "invalid code");
            return answer;
        }
        answer.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        answer.addProperty("openid", openid);
        answer.addProperty("scope", "snsapi_userinfo");
        return answer;
    }
}
