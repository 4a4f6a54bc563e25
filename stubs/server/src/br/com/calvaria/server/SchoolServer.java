// Stands in for the school's REST API (network/ServerAPI) and for Mixpanel's endpoints; data from stubs/server/data.json.
// Dates in data.json: "M<k>-<dd>[T<HH:mm>]" = day dd of the month k months from today's, "D<k>[T<HH:mm>]" = k days from today.
package br.com.calvaria.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mixpanel's track, engage, groups and decide paths are answered on the same port and by the same
 * handler as the school routes, ahead of the application key and session checks, and the tracked
 * event names can be read back through getMixpanelEvents.
 */
public class SchoolServer implements HttpHandler {

    private static final Pattern MONTH_DATE = Pattern.compile("M(-?\\d+)-(\\d\\d)(?:T(\\d\\d:\\d\\d))?");
    private static final Pattern DAY_DATE = Pattern.compile("D([+-]?\\d+)(?:T(\\d\\d:\\d\\d))?");
    private static final String[] MONTHS = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
            "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final List<Map<String, String>> devices = new ArrayList<>();
    private final List<String> mixpanelEvents = new ArrayList<>();
    private final Set<String> paidInvoices = new LinkedHashSet<>();
    private final Set<String> readNews = new HashSet<>();
    private int cardSeq = 100;

    private SchoolServer(int port) throws IOException {
        String file = System.getProperty("school.data", "stubs/server/data.json");
        JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        data = resolveDates(json, LocalDate.now()).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
    }

    public static SchoolServer start(int port) throws IOException {
        SchoolServer schoolServer = new SchoolServer(port);
        schoolServer.server.start();
        return schoolServer;
    }

    public static void main(String[] args) throws IOException {
        SchoolServer schoolServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Servidor da escola em http://localhost:" + schoolServer.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> getDevices() {
        return new ArrayList<>(devices);
    }

    public synchronized List<String> getMixpanelEvents() {
        return new ArrayList<>(mixpanelEvents);
    }

    public synchronized Set<String> getPaidInvoices() {
        return new LinkedHashSet<>(paidInvoices);
    }

    public synchronized Set<String> getReadNews() {
        return new HashSet<>(readNews);
    }

