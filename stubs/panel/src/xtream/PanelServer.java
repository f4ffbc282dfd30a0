// Stand-in for the Xtream-style IPTV panel server that the app signs in to, which this machine lacks.
// It answers from stubs/panel/panel.json on 127.0.0.1: player_api.php, stream paths, timeshift, icons.
package xtream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PanelServer {
    private static final String EXT = "wav";
    /**
     * Every live, movie, episode and timeshift file served here is the same generated 20-second 8
     * kHz mono tone, with only the pitch depending on the id, where a real panel streams the
     * recorded media.
     */
    private static final int RATE = 8000, SAMPLES = RATE * 20; // 20 seconds, mono 16-bit
    private static final DateTimeFormatter TIME_NOW =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter SHIFT_START =
            DateTimeFormatter.ofPattern("uuuu-MM-dd:HH-mm").withResolverStyle(ResolverStyle.STRICT);
    private static final Pattern FILE = Pattern.compile("(\\d{1,9})\\.([A-Za-z0-9]{1,8})");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,15})-(\\d{0,15})");

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Set<String> images = new HashSet<>();
    private final Set<Long> liveIds = new HashSet<>();
    private final Map<Long, JSONObject> movies = new HashMap<>();
    private final Map<Long, JSONObject> shows = new HashMap<>();
    private final Set<String> episodeIds = new HashSet<>();

    private record Reply(int code, String type, byte[] body, Map<String, String> headers) {}

    private PanelServer(JSONObject data) throws IOException, JSONException {
        this.data = data;
        collectImages(data);
        for (JSONObject ch : items("live", "channels")) liveIds.add(ch.getLong("id"));
        for (JSONObject mv : items("vod", "movies")) movies.put(mv.getLong("id"), mv);
        for (JSONObject sh : items("series", "shows")) {
            shows.put(sh.getLong("id"), sh);
            JSONObject seasons = sh.optJSONObject("seasons");
            if (seasons == null) continue;
            for (Iterator<String> it = seasons.keys(); it.hasNext(); ) {
                JSONArray eps = seasons.getJSONArray(it.next());
                for (int i = 0; i < eps.length(); i++) episodeIds.add(eps.getJSONObject(i).getString("id"));
            }
        }
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "panel-http-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PanelServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        Path file = Paths.get(System.getProperty("user.dir"), "stubs", "panel", "panel.json");
        String fallback = System.getProperty("panel.data");
        if (!Files.isRegularFile(file) && fallback != null) file = Paths.get(fallback);
        try {
            return new PanelServer(new JSONObject(Files.readString(file)));
        } catch (JSONException e) {
            throw new IOException("bad panel data in " + file + ": " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        PanelServer panel = start();
        Runtime.getRuntime().addShutdownHook(new Thread(panel::stop));
        System.out.println(panel.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String target = ex.getRequestURI().toString();
        if (target.startsWith("/")) target = target.substring(1);
        requests.add(target);
        Reply r;
        try {
            r = method.equals("GET") ? route(ex) : text(405, "method not allowed");
        } catch (Exception e) {
            r = text(500, "panel error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type());
            r.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(r.code(), r.body().length); // bodies are never empty
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body());
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
        System.out.println("panel: " + method + " /" + target + " -> " + r.code());
    }

    private static Reply text(int code, String body) {
        return new Reply(code, "text/plain; charset=utf-8", (body + "\n").getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private static Reply notFound() {
        return text(404, "not found");
    }

    private static Reply json(Object body) {
        return new Reply(200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private Reply route(HttpExchange ex) throws IOException, JSONException {
        String[] seg = ex.getRequestURI().getPath().substring(1).split("/", -1);
        if (seg.length == 1 && seg[0].equals("player_api.php")) return json(playerApi(query(ex.getRequestURI().getRawQuery())));
        if (seg.length == 2 && seg[0].equals("images")) return image(seg[1]);
        if (seg.length < 4 || account(seg[1], seg[2]) == null) return notFound();
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher f = FILE.matcher(seg[seg.length - 1]);
        switch (seg[0]) {
            case "live":
                if (seg.length == 4 && seg[3].matches("\\d{1,9}") && liveIds.contains(Long.parseLong(seg[3])))
                    return wav(Long.parseLong(seg[3]), range);
                return notFound();
            case "movie":
                if (seg.length == 4 && f.matches() && movies.containsKey(Long.parseLong(f.group(1))))
                    return wav(Long.parseLong(f.group(1)), range);
                return notFound();
            case "series":
                if (seg.length == 4 && f.matches() && episodeIds.contains(f.group(1)))
                    return wav(Long.parseLong(f.group(1)), range);
                return notFound();
            case "timeshift":
                return timeshift(seg, range);
            default:
                return notFound();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- data helpers ----

    private List<JSONObject> items(String section, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray cats = data.getJSONArray(section);
        for (int c = 0; c < cats.length(); c++) {
            JSONArray list = cats.getJSONObject(c).getJSONArray(key);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = new JSONObject(list.getJSONObject(i).toString());
                item.put("category_id", cats.getJSONObject(c).getString("category_id"));
                out.add(item);
            }
        }
        return out;
    }

    private void collectImages(Object node) throws JSONException {
        if (node instanceof JSONObject o) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) collectImages(o.get(it.next()));
        } else if (node instanceof JSONArray a) {
            for (int i = 0; i < a.length(); i++) collectImages(a.get(i));
        } else if (node instanceof String s && s.startsWith("images/")) {
            images.add(s.substring("images/".length()));
        }
    }

    private JSONObject account(String user, String pass) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("username").equals(user) && a.getString("password").equals(pass)) return a;
        }
        return null;
    }

    private String abs(String path) {
        return baseUrl() + path;
    }

    // ---- player_api.php ----

    private Object playerApi(Map<String, String> q) throws JSONException {
        JSONObject acct = account(q.get("username"), q.get("password"));
        if (acct == null) return new JSONObject().put("user_info", new JSONObject().put("auth", 0));
        String action = q.getOrDefault("action", "");
        switch (action) {
            case "": return signIn(acct);
            case "get_live_categories": return categories("live");
            case "get_vod_categories": return categories("vod");
            case "get_series_categories": return categories("series");
            case "get_live_streams": return streams("live", "channels");
            case "get_vod_streams": return streams("vod", "movies");
            case "get_series": return streams("series", "shows");
            case "get_vod_info": return vodInfo(q.getOrDefault("vod_id", ""));
            case "get_series_info": return seriesInfo(q.getOrDefault("series_id", ""));
            default: return new JSONArray();
        }
    }

    private JSONObject signIn(JSONObject acct) throws JSONException {
        long now = Instant.now().getEpochSecond();
        Object exp = acct.isNull("expires_in_days") ? JSONObject.NULL
                : String.valueOf(now + acct.getLong("expires_in_days") * 86400L);
        JSONObject user = new JSONObject()
                .put("username", acct.getString("username")).put("password", acct.getString("password"))
                .put("auth", 1).put("status", "Active").put("exp_date", exp)
                .put("message", acct.optString("message", "")).put("is_trial", "0")
                .put("active_cons", "0").put("max_connections", "1");
        JSONObject info = new JSONObject()
                .put("url", "127.0.0.1").put("port", String.valueOf(server.getAddress().getPort()))
                .put("server_protocol", "http").put("timezone", "UTC")
                .put("timestamp_now", now).put("time_now", TIME_NOW.format(Instant.ofEpochSecond(now)));
        return new JSONObject().put("user_info", user).put("server_info", info);
    }

    private JSONArray categories(String section) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray cats = data.getJSONArray(section);
        for (int c = 0; c < cats.length(); c++) {
            JSONObject cat = cats.getJSONObject(c);
            out.put(new JSONObject().put("category_id", cat.getString("category_id"))
                    .put("category_name", cat.getString("name")).put("parent_id", 0));
        }
        return out;
    }

    private JSONArray streams(String section, String key) throws JSONException {
        JSONArray out = new JSONArray();
        int num = 0;
        for (JSONObject it : items(section, key)) {
            num++;
            JSONObject o = new JSONObject().put("num", num).put("name", it.getString("name"));
            if (section.equals("live")) {
                o.put("stream_type", "live").put("stream_id", it.getLong("id"))
                        .put("stream_icon", abs(it.getString("icon"))).put("epg_channel_id", JSONObject.NULL);
            } else if (section.equals("vod")) {
                o.put("stream_type", "movie").put("stream_id", it.getLong("id"))
                        .put("stream_icon", abs(it.getString("icon"))).put("rating", it.getString("rating"));
            } else {
                o.put("series_id", it.getLong("id")).put("cover", abs(it.getString("cover")));
                for (String k : new String[] {"plot", "cast", "director", "genre", "releaseDate", "rating", "episode_run_time"})
                    o.put(k, it.optString(k, ""));
            }
            o.put("category_id", it.getString("category_id"));
            if (section.equals("vod")) o.put("container_extension", EXT);
            out.put(o);
        }
        return out;
    }

    private JSONObject vodInfo(String id) throws JSONException {
        JSONObject mv = id.matches("\\d{1,9}") ? movies.get(Long.parseLong(id)) : null;
        if (mv == null || mv.optJSONObject("info") == null)
            return new JSONObject().put("info", new JSONArray()).put("movie_data", new JSONArray());
        JSONObject src = mv.getJSONObject("info"), info = new JSONObject().put("movie_image", abs(mv.getString("icon")));
        for (String k : new String[] {"releasedate", "genre", "cast", "director", "plot"}) info.put(k, src.optString(k, ""));
        info.put("rating", mv.getString("rating")).put("duration", src.optString("duration", ""));
        JSONObject movieData = new JSONObject().put("stream_id", mv.getLong("id")).put("name", mv.getString("name"))
                .put("container_extension", EXT);
        return new JSONObject().put("info", info).put("movie_data", movieData);
    }

    private JSONObject seriesInfo(String id) throws JSONException {
        JSONObject sh = id.matches("\\d{1,9}") ? shows.get(Long.parseLong(id)) : null;
        JSONObject src = sh == null ? null : sh.optJSONObject("seasons");
        if (src == null)
            return new JSONObject().put("seasons", new JSONArray()).put("info", new JSONArray()).put("episodes", new JSONArray());
        JSONArray seasons = new JSONArray();
        JSONObject episodes = new JSONObject();
        for (Iterator<String> it = src.keys(); it.hasNext(); ) {
            String season = it.next();
            JSONArray eps = src.getJSONArray(season), list = new JSONArray();
            int sn = Integer.parseInt(season);
            seasons.put(new JSONObject().put("season_number", sn).put("name", "Season " + sn));
            for (int i = 0; i < eps.length(); i++) {
                JSONObject ep = eps.getJSONObject(i);
                list.put(new JSONObject().put("id", ep.getString("id")).put("episode_num", i + 1)
                        .put("title", ep.getString("title")).put("container_extension", EXT).put("season", sn));
            }
            episodes.put(season, list);
        }
        JSONObject info = new JSONObject().put("name", sh.getString("name")).put("cover", abs(sh.getString("cover")));
        info.put("plot", sh.optString("plot", ""));
        return new JSONObject().put("seasons", seasons).put("info", info).put("episodes", episodes);
    }

    // ---- generated media ----

    private Reply timeshift(String[] seg, String range) {
        // timeshift/U/P/<duration>/<start>/<id>.m3u8  or  timeshift/U/P/<duration>/<start>/<id>/<n>.wav
        if ((seg.length != 6 && seg.length != 7) || !seg[3].matches("\\d{1,5}") || Integer.parseInt(seg[3]) == 0) return notFound();
        LocalDateTime start;
        try {
            start = LocalDateTime.parse(seg[4], SHIFT_START);
        } catch (DateTimeParseException e) {
            return notFound();
        }
        int segments = Math.min(3, Integer.parseInt(seg[3]));
        if (seg.length == 7) {
            Matcher m = FILE.matcher(seg[6]);
            boolean ok = seg[5].matches("\\d{1,9}") && liveIds.contains(Long.parseLong(seg[5]))
                    && m.matches() && m.group(2).equals(EXT) && Integer.parseInt(m.group(1)) < segments;
            return ok ? wav(Long.parseLong(seg[5]), range) : notFound();
        }
        if (!seg[5].endsWith(".m3u8") || !seg[5].matches("\\d{1,9}\\.m3u8")) return notFound();
        String id = seg[5].substring(0, seg[5].length() - ".m3u8".length());
        if (!liveIds.contains(Long.parseLong(id))) return notFound();
        StringBuilder pl = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n")
                .append("#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n")
                .append("#EXT-X-PROGRAM-DATE-TIME:").append(start.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)).append('\n');
        String dir = abs(String.join("/", seg[0], seg[1], seg[2], seg[3], seg[4], id));
        for (int i = 0; i < segments; i++) pl.append("#EXTINF:2.000,\n").append(dir).append('/').append(i).append('.').append(EXT).append('\n');
        pl.append("#EXT-X-ENDLIST\n");
        return new Reply(200, "application/vnd.apple.mpegurl", pl.toString().getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private static Reply wav(long id, String range) {
        double freq = 220 + (id % 40) * 15; // pitch depends on the id
        ByteBuffer b = ByteBuffer.allocate(44 + SAMPLES * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + SAMPLES * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(SAMPLES * 2);
        for (int i = 0; i < SAMPLES; i++) {
            double fade = Math.min(1.0, Math.min(i, SAMPLES - 1 - i) / 400.0);
            b.putShort((short) Math.round(Math.sin(2 * Math.PI * freq * i / RATE) * 9000 * fade));
        }
        byte[] all = b.array();
        int len = all.length;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches())
            return new Reply(200, "audio/wav", all, Map.of("Accept-Ranges", "bytes"));
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(m.group(2)), len - 1);
        if (from >= len || from > to) {
            Reply r = text(416, "range not satisfiable");
            return new Reply(416, r.type(), r.body(), Map.of("Content-Range", "bytes */" + len));
        }
        byte[] part = java.util.Arrays.copyOfRange(all, (int) from, (int) to + 1);
        return new Reply(206, "audio/wav", part,
                Map.of("Accept-Ranges", "bytes", "Content-Range", "bytes " + from + "-" + to + "/" + len));
    }

    private Reply image(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_-]+\\.png") || !images.contains(name)) return notFound();
        int hue = Math.floorMod(name.hashCode(), 360);
        Color c = Color.getHSBColor(hue / 360f, 0.6f, 0.85f);
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray(), Map.of());
    }
}
