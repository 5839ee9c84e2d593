/*
 * Stand-in for the app's SOAP web service (namespace http://webService.cbb.com/), which is not
 * here. It serves WebRequest's calls on 127.0.0.1: each method's answer is the JSON text the app
 * parses, computed from stubs/cbb-data.json and from what the app has sent since it started.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * All state lives in memory. answer() is synchronized, so the four pool threads handle one call at
 * a time. saveDevice changes the loaded data in place, so records it receives appear in later
 * syncRecord answers until the server stops.
 */
public class CbbServer {

    /**
     * HttpServer matches contexts by path prefix. Requests to this path or below it reach
     * handle(), and the "?wsdl" query that url() adds is not used in routing.
     */
    public static final String PATH = "/cbb/webservice/webservice";

    private final HttpServer http;
    /**
     * This is the parsed data file: the version string, the operators, meters, records, lineLoss
     * and unusual arrays, and the positions object keyed by dev_mem. Records appended and meter
     * values changed by saveDevice are kept only here.
     */
    private final JSONObject data;
    /** The valid token of each operator: a later login makes the earlier one stale. */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * A fresh temp directory for each server. Each accepted image becomes one random-UUID .jpg
     * file, so counting its files counts the successful uploads.
     */
    private final File uploads;
    /** Positions received per work order. */
    public final Map<String, JSONArray> positions = new HashMap<>();

    private CbbServer(int port, String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        uploads = Files.createTempDirectory("cbb-upload").toFile();
        // Port 0 asks the system for a free port, and url() reports the one actually bound. The
        // backlog 0 means the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext(PATH, this::handle);
        http.start();
    }

    /** Starts on the given port (0: a free one) with stubs/cbb-data.json. */
    public static CbbServer start(int port) throws Exception {
        // The data path is relative to the working directory unless the cbb.data system property
        // names another file.
        return new CbbServer(port, System.getProperty("cbb.data", "stubs/cbb-data.json"));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH + "?wsdl";
    }

    public void stop() {
        http.stop(0);
    }

    public File uploadDir() {
        return uploads;
    }

