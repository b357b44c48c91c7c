// Stand-in for the wallpaper server that the app reads (wallpapers.example, api.example,
// content.example and images.example), which can't be had here. It runs on a loopback port of
// this machine and becomes the JVM's http proxy, so the app's own addresses reach it. It answers
// api.php from catalog.json in pages of 10 and serves each image as a small PNG of the colour
// that the catalog gives it. A query it doesn't know gets an empty answer.
package com.pridelor.wallpapers.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperServer {
    private static final int PAGE_SIZE = 10;
    private final HttpServer server;
    private final JSONObject catalog;

    private WallpaperServer() throws IOException, JSONException {
        try (InputStream input = WallpaperServer.class.getResourceAsStream("/catalog.json")) {
            catalog = new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the server and points the JVM's http proxy setting at it.
     */
    public static WallpaperServer startAsProxy() throws IOException, JSONException {
        WallpaperServer wallpaperServer = new WallpaperServer();
        wallpaperServer.server.start();
        System.setProperty("http.proxyHost", wallpaperServer.server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(wallpaperServer.server.getAddress().getPort()));
        return wallpaperServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        try {
            String colour = path.startsWith("/upload/") ? colourOf(path.substring(path.lastIndexOf('/') + 1)) : null;
            if (path.equals("/api.php")) {
                body = api(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            } else if (colour != null) {
                body = image(colour);
            } else {
                status = 404;
            }
        } catch (JSONException e) {
            status = 500;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    private String api(String query) throws JSONException {
        Map<String, String> params = new HashMap<>();
        for (String param : (query == null ? "" : query).split("&")) {
            int equals = param.indexOf('=');
            params.put(equals < 0 ? param : param.substring(0, equals), equals < 0 ? "" : param.substring(equals + 1));
        }
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        List<JSONObject> wallpapers = new ArrayList<>();
        JSONArray all = catalog.getJSONArray("wallpapers");
        for (int i = all.length() - 1; i >= 0; i--) {
            wallpapers.add(all.getJSONObject(i));
        }
        if (params.containsKey("cat_list")) {
            return list(catalog.getJSONArray("categories"));
        } else if (params.containsKey("color_list")) {
            return list(catalog.getJSONArray("colors"));
        } else if (params.containsKey("latest")) {
            return page(wallpapers, page, false);
        } else if (params.containsKey("popular")) {
            wallpapers.sort((a, b) -> b.optInt("views") - a.optInt("views"));
            return page(wallpapers, page, false);
        } else if (params.containsKey("featured")) {
            wallpapers.removeIf(wallpaper -> !wallpaper.optString("featured").equals("1"));
            return page(wallpapers, page, false);
        } else if (params.containsKey("cat_id") && find(catalog.getJSONArray("categories"), params.get("cat_id")) != null) {
            wallpapers.removeIf(wallpaper -> !wallpaper.optString("cid").equals(params.get("cat_id")));
            return page(wallpapers, page, true);
        } else if (params.containsKey("color_id") && find(catalog.getJSONArray("colors"), params.get("color_id")) != null) {
            wallpapers.removeIf(wallpaper -> !wallpaper.optString("color").equals(params.get("color_id")));
            return page(wallpapers, page, true);
        }
        return "";
    }

    /**
     * One page of wallpapers, under the keys of the category lists or of the other lists.
     */
    private String page(List<JSONObject> wallpapers, int page, boolean byCategory) throws JSONException {
        JSONArray entries = new JSONArray();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (JSONObject wallpaper : wallpapers.subList(Math.min(from, wallpapers.size()), Math.min(from + PAGE_SIZE, wallpapers.size()))) {
            String categoryName = find(catalog.getJSONArray("categories"), wallpaper.getString("cid")).getString("name");
            entries.put(new JSONObject()
                    .put(byCategory ? "cat_name" : "category_name", categoryName)
                    .put(byCategory ? "images" : "image", wallpaper.getString("image"))
                    .put("cid", wallpaper.getString("cid"))
                    .put("is_premium", wallpaper.getString("premium")));
        }
        return new JSONObject().put("MaterialWallpaper", entries).toString();
    }

    private String list(JSONArray groups) throws JSONException {
        JSONArray entries = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            entries.put(new JSONObject().put("cid", group.getString("cid"))
                    .put("category_name", group.getString("name"))
                    .put("category_image", group.getString("image")));
        }
        return new JSONObject().put("MaterialWallpaper", entries).toString();
    }

    private static JSONObject find(JSONArray groups, String cid) throws JSONException {
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("cid").equals(cid)) {
                return groups.getJSONObject(i);
            }
        }
        return null;
    }

    private String colourOf(String image) throws JSONException {
        for (String kind : new String[]{"wallpapers", "categories", "colors"}) {
            JSONArray entries = catalog.getJSONArray(kind);
            for (int i = 0; i < entries.length(); i++) {
                if (entries.getJSONObject(i).getString("image").equals(image)) {
                    return entries.getJSONObject(i).getString("rgb");
                }
            }
        }
        return null;
    }

    private static byte[] image(String rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 72, BufferedImage.TYPE_INT_RGB);
        int colour = Color.decode(rgb).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(image, "png", output);
        return output.toByteArray();
    }
}
