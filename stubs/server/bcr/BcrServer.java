/*
 * Stand-in for the business-card recognition service that MainActivity and OcrActivity post card
 * photos to (https://bcr2.pelrofen.net/BCRService/BCR_VCF2), an outside server that cannot be had.
 * It serves HTTPS on 127.0.0.1 with the self-signed certificate in server.p12 beside this class
 * (read from the project directory), takes the raw image bytes of the POST body, decodes the QR
 * code on the card with zxing, reads the vCard text it carries (FN, ORG, TITLE, TEL, EMAIL,
 * ADR/LABEL; one value per line) and answers the JSON that entity.VCard reads; each value's
 * "position" is the QR code's corners on the image. A picture without a readable QR code or vCard
 * gets {"error":"..."} with HTTP 400. The app reaches it through the JVM settings named in
 * README.md ("Recognition stand-in").
 */
package bcr;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BcrServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static BcrServer running;
    private final HttpsServer https;

    /** Starts the server once per JVM on 127.0.0.1:port (443 for the app); later calls return it. */
    public static synchronized BcrServer start(int port) {
        if (running == null) {
            try {
                running = new BcrServer(port);
            } catch (Exception e) {
                throw new IllegalStateException("recognition stand-in cannot start on port " + port, e);
            }
        }
        return running;
    }

    /** Ends the server, as when the service cannot be reached; a later start makes a new one. */
    public void stop() {
        synchronized (BcrServer.class) {
            https.stop(0);
            ((java.util.concurrent.ExecutorService) https.getExecutor()).shutdownNow();
            running = null;
        }
    }

    private BcrServer(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/bcr/server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/BCRService/BCR_VCF2", this::recognize);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("[bcr] listening on https://127.0.0.1:" + port + "/BCRService/BCR_VCF2");
    }

    private void recognize(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        try (InputStream in = ex.getRequestBody()) {
            byte[] image = BackendServer.readAll(in);
            reply = read(image);
            if (reply.has("error")) {
                status = 400;
            }
            System.out.println("[bcr] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                    + image.length + " bytes -> " + reply);
        }
        BackendServer.send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject read(byte[] image) {
        JsonObject card = new JsonObject();
        Result qr;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            int w = img.getWidth(), h = img.getHeight();
            int[] argb = img.getRGB(0, 0, w, h, null, 0, w);
            qr = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, argb))));
        } catch (Exception e) {
            card.addProperty("error", "no QR code found on the image");
            return card;
        }
        StringBuilder corners = new StringBuilder();
        for (ResultPoint p : qr.getResultPoints()) {
            corners.append(corners.length() == 0 ? "" : ",").append(Math.round(p.getX())).append(',').append(Math.round(p.getY()));
        }
        String position = corners.toString();
        for (String line : qr.getText().replace("\r", "").replace("\n ", "").split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).split(";")[0].trim().toUpperCase();
            String value = line.substring(colon + 1).replace("\\n", " ").replace("\\,", ",").replace("\\;", ";").trim();
            if (value.isEmpty()) {
                continue;
            }
            switch (name) {
                case "FN":
                    add(card, "formatted_name", null, value, position);
                    break;
                case "ORG":
                    add(card, "organization", "name", value.replace(';', ' ').trim(), position);
                    break;
                case "TITLE":
                    add(card, "title", null, value, position);
                    break;
                case "TEL":
                    add(card, "telephone", "number", value, position);
                    break;
                case "EMAIL":
                    add(card, "email", null, value, position);
                    break;
                case "ADR":
                case "LABEL":
                    add(card, "label", "address", value.replaceAll("[; ]+", " ").trim(), position);
                    break;
                default:
                    break;
            }
        }
        if (card.size() == 0) {
            card.addProperty("error", "the QR code holds no vCard fields");
        }
        return card;
    }

    /** Adds {"item": value or {key: value}, "position": corners} to the field's list. */
    private static void add(JsonObject card, String field, String key, String value, String position) {
        if (!card.has(field)) {
            card.add(field, new JsonArray());
        }
        JsonObject entry = new JsonObject();
        if (key == null) {
            entry.addProperty("item", value);
        } else {
            JsonObject item = new JsonObject();
            item.addProperty(key, value);
            entry.add("item", item);
        }
        entry.addProperty("position", position);
        card.getAsJsonArray(field).add(entry);
    }

    /** Runs the stand-in alone until Ctrl-C; optional argument: the port (443). */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
    }
}
