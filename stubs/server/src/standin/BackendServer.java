// Stand-in for the app's backend server (bus, metro, tourist-place and weather services).
// It serves http://127.0.0.1:8089 in-process for the tests and the app's start command,
// and computes every answer from stubs/server/network.json and the clock. The wire format is the
// app's own (AppUtil, CriptoHelper, AsyncRequest): encrypted form posts on /nextbus and
// /sec/GetRequestString, plain JSON on /API/NextBusApi, and a few pages and pictures.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.imageio.ImageIO;

/**
 * Answers the app's calls from the data file that start() loads once and from the wall clock, with
 * no live vehicles or outside services behind it. Encrypted form posts are decrypted with the key
 * picked by path and dispatched by MethodName. Plain JSON posts are dispatched by Operation. Other
 * paths get generated HTML pages, solid-colour PNGs or a 404 page. The JSON operations run under
 * one lock because the commuter ids and the complaint list are static and the server has eight
 * worker threads. Bus positions and arrival times are simulated from each route's headway, speed
 * and fleet size.
 */
public final class BackendServer {

    public static final int PORT = 8089;
    private static final String HOST = "http://127.0.0.1:" + PORT;
    private static final String DATA_FILE = "stubs/server/network.json";
    // Keys exactly as the app's CriptoHelper derives them from its two passphrases.
    private static final String NEXTBUS_KEY = sha256Key("YOUR_NEXT_BUS_SECRET_PASSPHRASE");
    private static final String SEC_KEY = sha256Key("YOUR_SECRET_PASSPHRASE");
    // OTPs live in system properties so that every class loader in the JVM (each Robolectric
    // sandbox loads this class anew) sees the OTPs of the one server that holds the port.
    private static final String OTP_PROPERTY = "standin.otp.";
    private static final ZoneId DELHI = ZoneId.of("Asia/Kolkata");
    private static final double WALK_KMH = 5.0;
    private static final double STOP_RADIUS_KM = 2.0, BUS_RADIUS_KM = 3.0, METRO_RADIUS_KM = 4.0, PLACE_RADIUS_KM = 5.0;
    private static final double WALK_ONLY_KM = 1.0, ACCESS_KM = 1.0, MAX_ACCESS_KM = 3.0;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    private static boolean started;
    private static Data data;
    private static final Map<String, Stop> stops = new LinkedHashMap<>();
    private static final Map<String, Dir> dirs = new LinkedHashMap<>();
    private static final Map<String, Station> stations = new LinkedHashMap<>();
    private static final Map<String, String> commuterIds = new HashMap<>();
    private static final List<JsonObject> complaints = new ArrayList<>();

    // ---------------------------------------------------------------------------------- data

    static class Data {
        Version appVersion;
        List<String> blockedDevices;
        List<Stop> stops;
        List<Route> routes;
        List<Bus> buses;
        Map<String, List<Slab>> busFares;
        List<Line> metroLines;
        List<Station> metroStations;
        int metroMinutesPerStation, metroInterchangeMin;
        List<Slab> metroFares;
        String metroDisclaimer;
        List<Place> touristPlaces;
        JsonArray alerts, complaintOptions;
        List<Weather> weather;
        JsonObject ticker;
        Map<String, Page> pages;
    }

    static class Version { String newest, updateMessage; }
    static class Stop { String id, name; double lat, lon; }
    static class Route {
        String number, typeOfBuses, busType, dtcData;
        boolean ac;
        List<String> stops;
        int headwayMin;
        double speedKmh;
        transient double layoverMin; // worked out at load so the route's buses keep the headway
    }
    static class Bus { String busNo, route, occupancy, passengers; double startOffsetMin; }
    static class Slab { double upToKm; int fare, token, card, offPeak; }
    static class Line { String name, color, fontColor, firstTrain, lastTrain; List<String> stations; }
    static class Station extends Stop { }
    static class Place extends Stop { String color, description; }
    static class Weather { String place, temperature, icon, aqi; double lat, lon; }
    static class Page { String title, text; }

    /** One direction of a route: "181UP" runs the data's stop order, "181DN" the reverse. */
    static class Dir {
        String id;
        Route route;
        Dir reverse;
        List<Stop> stops = new ArrayList<>();
        double[] km, min; // cumulative distance and riding minutes from the first stop

        double runMin() { return min[min.length - 1]; }
        Stop last() { return stops.get(stops.size() - 1); }
    }

    /** A bus now: its direction, minutes since it left that direction's first stop (negative while it waits there) and where it is. */
    static class BusPos { Bus bus; Dir dir; double t, lat, lon; String location; }

    /** A bus that will reach a stop, and in how many minutes. */
    static class Arrival { Bus bus; double min; }

    static class Leg {
        final Dir dir;
        final int from, to; // stop indexes on dir: board, alight

        Leg(Dir dir, int from, int to) {
            this.dir = dir;
            this.from = from;
            this.to = to;
        }
    }

    static class Plan { List<Leg> legs = new ArrayList<>(); int walk1, walk2; double total; }

