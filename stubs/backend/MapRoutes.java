// Stand-in for the map services a ride upload uses for its thumbnail: the backend's map key
// (Other/map_key: the static-map address with the app's key, for a signed-in rider) and Google's
// Static Maps API (maps/api/staticmap), which draws the ride's path ("path=color:..|weight:..|
// lat,lng|lat,lng..") in the asked size ("size=300x250") as a PNG, on a plain background.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class MapRoutes {
    static final String KEY = "map.key";

    private MapRoutes() {
    }

    public static void register(BackendServer server) {
        server.store.putIfAbsent(KEY, "AIza" + Long.toHexString(new SecureRandom().nextLong()));
        server.route("Other/map_key", r -> mapKey(server, r));
        server.route("maps/api/staticmap", r -> staticMap(server, r));
    }

    static Object mapKey(BackendServer server, BackendServer.Request r) {
        if (CommunityRoutes.empty(r.param("token"))) {
            return CommunityRoutes.result(CommunityRoutes.MISSING_FIELD, "token needed", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("google_key", "http://" + r.headers.getOrDefault("host", "127.0.0.1")
                + "/maps/api/staticmap?key=" + server.store.get(KEY));
        return CommunityRoutes.result(CommunityRoutes.OK, "ok", data);
    }

    static Object staticMap(BackendServer server, BackendServer.Request r) throws IOException {
        if (!server.store.get(KEY).equals(r.param("key"))) {
            return CommunityRoutes.result(403, "invalid key", null);
        }
        String[] size = String.valueOf(r.param("size")).split("x");
        int width = Integer.parseInt(size[0]);
        int height = size.length > 1 ? Integer.parseInt(size[1]) : width;
        Color color = Color.RED;
        float weight = 5;
        List<double[]> points = new ArrayList<>();
        for (String part : String.valueOf(r.param("path")).split("\\|")) {
            if (part.startsWith("color:0x")) {
                color = new Color((int) Long.parseLong(part.substring(8, 14), 16));
            } else if (part.startsWith("weight:")) {
                weight = Float.parseFloat(part.substring(7));
            } else if (part.contains(",")) {
                String[] latLng = part.split(",");
                points.add(new double[]{Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])});
            }
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEDEBE4));
        g.fillRect(0, 0, width, height);
        if (!points.isEmpty()) {
            // The path's bounds fill the image less a margin; north is up.
            double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
            for (double[] p : points) {
                minLat = Math.min(minLat, p[0]);
                maxLat = Math.max(maxLat, p[0]);
                minLng = Math.min(minLng, p[1]);
                maxLng = Math.max(maxLng, p[1]);
            }
            double scale = Math.min((width - 20) / Math.max(maxLng - minLng, 1e-9), (height - 20) / Math.max(maxLat - minLat, 1e-9));
            int[] xs = new int[points.size()];
            int[] ys = new int[points.size()];
            for (int i = 0; i < points.size(); i++) {
                xs[i] = (int) Math.round(width / 2.0 + (points.get(i)[1] - (minLng + maxLng) / 2) * scale);
                ys[i] = (int) Math.round(height / 2.0 - (points.get(i)[0] - (minLat + maxLat) / 2) * scale);
            }
            g.setColor(color);
            g.setStroke(new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.drawPolyline(xs, ys, points.size());
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
