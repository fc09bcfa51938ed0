/*
 * Stand-in for the event platform's session registration service (outside code): keeps each
 * schedule's registration of sample-event.json in memory, with the seats taken in its sessions, and
 * changes it as the app adds and removes sessions and completes a ticket's registration.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

final class RegistrationStandIn {
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, ObjectNode> bySchedule = new HashMap<>();
    private final Map<String, ObjectNode> byEvent = new HashMap<>();
    private final Map<String, ObjectNode> taken = new HashMap<>();

    RegistrationStandIn(JsonNode data) {
        data.path("apps").fields().forEachRemaining(app -> app.getValue().path("registrations").fields().forEachRemaining(entry -> {
            ObjectNode registration = entry.getValue().deepCopy();
            String eventId = registration.path("registrationEventId").asText();
            taken.put(eventId, (ObjectNode) registration.remove("taken"));
            bySchedule.put(app.getKey() + "/" + entry.getKey(), registration);
            byEvent.put(eventId, registration);
        }));
    }

    /** Answers the registration calls; false for the others. */
    synchronized boolean handle(HttpExchange exchange, String[] path) throws IOException {
        String method = exchange.getRequestMethod();
        if (path.length == 5 && path[0].equals("apps") && path[2].equals("schedules") && path[4].equals("registration")) {
            ObjectNode registration = bySchedule.get(path[1] + "/" + path[3]);
            return send(exchange, registration == null ? 404 : 200, registration);
        }
        if (path.length < 3 || !path[0].equals("registrations") || !byEvent.containsKey(path[1])) return false;
        ObjectNode registration = byEvent.get(path[1]);
        ObjectNode seats = taken.get(path[1]);
        if (path.length == 3 && path[2].equals("stats")) return send(exchange, 200, seats);
        ObjectNode ticket = null;
        for (JsonNode candidate : registration.path("tickets")) {
            if (path.length > 3 && candidate.path("id").asText().equals(path[3])) ticket = (ObjectNode) candidate;
        }
        if (ticket == null) return send(exchange, 404, null);
        boolean closed = ticket.path("isRegisteredForSessions").asBoolean()
                && (!registration.path("modificationEnabled").asBoolean()
                || LocalDateTime.now().isAfter(LocalDateTime.parse(registration.path("modificationEndDatetime").asText("9999-01-01T00:00"))));
        if (closed) return send(exchange, 403, null);
        if (path.length == 5 && path[4].equals("complete") && method.equals("POST")) {
            ticket.put("isRegisteredForSessions", true);
            return send(exchange, 200, registration);
        }
        if (path.length != 6 || !path[4].equals("sessions")) return send(exchange, 404, null);
        String session = path[5];
        ArrayNode optional = ticket.withArray("optionalSessions");
        if (method.equals("DELETE")) {
            if (remove(optional, session)) seats.put(session, seats.path(session).asInt() - 1);
            return send(exchange, 200, registration);
        }
        if (!contains(ticket.withArray("allowedSessions"), session)) return send(exchange, 403, null);
        if (contains(optional, session)) return send(exchange, 200, registration);
        if (seats.path(session).asInt() >= capacity(registration, session)) return send(exchange, 409, null);
        String replace = query(exchange, "replace");
        for (String replaced : replace.isEmpty() ? new String[0] : replace.split(",")) {
            if (remove(optional, replaced)) seats.put(replaced, seats.path(replaced).asInt() - 1);
        }
        optional.add(session);
        seats.put(session, seats.path(session).asInt() + 1);
        return send(exchange, 200, registration);
    }

    private static int capacity(JsonNode registration, String session) {
        for (JsonNode info : registration.path("sessions")) {
            if (info.path("id").asText().equals(session) && info.has("checkinCapacity")) {
                return info.path("checkinCapacity").path("capacity").asInt();
            }
        }
        return Integer.MAX_VALUE;
    }

    private static boolean contains(ArrayNode ids, String id) {
        for (JsonNode candidate : ids) {
            if (candidate.asText().equals(id)) return true;
        }
        return false;
    }

    private static boolean remove(ArrayNode ids, String id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).asText().equals(id)) {
                ids.remove(i);
                return true;
            }
        }
        return false;
    }

    private static String query(HttpExchange exchange, String name) {
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    private boolean send(HttpExchange exchange, int status, JsonNode answer) throws IOException {
        byte[] body = answer == null ? "{}".getBytes() : mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return true;
    }
}