    private static void load() throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8), Data.class);
        for (Stop s : data.stops) stops.put(s.id, s);
        for (Station s : data.metroStations) stations.put(s.id, s);
        for (Route r : data.routes) {
            List<String> back = new ArrayList<>(r.stops);
            Collections.reverse(back);
            Dir up = direction(r, r.number + "UP", r.stops), down = direction(r, r.number + "DN", back);
            up.reverse = down;
            down.reverse = up;
        }
        for (Bus b : data.buses) if (!dirs.containsKey(b.route)) throw new IllegalStateException("bus " + b.busNo + ": no route " + b.route);
        for (Route r : data.routes) {
            int fleet = 0;
            for (Bus b : data.buses) if (dirs.get(b.route).route == r) fleet++;
            // The layover is half of fleet × headway minus the one-way riding time, so a round
            // trip lasts fleet × headway. Example: 4 buses, a 10-minute headway and a 15-minute UP
            // run give 4×10/2 − 15 = 5 minutes of layover and a 2×(5+15) = 40-minute cycle, so
            // buses started 10 minutes apart stay 10 minutes apart. A negative layover means the
            // fleet cannot keep the headway, and loading stops.
            r.layoverMin = fleet * r.headwayMin / 2.0 - dirs.get(r.number + "UP").runMin();
            if (r.layoverMin < 0) throw new IllegalStateException("route " + r.number + ": too few buses for its headway");
        }
        for (Line l : data.metroLines) for (String id : l.stations) if (!stations.containsKey(id)) throw new IllegalStateException("no station " + id);
    }

    private static Dir direction(Route r, String id, List<String> stopIds) {
        Dir d = new Dir();
        d.id = id;
        d.route = r;
        d.km = new double[stopIds.size()];
        d.min = new double[stopIds.size()];
        for (int i = 0; i < stopIds.size(); i++) {
            Stop s = stops.get(stopIds.get(i));
            if (s == null) throw new IllegalStateException("route " + id + ": no stop " + stopIds.get(i));
            d.stops.add(s);
            if (i > 0) {
                Stop p = d.stops.get(i - 1);
                d.km[i] = d.km[i - 1] + km(p.lat, p.lon, s.lat, s.lon);
                d.min[i] = d.km[i] / r.speedKmh * 60;
            }
        }
        dirs.put(id, d);
        return d;
    }

    // ---------------------------------------------------------------------------------- public API

    /** Starts the server once on 127.0.0.1:8089 (daemon threads); later calls only return the port. */
    public static synchronized int start() {
        if (started) return PORT;
        try {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            load();
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            server.createContext("/", BackendServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "standin-backend");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("Stand-in backend listening on " + HOST);
        } catch (BindException e) {
            // Another class loader of this JVM (a second Robolectric sandbox) already serves the port.
            System.out.println("Stand-in backend: " + HOST + " is already being served; using it");
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the stand-in backend: " + e, e);
        }
        started = true;
        return PORT;
    }

    /** The last OTP generated for this mobile number (what the SMS would carry), or null. */
    public static String otpFor(String mobile) {
        return System.getProperty(OTP_PROPERTY + digits(mobile));
    }

    /** Manual run from the project root: starts the server and blocks. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Press Ctrl+C to stop.");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------------------------- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/nextbus") || path.equals("/sec/GetRequestString")) {
                String key = path.equals("/nextbus") ? NEXTBUS_KEY : SEC_KEY;
                reply(ex, 200, "text/plain; charset=utf-8", encrypted(readBody(ex), key));
            } else if (path.equals("/API/NextBusApi")) {
                reply(ex, 200, "application/json; charset=utf-8", plain(readBody(ex)).getBytes(StandardCharsets.UTF_8));
            } else {
                servePage(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Decrypts the ReqStr field, runs the operation, and answers Base64(ciphertext) + IV with no newline. */
    private static byte[] encrypted(String body, String key) {
        String request = decrypt(formValue(body, "ReqStr"), key);
        if (request == null) return new byte[0]; // the app's decrypt turns "" into its server-error path
        JsonObject root = GSON.fromJson(request, JsonObject.class);
        String method = str(root, "MethodName");
        JsonObject answer;
        try {
            synchronized (LOCK) {
                JsonObject p = firstParam(root.get("Parameter"));
                // Only Get_Rev_Geo_Loc is answered on this path. Any other MethodName gets a
                // failure object, which is still encrypted and sent with status 200.
                if (key.equals(SEC_KEY)) answer = method.equals("Get_Rev_Geo_Loc") ? reverseGeocode(p) : failure("Unknown MethodName: " + method);
                else answer = nextBus(method, p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = failure("Bad request for " + method + ": " + e);
        }
        return encrypt(answer.toString(), key).getBytes(StandardCharsets.UTF_8);
    }

    private static String plain(String body) {
        JsonObject root = GSON.fromJson(body, JsonObject.class);
        String op = str(root, "Operation");
        JsonObject p = firstParam(root.get("Param"));
        synchronized (LOCK) {
            if (op.equals("TouristPlaceList")) return touristPlaces().toString();
            if (op.equals("GetWeather")) return weather(p).toString();
        }
        return obj("Status", "fail", "status", "fail", "message", "Unknown Operation: " + op).toString();
    }

    private static JsonObject nextBus(String method, JsonObject p) {
        switch (method) {
            case "checkAppVersion": return checkAppVersion(p);
            case "userRegistration": return userRegistration(p);
            case "userComplaint": return userComplaint(p);
            case "GetFBOptions": return obj("status", "OK", "message", "", "allOptions", data.complaintOptions);
            case "MetroTripPlanner": return metroTripPlanner(p);
            case "AllMetroLines": return allMetroLines();
            case "getSuggestions": return suggestions(p);
            case "nearestBusStopwithETA": return nearestBusStopWithEta(p);
            case "getRouteStrtPts": return routeStartPoints(p);
            case "etaNOccupacyByRoute": return routeWithEta(p);
            case "getNearByEntity": return nearByEntity(p);
            case "getMetroSuggestion": return metroSuggestion(p);
            case "getNearestMetroStations": return nearestMetroStations(p);
            case "GetAllAlerts": return obj("status", "OK", "alertCount", data.alerts.size(), "allAlerts", data.alerts);
            case "getTripPlanner": return tripPlanner(p);
            default: return failure("Unknown MethodName: " + method);
        }
    }

    private static JsonObject failure(String message) {
        return obj("status", "fail", "Status", "fail", "message", message, "errorDescription", message, "errorMessage", message);
    }

    // ---------------------------------------------------------------------------------- pages

    private static void servePage(HttpExchange ex, String path) throws IOException {
        String html = null;
        byte[] png = null;
        if (path.equals("/metro/networkmap.html")) {
            html = networkMap();
        } else if (path.startsWith("/pages/") && path.endsWith(".html")) {
            Page page = data.pages.get(path.substring(7, path.length() - 5));
            if (page != null) html = page(page.title, "<p>" + esc(page.text) + "</p>");
        } else if (path.startsWith("/tourist/")) {
            for (Place place : data.touristPlaces) {
                if (path.equals("/tourist/" + place.id + ".html")) {
                    html = page(place.name, "<p>" + esc(place.description) + "</p><p><img src=\"" + place.id + ".png\" alt=\""
                            + esc(place.name) + "\"></p>");
                } else if (path.equals("/tourist/" + place.id + ".png")) {
                    png = picture(place.color);
                }
            }
        }
        if (html != null) reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        else if (png != null) reply(ex, 200, "image/png", png);
        else reply(ex, 404, "text/html; charset=utf-8", page("Not found", "<p>Nothing is served at " + esc(path) + ".</p>").getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String networkMap() {
        List<String> interchanges = new ArrayList<>();
        for (Station s : data.metroStations) {
            List<String> on = new ArrayList<>();
            for (Line l : data.metroLines) if (l.stations.contains(s.id)) on.add(l.name);
            if (on.size() > 1) interchanges.add(esc(s.name + " (" + String.join(", ", on) + ")"));
        }
        StringBuilder body = new StringBuilder("<p>" + data.metroLines.size() + " lines. Interchanges: " + String.join("; ", interchanges) + ".</p>");
        for (Line l : data.metroLines) {
            List<String> names = new ArrayList<>();
            for (String id : l.stations) names.add(esc(stations.get(id).name));
            body.append("<h2 style=\"color:").append(l.color).append("\">").append(esc(l.name)).append("</h2><p>")
                    .append(String.join(" &ndash; ", names)).append("</p>");
        }
        return page("Delhi Metro network map", body.toString());
    }

    private static byte[] picture(String color) throws IOException {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 320, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------- app, users, complaints

    private static JsonObject checkAppVersion(JsonObject p) {
        if (str(p, "imeiNo").isEmpty()) return failure("This device could not be identified. Please try again later.");
        if (data.blockedDevices.contains(str(p, "imeiNo"))) {
            return obj("status", "blocked", "message", "This device has been blocked. Please call the helpline.", "versionStatus", "fail");
        }
        String version = str(p, "appVersion").trim();
        boolean old = !version.isEmpty() && compareVersions(version, data.appVersion.newest) < 0;
        return obj("status", "ok", "message", old ? data.appVersion.updateMessage : "You have the latest version of the app.",
                "versionStatus", old ? "fail" : "pass");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? leadingNumber(x[i]) : 0, i < y.length ? leadingNumber(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        String d = s.trim().replaceAll("^(\\d*).*$", "$1");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** Register (no OTP given), verify (regOTP given) or resend (resendOTP "1"). */
    private static JsonObject userRegistration(JsonObject p) {
        String mobile = str(p, "Mob_No").trim();
        String known = otpFor(mobile);
        if (str(p, "resendOTP").equals("1")) {
            if (known == null) return obj("status", "fail", "message", "Mobile number " + mobile + " is not registered.");
            newOtp(mobile);
            return obj("status", "ok", "message", "A new OTP has been sent to " + mobile + ".");
        }
        String otp = str(p, "regOTP").trim();
        if (!otp.isEmpty()) {
            if (otp.equals(known)) return obj("status", "ok", "message", "Mobile number " + mobile + " is verified. Thank you for registering.");
            return obj("status", "fail", "message", "Invalid OTP. Please check the SMS and try again.");
        }
        if (str(p, "Name").trim().isEmpty()) return obj("status", "fail", "message", "Please enter your name.");
        if (digits(mobile).length() < 10) return obj("status", "fail", "message", "Please enter a valid mobile number.");
        String id = commuterIds.get(digits(mobile));
        if (id == null) {
            id = String.valueOf(1001 + commuterIds.size());
            commuterIds.put(digits(mobile), id);
        }
        newOtp(mobile);
        return obj("status", "ok", "message", "OTP sent to " + mobile + ".", "CommuterId", id);
    }

    private static void newOtp(String mobile) {
        // Nothing is sent by SMS here: the code is printed and stored under the digit-only mobile
        // number for otpFor to read back. 100000 + nextInt(900000) always has six digits, from
        // 100000 to 999999, and each call replaces the previous code.
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        System.setProperty(OTP_PROPERTY + digits(mobile), otp);
        System.out.println("OTP for " + mobile + ": " + otp);
    }

    private static JsonObject userComplaint(JsonObject p) {
        if (str(p, "subject").trim().isEmpty()) return obj("status", "fail", "message", "Please choose what the complaint is about.");
        JsonObject complaint = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) if (!e.getKey().equals("imgProof")) complaint.add(e.getKey(), e.getValue());
        complaint.addProperty("hasPhoto", !str(p, "imgProof").isEmpty());
        // Complaints are kept only in this static list for the life of the JVM. The reference
        // number is 50000 plus the list size after adding, so the first is 50001. The photo itself
        // is dropped, and only hasPhoto records whether one came.
        complaints.add(complaint);
        String ref = String.valueOf(50000 + complaints.size());
        complaint.addProperty("referenceNo", ref);
        System.out.println("Complaint " + ref + ": " + str(p, "busType") + " / " + str(p, "subject"));
        return obj("status", "ok", "message", "Your complaint has been registered. Reference number " + ref + ".", "referenceNo", ref);
    }

    // ---------------------------------------------------------------------------------- places, weather

    private static JsonObject reverseGeocode(JsonObject p) {
        List<Stop> named = new ArrayList<>(data.stops);
        named.addAll(data.touristPlaces);
        // The address is just the name of the single nearest stop or tourist place within 5 km,
        // prefixed with "Near". Points farther out get a not-found status.
        List<Stop> near = nearest(named, num(p, "Lat"), num(p, "Lon"), PLACE_RADIUS_KM, 1);
        if (near.isEmpty()) return obj("Status", "not found", "message", "No address found near this point.", "Location", new JsonArray());
        return obj("Status", "ok", "Location", array(obj("Location", "Near " + near.get(0).name)));
    }

    private static JsonObject touristPlaces() {
        JsonArray list = new JsonArray();
        for (Place p : data.touristPlaces) {
            list.add(obj("Name", p.name, "Id", p.id, "Htmlurl", HOST + "/tourist/" + p.id + ".html", "Imageurl", HOST + "/tourist/" + p.id + ".png",
                    "Lat", coord(p.lat), "Lng", coord(p.lon)));
        }
        return obj("Status", "OK", "Version", "1", "message", "", "Location", list);
    }

    private static JsonObject weather(JsonObject p) {
        double lat = num(p, "UserLat"), lon = num(p, "UserLon");
        Weather best = data.weather.get(0);
        for (Weather w : data.weather) if (km(lat, lon, w.lat, w.lon) < km(lat, lon, best.lat, best.lon)) best = w;
        return obj("status", "OK", "location", best.place, "temperature", best.temperature, "icon", best.icon, "aqi", best.aqi, "ticker", data.ticker);
    }

    // ---------------------------------------------------------------------------------- buses

    private static JsonObject suggestions(JsonObject p) {
        String text = str(p, "text").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        List<Stop> named = new ArrayList<>(data.stops);
        named.addAll(data.touristPlaces);
        for (Stop s : named) {
            String name = s.name.toLowerCase(Locale.ROOT);
            if (!text.isEmpty() && name.contains(text) && seen.add(name) && out.size() < 10) {
                out.add(obj("description", s.name, "latitude", coord(s.lat), "longitude", coord(s.lon)));
            }
        }
        return obj("status", null, "predictions", out);
    }

    private static JsonObject nearestBusStopWithEta(JsonObject p) {
        double lat = num(p, "latitude"), lon = num(p, "longitude"), now = nowMin();
        Stop chosen = stops.get(str(p, "busStopId"));
        List<Stop> near = chosen != null ? Collections.singletonList(chosen) : nearest(data.stops, lat, lon, STOP_RADIUS_KM, 6);
        JsonArray stopList = new JsonArray(), etaList = new JsonArray();
        for (Stop s : near) stopList.add(stopJson(s, lat, lon));
        if (!near.isEmpty()) {
            for (Dir d : dirs.values()) {
                int i = d.stops.indexOf(near.get(0));
                if (i >= 0 && i < d.stops.size() - 1) etaList.add(etaRow(d, i, now));
            }
        }
        return obj("allNearestBusStops", stopList, "etaListNearestBS", etaList);
    }

    private static JsonObject nearByEntity(JsonObject p) {
        double lat = num(p, "latitude"), lon = num(p, "longitude"), now = nowMin();
        JsonArray stopList = new JsonArray(), busList = new JsonArray();
        for (Stop s : nearest(data.stops, lat, lon, STOP_RADIUS_KM, 10)) {
            JsonObject o = stopJson(s, lat, lon);
            o.addProperty("isTerminal", isTerminal(s) ? "1" : "0");
            stopList.add(o);
        }
        List<BusPos> buses = new ArrayList<>();
        for (Bus b : data.buses) {
            BusPos pos = position(b, now);
            if (km(lat, lon, pos.lat, pos.lon) <= BUS_RADIUS_KM) buses.add(pos);
        }
        buses.sort(Comparator.comparingDouble(b -> km(lat, lon, b.lat, b.lon)));
        for (BusPos b : buses) {
            busList.add(obj("busNo", b.bus.busNo, "busLocation", b.location, "originStopName", b.dir.stops.get(0).name,
                    "destinationStopName", b.dir.last().name, "busLatitude", coord(b.lat), "busLongitude", coord(b.lon),
                    "occupancy", b.bus.occupancy, "routeName", b.dir.id, "displayName", b.dir.route.number, "busType", b.dir.route.busType));
        }
        return obj("errorDescription", null, "allBusStops", stopList, "nearByBuses", busList);
    }

    private static JsonObject routeStartPoints(JsonObject p) {
        String text = str(p, "rtno").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (Dir d : dirs.values()) {
            if (!text.isEmpty() && d.route.number.toLowerCase(Locale.ROOT).startsWith(text)) {
                out.add(obj("ID", d.id, "displayName", d.route.number, "origin", d.stops.get(0).name, "destination", d.last().name));
            }
        }
        return obj("errorDescription", null, "allRoutes", out);
    }

    /** A route's stops with ETAs and its buses; isReverseRt "1" answers the opposite direction with its own id. */
    private static JsonObject routeWithEta(JsonObject p) {
        Dir d = dirs.get(str(p, "routeId"));
        if (d == null) return obj("errorDescription", "Route " + str(p, "routeId") + " was not found.");
        if (str(p, "isReverseRt").equals("1")) d = d.reverse;
        double lat = num(p, "userLat"), lon = num(p, "userLon"), now = nowMin();
        boolean located = lat != 0.0 || lon != 0.0;
        int nearest = 0;
        for (int i = 0; located && i < d.stops.size(); i++) {
            Stop s = d.stops.get(i), n = d.stops.get(nearest);
            if (km(lat, lon, s.lat, s.lon) < km(lat, lon, n.lat, n.lon)) nearest = i;
        }
        JsonArray stopList = new JsonArray(), vehicles = new JsonArray();
        for (int i = 0; i < d.stops.size(); i++) {
            Stop s = d.stops.get(i);
            double dist = km(lat, lon, s.lat, s.lon);
            StringBuilder eta = new StringBuilder();
            if (d.route.typeOfBuses.equals("8") && i > 0) {
                List<Arrival> next = arrivals(d, i, now);
                for (int k = 0; k < Math.min(3, next.size()); k++) eta.append(';').append(minutes(next.get(k).min));
            }
            JsonObject o = obj("busStopId", s.id, "Name", s.name, "latitude", coord(s.lat), "longitude", coord(s.lon),
                    "distance", located ? fmt("%.2f", dist) : "", "travelTime", located ? String.valueOf(walkMin(dist)) : "",
                    "eta", eta.toString(), "IsNearest", i == nearest ? "1" : "0");
            schedule(o, d, i, now);
            stopList.add(o);
        }
        for (Bus b : data.buses) {
            BusPos pos = position(b, now);
            if (pos.dir == d) {
                vehicles.add(obj("vehicleNo", b.busNo, "currentLocation", pos.location, "latitude", coord(pos.lat), "longitude", coord(pos.lon),
                        "occupancy", b.occupancy, "busType", d.route.busType));
            }
        }
        return obj("errorDescription", null, "origin", d.stops.get(0).name, "destination", d.last().name, "routeId", d.id,
                "displayName", d.route.number, "allBusStopsWithETA", stopList, "vehicleList", vehicles);
    }

    /** One etaListNearestBS row: the next bus of direction d at its stop i. */
    private static JsonObject etaRow(Dir d, int i, double now) {
        Route r = d.route;
        List<Arrival> next = arrivals(d, i, now);
        Arrival first = next.isEmpty() ? null : next.get(0);
        BusPos pos = first == null ? null : position(first.bus, now);
        String busNo = first == null ? "" : first.bus.busNo;
        JsonObject o = obj("routeId", d.id, "displayName", r.number,
                "eta", r.typeOfBuses.equals("8") && first != null ? minutes(first.min) : "", "dtcBusSta", "",
                "occupancy", first == null ? "" : first.bus.occupancy, "location", pos == null ? "" : pos.location,
                "destination", d.last().name, "busno", r.typeOfBuses.equals("8") ? busNo : "",
                "redbusno", r.typeOfBuses.equals("2") ? busNo : "", "greenbusno", r.typeOfBuses.equals("4") ? busNo : "",
                "passengers", first == null ? "" : first.bus.passengers, "dtcBusFreq", "");
        schedule(o, d, i, now);
        return o;
    }

    /** The timetable keys shared by stop rows: frequency and scheduled time for red/green, terminal STA for cluster buses. */
    private static void schedule(JsonObject o, Dir d, int i, double now) {
        Route r = d.route;
        boolean red = r.typeOfBuses.equals("2"), green = r.typeOfBuses.equals("4"), cluster = r.typeOfBuses.equals("8");
        List<Arrival> next = arrivals(d, i, now);
        String sta = next.isEmpty() ? "" : clock(now + next.get(0).min), freq = String.valueOf(r.headwayMin);
        o.addProperty("redBusFreq", red ? freq : "");
        o.addProperty("greenBusFreq", green ? freq : "");
        o.addProperty("redBusSta", red ? sta : "");
        o.addProperty("greenbusSta", green ? sta : "");
        o.addProperty("typeOfBuses", r.typeOfBuses);
        o.addProperty("dtcData", r.dtcData);
        o.addProperty("isTerminal", i == 0 || i == d.stops.size() - 1 ? "1" : "0");
        o.addProperty("clusterBusSTA", cluster && i == 0 ? sta : "");
    }

    private static JsonObject stopJson(Stop s, double lat, double lon) {
        double dist = km(lat, lon, s.lat, s.lon);
        return obj("ID", s.id, "Name", s.name, "latitude", coord(s.lat), "longitude", coord(s.lon), "distance", fmt("%.2f", dist),
                "travelTime", String.valueOf(walkMin(dist)));
    }

    /** The places within radiusKm of a point, nearest first, at most limit of them. */
    private static <T extends Stop> List<T> nearest(List<T> places, double lat, double lon, double radiusKm, int limit) {
        List<T> out = new ArrayList<>();
        for (T s : places) if (km(lat, lon, s.lat, s.lon) <= radiusKm) out.add(s);
        out.sort(Comparator.comparingDouble(s -> km(lat, lon, s.lat, s.lon)));
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }

    private static boolean isTerminal(Stop s) {
        for (Dir d : dirs.values()) if (d.stops.get(0) == s) return true;
        return false;
    }

    // Each bus shuttles between the two directions of its route: it waits at the first stop of its
    // data direction, rides it at the route's speed, waits at the far end, rides back. A round trip
    // takes (buses on the route) x headway, so buses spaced by the headway stay spaced by it. A bus's
    // place in its round trip is the clock minus its start offset, so buses move as time passes.

    private static double cycle(Dir d) {
        return 2 * (d.route.layoverMin + d.runMin());
    }

    private static double phase(Bus b, double now) {
        Dir home = dirs.get(b.route);
        return mod(now - b.startOffsetMin, cycle(home));
    }

    /**
     * Splits the cycle into the home direction (layover then run) and the reverse (layover then
     * run). Example with layover 5, run 15 and cycle 40: phase 12 gives the home direction with t
     * = 7, riding. Phase 22 gives the reverse with t = 22 − 20 − 5 = −3, still waiting at its
     * first stop, so the location reads "At" that stop and f is clamped to 0.
     */
    private static BusPos position(Bus b, double now) {
        Dir home = dirs.get(b.route);
        double lay = home.route.layoverMin, run = home.runMin(), p = phase(b, now);
        BusPos pos = new BusPos();
        pos.bus = b;
        pos.dir = p < lay + run ? home : home.reverse;
        pos.t = (p < lay + run ? p : p - lay - run) - lay;
        Dir d = pos.dir;
        int i = 0;
        while (i < d.stops.size() - 2 && d.min[i + 1] <= pos.t) i++;
        // i never passes the second-to-last stop, so z always exists. f is clamped to 0..1, so
        // negative waiting times place the bus on the first stop.
        Stop a = d.stops.get(i), z = d.stops.get(i + 1);
        double f = Math.max(0, Math.min(1, (pos.t - d.min[i]) / (d.min[i + 1] - d.min[i])));
        pos.lat = a.lat + f * (z.lat - a.lat);
        pos.lon = a.lon + f * (z.lon - a.lon);
        pos.location = pos.t <= 0 ? "At " + a.name : "Near " + (f < 0.5 ? a.name : z.name);
        return pos;
    }

    /** The route's buses in the order they reach stop i of d after time now, with the minutes to wait. */
    private static List<Arrival> arrivals(Dir d, int i, double now) {
        List<Arrival> out = new ArrayList<>();
        for (Bus b : data.buses) {
            Dir home = dirs.get(b.route);
            if (home.route != d.route) continue;
            // target is the minute of the bus's cycle at which it is at stop i of d. For the home
            // direction that is the layover plus the riding time; for the reverse it is one full
            // half-cycle more. Example with layover 5, run 15, cycle 40 and a reverse stop 6
            // minutes in: target = 20 + 5 + 6 = 31. A bus at phase 22 waits mod(31 − 22, 40) = 9
            // minutes, and one at phase 35 waits 36.
            double lay = home.route.layoverMin, target = (d == home ? 0 : lay + home.runMin()) + lay + d.min[i];
            Arrival a = new Arrival();
            a.bus = b;
            a.min = mod(target - phase(b, now), cycle(home));
            out.add(a);
        }
        out.sort(Comparator.comparingDouble(a -> a.min));
        return out;
    }

    // ---------------------------------------------------------------------------------- bus trip planner

    private static JsonObject tripPlanner(JsonObject p) {
        double sLat = num(p, "sLatitude"), sLon = num(p, "sLongitude"), dLat = num(p, "dLatitude"), dLon = num(p, "dLongitude");
        String source = str(p, "source").isEmpty() ? "Origin" : str(p, "source");
        String destination = str(p, "destination").isEmpty() ? "Destination" : str(p, "destination");
        double start = departure(str(p, "departTime")), direct = km(sLat, sLon, dLat, dLon);
        JsonArray options = new JsonArray();
        if ((sLat == 0 && sLon == 0) || (dLat == 0 && dLon == 0)) return obj("routeList", options);
        if (direct < WALK_ONLY_KM) {
            int w = Math.max(1, walkMin(direct));
            JsonObject walk = obj("viaRoute", "Walk", "viaRouteDisplayName", "", "hopSource", "", "hopDestination", "",
                    "hopLatitude", coord(sLat), "hopLongitude", coord(sLon), "hopName", destination, "isWalk", true,
                    "userToBusStopWalkTime", String.valueOf(w), "busStopToDestWalkTime", "0");
            options.add(obj("hopCount", "0", "sourceBusStopName", source, "destinationBusStopName", destination,
                    "sourceLatitude", coord(sLat), "sourceLongitude", coord(sLon), "destinationLatitude", coord(dLat),
                    "destinationLongitude", coord(dLon), "travelTime", w + " min", "routeId", "", "travelFare", "Rs 0",
                    "travelDuration", clock(start) + " - " + clock(start + w), "travelDistance", fmt("%.1f km", direct),
                    "serviceType", "walk", "subRoutesList", array(walk), "etaDataList", new JsonArray()));
            return obj("routeList", options);
        }
        List<Stop> boards = accessStops(sLat, sLon), alights = accessStops(dLat, dLon);
        Map<String, Plan> best = new LinkedHashMap<>();
        for (Dir d1 : dirs.values()) {
            for (int i = 0; i < d1.stops.size() - 1; i++) {
                if (!boards.contains(d1.stops.get(i))) continue;
                for (int j = i + 1; j < d1.stops.size(); j++) {
                    Stop x = d1.stops.get(j);
                    if (alights.contains(x)) {
                        keep(best, plan(start, sLat, sLon, dLat, dLon, new Leg(d1, i, j)));
                        continue; // a transfer here would be pointless: the destination is a walk away
                    }
                    for (Dir d2 : dirs.values()) {
                        int k = d2.stops.indexOf(x);
                        if (d2.route == d1.route || k < 0) continue;
                        for (int m = k + 1; m < d2.stops.size(); m++) {
                            if (alights.contains(d2.stops.get(m))) keep(best, plan(start, sLat, sLon, dLat, dLon, new Leg(d1, i, j), new Leg(d2, k, m)));
                        }
                    }
                }
            }
        }
        List<Plan> plans = new ArrayList<>(best.values());
        plans.sort(Comparator.comparingDouble((Plan pl) -> pl.total).thenComparingInt(pl -> pl.legs.size()));
        for (Plan pl : plans) {
            // up to five options, none taking more than half as long again as the quickest
            if (options.size() < 5 && pl.total <= 1.5 * plans.get(0).total) options.add(option(pl, start, sLat, sLon, dLat, dLon));
        }
        return obj("routeList", options);
    }

    /** Times a plan: walk to the first stop, wait for the next bus there, ride, change, walk on. */
    private static Plan plan(double start, double sLat, double sLon, double dLat, double dLon, Leg... legs) {
        Plan pl = new Plan();
        pl.legs.addAll(Arrays.asList(legs));
        Stop board = legs[0].dir.stops.get(legs[0].from), alight = legs[legs.length - 1].dir.stops.get(legs[legs.length - 1].to);
        pl.walk1 = walkMin(km(sLat, sLon, board.lat, board.lon));
        pl.walk2 = walkMin(km(alight.lat, alight.lon, dLat, dLon));
        double t = start + pl.walk1;
        for (Leg l : legs) {
            List<Arrival> next = arrivals(l.dir, l.from, t);
            if (next.isEmpty()) return null;
            t += next.get(0).min + l.dir.min[l.to] - l.dir.min[l.from];
        }
        pl.total = t + pl.walk2 - start;
        return pl;
    }

    /** Keeps the quickest plan for each sequence of route directions. */
    private static void keep(Map<String, Plan> best, Plan pl) {
        if (pl == null) return;
        StringBuilder key = new StringBuilder();
        for (Leg l : pl.legs) key.append(l.dir.id).append('/');
        Plan old = best.get(key.toString());
        if (old == null || pl.total < old.total) best.put(key.toString(), pl);
    }

    private static JsonObject option(Plan pl, double start, double sLat, double sLon, double dLat, double dLon) {
        Leg first = pl.legs.get(0), last = pl.legs.get(pl.legs.size() - 1);
        Stop board = first.dir.stops.get(first.from), alight = last.dir.stops.get(last.to);
        JsonArray legs = new JsonArray();
        double rideKm = 0;
        int fare = 0;
        for (Leg l : pl.legs) {
            Stop a = l.dir.stops.get(l.from), b = l.dir.stops.get(l.to);
            double k = l.dir.km[l.to] - l.dir.km[l.from];
            rideKm += k;
            fare += slab(data.busFares.get(l.dir.route.ac ? "ac" : "nonAc"), k).fare;
            legs.add(obj("viaRoute", l.dir.id, "viaRouteDisplayName", l.dir.route.number, "hopSource", a.id, "hopDestination", b.id,
                    "hopLatitude", coord(a.lat), "hopLongitude", coord(a.lon), "hopName", a.name, "isWalk", false,
                    "userToBusStopWalkTime", String.valueOf(pl.walk1), "busStopToDestWalkTime", String.valueOf(pl.walk2)));
        }
        double walkKm = km(sLat, sLon, board.lat, board.lon) + km(alight.lat, alight.lon, dLat, dLon);
        return obj("hopCount", String.valueOf(pl.legs.size()), "sourceBusStopName", board.name, "destinationBusStopName", alight.name,
                "sourceLatitude", coord(board.lat), "sourceLongitude", coord(board.lon), "destinationLatitude", coord(alight.lat),
                "destinationLongitude", coord(alight.lon), "travelTime", Math.round(pl.total) + " min", "routeId", first.dir.id,
                "travelFare", "Rs " + fare, "travelDuration", clock(start) + " - " + clock(start + pl.total),
                "travelDistance", fmt("%.1f km", walkKm + rideKm), "serviceType", first.dir.route.busType,
                "subRoutesList", legs, "etaDataList", array(etaData(etaRow(first.dir, first.from, start + pl.walk1))));
    }

    // etaListNearestBS keys -> the field names of the app's dto.ETAData (read with Gson)
    private static final String[] ETA_DATA_KEYS = {"routeId", "routeId", "displayName", "routeName", "eta", "eta", "busno", "busNo",
        "passengers", "passengers", "occupancy", "occupancy", "dtcBusFreq", "dtcBusFreq", "dtcBusSta", "dtcBusSta",
        "destination", "busDestination", "location", "busCurrentLocation", "redbusno", "redBusNo", "greenbusno", "greenBusNo",
        "greenbusSta", "greenBusSta", "redBusSta", "redBusSta", "redBusFreq", "redBusFreq", "greenBusFreq", "greenBusFreq",
        "typeOfBuses", "typeOfBuses", "dtcData", "dtcData", "isTerminal", "isTerminal", "clusterBusSTA", "clusterBusSTA"};

    private static JsonObject etaData(JsonObject row) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < ETA_DATA_KEYS.length; i += 2) o.add(ETA_DATA_KEYS[i + 1], row.get(ETA_DATA_KEYS[i]));
        o.addProperty("isLive", str(row, "typeOfBuses").equals("8"));
        return o;
    }

    /** Stops within walking reach of a point, nearest first; failing that the nearest stop within a few km. */
    private static List<Stop> accessStops(double lat, double lon) {
        List<Stop> near = nearest(data.stops, lat, lon, ACCESS_KM, 100);
        return near.isEmpty() ? nearest(data.stops, lat, lon, MAX_ACCESS_KM, 1) : near;
    }

    /** departTime "HH:mm" later today, otherwise now. */
    private static double departure(String departTime) {
        double now = nowMin();
        if (!departTime.trim().matches("\\d{1,2}:\\d{2}")) return now;
        double at = ZonedDateTime.now(DELHI).with(LocalTime.of(0, 0)).plusMinutes(hm(departTime.trim())).toInstant().toEpochMilli() / 60000.0;
        return Math.max(at, now);
    }

    // ---------------------------------------------------------------------------------- metro

    private static JsonObject metroSuggestion(JsonObject p) {
        String text = str(p, "text").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (Station s : data.metroStations) {
            if (!text.isEmpty() && s.name.toLowerCase(Locale.ROOT).contains(text)) out.add(obj("description", s.name, "stationId", s.id));
        }
        return obj("status", null, "predictions", out);
    }

    private static JsonObject nearestMetroStations(JsonObject p) {
        double lat = num(p, "latitude"), lon = num(p, "longitude");
        JsonArray out = new JsonArray();
        for (Station s : nearest(data.metroStations, lat, lon, METRO_RADIUS_KM, 6)) {
            JsonArray lines = new JsonArray();
            for (Line l : data.metroLines) {
                int i = l.stations.indexOf(s.id), n = l.stations.size();
                if (i < 0) continue;
                lines.add(lineEntry(l, 0, n - 1, i * data.metroMinutesPerStation));
                lines.add(lineEntry(l, n - 1, 0, (n - 1 - i) * data.metroMinutesPerStation));
            }
            double dist = km(lat, lon, s.lat, s.lon);
            out.add(obj("ID", s.id, "Name", s.name, "latitude", coord(s.lat), "longitude", coord(s.lon), "distance", fmt("%.2f", dist),
                    "travelTime", String.valueOf(walkMin(dist)), "metroLineList", lines));
        }
        return obj("errorDescription", null, "allMetroStops", out);
    }

    private static JsonObject allMetroLines() {
        JsonArray out = new JsonArray();
        for (Line l : data.metroLines) {
            out.add(lineEntry(l, 0, l.stations.size() - 1, 0));
            out.add(lineEntry(l, l.stations.size() - 1, 0, 0));
        }
        return obj("status", "ok", "errorMessage", null, "metroLineList", out);
    }

    /** One direction of a line, with its first and last train offset by the minutes from the terminal. */
    private static JsonObject lineEntry(Line l, int from, int to, double offsetMin) {
        return obj("metroColorCode", l.color, "fontColorCode", l.fontColor, "lineName", l.name,
                "lineOrigin", stations.get(l.stations.get(from)).name, "lineDestination", stations.get(l.stations.get(to)).name,
                "firstMetro", hhmm(hm(l.firstTrain) + offsetMin), "lastMetro", hhmm(hm(l.lastTrain) + offsetMin));
    }

    /** Quickest path by Dijkstra over (station, line) states: a ride costs the minutes per station, a change of line the interchange minutes. */
    private static JsonObject metroTripPlanner(JsonObject p) {
        Station from = stations.get(str(p, "origin")), to = stations.get(str(p, "destination"));
        if (from == null || to == null) return obj("errorMessage", "Please choose both the origin and the destination station.");
        if (from == to) return obj("errorMessage", "The origin and the destination are the same station.");
        List<String> ids = new ArrayList<>(stations.keySet());
        int lines = data.metroLines.size();
        double[] cost = new double[ids.size() * lines];
        int[] prev = new int[cost.length];
        Arrays.fill(cost, Double.MAX_VALUE);
        Arrays.fill(prev, -1);
        PriorityQueue<double[]> queue = new PriorityQueue<>(Comparator.comparingDouble((double[] e) -> e[0]));
        for (int l = 0; l < lines; l++) {
            if (!data.metroLines.get(l).stations.contains(from.id)) continue;
            int state = ids.indexOf(from.id) * lines + l;
            cost[state] = 0;
            queue.add(new double[] {0, state});
        }
        while (!queue.isEmpty()) {
            double[] e = queue.poll();
            int state = (int) e[1], s = state / lines, l = state % lines;
            if (e[0] > cost[state]) continue;
            List<int[]> moves = new ArrayList<>(); // {next state, extra minutes}
            List<String> line = data.metroLines.get(l).stations;
            int at = line.indexOf(ids.get(s));
            // Every neighbouring station costs the same metroMinutesPerStation, and every line
            // change costs metroInterchangeMin, whatever the distance. The reported travel time
            // comes only from these counts.
            if (at > 0) moves.add(new int[] {ids.indexOf(line.get(at - 1)) * lines + l, data.metroMinutesPerStation});
            if (at < line.size() - 1) moves.add(new int[] {ids.indexOf(line.get(at + 1)) * lines + l, data.metroMinutesPerStation});
            for (int m = 0; m < lines; m++) {
                if (m != l && data.metroLines.get(m).stations.contains(ids.get(s))) moves.add(new int[] {s * lines + m, data.metroInterchangeMin});
            }
            for (int[] mv : moves) {
                if (e[0] + mv[1] < cost[mv[0]]) {
                    cost[mv[0]] = e[0] + mv[1];
                    prev[mv[0]] = state;
                    queue.add(new double[] {cost[mv[0]], mv[0]});
                }
            }
        }
        int end = -1;
        for (int l = 0; l < lines; l++) {
            int state = ids.indexOf(to.id) * lines + l;
            if (cost[state] < Double.MAX_VALUE && (end < 0 || cost[state] < cost[end])) end = state;
        }
        if (end < 0) return obj("errorMessage", "No metro route connects " + from.name + " and " + to.name + ".");
        List<Integer> path = new ArrayList<>();
        for (int s = end; s >= 0; s = prev[s]) path.add(0, s);
        // Split the path into hops, one per line ridden.
        JsonArray trips = new JsonArray();
        double distance = 0;
        int rides = 0;
        for (int k = 0; k < path.size(); ) {
            int l = path.get(k) % lines, j = k;
            List<Station> hop = new ArrayList<>();
            while (j < path.size() && path.get(j) % lines == l) hop.add(stations.get(ids.get(path.get(j++) / lines)));
            JsonArray via = new JsonArray();
            for (int h = 0; h < hop.size(); h++) {
                via.add(obj("viaStations", hop.get(h).name));
                if (h > 0) distance += km(hop.get(h - 1).lat, hop.get(h - 1).lon, hop.get(h).lat, hop.get(h).lon);
            }
            rides += hop.size() - 1;
            Line line = data.metroLines.get(l);
            trips.add(obj("metroLine", line.name, "hopOrigin", hop.get(0).name, "hopDestination", hop.get(hop.size() - 1).name,
                    "metroColorCode", line.color, "fontColorCode", line.fontColor, "originStop", hop.get(0).name,
                    "destStop", hop.get(hop.size() - 1).name, "viaStoppages", via));
            k = j;
        }
        // The metro distance is the sum of great-circle hops between consecutive stations on the
        // path. The fare is the first slab whose upToKm covers that distance, or the last slab
        // when the distance is beyond all of them.
        Slab fare = slab(data.metroFares, distance);
        return obj("errorMessage", null, "origin", from.name, "destination", to.name, "tripDistance", fmt("%.1f", distance),
                "tokenFare", String.valueOf(fare.token), "cardFare", String.valueOf(fare.card), "offPeakFare", String.valueOf(fare.offPeak),
                "travelTime", String.valueOf(Math.round(cost[end])), "viaStoppages", String.valueOf(rides - 1),
                "disclaimer", data.metroDisclaimer, "Trips", trips);
    }

    // ---------------------------------------------------------------------------------- crypto

    private static String sha256Key(String passphrase) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32), "AES"),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        return c;
    }

    private static String encrypt(String plain, String key) {
        try {
            StringBuilder iv = new StringBuilder();
            for (int i = 0; i < 8; i++) iv.append(String.format("%02x", RANDOM.nextInt(256)));
            byte[] ct = cipher(Cipher.ENCRYPT_MODE, key, iv.toString()).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ct) + iv;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Last 16 characters are the IV; the rest is Base64 with any line breaks. Null when it does not decrypt. */
    private static String decrypt(String s, String key) {
        if (s == null || s.length() <= 16) return null;
        try {
            String iv = s.substring(s.length() - 16), body = s.substring(0, s.length() - 16).replaceAll("[^A-Za-z0-9+/=]", "");
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A form field, percent-decoded once more if the client encoded it twice; Base64 has no spaces, so a space was a '+'. */
    private static String formValue(String body, String name) {
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0 || !pair.substring(0, eq).trim().equalsIgnoreCase(name)) continue;
                String v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8").replace(' ', '+');
                if (v.matches("(?s).*%[0-9A-Fa-f]{2}.*")) v = URLDecoder.decode(v, "UTF-8").replace(' ', '+');
                return v;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------- helpers

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            JsonElement e = v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString());
            o.add((String) keysAndValues[i], e);
        }
        return o;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static JsonObject firstParam(JsonElement e) {
        if (e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0) e = e.getAsJsonArray().get(0);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static Slab slab(List<Slab> slabs, double km) {
        for (Slab s : slabs) if (km <= s.upToKm) return s;
        return slabs.get(slabs.size() - 1);
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static int walkMin(double km) {
        return (int) Math.round(km / WALK_KMH * 60);
    }

    private static String minutes(double min) {
        return String.valueOf(Math.max(1, Math.round(min)));
    }

    private static double mod(double x, double m) {
        return ((x % m) + m) % m;
    }

    /** The wall clock in minutes since the epoch (java.time, which Robolectric does not fake). */
    private static double nowMin() {
        return Instant.now().toEpochMilli() / 60000.0;
    }

    private static String clock(double epochMin) {
        LocalTime t = Instant.ofEpochMilli(Math.round(epochMin * 60000)).atZone(DELHI).toLocalTime();
        return fmt("%02d:%02d", t.getHour(), t.getMinute());
    }

    private static int hm(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String hhmm(double minuteOfDay) {
        long m = Math.round(minuteOfDay);
        return fmt("%02d:%02d", (m / 60) % 24, m % 60);
    }

    private static String coord(double v) {
        return fmt("%.6f", v);
    }

    private static String fmt(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
