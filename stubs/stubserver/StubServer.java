/*
 * Stand-in for the servers the app talks to and that can't be had here: the Weather Underground
 * API and autocomplete hosts, and the app's own service host (configuration, validity check, log
 * upload). The app reaches it through the JVM's http.proxyHost/http.proxyPort; it answers by Host
 * header and path, from the towns in stubs/data/towns.csv and the configuration in
 * stubs/data/configuration.xml. Weather is computed from the town, the date and the hour.
 *
 * Start alone: java -cp <classes and jackson> stubserver.StubServer <port> [upload folder]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hu.garvetro.weatherflow.location.LocationUtils;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Pattern WEATHER = Pattern.compile(
            "/api/[^/]+/conditions/hourly/forecast10day/astronomy/lang:[^/]+/q/(.+)\\.json");
    private static final Pattern GEOLOOKUP = Pattern.compile("/api/[^/]+/geolookup/lang:[^/]+/q/(.+)\\.json");
    private static final Pattern ZMW = Pattern.compile("zmw:(.+)");
    private static final Pattern COORDINATES = Pattern.compile("(-?[0-9.]+),(-?[0-9.]+)");
    private static final String[] ICONS = { "clear", "partlycloudy", "mostlycloudy", "cloudy", "rain", "tstorms",
            "snow", "flurries", "fog" };
    private static final String[] TEXTS = { "Clear", "Partly Cloudy", "Mostly Cloudy", "Overcast", "Rain",
            "Thunderstorm", "Snow", "Snow Showers", "Fog" };
    private static final String[] WIND_DIRECTIONS = { "North", "NE", "East", "SE", "South", "SW", "West", "NW" };

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<Town> towns = new ArrayList<Town>();
    private final byte[] configuration;
    private final File uploads;
    private HttpServer server;

    /** A town of the data file. */
    static final class Town {
        String zmw, name, city, country, countryName, state, timezone, timezoneShort, icon;
        double latitude, longitude;
    }

    /**
     * @param data folder with towns.csv and configuration.xml
     * @param uploads folder that keeps each uploaded log
     */
    public StubServer(File data, File uploads) throws IOException {
        for (String line : Files.readAllLines(new File(data, "towns.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split(";", -1);
            Town t = new Town();
            t.zmw = f[0];
            t.name = f[1];
            t.city = f[2];
            t.country = f[3];
            t.countryName = f[4];
            t.state = f[5];
            t.latitude = Double.parseDouble(f[6]);
            t.longitude = Double.parseDouble(f[7]);
            t.timezone = f[8];
            t.timezoneShort = f[9];
            t.icon = f[10];
            towns.add(t);
        }
        configuration = Files.readAllBytes(new File(data, "configuration.xml").toPath());
        this.uploads = uploads;
    }

    /** Starts on 127.0.0.1 at the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String path = exchange.getRequestURI().getPath();
        Matcher weatherPath = WEATHER.matcher(path);
        Matcher geolookupPath = GEOLOOKUP.matcher(path);
        String body;
        String type = "application/json";
        try {
            if (host.equals("autocomplete.wunderground.com") && path.equals("/aq")) {
                body = autocomplete(query(exchange.getRequestURI().getRawQuery()));
            } else if (host.equals("api.wunderground.com") && weatherPath.matches()) {
                body = weather(weatherPath.group(1));
            } else if (host.equals("api.wunderground.com") && geolookupPath.matches()) {
                body = geolookup(geolookupPath.group(1));
            } else if (path.matches("/data/[^/]+/1\\.2")) {
                body = new String(configuration, StandardCharsets.UTF_8);
                type = "text/xml";
            } else if (path.matches("/check/[^/]+/1\\.2\\.0\\.0")) {
                // The validity check is a licence check: this stand-in always refuses.
                exchange.getRequestBody().readAllBytes();
                body = "false";
                type = "text/plain";
            } else if (path.equals("/Log/Upload") && exchange.getRequestMethod().equals("POST")) {
                keepUpload(exchange.getRequestBody().readAllBytes());
                body = "ok";
                type = "text/plain";
            } else {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
            return;
        }
        send(exchange, 200, type, body);
    }

    private static String query(String rawQuery) throws IOException {
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith("query=")) {
                return URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Keeps the log part of the body (after the first "&log="), decoded, in a file of its own. */
    private void keepUpload(byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        int log = text.indexOf("&log=");
        uploads.mkdirs();
        File file = new File(uploads, "upload-" + System.nanoTime() + ".csv");
        Files.write(file.toPath(), URLDecoder.decode(text.substring(log < 0 ? 0 : log + 5), "UTF-8").getBytes(StandardCharsets.UTF_8));
    }

    private String autocomplete(String query) throws IOException {
        ObjectNode root = mapper.createObjectNode();
        ArrayNode results = root.putArray("RESULTS");
        for (Town t : towns) {
            if (t.name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                ObjectNode item = results.addObject();
                item.put("name", t.name);
                item.put("type", "city");
                item.put("c", t.country);
                item.put("zmw", t.zmw);
                item.put("tz", t.timezone);
                item.put("tzs", t.timezoneShort);
                item.put("l", "/q/zmw:" + t.zmw);
            }
        }
        return mapper.writeValueAsString(root);
    }

    /** The town a query names: "zmw:..." or the nearest to "lat,lon"; null when unknown. */
    private Town find(String q) {
        Matcher zmw = ZMW.matcher(q);
        if (zmw.matches()) {
            for (Town t : towns) {
                if (t.zmw.equals(zmw.group(1))) {
                    return t;
                }
            }
            return null;
        }
        Matcher c = COORDINATES.matcher(q);
        if (!c.matches()) {
            return null;
        }
        double lat = Double.parseDouble(c.group(1));
        double lon = Double.parseDouble(c.group(2));
        Town nearest = null;
        for (Town t : towns) {
            if (nearest == null || LocationUtils.distFrom(lat, lon, t.latitude, t.longitude)
                    < LocationUtils.distFrom(lat, lon, nearest.latitude, nearest.longitude)) {
                nearest = t;
            }
        }
        return nearest;
    }

    private ObjectNode error(ObjectNode root) {
        ObjectNode error = root.putObject("response").putObject("error");
        error.put("type", "querynotfound");
        error.put("description", "No cities match your search query");
        return root;
    }

    private String geolookup(String q) throws IOException {
        Town t = find(q);
        ObjectNode root = mapper.createObjectNode();
        if (t == null) {
            return mapper.writeValueAsString(error(root));
        }
        root.putObject("response");
        ObjectNode location = root.putObject("location");
        location.put("type", t.country.equals("US") ? "CITY" : "INTLCITY");
        location.put("country_iso3166", t.country);
        location.put("country_name", t.countryName);
        location.put("city", t.city);
        location.put("state", t.state);
        location.put("tz", t.timezone);
        location.put("tzs", t.timezoneShort);
        location.put("l", "/q/zmw:" + t.zmw);
        return mapper.writeValueAsString(root);
    }

    /** Temperature in Celsius of the town at that local time: latitude, season and hour. */
    static double temperature(Town t, ZonedDateTime time) {
        double season = Math.cos(2 * Math.PI * (time.getDayOfYear() - 196) / 365.0) * Math.signum(t.latitude);
        double daily = Math.cos(2 * Math.PI * (time.getHour() - 15) / 24.0);
        return Math.round((28 - 0.4 * Math.abs(t.latitude) + 12 * season * Math.abs(t.latitude) / 60 + 5 * daily) * 10) / 10.0;
    }

    /** The icon of the town at that local time: its own condition, now and then a neighbour's. */
    static int icon(Town t, ZonedDateTime time, int offset) {
        int own = java.util.Arrays.asList(ICONS).indexOf(t.icon);
        return offset == 0 || (time.getDayOfYear() + offset) % 3 != 0 ? own : (own + 1) % ICONS.length;
    }

    static int fahrenheit(double celsius) {
        return (int) Math.round(celsius * 9 / 5 + 32);
    }

    /** Sunrise (rise true) or sunset as local minutes of the day, from the sunrise equation. */
    static int sun(Town t, LocalDate date, boolean rise) {
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (date.getDayOfYear() + 10) / 365.0));
        double cos = -Math.tan(Math.toRadians(t.latitude)) * Math.tan(declination);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
        double noonUtc = 12 - t.longitude / 15;
        double offset = ZoneId.of(t.timezone).getRules().getOffset(date.atStartOfDay()).getTotalSeconds() / 3600.0;
        double hours = noonUtc + offset + (rise ? -halfDay : halfDay);
        return (int) Math.round(hours * 60);
    }

    private String weather(String q) throws IOException {
        Town t = find(q);
        ObjectNode root = mapper.createObjectNode();
        if (t == null) {
            return mapper.writeValueAsString(error(root));
        }
        root.putObject("response");
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(t.timezone));
        double tempC = temperature(t, now);
        // Wind is not observed in this stub. It is the town's zmw hash plus the day of year,
        // reduced to 0 to 29, and the humidity, direction, gusts and pressure below are all
        // derived from it, so they change only once a day.
        int wind = (int) (Math.abs(t.zmw.hashCode() + now.getDayOfYear()) % 30);

        ObjectNode co = root.putObject("current_observation");
        co.put("local_time_rfc822", now.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)));
        co.put("local_tz_long", t.timezone);
        co.put("weather", TEXTS[icon(t, now, 0)]);
        co.put("icon", ICONS[icon(t, now, 0)]);
        co.put("temp_c", tempC);
        co.put("temp_f", Math.round((tempC * 9 / 5 + 32) * 10) / 10.0);
        co.put("relative_humidity", (40 + wind * 2) + "%");
        co.put("wind_dir", WIND_DIRECTIONS[wind % 8]);
        co.put("wind_degrees", wind % 8 * 45);
        co.put("wind_kph", wind);
        co.put("wind_mph", Math.round(wind / 1.609));
        co.put("wind_gust_kph", wind + 10);
        co.put("wind_gust_mph", Math.round((wind + 10) / 1.609));
        // Today's precipitation follows the town's fixed icon from the data file, not the
        // condition computed for now, and the last hour's is always 0.
        co.put("precip_today_metric", t.icon.equals("rain") ? 4 : 0);
        co.put("precip_today_in", t.icon.equals("rain") ? 0.16 : 0);
        co.put("precip_1hr_metric", 0);
        co.put("precip_1hr_in", 0);
        co.put("pressure_mb", 1000 + wind);
        co.put("pressure_in", Math.round((1000 + wind) * 0.02953 * 100) / 100.0);
        co.put("visibility_km", t.icon.equals("fog") ? 1 : 10);
        co.put("visibility_mi", t.icon.equals("fog") ? 0.6 : 6.2);
        co.put("UV", Math.max(0, (int) tempC / 5));
        ObjectNode display = co.putObject("display_location");
        display.put("city", t.city);
        display.put("country", t.country);
        display.put("country_iso3166", t.country);
        display.put("full", t.name);
        display.put("latitude", String.valueOf(t.latitude));
        display.put("longitude", String.valueOf(t.longitude));
        display.put("state", t.state);
        display.put("state_name", t.state);
        // Every town gets the same elevation of 100 here.
        display.put("elevation", "100");

        ArrayNode hourly = root.putArray("hourly_forecast");
        for (int i = 0; i < 36; i++) {
            ZonedDateTime time = now.plusHours(i);
            double c = temperature(t, time);
            int icon = icon(t, time, i / 6);
            ObjectNode hour = hourly.addObject();
            hour.putObject("FCTTIME").put("hour", String.valueOf(time.getHour()));
            pair(hour.putObject("temp"), "english", String.valueOf(fahrenheit(c)), "metric", String.valueOf(Math.round(c)));
            pair(hour.putObject("feelslike"), "english", String.valueOf(fahrenheit(c - 2)), "metric", String.valueOf(Math.round(c - 2)));
            hour.put("condition", TEXTS[icon]);
            hour.put("icon", ICONS[icon]);
        }

        ObjectNode moon = root.putObject("moon_phase");
        int rise = sun(t, now.toLocalDate(), true);
        int set = sun(t, now.toLocalDate(), false);
        pair(moon.putObject("sunrise"), "hour", String.valueOf(rise / 60), "minute", String.valueOf(rise % 60));
        pair(moon.putObject("sunset"), "hour", String.valueOf(set / 60), "minute", String.valueOf(set % 60));

        ObjectNode forecast = root.putObject("forecast");
        ArrayNode texts = forecast.putObject("txt_forecast").putArray("forecastday");
        ArrayNode days = forecast.putObject("simpleforecast").putArray("forecastday");
        for (int i = 0; i < 10; i++) {
            ZonedDateTime day = now.plusDays(i);
            double high = temperature(t, day.withHour(15));
            double low = temperature(t, day.withHour(3));
            int icon = icon(t, day, i);
            ObjectNode text = texts.addObject();
            text.put("fcttext", TEXTS[icon] + ". High " + fahrenheit(high) + "F.");
            text.put("fcttext_metric", TEXTS[icon] + ". High " + Math.round(high) + "C.");
            ObjectNode entry = days.addObject();
            ObjectNode date = entry.putObject("date");
            date.put("year", day.getYear());
            date.put("month", day.getMonthValue());
            date.put("day", day.getDayOfMonth());
            date.put("hour", 23);
            date.put("min", 0);
            date.put("sec", 0);
            date.put("tz_long", t.timezone);
            date.put("weekday_short", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US));
            pair(entry.putObject("high"), "fahrenheit", String.valueOf(fahrenheit(high)), "celsius", String.valueOf(Math.round(high)));
            pair(entry.putObject("low"), "fahrenheit", String.valueOf(fahrenheit(low)), "celsius", String.valueOf(Math.round(low)));
            entry.put("conditions", TEXTS[icon]);
            entry.put("pop", icon >= 4 && icon <= 7 ? 80 : 10);
            entry.put("icon", ICONS[icon]);
        }
        return mapper.writeValueAsString(root);
    }

    private static void pair(ObjectNode node, String key1, String value1, String key2, String value2) {
        node.put(key1, value1);
        node.put(key2, value2);
    }

    public static void main(String[] args) throws IOException {
        int port = new StubServer(new File("stubs/data"), new File(args.length > 1 ? args[1] : "target/uploads"))
                .start(Integer.parseInt(args[0]));
        System.out.println("Stub server on 127.0.0.1:" + port);
    }
}
