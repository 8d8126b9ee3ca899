// Stand-in for the partner API server (not part of this library): the JDK's HTTP server on
// 127.0.0.1 with a free port, answering from videos.json beside this file. Tests and the example
// point ApiEndPoint.API_ENDPOINT at url().
package partnerapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * partners/videos/?id=N gives {"results":[details]} ({"results":[]} for an unknown id);
 * channels/v1/api/video_url/N/ gives, to a caller with a token, the download URL and size of a
 * downloadable video, or success false; media/N.mp4 serves that video's placeholder bytes.
 */
public class PartnerApiServer {

    private final HttpServer server;
    private final JSONArray videos;

    public PartnerApiServer() throws Exception {
        try (InputStream in = PartnerApiServer.class.getResourceAsStream("videos.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            videos = new JSONObject(out.toString("UTF-8")).getJSONArray("videos");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route("/partners/videos/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            JSONObject video = find(query == null ? "" : query.replaceFirst("^id=", ""));
            JSONArray results = new JSONArray();
            if (video != null) {
                JSONObject details = new JSONObject(video.toString());
                details.remove("media_size");
                results.put(details);
            }
            send(exchange, 200, json("results", results).toString().getBytes("UTF-8"));
        });
        route("/channels/v1/api/video_url/", exchange -> {
            if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                send(exchange, 401, "{}".getBytes("UTF-8"));
                return;
            }
            String id = exchange.getRequestURI().getPath().replaceAll("^.*/video_url/|/$", "");
            JSONObject video = find(id);
            JSONObject answer = json("success", video != null && video.optBoolean("is_downloadable"));
            if (answer.optBoolean("success")) {
                JSONObject src = json("src", url() + "media/" + id + ".mp4");
                answer.put("body", json("src", src.put("size", video.optLong("media_size"))));
            }
            send(exchange, 200, answer.toString().getBytes("UTF-8"));
        });
        route("/media/", exchange -> {
            byte[] media = media(exchange.getRequestURI().getPath().replaceAll("^/media/|\\.mp4$", ""));
            send(exchange, media == null ? 404 : 200, media == null ? new byte[0] : media);
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The placeholder bytes of a video: media_size bytes in a pattern of its id; null if unknown. */
    public byte[] media(String id) {
        JSONObject video = find(id);
        if (video == null) {
            return null;
        }
        byte[] media = new byte[video.optInt("media_size")];
        for (int i = 0; i < media.length; i++) {
            media[i] = (byte) (i * 31 + i / 251 + video.optInt("id"));
        }
        return media;
    }

    private JSONObject find(String id) {
        for (int i = 0; i < videos.length(); i++) {
            if (String.valueOf(videos.optJSONObject(i).opt("id")).equals(id)) {
                return videos.optJSONObject(i);
            }
        }
        return null;
    }

    private interface Route {
        void answer(HttpExchange exchange) throws Exception;
    }

    private void route(String path, Route route) {
        server.createContext(path, exchange -> {
            try {
                route.answer(exchange);
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    private static JSONObject json(String key, Object value) throws Exception {
        return new JSONObject().put(key, value);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
