/*
 * Stand-in for the lotizer server, which can't be had here: a small working replacement that keeps
 * users, zones and solution maps in memory and answers every call of the app's REST interface
 * (utils/retrofit/LotizerWebservices) from them. The layouts themselves come from Lotization, a
 * plain stand-in of the real algorithm. It listens on 127.0.0.1, port 8080 or the first argument:
 *   mvn -q compile exec:java [-Dexec.args=PORT]
 */
package lotizerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LotizerServer {

    private static final String[] TYPES = {"cluster", "spine", "radial", "matrix"};
    private static final Pattern SOLUTION_PATH = Pattern.compile("/solutions/(\\d+)");
    private static final Pattern USER_PATH = Pattern.compile("/users/(\\d+)/(solutions|favorites)");

    private final HttpServer server;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<Long, JsonObject> queryMaps = new LinkedHashMap<>();
    private final Map<Long, JsonObject> solutions = new LinkedHashMap<>();
    private long nextQueryMapId = 1;
    private long nextSolutionId = 1;

    public LotizerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        LotizerServer lotizerServer = new LotizerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        lotizerServer.start();
        System.out.println("Lotizer server stand-in listening on " + lotizerServer.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher solutionPath = SOLUTION_PATH.matcher(path);
        Matcher userPath = USER_PATH.matcher(path);
        JsonElement answer;
        try {
            JsonObject body = null;
            if (method.equals("POST") || method.equals("PUT")) {
                JsonElement element = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                body = element.isJsonObject() ? element.getAsJsonObject() : null;
            }
            if (method.equals("POST") && path.equals("/users")) {
                answer = createUser(body);
            } else if (method.equals("POST") && path.equals("/users/authenticate")) {
                answer = authenticateUser(body);
            } else if (method.equals("POST") && path.equals("/algorithm")) {
                answer = fullAlgorithm(body);
            } else if (method.equals("POST") && path.equals("/solutions/current")) {
                answer = currentSolutions(body.get("userId").getAsInt(), body.get("date").getAsInt());
            } else if (method.equals("GET") && solutionPath.matches()) {
                answer = solutionMap(Long.parseLong(solutionPath.group(1)));
            } else if (method.equals("GET") && userPath.matches()) {
                answer = userSolutions(Integer.parseInt(userPath.group(1)), userPath.group(2).equals("favorites"));
            } else if (method.equals("PUT") && path.equals("/solutions/favorite")) {
                answer = update(body.get("id").getAsLong(), "favorite", body.get("isfavorite"));
            } else if (method.equals("PUT") && path.equals("/solutions/image")) {
                answer = update(body.get("solutionMapId").getAsLong(), "mapurl", body.get("imageLocation"));
            } else if (method.equals("DELETE") && solutionPath.matches()) {
                JsonObject removed = solutions.remove(Long.parseLong(solutionPath.group(1)));
                answer = removed == null ? null : summary(removed);
            } else {
                send(exchange, 404, null);
                return;
            }
        } catch (RuntimeException e) {
            // A body that isn't JSON, or lacks the fields a call needs.
            send(exchange, 400, null);
            return;
        }
        // A solution that isn't stored is not found; a user call with no answer is a 2xx with no body.
        send(exchange, answer == null && path.startsWith("/solutions") ? 404 : 200, answer);
    }

    private void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** A taken username gets no answer. */
    private JsonObject createUser(JsonObject body) {
        String username = body.get("username").getAsString();
        for (JsonObject user : users) {
            if (user.get("username").getAsString().equals(username)) {
                return null;
            }
        }
        JsonObject user = copy(body);
        user.addProperty("id", users.size() + 1);
        user.add("cellphoneid", user.remove("deviceid"));
        users.add(user);
        return withoutPassword(user);
    }

    /** Wrong credentials get no answer. */
    private JsonObject authenticateUser(JsonObject body) {
        for (JsonObject user : users) {
            if (user.get("username").equals(body.get("username")) && user.get("password").equals(body.get("password"))) {
                user.add("fcmToken", body.get("fcmToken"));
                return withoutPassword(user);
            }
        }
        return null;
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject answer = copy(user);
        answer.remove("password");
        return answer;
    }

    private static JsonObject copy(JsonObject object) {
        return new JsonParser().parse(object.toString()).getAsJsonObject();
    }

    /** Keeps the zone and makes its four solution maps. */
    private JsonObject fullAlgorithm(JsonObject zone) {
        int configurationId = zone.get("selectedConfiguration").getAsInt();
        int xSize = zone.get("xSize").getAsInt();
        int ySize = zone.get("ySize").getAsInt();
        JsonArray cartesian = zone.getAsJsonArray("vertexcartcoords");
        int[] outline = new int[cartesian.size()];
        for (int i = 0; i < outline.length; i++) {
            outline[i] = cartesian.get(i).getAsInt();
        }
        // An unknown configuration is refused before anything is kept.
        Lotization.lotSize(configurationId, "");

        long queryMapId = nextQueryMapId++;
        JsonObject queryMap = new JsonObject();
        queryMap.addProperty("id", queryMapId);
        for (String key : new String[]{"vertexgeocoords", "entrygeocoords", "vertexcartcoords", "entrycartcoords"}) {
            queryMap.addProperty(key, join(zone.getAsJsonArray(key)));
        }
        queryMap.addProperty("xsize", xSize);
        queryMap.addProperty("ysize", ySize);
        queryMap.addProperty("configurationid", configurationId);
        queryMap.add("bearing", zone.get("bearing"));
        queryMaps.put(queryMapId, queryMap);

        for (String type : TYPES) {
            Lotization lotization = new Lotization(type, configurationId, outline, xSize, ySize);
            JsonObject solution = new JsonObject();
            long id = nextSolutionId++;
            solution.addProperty("id", id);
            solution.addProperty("type", type);
            solution.addProperty("querymapid", queryMapId);
            solution.addProperty("favorite", false);
            solution.add("date", zone.get("intDate"));
            solution.add("userId", zone.get("userId"));
            solution.addProperty("solution", lotization.solution);
            solution.addProperty("routescartcoords", lotization.routes);
            solutions.put(id, solution);
        }
        return queryMap;
    }

    private static String join(JsonArray values) {
        List<String> texts = new ArrayList<>();
        for (JsonElement value : values) {
            texts.add(value.getAsString());
        }
        return String.join(",", texts);
    }

    private JsonArray currentSolutions(int userId, int date) {
        JsonArray answer = new JsonArray();
        for (JsonObject solution : solutions.values()) {
            if (solution.get("userId").getAsInt() == userId && solution.get("date").getAsInt() == date) {
                answer.add(summary(solution));
            }
        }
        return answer;
    }

    /** All of a user's solution maps, or only the favourite ones, as the lists show them. */
    public synchronized JsonArray userSolutions(int userId, boolean favoritesOnly) {
        JsonArray answer = new JsonArray();
        for (JsonObject solution : solutions.values()) {
            if (solution.get("userId").getAsInt() == userId && (!favoritesOnly || solution.get("favorite").getAsBoolean())) {
                answer.add(summary(solution));
            }
        }
        return answer;
    }

    private static JsonObject summary(JsonObject solution) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"id", "type", "querymapid", "favorite", "mapurl", "date"}) {
            if (solution.has(key)) {
                summary.add(key, solution.get(key));
            }
        }
        return summary;
    }

    private JsonObject solutionMap(long id) {
        JsonObject solution = solutions.get(id);
        if (solution == null) {
            return null;
        }
        JsonObject detail = new JsonObject();
        detail.add("solution", solution.get("solution"));
        detail.add("routescartcoords", solution.get("routescartcoords"));
        JsonObject answer = new JsonObject();
        answer.add("queryMap", queryMaps.get(solution.get("querymapid").getAsLong()));
        answer.add("solutionMapDetail", detail);
        return answer;
    }

    private JsonObject update(long id, String key, JsonElement value) {
        JsonObject solution = solutions.get(id);
        if (solution == null) {
            return null;
        }
        solution.add(key, value);
        return summary(solution);
    }
}
