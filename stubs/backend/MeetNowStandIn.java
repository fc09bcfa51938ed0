/*
 * Stand-in for the event platform's meet-now and conversation services (outside code): an
 * organization's representatives with their availability, direct conversations and meetings,
 * kept in memory from sample-event.json's "meetNow" (who is offline or already in a call, the
 * call time limit) and the organizations' "representatives". Calls without an event in their
 * path act on the event of the session: the one whose app was opened last.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

final class MeetNowStandIn {
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode apps;
    /** Running meetings by id: caller and callee. */
    private final Map<String, String[]> meetings = new HashMap<>();
    private String session;
    private int lastId;

    MeetNowStandIn(JsonNode data) {
        apps = data.path("apps");
    }

    synchronized boolean handle(HttpExchange exchange, String[] path) throws IOException {
        if (path.length >= 2 && path[0].equals("apps") && apps.has(path[1])) {
            session = path[1];
            if (path.length == 4 && path[2].equals("meet-now")) return send(exchange, 200, representatives(path[3]));
            return false;
        }
        if (session == null) return false;
        String call = exchange.getRequestMethod() + " " + String.join("/", path);
        if (call.equals("POST conversations")) {
            JsonNode config = mapper.readTree(exchange.getRequestBody());
            return send(exchange, 200, mapper.createObjectNode().put("id", "conv" + ++lastId).put("type", config.path("type").asText()));
        }
        if (call.equals("POST meetings")) {
            String callee = mapper.readTree(exchange.getRequestBody()).path("calleeId").asText();
            String status = status(callee);
            if (!status.equals("available")) return send(exchange, 409, mapper.createObjectNode().put("status", status));
            String id = "m" + ++lastId;
            String me = app().path("me").asText();
            meetings.put(id, new String[]{me, callee});
            return send(exchange, 200, mapper.createObjectNode().put("id", id).put("channelId", "channel-" + id)
                    .put("durationSeconds", app().path("meetNow").path("callDurationSeconds").asInt())
                    .put("userId", me).put("userName", name(me)));
        }
        if (call.startsWith("DELETE meetings/") && path.length == 2) {
            return send(exchange, meetings.remove(path[1]) == null ? 404 : 200, mapper.createObjectNode());
        }
        return false;
    }

    private JsonNode app() {
        return apps.path(session);
    }

    /** "in-call" while in a meeting (or listed so), "offline" if listed so, else "available". */
    private String status(String attendeeId) {
        for (String[] meeting : meetings.values()) {
            if (meeting[0].equals(attendeeId) || meeting[1].equals(attendeeId)) return "in-call";
        }
        JsonNode meetNow = app().path("meetNow");
        for (String status : new String[]{"in-call", "offline"}) {
            for (JsonNode id : meetNow.path(status)) {
                if (id.asText().equals(attendeeId)) return status;
            }
        }
        return "available";
    }

    private String name(String attendeeId) {
        for (JsonNode attendee : app().path("attendees")) {
            if (attendee.path("id").asText().equals(attendeeId)) {
                return (attendee.path("firstName").asText("") + " " + attendee.path("lastName").asText("")).trim();
            }
        }
        return "";
    }

    private ArrayNode representatives(String organizationId) {
        ArrayNode answer = mapper.createArrayNode();
        for (JsonNode organization : app().path("config").findParents("representatives")) {
            if (!organization.path("id").asText().equals(organizationId)) continue;
            for (JsonNode entry : organization.path("representatives")) {
                JsonNode id = entry.path("id");
                ObjectNode representative = answer.addObject().put("id", id.asText()).put("name", name(id.asText()));
                representative.put("status", status(id.asText()));
            }
        }
        return answer;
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
