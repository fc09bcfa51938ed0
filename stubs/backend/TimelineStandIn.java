/*
 * Stand-in for the event platform's timeline service (outside code): keeps each event's posts,
 * photos, likes, shares and uploaded images in memory, starting from sample-event.json. Calls
 * without an event in their path act on the event of the session: the one whose app was opened last.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TimelineStandIn {
    private static final String[] NETWORKS = {"facebook", "twitter", "linkedin"};
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode apps;
    private final Map<String, ArrayNode> timelines = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private String session;
    private int lastId;

    TimelineStandIn(JsonNode data) {
        apps = data.path("apps");
    }

    /** Answers the calls of the timeline service; false for the others. */
    synchronized boolean handle(HttpExchange exchange, String[] path) throws IOException {
        if (path.length >= 2 && path[0].equals("apps") && apps.has(path[1])) {
            session = path[1];
            String what = path.length == 3 ? path[2] : "";
            if (what.equals("timeline")) return send(exchange, 200, timeline());
            if (what.equals("hub-settings")) return send(exchange, 200, app().path("hubSettings"));
            if (what.equals("me")) return send(exchange, 200, attendee(app().path("me").asText()));
            return false;
        }
        if (session == null) return false;
        String call = exchange.getRequestMethod() + " " + String.join("/", path);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (call.equals("GET attendees/recent")) return send(exchange, 200, recent());
        if (call.equals("GET attendees")) return send(exchange, 200, app().path("attendees"));
        if (call.equals("GET leaderboard")) return send(exchange, 200, leaderboard());
        if (call.startsWith("GET attendees/") && path.length == 2) {
            JsonNode attendee = attendee(path[1]);
            return send(exchange, attendee.has("id") ? 200 : 404, attendee);
        }
        if (call.equals("POST images")) {
            String id = "i" + ++lastId;
            images.put(id, body);
            return send(exchange, 200, mapper.createObjectNode().put("id", id).put("url", "/api/images/" + id));
        }
        if (call.startsWith("GET images/") && images.containsKey(path[1])) {
            exchange.sendResponseHeaders(200, images.get(path[1]).length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(images.get(path[1]));
            }
            return true;
        }
        if (call.equals("POST timeline/posts")) return send(exchange, 200, create(query, (ArrayNode) mapper.readTree(body)));
        if (path.length < 3 || !path[0].equals("timeline")) return false;
        ObjectNode item = find(path[2]);
        if (item == null) return send(exchange, 404, mapper.createObjectNode());
        if (call.startsWith("GET timeline/posts/")) {
            return send(exchange, 200, mapper.createObjectNode().set("likes", app().path("likes").path(path[2])));
        }
        if (call.startsWith("PUT ")) {
            String rev = query.get("rev");
            if (rev != null && !rev.equals(item.path("rev").asText())) return send(exchange, 409, mapper.createObjectNode());
            ObjectNode entry = (ObjectNode) item.get("entry");
            ((ObjectNode) entry.get("attrs")).put(item.path("type").asText().equals("photo") ? "title" : "text", query.get("text"));
            entry.set("attachments", mapper.readTree(body));
            entry.put("updatedAt", Instant.now().toString());
            item.put("rev", String.valueOf(item.path("rev").asInt() + 1));
            return send(exchange, 200, answer(item, mapper.createObjectNode()));
        }
        if (call.startsWith("POST ") && path.length == 4 && path[3].equals("crossposts")) {
            ObjectNode shares = mapper.createObjectNode();
            mapper.readTree(body).fieldNames().forEachRemaining(network -> {
                ((ObjectNode) item.get("entry")).withArray("sharedTo").add(network);
                shares.put(network, true);
            });
            return send(exchange, 200, answer(item, shares));
        }
        return false;
    }

    private JsonNode app() {
        return apps.path(session);
    }

    private ArrayNode timeline() {
        return timelines.computeIfAbsent(session, id -> app().path("timeline").deepCopy());
    }

    private JsonNode attendee(String id) {
        for (JsonNode attendee : app().path("attendees")) {
            if (attendee.path("id").asText().equals(id)) return attendee;
        }
        return mapper.createObjectNode();
    }

    /** Each attendee with points: their sample points and 10 for each timeline item of theirs. */
    private ArrayNode leaderboard() {
        ArrayNode board = mapper.createArrayNode();
        for (JsonNode attendee : app().path("attendees")) {
            int points = attendee.path("points").asInt();
            for (JsonNode item : timeline()) {
                JsonNode entry = item.path("type").asText().equals("photos") ? item.path("entry").path(0).path("entry") : item.path("entry");
                if (entry.path("owner").path("id").asText().equals(attendee.path("id").asText())) points += 10;
            }
            board.addObject().put("points", points).set("attendee", attendee);
        }
        return board;
    }

    /** The owners of the newest items, each once, at most five. */
    private ArrayNode recent() {
        Map<String, JsonNode> owners = new LinkedHashMap<>();
        for (JsonNode item : timeline()) {
            JsonNode entry = item.has("type") && item.get("type").asText().equals("photos") ? item.path("entry").path(0).path("entry") : item.path("entry");
            JsonNode owner = entry.path("owner");
            if (owner.has("id") && owners.size() < 5) {
                owners.putIfAbsent(owner.get("id").asText(), mapper.createObjectNode().put("id", owner.get("id").asText())
                        .put("firstName", owner.path("firstName").asText(null)).put("lastName", owner.path("lastName").asText(null)));
            }
        }
        return mapper.createArrayNode().addAll(owners.values());
    }

    /** A post, or a photo in a group of its own when a photo is attached; shared to the networks the user connected. */
    private ObjectNode create(Map<String, String> query, ArrayNode attachments) {
        String id = "t" + ++lastId;
        boolean photo = false;
        for (JsonNode attachment : attachments) photo |= attachment.path("type").asText().equals("photo");
        ObjectNode entry = mapper.createObjectNode().put("createdAt", Instant.now().toString()).put("likesCount", 0);
        entry.putObject("attrs").put(photo ? "title" : "text", query.get("text"));
        entry.set("attachments", attachments);
        entry.set("owner", attendee(app().path("me").asText()));
        entry.putObject("hidden").put("status", false);
        ObjectNode item = mapper.createObjectNode().put("type", photo ? "photo" : "post").put("id", id).put("rev", "1");
        item.set("entry", entry);
        if (photo) {
            ObjectNode group = mapper.createObjectNode().put("type", "photos").put("id", "g" + id);
            group.putArray("entry").add(item);
            timeline().insert(0, group);
        } else {
            timeline().insert(0, item);
        }
        ObjectNode shares = mapper.createObjectNode();
        List<String> connected = new ArrayList<>();
        app().path("connectedNetworks").forEach(network -> connected.add(network.asText()));
        for (String network : NETWORKS) {
            if ("true".equals(query.get(network))) {
                shares.put(network, connected.contains(network));
                if (connected.contains(network)) entry.withArray("sharedTo").add(network);
            }
        }
        return answer(item, shares);
    }

    private ObjectNode answer(ObjectNode item, ObjectNode crossPosts) {
        ObjectNode answer = mapper.createObjectNode().put("id", item.get("id").asText()).put("revision", item.get("rev").asText());
        answer.set("crossPosts", crossPosts);
        return answer;
    }

    /** A post or a photo of the session's timeline, by id. */
    private ObjectNode find(String id) {
        for (JsonNode item : timeline()) {
            for (JsonNode candidate : item.path("type").asText().equals("photos") ? item.path("entry") : mapper.createArrayNode().add(item)) {
                if (candidate.path("id").asText().equals(id)) return (ObjectNode) candidate;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private boolean send(HttpExchange exchange, int status, JsonNode answer) throws IOException {
        byte[] body = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return true;
    }
}
