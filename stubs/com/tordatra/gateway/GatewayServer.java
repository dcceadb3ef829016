package com.tordatra.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the operator's mobile-money gateway, which can't be had here: a small HTTP server on
 * 127.0.0.1 answering the app's SOAP call (msisdn, message, token, sendsms), the shop catalogue's
 * CheckUpdate call and the two REST calls of GatewayApi (KYC inquiry, registration). Every reply is
 * computed from the request and the records in gateway-data.json beside this class (subscribers,
 * their PIN, balance and linked records, and the command table: which command moves which amount,
 * looks up which records and answers in which shape). The state lives in memory from start() on.
 * Start it with start(0) (or: java com.tordatra.gateway.GatewayServer [port]) and set the app's
 * "gateway" setting to url().
 */
public final class GatewayServer {

    private static final Pattern LEAF = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)(?:\\s[^>]*)?>([^<]*)</");
    private static final Pattern METHOD = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([$\\w-]+)\\}");
    private static final Random RANDOM = new Random();

    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, String> otps = new HashMap<>();
    private static final Map<String, String> devices = new HashMap<>();
    private static int txCount;
    private static String lastMessage, lastReply;

    private GatewayServer() {
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) with the records of gateway-data.json; returns url(). */
    public static synchronized String start(int port) throws Exception {
        stop();
        try (InputStreamReader in = new InputStreamReader(
                GatewayServer.class.getResourceAsStream("gateway-data.json"), StandardCharsets.UTF_8)) {
            data = (JSONObject) new JSONParser().parse(in);
        }
        otps.clear();
        devices.clear();
        txCount = 1000;
        lastMessage = lastReply = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GatewayServer::handle);
        server.start();
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The address for the app's "gateway" setting, e.g. http://127.0.0.1:41234/ */
    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The command text of the last SOAP call, and the reply it got. */
    public static synchronized String lastMessage() {
        return lastMessage;
    }

    public static synchronized String lastReply() {
        return lastReply;
    }

    /** An SMS reaching the gateway from a phone number (e.g. "REGIS <deviceId>"), as the network delivers it. */
    public static synchronized String receiveSms(String from, String text) {
        return command(num(from), text);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        String type = "application/json";
        try {
            if (exchange.getRequestURI().getPath().contains("gatewayprod/")) {
                reply = rest((JSONObject) new JSONParser().parse(body)).toJSONString();
            } else {
                Map<String, String> p = new HashMap<>();
                Matcher m = LEAF.matcher(body);
                while (m.find()) {
                    p.put(m.group(1), unescape(m.group(2)));
                }
                Matcher method = METHOD.matcher(body);
                String text = method.find() && method.group(1).equals("CheckUpdate")
                        ? catalogue(p.get("merchantName"), p.get("menuVersion"))
                        : soap(p.get("msisdn"), p.get("message"));
                reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><response><return>" + escape(text) + "</return></response></soap:Body></soap:Envelope>";
                type = "text/xml;charset=utf-8";
            }
        } catch (Exception e) {
            reply = "{\"code\":500,\"message\":\"" + e + "\",\"title\":\"Erreur\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String soap(String msisdn, String message) {
        lastMessage = message;
        lastReply = command(num(msisdn), message == null ? "" : message);
        return lastReply;
    }

    /** The shop catalogue items newer than the app's menu version, as comma-separated JSON objects. */
    private static String catalogue(String merchant, String version) {
        StringBuilder items = new StringBuilder();
        for (Object item : list((JSONObject) data.get("catalogue"), merchant)) {
            if (Long.parseLong((String) ((JSONObject) item).get("MENUVERSION")) > Long.parseLong(version)) {
                items.append(items.length() > 0 ? "," : "").append(((JSONObject) item).toJSONString());
            }
        }
        return items.toString();
    }

    /** KYC inquiry (is the number a subscriber, is it on another network) and registration of a new subscriber. */
    @SuppressWarnings("unchecked")
    private static JSONObject rest(JSONObject request) {
        String msisdn = num((String) request.get("destination"));
        JSONObject sub = subscriber(msisdn);
        JSONObject extended = new JSONObject();
        JSONObject reply = new JSONObject();
        reply.put("extended-data", extended);
        extended.put("request-id", request.get("request-id"));
        extended.put("trans-id", "KYC" + (++txCount));
        if ("kycinquiry".equals(request.get("command-id"))) {
            boolean othernet = true;
            for (Object prefix : (JSONArray) data.get("homePrefixes")) {
                othernet &= !msisdn.startsWith((String) prefix);
            }
            extended.put("issubscribed", sub != null);
            extended.put("othernet", othernet);
            if (sub != null) {
                JSONObject details = new JSONObject();
                details.put("firstname", sub.get("firstname"));
                details.put("lastname", sub.get("lastname"));
                extended.put("subscriber-details", details);
            }
            return reply;
        }
        reply.put("request-id", request.get("request-id"));
        reply.put("trans-id", extended.get("trans-id"));
        reply.put("status", sub == null ? "0" : "1");
        reply.put("message", sub == null ? "Inscription du " + msisdn + " enregistrée." : "Le " + msisdn + " est déjà inscrit.");
        if (sub == null) {
            sub = new JSONObject((Map<String, Object>) ((JSONObject) request.get("extended-data")).get("subscriber-details"));
            sub.put("msisdn", msisdn);
            sub.put("pin", data.get("newSubscriberPin"));
            sub.put("balance", 0L);
            sub.put("birthdate", sub.get("dateofbirth"));
            sub.put("email", sub.get("emailaddress"));
            ((JSONArray) data.get("subscribers")).add(sub);
        }
        return reply;
    }

    /** One command text from a subscriber's number: registration steps in code, the rest from the command table. */
    @SuppressWarnings("unchecked")
    private static String command(String msisdn, String message) {
        String[] t = message.trim().split("\\s+");
        JSONObject sub = subscriber(msisdn);
        String word = t[0] + " " + (t.length > 1 ? t[1] : "");
        if (word.equals("EULA GETOTP")) {
            return "Votre code de validation est (" + newOtp(msisdn) + ").";
        }
        if (word.equals("EULA OTP")) {
            if (t.length < 4 || !t[2].equals(otps.get(msisdn))) {
                return "INVALID OTP";
            }
            otps.remove(msisdn);
            if (sub == null) {
                return "REGIS:" + msisdn;
            }
            devices.put(t[3], msisdn);
            return "REGIS:0:" + msisdn + ":" + msisdn + ":" + sub.get("firstname") + ":" + sub.get("lastname") + ":228";
        }
        if (t[0].equals("REGIS") && t.length == 2) {
            if (sub != null) {
                devices.put(t[1], msisdn);
            }
            return sub != null ? msisdn : devices.getOrDefault(t[1], "Appareil non enregistré : envoyez REGIS par SMS depuis votre numéro.");
        }
        if (sub == null) {
            return "Le numéro " + msisdn + " n'est pas inscrit au service.";
        }
        if (word.equals("VRFYS ACCINFO") && t.length > 5) {
            String birth = t[4].length() == 8 ? t[4].substring(2, 4) + t[4].substring(0, 2) + t[4].substring(4) : "";
            boolean same = t[2].equalsIgnoreCase(String.valueOf(sub.get("firstname")).replace(' ', '_'))
                    && t[3].equalsIgnoreCase(String.valueOf(sub.get("lastname")).replace(' ', '_'))
                    && birth.equals(sub.get("birthdate")) && t[5].equals(String.valueOf(sub.get("balance")));
            return same ? "Compte " + msisdn + " : Validated" : "Les informations ne correspondent pas au compte " + msisdn + ".";
        }
        JSONObject commands = (JSONObject) data.get("commands");
        JSONObject spec = null;
        int words = Math.min(3, t.length) + 1;
        while (spec == null && --words > 0) {
            spec = (JSONObject) commands.get(String.join(" ", java.util.Arrays.copyOf(t, words)));
            // A "*" second word stands for any one token, e.g. "REVCASH * APPCASH".
            spec = spec == null && words == 3 ? (JSONObject) commands.get(t[0] + " * " + t[2]) : spec;
        }
        if (spec == null) {
            return "Commande " + t[0] + " inconnue. Service non disponible.";
        }

        Map<String, Object> ctx = new HashMap<>(sub);
        for (int i = 0; i < t.length; i++) {
            ctx.put("$" + i, t[i]);
            ctx.put("$" + (i - t.length), t[i]);
        }
        boolean tx = spec.containsKey("do");
        Object pin = spec.getOrDefault("pin", tx ? -2L : false);
        int pinAt = pin instanceof Long ? (int) ((((Long) pin) + t.length) % t.length) : -1;
        if (pin instanceof Long && !sub.get("pin").equals(token(t, pin))) {
            return answer(spec, ctx, false, "Code secret incorrect. Opération refusée.");
        }
        Object otp = spec.get("otp");
        if ("new".equals(otp)) {
            ctx.put("otp", newOtp(msisdn));
        } else if (otp instanceof Long && !token(t, otp).equals(otps.get(msisdn))) {
            return answer(spec, ctx, false, "OTP invalide");
        }
        if (spec.containsKey("need") && sub.get(spec.get("need")) == null) {
            return answer(spec, ctx, false, "Aucune information enregistrée.");
        }
        JSONArray found = new JSONArray();
        JSONArray records = null;
        if (spec.containsKey("from")) {
            records = list(sub, (String) spec.get("from"));
            Object arg = spec.get("arg");
            String key = arg instanceof Long ? token(t, arg) : arg == null ? null : String.valueOf(ctx.get(arg));
            String match = (String) spec.getOrDefault("match", "");
            // A second key (e.g. a recall's type) must match its token too, where the record has it.
            Object key2 = spec.get("key2");
            for (Object r : records) {
                String value = String.valueOf(((JSONObject) r).get(spec.get("key")));
                Object value2 = key2 == null ? null : ((JSONObject) r).get(key2);
                if (value2 != null && !value2.equals(token(t, spec.get("arg2")))) {
                    continue;
                }
                if (key == null || (match.equals("prefix") ? num(key).startsWith(value)
                        : match.equals("upto") ? Long.parseLong(key) <= Long.parseLong(value) : num(key).equals(num(value)))) {
                    found.add(r);
                }
            }
            if (found.isEmpty()) {
                return answer(spec, ctx, false, "Aucun enregistrement trouvé.");
            }
            ctx.putAll((JSONObject) found.get(0));
            ctx.put("record", found.get(0));
            ctx.put("data", found);
            ctx.put("count", found.size());
        }

        Object a = spec.getOrDefault("amount", tx ? -3L : false);
        long amount;
        try {
            // A whole amount may come with zero decimals (the shop's cart total: "9000.00").
            amount = a instanceof Long ? Long.parseLong(token(t, a).replaceAll("\\.0+$", "")) : a instanceof String ? Long.parseLong(String.valueOf(ctx.get(a))) : 0;
        } catch (NumberFormatException e) {
            return answer(spec, ctx, false, "Montant invalide.");
        }
        long sign = (Long) spec.getOrDefault("sign", -1L);
        long balance = (Long) sub.get("balance");
        if (sign < 0 && amount > balance) {
            return answer(spec, ctx, false, "Solde insuffisant : votre solde est de " + balance + " FCFA.");
        }
        sub.put("balance", balance += sign * amount);
        JSONObject other = spec.containsKey("to") ? subscriber(num(token(t, spec.get("to")))) : null;
        if (other != null && other != sub) {
            other.put("balance", (Long) other.get("balance") - sign * amount);
        }
        String txid = "TX" + (++txCount);
        StringBuilder detail = new StringBuilder();
        for (int i = words; i < t.length - 1; i++) {
            if (i != pinAt) {
                detail.append(' ').append(t[i]);
            }
        }
        if (records == null || !((JSONObject) found.get(0)).containsKey("balance")) {
            ctx.put("balance", balance); // the wallet's, unless the record found (an account, a collection) has its own
        }
        if (!Boolean.FALSE.equals(a)) {
            ctx.put("amount", amount);
        }
        ctx.put("txid", txid);
        ctx.put("msisdn", msisdn);
        if (amount > 0) {
            JSONObject log = new JSONObject();
            log.put("id", txid);
            log.put("type", t[0]);
            log.put("to", spec.containsKey("to") ? num(token(t, spec.get("to"))) : detail.toString().trim());
            log.put("amount", String.valueOf(amount));
            list(sub, "transactions").add(log);
        }
        if (spec.containsKey("set")) {
            // Fields of the record found (a card slot), or of the subscriber where the command looks none up.
            JSONObject target = records != null ? (JSONObject) found.get(0) : sub;
            for (Object e : ((JSONObject) spec.get("set")).entrySet()) {
                target.put(((Map.Entry<?, ?>) e).getKey(), fill(((Map.Entry<?, ?>) e).getValue(), ctx, spec));
            }
        }
        if (spec.containsKey("add")) {
            list(sub, (String) spec.get("add")).add(fill(spec.get("record"), ctx, spec));
        }
        if (Boolean.TRUE.equals(spec.get("remove"))) {
            records.remove(found.get(0));
        }
        if (!spec.containsKey("reply")) {
            ctx.put("$receipt", spec.get("do") + detail.toString() + " : opération réussie."
                    + (amount > 0 ? " Montant : " + amount + " FCFA. Nouveau solde : " + balance + " FCFA." : "")
                    + " Réf. : " + txid);
        }
        return answer(spec, ctx, true, null);
    }

    /** The reply in the command's shape: its reply (or the receipt) on success, its "none" (or the reason) otherwise. */
    @SuppressWarnings("unchecked")
    private static String answer(JSONObject spec, Map<String, Object> ctx, boolean ok, String reason) {
        ctx.put("reason", reason);
        Object body = fill(ok ? spec.getOrDefault("reply", "{$receipt}") : spec.getOrDefault("none", "{reason}"), ctx, spec);
        if (Boolean.TRUE.equals(spec.get("json"))) {
            JSONObject o = new JSONObject();
            String text = body instanceof String ? (String) body : ok ? "OK" : reason;
            o.put("status", ok ? "0" : "1");
            o.put("message", text);
            o.put("description", text);
            o.put("refid", ok ? ctx.get("txid") : "");
            if (ok && ctx.containsKey("data")) {
                o.put("data", ctx.get("data"));
            }
            if (body instanceof JSONObject) {
                o.putAll((JSONObject) body);
            }
            body = o;
        }
        return body instanceof String ? (String) body : ((org.json.simple.JSONAware) body).toJSONString();
    }

    /** Fills {name} placeholders from ctx; a string that is one placeholder takes the value itself (list, object, boolean). */
    @SuppressWarnings("unchecked")
    private static Object fill(Object template, Map<String, Object> ctx, JSONObject spec) {
        if (template instanceof JSONObject) {
            JSONObject o = new JSONObject();
            for (Object e : ((JSONObject) template).entrySet()) {
                o.put(((Map.Entry<?, ?>) e).getKey(), fill(((Map.Entry<?, ?>) e).getValue(), ctx, spec));
            }
            return o;
        }
        if (!(template instanceof String)) {
            return template;
        }
        Matcher m = PLACEHOLDER.matcher((String) template);
        if (m.matches() && ctx.get(m.group(1)) != null && !(ctx.get(m.group(1)) instanceof JSONArray && spec.containsKey("each"))) {
            return ctx.get(m.group(1));
        }
        StringBuffer s = new StringBuffer();
        m.reset();
        while (m.find()) {
            Object value = ctx.getOrDefault(m.group(1), m.group());
            if (value instanceof JSONArray && spec.containsKey("each")) {
                StringBuilder items = new StringBuilder();
                for (Object r : (JSONArray) value) {
                    Map<String, Object> item = new HashMap<>(ctx);
                    item.putAll((JSONObject) r);
                    items.append(items.length() > 0 ? spec.get("sep") : "").append(fill(spec.get("each"), item, new JSONObject()));
                }
                value = items;
            }
            m.appendReplacement(s, Matcher.quoteReplacement(String.valueOf(value)));
        }
        return m.appendTail(s).toString();
    }

    /** A subscriber's collection of that name, else the gateway's own (created in the subscriber when neither exists). */
    @SuppressWarnings("unchecked")
    private static JSONArray list(Map<String, Object> owner, String name) {
        Object l = owner.containsKey(name) ? owner.get(name) : data.get(name);
        if (l == null) {
            owner.put(name, l = new JSONArray());
        }
        return (JSONArray) l;
    }

    private static JSONObject subscriber(String msisdn) {
        for (Object s : (JSONArray) data.get("subscribers")) {
            if (((JSONObject) s).get("msisdn").equals(msisdn)) {
                return (JSONObject) s;
            }
        }
        return null;
    }

    private static String newOtp(String msisdn) {
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        otps.put(msisdn, otp);
        return otp;
    }

    /** Token at index i of the command; a negative index counts from the end (-1 = the language). */
    private static String token(String[] t, Object index) {
        int i = ((Long) index).intValue();
        i = i < 0 ? t.length + i : i;
        return i >= 0 && i < t.length ? t[i] : "";
    }

    /** A local number of 8 digits gets the country code 228; "+" and spaces go. */
    private static String num(String s) {
        s = s == null ? "" : s.replace("+", "").replace(" ", "");
        return s.matches("\\d{8}") ? "228" + s : s;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
