/*
 * Stand-in for the mall's server (mall.example, storefront.example and shop.example), which cannot
 * be had here. It serves HTTPS on 127.0.0.1:443 and computes every answer from the catalogue file
 * named by -Dmall.catalogue, with the key store named by -Dmall.keystore and -Dmall.storepass.
 * The app's JVM reaches it through -Djdk.net.hosts.file and trusts it through
 * -Djavax.net.ssl.trustStore. A path that ends in .png answers a small picture of one colour
 * computed from the path.
 *
 * It reads the request line itself: the JDK sends a space of the query raw, so the request target
 * is everything between the first and the last space of that line.
 */
package mall;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MallServer {

    static final int PAGE_SIZE = 10;

    private final ServerSocket serverSocket;
    private final JsonArray products;
    private final JsonArray shops;

    private MallServer(ServerSocket serverSocket, JsonObject catalogue) {
        this.serverSocket = serverSocket;
        this.products = catalogue.getAsJsonArray("products");
        this.shops = catalogue.getAsJsonArray("shops");
    }

    /**
     * Binds 127.0.0.1:443 and answers on background threads until stop().
     */
    public static MallServer start() throws Exception {
        char[] password = System.getProperty("mall.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("mall.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        ServerSocket socket = context.getServerSocketFactory().createServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", 443));
        JsonObject catalogue;
        try (FileReader reader = new FileReader(System.getProperty("mall.catalogue"))) {
            catalogue = new JsonParser().parse(reader).getAsJsonObject();
        }
        final MallServer server = new MallServer(socket, catalogue);
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                server.acceptAll();
            }
        }, "mall-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void acceptAll() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                }, "mall-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // Only the request line matters; a GET has no body.
            }
            if (requestLine == null) {
                return;
            }
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            byte[] body;
            String head;
            if (target.endsWith(".png")) {
                body = picture(target);
                head = "HTTP/1.1 200 OK\r\nContent-Type: image/png";
            } else {
                JsonObject answer = answer(target);
                body = (answer == null ? "{}" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
                head = (answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: application/json; charset=utf-8";
            }
            OutputStream out = socket.getOutputStream();
            out.write((head + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A 40 by 40 PNG of one colour taken from the path, so that different images look different.
     */
    static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 40, 40);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The answer to one request target, or null for an unknown path.
     */
    JsonObject answer(String target) throws IOException {
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        Map<String, String> query = parseQuery(question < 0 ? "" : target.substring(question + 1));
        JsonObject answer = new JsonObject();
        if (path.equals("/api/v1/deals")) {
            answer.add("deals_of_day", productsWhere(product -> product.get("deal_of_day").getAsBoolean()));
            answer.add("top_deals", productsWhere(product -> product.get("top_deal").getAsBoolean()));
            answer.add("shops", shopsOf(products));
        } else if (path.equals("/api/v1/sorted-shops")) {
            List<JsonElement> sorted = new ArrayList<>();
            for (JsonElement shop : shops) {
                sorted.add(shop);
            }
            sorted.sort((a, b) -> text(a, "shop_name").compareToIgnoreCase(text(b, "shop_name")));
            JsonArray list = new JsonArray();
            sorted.forEach(list::add);
            answer.add("shops", list);
        } else if (path.startsWith("/api/v1/filterby")) {
            JsonArray matching = productsWhere(product -> matches(product, query));
            int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
                pageItems.add(matching.get(i));
            }
            if (pageItems.size() == 0) {
                answer.addProperty("error_msg", "No products found");
            } else {
                answer.add("products", pageItems);
                answer.add("shops", shopsOf(products));
            }
        } else if (path.equals("/api/v1/favorites")) {
            List<String> ids = list(query.get("ids"), ",");
            JsonArray favorites = productsWhere(product -> ids.contains(text(product, "id")));
            answer.add("favorites", favorites);
            answer.add("shops", shopsOf(favorites));
        } else {
            return null;
        }
        return answer;
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    /**
     * Every given filter must hold: category (a category or sub-category in the app's rewritten
     * form), shop_id, every search word in the title or description, the price range, and at
     * least one of the sizes and one of the colours.
     */
    static boolean matches(JsonObject product, Map<String, String> query) {
        String category = query.get("category");
        if (category != null && !urlForm(text(product, "category")).equalsIgnoreCase(category)
                && !urlForm(text(product, "sub_category")).equalsIgnoreCase(category)) {
            return false;
        }
        if (query.containsKey("shop_id") && !text(product, "shop_id").equals(query.get("shop_id"))) {
            return false;
        }
        String words = (text(product, "title") + " " + text(product, "product_description")).toLowerCase(Locale.ROOT);
        for (String word : list(query.get("search"), " ")) {
            if (!words.contains(word.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        if ("between".equals(query.get("price"))) {
            double price = Double.parseDouble(text(product, "product_price"));
            if (price < Double.parseDouble(query.get("price_v1")) || price > Double.parseDouble(query.get("price_v2"))) {
                return false;
            }
        }
        return hasAny(product, "product_sizes", query.get("size_in")) && hasAny(product, "product_colors", query.get("color_in"));
    }

    /**
     * How the app writes a category into its link: " & " becomes "-", and so does any other space.
     */
    static String urlForm(String name) {
        return name.replace(" & ", "-").replace(' ', '-');
    }

    private static boolean hasAny(JsonObject product, String key, String wanted) {
        if (wanted == null) {
            return true;
        }
        List<String> choices = list(wanted, ",");
        for (JsonElement value : product.getAsJsonArray(key)) {
            if (choices.contains(value.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> list(String text, String separator) {
        List<String> items = new ArrayList<>();
        for (String item : text == null ? new String[0] : text.split(separator)) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static String text(JsonElement object, String key) {
        return object.getAsJsonObject().get(key).getAsString();
    }

    private JsonArray productsWhere(Predicate<JsonObject> wanted) {
        JsonArray chosen = new JsonArray();
        for (JsonElement product : products) {
            if (wanted.test(product.getAsJsonObject())) {
                chosen.add(product);
            }
        }
        return chosen;
    }

    /**
     * The shops of the given products, keyed by shop_id as text.
     */
    private JsonObject shopsOf(JsonArray someProducts) {
        JsonObject map = new JsonObject();
        for (JsonElement product : someProducts) {
            for (JsonElement shop : shops) {
                if (text(shop, "shop_id").equals(text(product, "shop_id"))) {
                    map.add(text(shop, "shop_id"), shop);
                }
            }
        }
        return map;
    }
}
