/*
 * Stand-in for the event platform's backend (outside code, not to be had here): a small HTTP
 * server on this machine that serves the sample event of sample-event.json under /api/.
 * Started in-process by the tests and by the start command.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class BackendStandIn {
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final HttpServer server;
    private final TimelineStandIn timeline;
    private final ProfileStandIn profile;
    private final MeetNowStandIn meetNow;
    private final RegistrationStandIn registrations;
    private final ChatStandIn chat;
    /** The events the user signed out of (the sign-in service's sessions). */
    private final java.util.Set<String> signedOut = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private BackendStandIn(int port) throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("sample-event.json")) {
            data = mapper.readTree(in);
        }
        timeline = new TimelineStandIn(data);
        profile = new ProfileStandIn(data, signedOut);
        meetNow = new MeetNowStandIn(data);
        registrations = new RegistrationStandIn(data);
        chat = new ChatStandIn(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Serves on this machine at the port of the given base URL (the app's backend_url setting). */
    public static BackendStandIn start(String baseUrl) throws IOException {
        return new BackendStandIn(URI.create(baseUrl).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "").split("/");
        if (registrations.handle(exchange, path) || chat.handle(exchange, path) || meetNow.handle(exchange, path) || timeline.handle(exchange, path) || profile.handle(exchange, path)) {
            return;
        }
        JsonNode answer = null;
        if (path.length == 2 && path[0].equals("files")) {
            sendFile(exchange, path[1]);
            return;
        }
        if (path.length == 1 && path[0].equals("events")) {
            answer = data.get("events");
        } else if (path.length == 3 && path[0].equals("events") && path[1].equals("code")) {
            for (JsonNode event : data.get("events")) {
                if (event.path("code").asText().equalsIgnoreCase(path[2])) {
                    answer = event;
                }
            }
        } else if (path.length >= 3 && path[0].equals("apps") && data.path("apps").has(path[1])) {
            JsonNode app = data.path("apps").get(path[1]);
            String what = String.join("/", java.util.Arrays.copyOfRange(path, 2, path.length));
            switch (what) {
                case "config":
                    answer = app.get("config");
                    break;
                case "timeline":
                    answer = app.get("timeline");
                    break;
                case "news":
                    answer = app.get("news");
                    break;
                case "ads":
                    answer = app.get("ads");
                    break;
                case "tweets":
                    answer = tweetsPage(app.path("tweets").path(query(exchange, "feed")), Integer.parseInt(query(exchange, "page")));
                    break;
                case "notifications/unread":
                    answer = app.get("unreadNotifications");
                    break;
                case "logout":
                    if (exchange.getRequestMethod().equals("POST")) {
                        signedOut.add(path[1]);
                        answer = mapper.createObjectNode();
                    }
                    break;
                default:
                    if (path.length == 5 && path[2].equals("sessions") && path[4].equals("polls")) {
                        answer = mapper.createObjectNode().set("items", app.path("polls").path(path[3]));
                    } else if (path.length == 6 && path[2].equals("ratings")) {
                        answer = ratings(exchange, app, path[1], what.substring("ratings/".length()));
                    }
                    if (path.length >= 5 && path[2].equals("schedules") && path[4].equals("recommendations")) {
                        answer = recommendations(exchange, app, path);
                    }
                    break;
            }
        }
        byte[] body = answer == null ? "{}".getBytes(StandardCharsets.UTF_8) : mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The recommendation service: the schedule's sessions the user has neither bookmarked nor discarded. */
    private JsonNode recommendations(HttpExchange exchange, JsonNode app, String[] path) {
        if (path.length == 6 && exchange.getRequestMethod().equals("DELETE")) {
            discarded.add(path[1] + "/" + path[5]);
            return mapper.createObjectNode();
        }
        java.util.List<String> bookmarked = java.util.Arrays.asList(query(exchange, "bookmarked").split(","));
        com.fasterxml.jackson.databind.node.ArrayNode ids = mapper.createArrayNode();
        for (JsonNode feature : app.path("config").path("data").path("features")) {
            for (JsonNode day : feature.path("id").asText().equals(path[3]) ? feature.path("days") : mapper.createArrayNode()) {
                for (JsonNode session : day.path("sessions")) {
                    String id = session.path("id").asText();
                    if (!bookmarked.contains(id) && !discarded.contains(path[1] + "/" + id)) ids.add(id);
                }
            }
        }
        return mapper.createObjectNode().set("sessions", ids);
    }

    /** The sessions the user discarded from the recommendations, as app id/session id. */
    private final java.util.Set<String> discarded = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Each app's item ratings (sample "ratings"), by app and "featureId/itemType/itemId": each user's rate and comment. */
    private final java.util.Map<String, com.fasterxml.jackson.databind.node.ObjectNode> ratings = new java.util.HashMap<>();

    /** An item's rating count and average, its reviews (the comments) and the user's own; a POST rates it as the user (1 to 5). */
    private synchronized JsonNode ratings(HttpExchange exchange, JsonNode app, String appId, String item) throws IOException {
        com.fasterxml.jackson.databind.node.ObjectNode byUser = ratings.computeIfAbsent(appId + "/" + item,
                key -> app.path("ratings").path(item).isObject() ? app.path("ratings").get(item).deepCopy() : mapper.createObjectNode());
        String me = app.path("me").asText();
        if (exchange.getRequestMethod().equals("POST")) {
            JsonNode rating = mapper.readTree(exchange.getRequestBody());
            if (rating.path("rate").asInt() < 1 || rating.path("rate").asInt() > 5) {
                return null;
            }
            byUser.set(me, mapper.createObjectNode().put("rate", rating.path("rate").asInt()).put("comment", rating.path("comment").asText()));
        }
        com.fasterxml.jackson.databind.node.ObjectNode answer = mapper.createObjectNode();
        com.fasterxml.jackson.databind.node.ArrayNode reviews = answer.putArray("reviews");
        double sum = 0;
        for (java.util.Iterator<java.util.Map.Entry<String, JsonNode>> it = byUser.fields(); it.hasNext(); ) {
            java.util.Map.Entry<String, JsonNode> rating = it.next();
            sum += rating.getValue().path("rate").asInt();
            if (!rating.getValue().path("comment").asText().isBlank()) {
                reviews.add(rating.getValue());
            }
            if (rating.getKey().equals(me)) {
                answer.set("mine", rating.getValue());
            }
        }
        return answer.put("ratesCount", byUser.size()).put("average", byUser.size() == 0 ? 0 : sum / byUser.size());
    }

    /** The Twitter service: a feed's tweets, TWEETS_PAGE a page. */
    private JsonNode tweetsPage(JsonNode feed, int page) {
        com.fasterxml.jackson.databind.node.ArrayNode answer = mapper.createArrayNode();
        for (int i = page * TWEETS_PAGE; i < Math.min(feed.size(), (page + 1) * TWEETS_PAGE); i++) {
            answer.add(feed.get(i));
        }
        return answer;
    }

    private static final int TWEETS_PAGE = 2;

    static String query(HttpExchange exchange, String name) {
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** An organization's file of the events' configs, by its id. */
    private void sendFile(HttpExchange exchange, String id) throws IOException {
        JsonNode file = null;
        for (JsonNode files : data.path("apps").findValues("files")) {
            for (JsonNode candidate : files) {
                if (candidate.path("id").asText().equals(id)) {
                    file = candidate;
                }
            }
        }
        byte[] body = (file == null ? "" : file.path("content").asText()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + (file == null ? id : file.path("name").asText()) + "\"");
        exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