    public synchronized List<JsonObject> getCards(String userId) {
        for (JsonObject user : objects(data, "users")) {
            if (str(user, "id").equals(userId)) {
                return objects(user, "cards");
            }
        }
        return new ArrayList<>();
    }

    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = route(exchange);
        } catch (ApiError e) {
            status = e.status;
            reply = message(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = message("Erro interno: " + e);
        }
        byte[] bytes = (reply instanceof String ? (String) reply : gson.toJson((JsonElement) reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (reply instanceof String ? "text/plain" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object route(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String[] req = (exchange.getRequestMethod() + path).split("/");
        Map<String, String> form = parseForm(body);

        // Only event names are kept, and the data must decode to a JSON array; a single event
        // object, missing data or bad Base64 ends as a 500 reply, while Mixpanel's track endpoint
        // takes one event or a list and answers "0" on bad data.
        if (match(req, "POST track")) {
            String json = new String(Base64.getMimeDecoder().decode(form.get("data")), StandardCharsets.UTF_8);
            for (JsonElement event : JsonParser.parseString(json).getAsJsonArray()) {
                mixpanelEvents.add(event.getAsJsonObject().get("event").getAsString());
            }
            return "1";
        }
        // Profile and group updates are answered "1" without reading the body, so malformed data
        // is never reported the way Mixpanel reports it, with "0".
        if (match(req, "POST engage") || match(req, "POST groups")) {
            return "1";
        }
        // An empty object, with none of the notification or experiment lists that Mixpanel's
        // decide endpoint returns.
        if (match(req, "GET decide")) {
            return new JsonObject();
        }
        if (match(req, "POST users token")) {
            return login(exchange.getRequestHeaders().getFirst("Authorization"), form);
        }
        if (match(req, "POST users token facebook")) {
            for (JsonObject user : objects(data, "users")) {
                if (str(user, "email").equals(form.get("email")) && str(user, "facebookId").equals(form.get("facebookId"))) {
                    return token(user);
                }
            }
            throw new ApiError(401, "Conta do Facebook não cadastrada.");
        }

        if (!str(data, "applicationKey").equals(exchange.getRequestHeaders().getFirst("ApplicationKey"))
                || !str(data, "clientKey").equals(exchange.getRequestHeaders().getFirst("ClientKey"))) {
            throw new ApiError(403, "Aplicativo não autorizado.");
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String[] auth = authorization == null ? new String[0] : authorization.split(" ");
        JsonObject user = auth.length == 2 && auth[0].equals("Bearer") ? tokens.get(auth[1]) : null;
        if (user == null) {
            throw new ApiError(401, "Sessão inválida. Entre novamente.");
        }

        if (match(req, "GET students")) {
            JsonArray students = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("students")) {
                students.add(student(user, id.getAsString()).get("profile"));
            }
            return students;
        }
        if (match(req, "GET dashboards")) {
            return dashboard(student(user, parseForm(exchange.getRequestURI().getRawQuery()).get("student")));
        }
        if (match(req, "GET students * news")) {
            JsonArray news = new JsonArray();
            for (JsonObject item : sorted(objects(student(user, req[2]), "news"), "date", true)) {
                news.add(news(item));
            }
            JsonObject collection = new JsonObject();
            collection.add("news", news);
            return collection;
        }
        if (match(req, "PUT news *")) {
            for (JsonObject item : userItems(user, "news")) {
                if (str(item, "id").equals(req[2])) {
                    readNews.add(req[2]);
                    return message("Notificação marcada como lida.");
                }
            }
            throw new ApiError(404, "Notificação não encontrada.");
        }
        if (match(req, "GET students * invoices")) {
            JsonArray invoices = new JsonArray();
            for (JsonObject invoice : sorted(objects(student(user, req[2]), "invoices"), "dueDate", true)) {
                invoices.add(payment(invoice));
            }
            return invoices;
        }
        if (match(req, "GET invoices *")) {
            return invoiceDetail(user, invoice(user, req[2]));
        }
        if (match(req, "POST payments")) {
            JsonObject invoice = invoice(user, form.get("invoiceId"));
            if (card(user, form.get("creditCardId")) == null) {
                throw new ApiError(404, "Cartão não encontrado.");
            }
            if (str(payment(invoice), "status").equals("Paid")) {
                throw new ApiError(400, "Esta fatura já está paga.");
            }
            paidInvoices.add(str(invoice, "id"));
            return message("Pagamento realizado com sucesso.");
        }
        if (match(req, "GET creditcards")) {
            return user.getAsJsonArray("cards");
        }
        if (match(req, "POST creditcards")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            String number = str(sent, "number").replaceAll("\\D", "");
            if (number.length() < 12 || str(sent, "holderName").trim().isEmpty()) {
                throw new ApiError(400, "Dados do cartão inválidos.");
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", "c" + (++cardSeq));
            card.addProperty("holderName", str(sent, "holderName"));
            card.addProperty("number", "**** **** **** " + number.substring(number.length() - 4));
            card.addProperty("brand", str(sent, "brand"));
            user.getAsJsonArray("cards").add(card);
            return card;
        }
        if (match(req, "DELETE creditcards *")) {
            JsonObject card = card(user, req[2]);
            if (card == null) {
                throw new ApiError(404, "Cartão não encontrado.");
            }
            user.getAsJsonArray("cards").remove(card);
            return message("Cartão removido.");
        }
        if (match(req, "GET students * schedules")) {
            return array(student(user, req[2]), "schedules");
        }
        if (match(req, "GET student * grades")) {
            return array(student(user, req[2]), "grades");
        }
        if (match(req, "GET students * attendance * *")) {
            JsonArray days = new JsonArray();
            for (JsonObject day : inRange(objects(student(user, req[2]), "attendance"), "date", req[4], req[5])) {
                JsonObject copy = day.deepCopy();
                copy.addProperty("date", str(day, "date").substring(0, 10));
                days.add(copy);
            }
            return days;
        }
        if (match(req, "GET students * events * *")) {
            return events(inRange(objects(student(user, req[2]), "events"), "startDate", req[4], req[5]));
        }
        if (match(req, "POST users devices")) {
            Map<String, String> device = new HashMap<>(form);
            device.put("user", str(user, "id"));
            devices.add(device);
            return message("Dispositivo registrado.");
        }
        throw new ApiError(404, "Rota não encontrada: " + path);
    }

    private JsonObject login(String authorization, Map<String, String> form) {
        if (!"password".equals(form.get("grant_type"))) {
            throw new ApiError(400, "grant_type não suportado.");
        }
        for (JsonObject user : objects(data, "users")) {
            boolean ok = form.containsKey("username")
                    ? str(user, "username").equals(form.get("username")) && str(user, "password").equals(form.get("password"))
                    : ("phone:" + str(user, "phone")).equals(authorization);
            if (ok) {
                return token(user);
            }
        }
        throw new ApiError(401, form.containsKey("username") ? "Usuário ou senha inválidos." : "Telefone não cadastrado.");
    }

    private JsonObject token(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject login = new JsonObject();
        login.addProperty("access_token", token);
        login.addProperty("token_type", "Bearer");
        login.addProperty("expires_in", 86400);
        login.addProperty("Role", str(user, "role"));
        login.addProperty("client_key", str(data, "clientKey"));
        return login;
    }

    private JsonObject dashboard(JsonObject student) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject dashboard = new JsonObject();

        int newsCount = 0;
        for (JsonObject item : objects(student, "news")) {
            if (news(item).get("isNew").getAsBoolean()) {
                newsCount++;
            }
        }
        dashboard.addProperty("newsCount", newsCount);

        JsonObject nextSchedule = null;
        for (int i = 0; i < 7 && nextSchedule == null; i++) {
            int weekDay = now.plusDays(i).getDayOfWeek().getValue();
            for (JsonObject day : objects(student, "schedules")) {
                if (day.get("weekDay").getAsInt() != weekDay) {
                    continue;
                }
                for (JsonObject lesson : objects(day, "schedules")) {
                    if (nextSchedule == null && (i > 0 || LocalTime.parse(str(lesson, "hour")).isAfter(now.toLocalTime()))) {
                        nextSchedule = new JsonObject();
                        nextSchedule.addProperty("hour", (i == 0 ? "" : str(day, "day") + " ") + str(lesson, "hour"));
                        nextSchedule.addProperty("title", str(lesson, "title"));
                    }
                }
            }
        }
        dashboard.add("nextSchedule", nextSchedule == null ? JsonNull.INSTANCE : nextSchedule);

        JsonObject lastAttendance = null;
        LocalDateTime lastTime = null;
        for (JsonObject day : objects(student, "attendance")) {
            for (JsonObject item : objects(day, "items")) {
                LocalDateTime time = LocalDateTime.parse(str(day, "date").substring(0, 11) + str(item, "hour"));
                if (!time.isAfter(now) && (lastTime == null || time.isAfter(lastTime))) {
                    lastTime = time;
                    lastAttendance = new JsonObject();
                    lastAttendance.addProperty("hour", str(item, "hour").substring(0, 5));
                    lastAttendance.addProperty("type", str(item, "type"));
                }
            }
        }
        dashboard.add("lastAttendance", lastAttendance == null ? JsonNull.INSTANCE : lastAttendance);

        JsonArray nextEvents = new JsonArray();
        for (JsonObject event : sorted(objects(student, "events"), "startDate", false)) {
            if (nextEvents.size() < 2 && str(event, "startDate").compareTo(now.toLocalDate().toString()) >= 0) {
                nextEvents.add(pick(event, "startDate", "title"));
            }
        }
        dashboard.add("nextEvents", nextEvents);

        JsonArray lastGrades = new JsonArray();
        for (JsonObject period : objects(student, "grades")) {
            JsonArray graded = new JsonArray();
            for (JsonObject grade : objects(period, "grades")) {
                if (!str(grade, "grade").isEmpty() && graded.size() < 3) {
                    graded.add(pick(grade, "subject", "grade", "color"));
                }
            }
            if (graded.size() > 0) {
                lastGrades = graded;
            }
        }
        dashboard.add("lastGrades", lastGrades);

        JsonArray lastInvoices = new JsonArray();
        for (JsonObject invoice : sorted(objects(student, "invoices"), "dueDate", true)) {
            if (lastInvoices.size() < 2) {
                lastInvoices.add(pick(payment(invoice), "id", "dueDate", "status", "totalAmount"));
            }
        }
        dashboard.add("lastInvoices", lastInvoices);
        return dashboard;
    }

    // One entry per month from the first event's month to the last one's, empty months included.
    private static JsonArray events(List<JsonObject> events) {
        JsonArray months = new JsonArray();
        if (events.isEmpty()) {
            return months;
        }
        YearMonth last = YearMonth.parse(str(events.get(events.size() - 1), "startDate").substring(0, 7));
        for (YearMonth month = YearMonth.parse(str(events.get(0), "startDate").substring(0, 7)); !month.isAfter(last); month = month.plusMonths(1)) {
            JsonArray items = new JsonArray();
            for (JsonObject event : events) {
                if (str(event, "startDate").startsWith(month.toString())) {
                    items.add(event);
                }
            }
            JsonObject calendar = new JsonObject();
            calendar.addProperty("year", month.getYear());
            calendar.addProperty("month", month.getMonthValue());
            calendar.addProperty("monthName", MONTHS[month.getMonthValue() - 1]);
            calendar.add("items", items);
            months.add(calendar);
        }
        return months;
    }

    private JsonObject news(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("isNew", item.get("isNew").getAsBoolean() && !readNews.contains(str(item, "id")));
        return copy;
    }

    private JsonObject payment(JsonObject invoice) {
        float total = 0;
        for (JsonObject item : objects(invoice, "items")) {
            total += item.get("totalAmount").getAsFloat();
        }
        JsonObject payment = pick(invoice, "id", "name", "dueDate", "status");
        payment.addProperty("totalAmount", total);
        if (paidInvoices.contains(str(invoice, "id"))) {
            payment.addProperty("status", "Paid");
        }
        return payment;
    }

    private JsonObject invoiceDetail(JsonObject user, JsonObject invoice) {
        JsonObject detail = payment(invoice);
        boolean paid = str(detail, "status").equals("Paid");
        detail.addProperty("isBoletoEnabled", invoice.has("boleto") && !paid);
        detail.addProperty("isCreditCardEnabled", invoice.get("isCreditCardEnabled").getAsBoolean());
        for (JsonElement id : user.getAsJsonArray("students")) {
            JsonObject student = student(user, id.getAsString());
            if (objects(student, "invoices").contains(invoice)) {
                detail.add("student", student.get("profile"));
            }
        }
        detail.add("items", invoice.get("items"));
        if (invoice.has("boleto")) {
            JsonObject boleto = new JsonObject();
            boleto.addProperty("linhaDigitavel", str(invoice, "boleto"));
            detail.add("boleto", boleto);
        }
        return detail;
    }

    private JsonObject student(JsonObject user, String id) {
        for (JsonElement own : user.getAsJsonArray("students")) {
            if (own.getAsString().equals(id)) {
                for (JsonObject student : objects(data, "students")) {
                    if (str(student.getAsJsonObject("profile"), "id").equals(id)) {
                        return student;
                    }
                }
            }
        }
        throw new ApiError(404, "Aluno não encontrado.");
    }

    private List<JsonObject> userItems(JsonObject user, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("students")) {
            items.addAll(objects(student(user, id.getAsString()), key));
        }
        return items;
    }

    private JsonObject invoice(JsonObject user, String id) {
        for (JsonObject invoice : userItems(user, "invoices")) {
            if (str(invoice, "id").equals(id)) {
                return invoice;
            }
        }
        throw new ApiError(404, "Fatura não encontrada.");
    }

    private JsonObject card(JsonObject user, String id) {
        for (JsonObject card : objects(user, "cards")) {
            if (str(card, "id").equals(id)) {
                return card;
            }
        }
        return null;
    }

    private static List<JsonObject> inRange(List<JsonObject> items, String key, String min, String max) {
        try {
            LocalDate from = LocalDate.parse(min);
            LocalDate to = LocalDate.parse(max);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : sorted(items, key, false)) {
                LocalDate date = LocalDate.parse(str(item, key).substring(0, 10));
                if (!date.isBefore(from) && !date.isAfter(to)) {
                    found.add(item);
                }
            }
            return found;
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "Data inválida, use aaaa-MM-dd.");
        }
    }

    private static boolean match(String[] req, String pattern) {
        String[] parts = pattern.split(" ");
        if (req.length != parts.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("*") && !parts[i].equals(req[i])) {
                return false;
            }
        }
        return true;
    }

    private static JsonElement resolveDates(JsonElement element, LocalDate today) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue(), today));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i), today));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher month = MONTH_DATE.matcher(element.getAsString());
            Matcher day = DAY_DATE.matcher(element.getAsString());
            if (month.matches()) {
                YearMonth yearMonth = YearMonth.from(today).plusMonths(Integer.parseInt(month.group(1)));
                LocalDate date = yearMonth.atDay(Math.min(Integer.parseInt(month.group(2)), yearMonth.lengthOfMonth()));
                return new JsonPrimitive(date + "T" + (month.group(3) == null ? "00:00" : month.group(3)) + ":00");
            } else if (day.matches()) {
                LocalDate date = today.plusDays(Integer.parseInt(day.group(1).replace("+", "")));
                return new JsonPrimitive(date + "T" + (day.group(2) == null ? "00:00" : day.group(2)) + ":00");
            }
        }
        return element;
    }

    private static List<JsonObject> objects(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array(object, key)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String key, boolean newestFirst) {
        List<JsonObject> list = new ArrayList<>(items);
        Comparator<JsonObject> byKey = Comparator.comparing(item -> str(item, key));
        list.sort(newestFirst ? byKey.reversed() : byKey);
        return list;
    }

    private static JsonObject pick(JsonObject object, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            if (object.has(key)) {
                picked.add(key, object.get(key));
            }
        }
        return picked;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty() || text.startsWith("{")) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
