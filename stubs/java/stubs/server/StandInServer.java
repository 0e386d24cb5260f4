package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import unnamed.Urls;

/**
 * Stands in for the app's servers, which can't be had here: the spiral and effect material lists
 * and packs, the sticker catalogue and packs, and the person segmentation service. It serves the
 * folder stubs/server on this machine (loopback only): the lists name the packs found there, a pack's
 * zip is built from its folder's files, and a mask is computed from the uploaded image.
 * Tests call start(); the README's command runs main, on the port of the setting Urls reads.
 */
public final class StandInServer {
    static final File ROOT = new File("stubs/server");
    private static String base;

    /** Starts the server once per class loader on a free port and points the setting and Urls at it. */
    public static synchronized String start() throws Exception {
        if (base == null) {
            final HttpServer server = create(0);
            // The server's threads inherit daemon status from the thread that starts it, so the
            // run can end while it is up.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            base = "http://localhost:" + server.getAddress().getPort();
        }
        System.setProperty("blurimage.server", base);
        Urls.setServer(base);
        return base;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = create(URI.create(Urls.SERVER).getPort());
        server.start();
        System.out.println("Stand-in server for " + Urls.SERVER + " serving " + ROOT.getAbsolutePath());
    }

    static HttpServer create(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/material/spiral", json(new Body() {
            public String get(HttpExchange ex) {
                return Lists.materials(host(ex), "material/spiral");
            }
        }));
        server.createContext("/material/effect", json(new Body() {
            public String get(HttpExchange ex) {
                return Lists.materials(host(ex), "material/effect");
            }
        }));
        server.createContext("/sticker/list", json(new Body() {
            public String get(HttpExchange ex) {
                return Lists.stickers(host(ex));
            }
        }));
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath().substring("/files/".length());
                File file = new File(ROOT, path).getCanonicalFile();
                File dir = new File(ROOT, path.replaceAll("\\.zip$", "")).getCanonicalFile();
                if (!file.getPath().startsWith(ROOT.getCanonicalPath())) {
                    send(ex, 403, "text/plain", "outside the served folder".getBytes(StandardCharsets.UTF_8));
                } else if (file.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else if (path.endsWith(".zip") && dir.isDirectory()) {
                    send(ex, 200, "application/zip", zip(dir));
                } else {
                    send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        // EditSingleActivity: form fields img (base64 PNG) and data, answered with a score map.
        server.createContext("/api/getSegment", json(new Body() {
            public String get(HttpExchange ex) throws IOException {
                String mask = mask(form(ex).get("img"));
                if (mask == null) throw new BadRequest("{\"status\":400,\"msg\":\"img is not an image\"}");
                return "{\"status\":200,\"data\":{\"scoremap\":\"" + mask + "\"},\"msg\":\"ok\"}";
            }
        }));
        // ManualAdjustMaskActivity: form field img (base64 PNG), answered with the mask as result.
        server.createContext("/Material_library/public/V1/Keying/postImg", json(new Body() {
            public String get(HttpExchange ex) throws IOException {
                long t = System.currentTimeMillis();
                String mask = mask(form(ex).get("img"));
                if (mask == null) throw new BadRequest("{\"time_used\":0,\"error_message\":\"img is not an image\"}");
                return "{\"time_used\":" + (System.currentTimeMillis() - t) + ",\"result\":\"" + mask + "\"}";
            }
        }));
        return server;
    }

    interface Body {
        String get(HttpExchange ex) throws IOException;
    }

    /** A request the server can't answer: its text is sent with status 400. */
    static class BadRequest extends IOException {
        BadRequest(String json) {
            super(json);
        }
    }

    private static HttpHandler json(final Body body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    send(ex, 200, "application/json", body.get(ex).getBytes(StandardCharsets.UTF_8));
                } catch (BadRequest e) {
                    send(ex, 400, "application/json", e.getMessage().getBytes(StandardCharsets.UTF_8));
                }
            }
        };
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String host(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(readAll(ex), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The files of a pack's folder, at the top level of a zip. */
    static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles(File::isFile);
            Arrays.sort(files);
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The person's mask of a base64 PNG, as a base64 grey PNG of the same size: white where a pixel
     * differs from the mean colour of the image's border, else black; a centred ellipse when that
     * marks nothing or everything. Null when the upload is not an image.
     */
    static String mask(String base64) throws IOException {
        if (base64 == null) return null;
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (img == null) return null;
        int w = img.getWidth(), h = img.getHeight();
        long[] sum = new long[3];
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x += (y == 0 || y == h - 1) ? 1 : Math.max(1, w - 1)) {
                int c = img.getRGB(x, y);
                sum[0] += c >> 16 & 255;
                sum[1] += c >> 8 & 255;
                sum[2] += c & 255;
                n++;
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        int marked = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = img.getRGB(x, y);
                int d = Math.abs((c >> 16 & 255) - (int) (sum[0] / n)) + Math.abs((c >> 8 & 255) - (int) (sum[1] / n))
                        + Math.abs((c & 255) - (int) (sum[2] / n));
                if (d > 60) {
                    out.getRaster().setSample(x, y, 0, 255);
                    marked++;
                }
            }
        }
        if (marked == 0 || marked == w * h) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double dx = (x + 0.5 - w / 2.0) / (w * 0.35), dy = (y + 0.5 - h / 2.0) / (h * 0.45);
                    out.getRaster().setSample(x, y, 0, dx * dx + dy * dy <= 1 ? 255 : 0);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