    public static void main(String[] args) throws Exception {
        // Without an argument the server listens on 9901.
        CbbServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9901);
        System.out.println("stand-in web service on " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            // The first element of the SOAP Body is the call. Its local name is the method, and
            // each child element becomes a parameter holding its text. If a child name repeats,
            // the later value replaces the earlier one.
            Element call = firstElement(bodyOf(exchange));
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
            }
            String method = call.getLocalName();
            String answer = answer(method, params);
            // The JSON answer is escaped and wrapped as text, so logging in gives a loginResponse
            // element whose return child holds the JSON.
            body = envelope("<ns2:" + method + "Response xmlns:ns2=\"http://webService.cbb.com/\"><return>"
                    + escape(answer) + "</return></ns2:" + method + "Response>");
        } catch (Exception e) {
            // Any exception becomes a SOAP Fault with status 500, including a JSONException from
            // missing data, a bad number or an unknown method. A null exception message is written
            // as "null".
            status = 500;
            body = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>");
        }
        // The length sent in the header must be in bytes, because each Chinese character in a
        // message takes three bytes in UTF-8.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element bodyOf(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed because getLocalName returns null without it, and the
        // method and parameter names come from local names.
        f.setNamespaceAware(true);
        byte[] request = readAll(exchange);
        Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
        // Only direct children of the Envelope are searched, so a Header element is skipped.
        for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) return (Element) n;
        }
        throw new IllegalArgumentException("no SOAP Body");
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Element firstElement(Element parent) {
        // Whitespace text nodes between the tags are skipped, so pretty-printed requests still
        // work.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new IllegalArgumentException("empty SOAP Body");
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + content + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        // "&" is replaced first so the entities added for "<" and ">" are not escaped a second
        // time. Quotes stay as they are, which is fine in element text.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds a JSON object with code and message, and adds data only when a payload is given. For
     * example, stale() gives code 102 with its message and no data key.
     */
    private static String reply(int code, String message, Object payload) throws JSONException {
        JSONObject o = new JSONObject().put("code", code).put("message", message);
        if (payload != null) o.put("data", payload);
        return o.toString();
    }

    /**
     * The first switch handles the three calls that are not tied to an oper_id. Every other call
     * needs oper_id and a token equal to that operator's latest login, or it gets the stale
     * answer. A missing area_name becomes "", which inArea treats as every area.
     */
    synchronized String answer(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "version":
                return reply(200, "ok", new JSONObject().put("version", data.getString("version")));
            case "login":
                return login(p.get("oper_user"), p.get("oper_passwd"));
            case "uploadImage":
                if (!tokens.containsValue(p.get("token"))) return stale();
                return uploadImage(p.get("file"));
            default:
                break;
        }
        String operId = p.get("oper_id");
        if (operId == null || p.get("token") == null || !p.get("token").equals(tokens.get(operId))) return stale();
        String area = p.get("area_name") == null ? "" : p.get("area_name");
        JSONArray out = new JSONArray();
        switch (method) {
            case "syncDevice":
                for (JSONObject m : meters(operId)) {
                    // Works on a copy so that removing oper_id leaves the stored meter unchanged.
                    JSONObject copy = new JSONObject(m.toString());
                    copy.remove("oper_id");
                    out.put(copy);
                }
                return reply(200, "ok", out);
            case "syncRecord":
                // Returns every record whose dev_id is one of the operator's meters, including
                // records added by earlier saveDevice calls.
                for (JSONObject r : rows("records")) {
                    if (meter(operId, r.getInt("dev_id")) != null) out.put(r);
                }
                return reply(200, "ok", out);
            case "saveDevice":
                return saveDevice(operId, new JSONArray(p.get("data")));
            case "getLineLoss":
                for (JSONObject r : rows("lineLoss")) {
                    if (inArea(meter(operId, r.getInt("dev_id")), area)) out.put(r);
                }
                return reply(200, "ok", out);
            case "getUnusualData":
                for (JSONObject r : rows("unusual")) {
                    JSONObject m = meter(operId, r.getInt("dev_id"));
                    // The row is copied before room_num is added from the meter, so the stored
                    // unusual row stays unchanged.
                    if (inArea(m, area)) out.put(new JSONObject(r.toString()).put("room_num", m.getString("room_num")));
                }
                return reply(200, "ok", out);
            case "getPosition": {
                // A missing dev_id makes parseInt throw, which becomes a fault. Positions are
                // looked up by the meter's dev_mem, so meters with the same dev_mem get the same
                // position. The position is returned as a JSON string in data, not as an object.
                JSONObject m = meter(operId, Integer.parseInt(p.get("dev_id")));
                JSONObject pos = m == null ? null : data.getJSONObject("positions").optJSONObject(m.getString("dev_mem"));
                return pos == null ? reply(404, "没有该表的位置信息", null) : reply(200, "ok", pos.toString());
            }
            case "uploadPosition": {
                JSONArray sent = new JSONArray(p.get("positions"));
                JSONArray kept = positions.get(p.get("workOrder"));
                if (kept == null) positions.put(p.get("workOrder"), kept = new JSONArray());
                for (int i = 0; i < sent.length(); i++) kept.put(sent.get(i));
                // For example, a call carrying three positions gets "已接收3条位置".
                return reply(200, "已接收" + sent.length() + "条位置", null);
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    /**
     * Checks the first operator whose user name matches. A wrong password ends the search with
     * 401, as does an unknown user. A disabled or locked account gets its own code before any
     * token is made. A successful login replaces the operator's previous token, which makes
     * earlier sessions stale.
     */
    private String login(String user, String password) throws JSONException {
        for (JSONObject o : rows("operators")) {
            if (!o.getString("oper_user").equals(user)) continue;
            if (!o.getString("oper_passwd").equals(password)) break;
            if ("disabled".equals(o.getString("status"))) return reply(41017, "帐号已禁用", null);
            if ("locked".equals(o.getString("status"))) return reply(41018, "帐号已锁定", null);
            String token = UUID.randomUUID().toString();
            tokens.put(o.getString("oper_id"), token);
            return reply(200, "登录成功", new JSONObject().put("token", token).put("oper_name", o.getString("oper_name"))
                    .put("oper_id", o.getString("oper_id")).put("role", o.getInt("role")));
        }
        return reply(401, "帐号或密码错误！", null);
    }

    private String uploadImage(String file) throws JSONException {
        String prefix = "data:image/jpeg;base64,";
        // The file must be a JPEG data URL. A missing or differently prefixed value is rejected
        // before anything is written.
        if (file == null || !file.startsWith(prefix)) return reply(400, "图片格式错误", null);
        String name = UUID.randomUUID() + ".jpg";
        try {
            // Base64 that cannot be decoded throws IllegalArgumentException, which is answered as
            // a save failure.
            Files.write(new File(uploads, name).toPath(), Base64.getDecoder().decode(file.substring(prefix.length())));
        } catch (IOException | IllegalArgumentException e) {
            return reply(400, "图片保存失败", null);
        }
        return reply(200, "ok", new JSONObject().put("file_path", "/upload/").put("file_name", name));
    }

    /**
     * Rows are handled in order. A row whose dev_id is not one of the operator's meters stops the
     * call with 404, while the rows before it stay saved. Each stored record takes the meter's
     * integer dev_id, and the meter's last_value becomes a double, so "1300" is stored as 1300.0.
     */
    private String saveDevice(String operId, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject m = meter(operId, Integer.parseInt(row.getString("dev_id")));
            if (m == null) return reply(404, "表" + row.getString("dev_id") + "不存在", null);
            data.getJSONArray("records").put(new JSONObject(row.toString()).put("dev_id", m.getInt("dev_id")));
            m.put("last_value", Double.parseDouble(row.getString("meter_value")));
            m.put("last_date", row.getString("meter_date"));
        }
        return reply(200, "上传成功", null);
    }

    private static String stale() throws JSONException {
        return reply(102, "登录已失效，请重新登录！", null);
    }

    private static boolean inArea(JSONObject meter, String area) throws JSONException {
        // A null meter never matches. An empty area matches every meter, and any other area must
        // equal the meter's dev_mem exactly.
        return meter != null && (area.isEmpty() || area.equals(meter.getString("dev_mem")));
    }

    /**
     * Returns null when none of the operator's meters has this id. Callers use null to mean the
     * meter is missing or belongs to another operator.
     */
    private JSONObject meter(String operId, int devId) throws JSONException {
        for (JSONObject m : meters(operId)) {
            if (m.getInt("dev_id") == devId) return m;
        }
        return null;
    }

    /**
     * The list holds the stored objects themselves, not copies, so saveDevice's changes to
     * last_value and last_date land in data.
     */
    private java.util.List<JSONObject> meters(String operId) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject m : rows("meters")) {
            if (m.getString("oper_id").equals(operId)) list.add(m);
        }
        return list;
    }

    private java.util.List<JSONObject> rows(String name) throws JSONException {
        // A missing array throws JSONException, which handle() turns into a fault.
        JSONArray a = data.getJSONArray(name);
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }
}
