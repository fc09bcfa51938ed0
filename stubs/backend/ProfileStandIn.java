/*
 * Stand-in for the event platform's profile service (the signed-in user's profile, kept in memory
 * from sample-event.json; none once they signed out) and for the social networks' sign-in services
 * (Twitter's and LinkedIn's OAuth pages): a page offering to allow or deny the app, whose links
 * redirect to the app with a grant the backend then checks, or with the refusal.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class ProfileStandIn {
    private final ObjectMapper mapper = new ObjectMapper();
    private final ObjectNode profile;
    private final JsonNode accounts;
    private final JsonNode lockedSettings;
    private final Set<String> signedOut;
    /** The grants the sign-in pages gave, each with what proves it (the verifier, or the code itself). */
    private final Map<String, String> grants = new HashMap<>();
    private int lastGrant;

    ProfileStandIn(JsonNode data, Set<String> signedOut) {
        profile = data.get("profile").deepCopy();
        accounts = data.path("socialAccounts");
        lockedSettings = data.path("lockedSettings");
        this.signedOut = signedOut;
    }

    /** Answers the profile and sign-in calls; false for the others. */
    synchronized boolean handle(HttpExchange exchange, String[] path) throws IOException {
        String call = exchange.getRequestMethod() + " " + String.join("/", path);
        if (call.startsWith("GET oauth/")) {
            String request = BackendStandIn.query(exchange, "request");
            String grant = "g" + ++lastGrant;
            boolean twitter = path[1].equals("twitter");
            grants.put(grant, twitter ? "v" + grant : grant);
            String allow = twitter ? "oauth_token=" + grant + "&oauth_verifier=v" + grant : "code=" + grant;
            String deny = twitter ? "denied=" + request : "error=user_cancelled_authorize";
            // Unlike the real Twitter and LinkedIn authorization pages, which ask the user to sign
            // in before they allow the app, this page offers Allow and Deny at once with no
            // account check. It also always links back to the fixed app.example address, where the
            // real services redirect to the callback the app registered.
            return send(exchange, 200, "text/html", "<a href=\"https://app.example/" + path[1] + "?" + allow + "\">Allow</a> "
                    + "<a href=\"https://app.example/" + path[1] + "?" + deny + "\">Deny</a>");
        }
        if (!path[0].equals("profile")) return false;
        if (!signedOut.isEmpty()) return send(exchange, call.equals("GET profile") ? 204 : 401, "application/json", "");
        ObjectNode social = profile.with("social");
        if (call.equals("GET profile")) return json(exchange, 200, profile);
        if (call.startsWith("PUT profile/settings/")) {
            for (JsonNode locked : lockedSettings) {
                if (locked.asText().equals(path[2])) return json(exchange, 403, mapper.createObjectNode());
            }
            profile.with("settings").put(path[2], BackendStandIn.query(exchange, "value"));
            return json(exchange, 200, mapper.createObjectNode());
        }
        String network = path.length > 2 ? path[2] : "";
        if (call.equals("GET profile/social/" + network + "/auth")) {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/oauth/" + network + "?request=r" + ++lastGrant;
            return json(exchange, accounts.has(network) ? 200 : 404, mapper.createObjectNode().put("url", url));
        }
        if (call.equals("POST profile/social/twitter") || call.equals("POST profile/social/linkedin")) {
            String grant = BackendStandIn.query(exchange, network.equals("twitter") ? "oauth_token" : "code");
            String proof = BackendStandIn.query(exchange, network.equals("twitter") ? "oauth_verifier" : "code");
            if (!proof.equals(grants.remove(grant))) return json(exchange, 401, mapper.createObjectNode());
            social.put(network, accounts.path(network).path("userId").asText());
            return json(exchange, 200, accounts.path(network));
        }
        if (call.equals("POST profile/social/" + network)) {
            social.put(network, BackendStandIn.query(exchange, "userId"));
            return json(exchange, 200, mapper.createObjectNode());
        }
        if (call.equals("DELETE profile/social/" + network)) {
            social.remove(network);
            return json(exchange, 200, mapper.createObjectNode());
        }
        if (call.equals("GET profile/social/" + network)) return json(exchange, social.has(network) ? 200 : 404, accounts.path(network));
        return false;
    }

    private boolean json(HttpExchange exchange, int status, JsonNode answer) throws IOException {
        return send(exchange, status, "application/json", mapper.writeValueAsString(answer));
    }

    private static boolean send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return true;
    }
}
