/*
 * Stand-in for the event platform's chat service (outside code): keeps each event's conversations,
 * their messages and each member's read mark in memory, starting from sample-event.json, and answers
 * as the event's signed-in user ("me").
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

final class ChatStandIn {
    private static final int CONVERSATIONS_PAGE = 10;
    private static final int MESSAGES_PAGE = 20;
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode apps;
    private int lastId;

    ChatStandIn(JsonNode data) {
        apps = data.path("apps").deepCopy();
    }

    /** Answers apps/{app}/conversations/...; false for other calls. */
    synchronized boolean handle(HttpExchange exchange, String[] path) throws IOException {
        if (path.length < 3 || !path[0].equals("apps") || !path[2].equals("conversations") || !apps.has(path[1])) return false;
        JsonNode app = apps.get(path[1]);
        String me = app.path("me").asText();
        ArrayNode all = app.has("conversations") ? (ArrayNode) app.get("conversations") : ((ObjectNode) app).putArray("conversations");
        String method = exchange.getRequestMethod();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        JsonNode body = method.equals("GET") || method.equals("DELETE") ? null : mapper.readTree(exchange.getRequestBody().readAllBytes());
        if (path.length == 3 && method.equals("GET")) {
            List<ObjectNode> mine = new ArrayList<>();
            for (JsonNode c : all) if (isMember(c, me)) mine.add((ObjectNode) c);
            mine.sort((a, b) -> Long.compare(lastAt(b), lastAt(a)));
            int page = Integer.parseInt(param(query, "page", "0"));
            ObjectNode answer = mapper.createObjectNode();
            ArrayNode items = answer.putArray("conversations");
            for (int i = page * CONVERSATIONS_PAGE; i < Math.min(mine.size(), (page + 1) * CONVERSATIONS_PAGE); i++) items.add(view(app, mine.get(i), me));
            answer.put("hasNext", mine.size() > (page + 1) * CONVERSATIONS_PAGE);
            return send(exchange, 200, answer);
        }
        if (path.length == 3 && method.equals("POST")) {
            List<String> members = new ArrayList<>();
            members.add(me);
            for (JsonNode id : body.path("participants")) if (!members.contains(id.asText())) members.add(id.asText());
            for (JsonNode c : all) {
                if (c.path("type").asText().equals("direct") && members.size() == 2 && isMember(c, members.get(0)) && isMember(c, members.get(1))) {
                    return send(exchange, 200, view(app, (ObjectNode) c, me));
                }
            }
            ObjectNode c = all.addObject().put("id", "c" + ++lastId).put("type", members.size() == 2 ? "direct" : "group");
            members.forEach(c.putArray("members")::add);
            c.putArray("messages");
            c.putObject("lastRead");
            return send(exchange, 200, view(app, c, me));
        }
        ObjectNode c = null;
        for (JsonNode candidate : all) if (candidate.path("id").asText().equals(path[3]) && isMember(candidate, me)) c = (ObjectNode) candidate;
        if (c == null) return send(exchange, 404, mapper.createObjectNode());
        ArrayNode messages = (ArrayNode) c.get("messages");
        String call = method + " " + (path.length > 4 ? path[4] : "") + (path.length > 5 ? "/" : "");
        switch (call) {
            case "GET ":
                return send(exchange, 200, view(app, c, me));
            case "GET messages": {
                int end = messages.size();
                for (int i = 0; i < messages.size(); i++) if (messages.get(i).path("id").asText().equals(param(query, "before", ""))) end = i;
                ArrayNode page = mapper.createArrayNode();
                for (int i = Math.max(0, end - MESSAGES_PAGE); i < end; i++) page.add(message(app, messages.get(i)));
                return send(exchange, 200, page);
            }
            case "POST messages": {
                String text = body.path("text").asText().trim();
                if (text.isEmpty()) return send(exchange, 400, mapper.createObjectNode());
                ObjectNode m = messages.addObject().put("id", "m" + c.path("id").asText() + "-" + ++lastId).put("type", "text")
                        .put("author", me).put("createdAt", System.currentTimeMillis()).put("text", text);
                if (body.hasNonNull("tag")) m.put("tag", body.get("tag").asText());
                if (body.hasNonNull("replyTo")) m.put("replyTo", body.get("replyTo").asText());
                ((ObjectNode) c.get("lastRead")).put(me, m.get("id").asText());
                return send(exchange, 200, message(app, m));
            }
            case "POST read": {
                int at = indexOf(messages, param(query, "messageId", ""));
                if (at > indexOf(messages, c.path("lastRead").path(me).asText())) ((ObjectNode) c.get("lastRead")).put(me, messages.get(at).get("id").asText());
                return send(exchange, 200, view(app, c, me));
            }
            default:
                break;
        }
        int at = path.length == 6 ? indexOf(messages, path[5]) : -1;
        if (at < 0 || !messages.get(at).path("author").asText().equals(me)) return send(exchange, 404, mapper.createObjectNode());
        if (method.equals("DELETE")) {
            messages.remove(at);
            return send(exchange, 200, mapper.createObjectNode());
        }
        ((ObjectNode) messages.get(at)).put("text", body.path("text").asText()).put("edited", true);
        return send(exchange, 200, message(app, messages.get(at)));
    }

    /** The conversation as [me] sees it: the others, the title, unread count and how far the others have read. */
    private ObjectNode view(JsonNode app, ObjectNode c, String me) {
        ObjectNode answer = mapper.createObjectNode().put("id", c.path("id").asText()).put("type", c.path("type").asText());
        ArrayNode others = answer.putArray("participants");
        for (JsonNode id : c.path("members")) if (!id.asText().equals(me)) others.add(participant(app, id.asText()));
        answer.put("title", c.has("title") ? c.get("title").asText() : others.path(0).path("name").asText(null));
        if (c.has("iconUrl")) answer.put("iconUrl", c.get("iconUrl").asText());
        answer.put("muted", c.path("muted").asBoolean()).put("eventTitle", app.path("config").path("data").path("name").asText(null));
        ArrayNode messages = (ArrayNode) c.get("messages");
        int read = indexOf(messages, c.path("lastRead").path(me).asText());
        int unread = 0;
        for (int i = read + 1; i < messages.size(); i++) if (!messages.get(i).path("author").asText().equals(me)) unread++;
        answer.put("unreadCount", unread).put("lastReadMessageId", read < 0 ? null : messages.get(read).get("id").asText());
        long seenAt = 0;
        for (JsonNode id : c.path("members")) {
            int theirs = indexOf(messages, c.path("lastRead").path(id.asText()).asText());
            if (!id.asText().equals(me) && theirs >= 0) seenAt = Math.max(seenAt, messages.get(theirs).path("createdAt").asLong());
        }
        answer.put("seenAt", seenAt);
        if (messages.size() > 0) answer.put("lastMessage", messages.get(messages.size() - 1).path("text").asText(null));
        return answer;
    }

    private ObjectNode message(JsonNode app, JsonNode stored) {
        ObjectNode answer = stored.deepCopy();
        if (stored.has("author")) answer.set("author", participant(app, stored.get("author").asText()));
        if (stored.has("participants")) {
            ArrayNode people = answer.putArray("participants");
            for (JsonNode id : stored.get("participants")) people.add(participant(app, id.asText()));
        }
        return answer;
    }

    private ObjectNode participant(JsonNode app, String id) {
        for (JsonNode a : app.path("attendees")) {
            if (a.path("id").asText().equals(id)) return mapper.createObjectNode().put("id", id).put("name", a.path("badge").path("attrs").path("name").asText());
        }
        return mapper.createObjectNode().put("id", id).put("name", id);
    }

    private static boolean isMember(JsonNode c, String id) {
        for (JsonNode member : c.path("members")) if (member.asText().equals(id)) return true;
        return false;
    }

    private static long lastAt(JsonNode c) {
        JsonNode messages = c.path("messages");
        return messages.size() == 0 ? 0 : messages.get(messages.size() - 1).path("createdAt").asLong();
    }

    private static int indexOf(JsonNode messages, String id) {
        for (int i = 0; i < messages.size(); i++) if (messages.get(i).path("id").asText().equals(id)) return i;
        return -1;
    }

    private static String param(String query, String name, String otherwise) {
        for (String pair : query.split("&")) if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        return otherwise;
    }

    private boolean send(HttpExchange exchange, int status, JsonNode answer) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }
}
