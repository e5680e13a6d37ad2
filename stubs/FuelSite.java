/*
 * Stand-in for the fuel-log web site that the app signs in to and posts fuelings to; the real
 * site can't be had here. It serves the login, the car overview and the add-fueling page in the
 * form that Backend reads, from the accounts, cars and fuelings in stubs/site-data.txt.
 * Run it alone as: java stubs/FuelSite.java <port> [data file]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FuelSite {

    /** A fueling as the site holds it: the car, its fuel slot and every field that was sent. */
    public static class Fueling {
        public final int carId;
        public final int slot;
        public final Map<String, List<String>> fields;

        Fueling(int carId, int slot, Map<String, List<String>> fields) {
            this.carId = carId;
            this.slot = slot;
            this.fields = fields;
        }

        /** The value of a field sent either in the base[...] form or flat. */
        public String field(String name) {
            List<String> values = fields.containsKey("base[" + name + "]") ? fields.get("base[" + name + "]") : fields.get(name);
            return values == null ? "" : values.get(0);
        }
    }

    static class Car {
        int id;
        String plate;
        Map<Integer, String> slots = new LinkedHashMap<>();
    }

    static class Account {
        String password;
        List<Car> cars = new ArrayList<>();
    }

    static final Pattern LOGIN = Pattern.compile("/(de)/anmelden\\.html|/(en)/login\\.html");
    static final Pattern ADD = Pattern.compile("/(de)/betankungen/(\\d+)/(\\d+)/hinzufuegen\\.html|/(en)/fuelings/(\\d+)/(\\d+)/add\\.html");

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final List<Fueling> fuelings = new CopyOnWriteArrayList<>();
    HttpServer server;

    public FuelSite(Path data) throws IOException {
        Account account = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("account")) {
                account = new Account();
                account.password = w[2];
                accounts.put(w[1], account);
            } else if (w[0].equals("car")) {
                Car car = new Car();
                car.id = Integer.parseInt(w[1]);
                car.plate = w[2];
                for (int i = 3; i < w.length; i++)
                    car.slots.put(Integer.parseInt(w[i].split(":")[0]), w[i].split(":")[1]);
                account.cars.add(car);
            } else if (w[0].equals("fueling")) {
                Map<String, List<String>> fields = new LinkedHashMap<>();
                for (int i = 3; i < w.length; i++)
                    fields.put(w[i].split("=")[0], List.of(w[i].split("=")[1]));
                fuelings.add(new Fueling(Integer.parseInt(w[1]), Integer.parseInt(w[2]), fields));
            }
        }
    }

    /** Serves on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        FuelSite site = new FuelSite(Path.of(args.length > 1 ? args[1] : "stubs/site-data.txt"));
        int port = site.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Fuel-log site stand-in on http://127.0.0.1:" + port + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Matcher login = LOGIN.matcher(path);
        Matcher add = ADD.matcher(path);
        String page;
        if (login.matches()) {
            page = login(login.group(1) != null, first(form, "username"), first(form, "password"));
        } else if (add.matches()) {
            boolean de = add.group(1) != null;
            String query = exchange.getRequestURI().getQuery();
            String session = query != null && query.startsWith("PHPSESSID=") ? query.substring(10) : "";
            page = add(de, session, Integer.parseInt(add.group(de ? 2 : 5)), Integer.parseInt(add.group(de ? 3 : 6)), form);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String login(boolean de, String user, String password) {
        Account account = accounts.get(user);
        if (account == null)
            return errorPage(de ? "Unbekannter Benutzername" : "Unknown user name");
        if (password.isEmpty())
            return errorPage(de ? "Bitte das Passwort eingeben" : "Please enter your password");
        if (!account.password.equals(password))
            return errorPage(de ? "Falsches Passwort" : "Wrong password");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        StringBuilder page = new StringBuilder("<html><head><title>" + (de ? "Fahrzeuge" : "Vehicles") + "</title></head><body>\n<p><a href=\"/"
                + (de ? "de/abmelden" : "en/logout") + ".html?PHPSESSID=" + session + "\">" + (de ? "Abmelden" : "Log out") + "</a></p><table>\n");
        for (Car car : account.cars) {
            String link = "<a href=\"/" + (de ? "de/betankungen/" : "en/fuelings/") + car.id + "/%d/" + (de ? "hinzufuegen" : "add")
                    + ".html?PHPSESSID=" + session + "\">%s</a>";
            page.append("<tr><td>").append(String.format(link, car.slots.keySet().iterator().next(), car.plate))
                    .append("</td><td rowspan=\"").append(car.slots.size() + 1).append("\">").append(average(de, car.id)).append("</td></tr>\n");
            for (Map.Entry<Integer, String> slot : car.slots.entrySet())
                page.append("<tr><td>").append(String.format(link, slot.getKey(), fuelName(de, slot.getValue()))).append("</td></tr>\n");
        }
        return page.append("</table></body></html>").toString();
    }

    String add(boolean de, String session, int carId, int slot, Map<String, List<String>> form) {
        String user = sessions.get(session);
        if (user == null)
            return errorPage(de ? "Sitzung abgelaufen, bitte neu anmelden" : "Session expired, please log in again");
        if (accounts.get(user).cars.stream().noneMatch(car -> car.id == carId && car.slots.containsKey(slot)))
            return errorPage(de ? "Unbekanntes Fahrzeug" : "Unknown vehicle");
        Fueling fueling = new Fueling(carId, slot, form);
        if (!fueling.field("date").matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4}"))
            return errorPage(de ? "Bitte ein gültiges Datum angeben" : "Please enter a valid date");
        if (number(fueling.field("quantity")) == null)
            return errorPage(de ? "Bitte die Menge angeben" : "Please enter the quantity");
        if (number(fueling.field("price")) == null)
            return errorPage(de ? "Bitte den Preis angeben" : "Please enter the price");
        if (number(fueling.field("kmpos")) == null && number(fueling.field("trip")) == null)
            return errorPage(de ? "Bitte Kilometerstand oder Strecke angeben" : "Please enter the odometer reading or the trip");
        if (!fueling.field("type").matches("[0-3]"))
            return errorPage(de ? "Unbekannte Betankungsart" : "Unknown fueling type");
        fuelings.add(fueling);
        System.out.println("fueling saved for " + user + ": car " + carId + " slot " + slot + " " + form);
        return "<html><head></head><body><p>" + (de ? "Betankung gespeichert" : "Fueling saved") + "</p></body></html>";
    }

    /** Quantity per 100 km over the trips of the car's fuelings, or "-" when there are none. */
    String average(boolean de, int carId) {
        double quantity = 0, trip = 0;
        for (Fueling fueling : fuelings) {
            Double q = number(fueling.field("quantity")), t = number(fueling.field("trip"));
            if (fueling.carId == carId && q != null && t != null && t > 0) {
                quantity += q;
                trip += t;
            }
        }
        return trip == 0 ? "-" : String.format(de ? Locale.GERMANY : Locale.US, "%.2f", quantity * 100 / trip);
    }

    static String fuelName(boolean de, String kind) {
        switch (kind) {
            case "petrol": return de ? "Benzin" : "Gasoline";
            case "lpg": return "LPG";
            case "cng": return "CNG";
            default: return "Diesel";
        }
    }

    static String errorPage(String message) {
        return "<html><head></head><body><ul class=\"errors\"><li>" + message + "</li></ul></body></html>";
    }

    static Double number(String text) {
        try {
            return Double.valueOf(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String first(Map<String, List<String>> form, String name) {
        return form.containsKey(name) ? form.get(name).get(0) : "";
    }

    static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            String[] kv = pair.split("=", 2);
            form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }
}
