/*
 * Stand-in for the card-payment gateway that the com.mivanor SDK posts to (a payment service, not
 * rebuilt). A JVM HTTP server keeping the merchants of its data file (gateway.properties) and what
 * is posted to it: logins open sessions, card and cash sales are stored with the numbers the
 * gateway gives them, a signed receipt or a void marks its sale, a lookup finds a day's card sale
 * by its amount and card digits, history lists the stored sales,
 * a dynamic QR waits until its payer pays it (POST upi/pay, as the payer's UPI app would).
 * EMI sales: the plans of the banks in its data for an amount, a bank's card bins, and tokens
 * for a chosen plan; a card its data lists as declined is refused.
 * Requests and replies use the SDK's wire shapes: an envelope <d act=wmNN> with packed header
 * fields and a packed zz document, answered with a packed zz document or "false:<reason>"; the QR
 * and EMI paths use JSON.
 * Packing is the SDK's: UTF-8, deflated, Base64.
 */
package gateway.mivanor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class PaymentGateway {
    public static final String DEFAULT_DATA = "stubs/gateway/mivanor/gateway.properties";

    /** One sale the gateway approved. */
    static class Sale {
        String type, amount, cardLast4 = "", cardType = "", stan, rrn, authCode, voucher, batch = "1";
        String invoice = "", date, day, status = "Approved", merchant;
        boolean signed;
    }

    static class Session {
        String userId, referenceId, token;
    }

    static class Qr {
        String id, amount, invoice, merchant;
        Sale sale;
    }

    private final Properties data = new Properties();
    private final HttpServer server;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Qr> qrs = new HashMap<>();
    private final List<Sale> sales = new ArrayList<>();
    private int counter = 100000;

    public PaymentGateway(int port, String dataFile) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the SDK's settings point at; every path is answered under it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            synchronized (this) {
                if (path.endsWith("Values/generateDynamicQRApp")) {
                    reply = dynamicQr(new JSONObject(body));
                } else if (path.endsWith("Values/v1/checkMQRStatus")) {
                    reply = qrStatus(new JSONObject(body));
                } else if (path.endsWith("upi/pay")) {
                    reply = payQr(new JSONObject(body));
                } else if (path.endsWith("emibanklistwithtenure")) {
                    reply = emiPlans(exchange.getRequestURI().getQuery());
                } else if (path.endsWith("emibankbinlist")) {
                    reply = emiBins(new JSONObject(body));
                } else if (path.endsWith("generatetoken")) {
                    reply = emiToken(new JSONObject(body));
                } else {
                    reply = envelope(body);
                }
            }
        } catch (Exception e) {
            reply = "false:" + e.getMessage();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- the SDK's envelope: <d act=wmNN><a><b>..</b><c>..</c><d>..</d></a><b><c>data</c></b></d>

    private String envelope(String body) throws Exception {
        if (body.startsWith("\"") && body.endsWith("\"")) {
            body = body.substring(1, body.length() - 1);
        }
        Matcher act = Pattern.compile("<d act=\"?(\\w+)\"?>").matcher(body);
        if (!act.find()) {
            return "false:unknown request";
        }
        switch (act.group(1)) {
            case "wm24":
                return login(unpack(field(head(body), "b")), unpack(payload(body)));
            case "wm7":
            case "wm54":
                return cardSale(session(body), unpack(payload(body)), false);
            case "wm8":
            case "wm55":
                return cardSale(session(body), unpack(payload(body)), true);
            case "wm4":
                return cashSale(session(body), unpack(payload(body)));
            case "wm48":
                return cardReceipt(session(body), unpack(payload(body)));
            case "wm45":
                return cashReceipt(session(body), unpack(payload(body)));
            case "wm147":
                return voidSale(session(body), unpack(payload(body)));
            case "wm146":
            case "wm17":
                return saleDetails(session(body), unpack(payload(body)));
            case "wm33":
                return history(body);
            default:
                return "false:request " + act.group(1) + " is not served";
        }
    }

    private static String head(String body) {
        return field(body, "a");
    }

    private static String payload(String body) {
        Matcher m = Pattern.compile("</a><b><c>(.*?)</c>").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    /** The merchant session named by the header's reference id (b) and session token (d). */
    private Session session(String body) throws Exception {
        String a = head(body);
        Session s = sessions.get(unpack(field(a, "b")));
        if (s == null || !s.token.equals(unpack(field(a, "d")))) {
            throw new Exception("invalid session, please login again");
        }
        return s;
    }

    private String login(String userId, String zz) {
        String password = data.getProperty("merchant." + userId + ".password");
        if (password == null || !password.equals(field(zz, "a"))) {
            return pack("<zz><a>false</a><j>invalid user id or password</j></zz>");
        }
        Session s = new Session();
        s.userId = userId;
        s.referenceId = "REF" + (++counter);
        s.token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(s.referenceId, s);
        return pack("<zz><a>true</a><c>" + m(userId, "firstName") + "</c><e>" + s.referenceId + "</e>"
                + "<i>" + m(userId, "currency") + "</i><j>" + s.token + "</j><s>" + m(userId, "name") + "</s>"
                + "<t>" + m(userId, "mid") + "</t><u>" + m(userId, "tid") + "</u><v>" + m(userId, "address") + "</v>"
                + "<an>true</an><bb>" + m(userId, "vpa") + "</bb><bh>" + m(userId, "custCode") + "</bh></zz>");
    }

    private Sale newSale(Session s, String type, String amount) {
        Sale sale = new Sale();
        int n = ++counter;
        sale.type = type;
        sale.amount = amount;
        sale.merchant = s.userId;
        sale.stan = String.valueOf(n % 1000000);
        sale.rrn = "RRN" + n;
        sale.authCode = "A" + n;
        sale.voucher = String.valueOf(n);
        Date now = new Date();
        sale.date = new SimpleDateFormat("dd/MM/yy, hh:mm a", Locale.ENGLISH).format(now);
        sale.day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now);
        sales.add(sale);
        return sale;
    }

    private String receipt(Sale sale) {
        String u = sale.merchant;
        return "\n<MERCHANTNAME>" + m(u, "name") + "</MERCHANTNAME><MERCHANTADDRESS>" + m(u, "address")
                + "</MERCHANTADDRESS><BANKNAME>" + m(u, "bank") + "</BANKNAME><DATETIME>" + sale.date + "</DATETIME>"
                + "<MID>" + m(u, "mid") + "</MID><TID>" + m(u, "tid") + "</TID><BATCHNO>" + sale.batch + "</BATCHNO>"
                + "<INVOICENO>" + sale.invoice + "</INVOICENO><VOUCHERNO>" + sale.voucher + "</VOUCHERNO>"
                + "<CARDNO>" + (sale.cardLast4.isEmpty() ? "" : "XXXXXXXXXXXX" + sale.cardLast4) + "</CARDNO>"
                + "<CARDTYPE>" + sale.cardType + "</CARDTYPE><TXTYPE>" + sale.type + "</TXTYPE>"
                + "<CURRENCY>" + m(u, "currency") + "</CURRENCY><TOTALAMOUNT>" + sale.amount + "</TOTALAMOUNT>"
                + "<AUTHCODE>" + sale.authCode + "</AUTHCODE><RRNO>" + sale.rrn + "</RRNO><STAN>" + sale.stan + "</STAN>";
    }

    /**
     * A card sale, refused for a card its data lists as declined (by first six and last four
     * digits). The chip flow (primary) posts the amount in f, the card's last four digits in d
     * and its first digits in j; the swipe flow the amount in i, the last four digits before any
     * "|" in e and the first digits in m.
     */
    private String cardSale(Session s, String zz, boolean primary) {
        String amount = primary ? field(zz, "f") : field(zz, "i");
        if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
            return pack("<zz><a>false</a><c>invalid amount</c></zz>");
        }
        String last4 = primary ? field(zz, "d") : field(zz, "e");
        last4 = last4.contains("|") ? last4.substring(0, last4.indexOf('|')) : last4;
        String brand = primary ? field(zz, "j") : field(zz, "m");
        String declined = data.getProperty("declined." + brand + "-" + last4);
        if (declined != null) {
            return pack("<zz><a>false</a><b>05</b><c>" + declined + "</c></zz>");
        }
        Sale sale = newSale(s, "Card Sale", amount);
        sale.cardLast4 = last4;
        sale.cardType = brand.startsWith("4") ? "VISA" : brand.startsWith("5") ? "MASTER" : brand.startsWith("6") ? "RUPAY" : "CARD";
        sale.invoice = primary ? field(zz, "b") : field(zz, "c");
        String u = s.userId;
        if (primary) {
            return pack("<zz><a>true</a><b>00</b><d>" + sale.stan + "</d><e>" + sale.rrn + "</e><f>" + sale.authCode
                    + "</f><g>" + sale.date + "</g><h>" + m(u, "bank") + "</h><i></i><j>" + sale.cardType + "</j><k></k>"
                    + "<p>" + receipt(sale) + "</p><q>true</q><r>" + m(u, "mid") + "</r><s>" + m(u, "tid") + "</s><t>"
                    + sale.batch + "</t><u>" + sale.voucher + "</u></zz>");
        }
        return pack("<zz><a>true</a><b>00</b><d>" + sale.stan + "</d><e>" + sale.rrn + "</e><f>" + sale.authCode
                + "</f><g>" + sale.date + "</g><l>" + receipt(sale) + "</l><m>" + m(u, "mid") + "</m><n>" + m(u, "tid")
                + "</n><o>" + sale.batch + "</o><p>" + sale.voucher + "</p><q>" + sale.cardType + "</q></zz>");
    }

    /** A cash sale: b carries the receipt (invoice) number and e the amount. */
    private String cashSale(Session s, String zz) {
        String amount = field(zz, "e");
        if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
            return pack("<zz><ErrMsg>invalid amount</ErrMsg></zz>");
        }
        Sale sale = newSale(s, "Cash", amount);
        sale.invoice = field(zz, "b");
        String u = s.userId;
        return pack("<zz><a>" + sale.invoice + "</a><b>" + m(u, "mid") + "</b><c>" + m(u, "tid") + "</c><d>"
                + sale.voucher + "</d><e>" + sale.date + "</e><f></f><g>" + receipt(sale) + "</g></zz>");
    }

    /** The signed receipt of a card sale, named by its STAN (d) and amount (c). */
    private String cardReceipt(Session s, String zz) {
        for (Sale sale : sales) {
            if (sale.merchant.equals(s.userId) && sale.stan.equals(field(zz, "d"))
                    && Double.parseDouble(sale.amount) == Double.parseDouble(field(zz, "c"))) {
                sale.signed = true;
                return pack("<zz><b>y</b></zz>");
            }
        }
        return pack("<zz><b>n</b><e>no such sale</e></zz>");
    }

    /** The signed receipt of a cash sale, named by its invoice (b) and voucher (c) numbers. */
    private String cashReceipt(Session s, String zz) {
        for (Sale sale : sales) {
            if (sale.merchant.equals(s.userId) && sale.invoice.equals(field(zz, "b")) && sale.voucher.equals(field(zz, "c"))) {
                sale.signed = true;
                return pack("<zz><a>true</a></zz>");
            }
        }
        return pack("<zz><ErrMsg>no such sale</ErrMsg></zz>");
    }

    /** Voids the sale posted with its amount (c), STAN (e) and voucher number (f). */
    private String voidSale(Session s, String zz) {
        for (Sale sale : sales) {
            if (sale.merchant.equals(s.userId) && sale.stan.equals(field(zz, "e")) && sale.voucher.equals(field(zz, "f"))
                    && Double.parseDouble(sale.amount) == Double.parseDouble(field(zz, "c"))) {
                if (sale.status.equals("Voided")) {
                    return pack("<zz><a>false</a><c>the sale is already voided</c></zz>");
                }
                sale.status = "Voided";
                return pack("<zz><a>true</a><d>" + sale.stan + "</d><g>" + sale.date + "</g><i>" + sale.cardType
                        + "</i><j>" + escape("<mt2>" + receipt(sale) + "</mt2>") + "</j></zz>");
            }
        }
        return pack("<zz><a>false</a><c>no such sale to void</c></zz>");
    }

    /**
     * The void screen's lookup: the latest card sale of the day (d, as yyyy-M-d) with the amount (c)
     * and the card's last four digits (b).
     */
    private String saleDetails(Session s, String zz) throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(
                new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).parse(field(zz, "d")));
        for (int i = sales.size() - 1; i >= 0; i--) {
            Sale sale = sales.get(i);
            if (sale.merchant.equals(s.userId) && sale.type.equals("Card Sale") && sale.day.equals(day)
                    && sale.cardLast4.equals(field(zz, "b")) && Double.parseDouble(sale.amount) == Double.parseDouble(field(zz, "c"))) {
                return pack("<zz><a>" + sale.date + "</a><b>" + sale.cardLast4 + "</b><c>" + sale.amount + "</c><f>"
                        + sale.stan + "</f><g>" + sale.voucher + "</g><h>" + sale.authCode + "</h><i>" + sale.rrn + "</i></zz>");
            }
        }
        return pack("<zz><ErrMsg>no such card sale today</ErrMsg></zz>");
    }

    /**
     * History: the header carries the dates (t1 from, t3 to), the packed mt3 the sale type (t5: C
     * for card, Cash for cash). Dates given as yyyy-MM-dd bound the days listed.
     */
    private String history(String body) throws Exception {
        Matcher head = Pattern.compile("<mt1>(.*?)</mt1>").matcher(body);
        String from = "", to = "";
        if (head.find()) {
            from = unpack(field(head.group(1), "t1"));
            to = unpack(field(head.group(1), "t3"));
        }
        Matcher mt2 = Pattern.compile("<mt2><t1>(.*?)</t1></mt2>").matcher(body);
        String type = mt2.find() ? field(unpack(mt2.group(1)), "t5") : "C";
        StringBuilder out = new StringBuilder("<de>");
        for (Sale sale : sales) {
            boolean card = sale.type.equals("Card Sale");
            if ((type.equals("C") != card) || (!type.equals("C") && !sale.type.equalsIgnoreCase(type))) {
                continue;
            }
            if (from.matches("\\d{4}-\\d{2}-\\d{2}") && sale.day.compareTo(from) < 0
                    || to.matches("\\d{4}-\\d{2}-\\d{2}") && sale.day.compareTo(to) > 0) {
                continue;
            }
            out.append("<mt1><t1>").append(sale.date).append("</t1><t2>").append(sale.cardLast4).append("</t2><t3>")
                    .append(sale.amount).append("</t3><t4>").append(sale.type).append("</t4><t7>").append(sale.stan)
                    .append("</t7><t8>").append(sale.voucher).append("</t8><t9>").append(sale.authCode).append("</t9><t10>")
                    .append(sale.rrn).append("</t10><t11>").append(sale.status).append("</t11><t12></t12></mt1>");
        }
        return pack(out.append("</de>").toString());
    }

    // ---- dynamic QR (JSON)

    private Session jsonSession(String referenceId, String token) throws Exception {
        Session s = sessions.get(referenceId);
        if (s == null || !s.token.equals(token)) {
            throw new Exception("invalid session, please login again");
        }
        return s;
    }

    private String dynamicQr(JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        Session s;
        try {
            s = jsonSession(request.optString("userid"), request.optString("SessionToken"));
        } catch (Exception e) {
            return reply.put("rsp_code", "01").put("rsp_desc", e.getMessage()).toString();
        }
        String amount = request.optString("amount");
        if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
            return reply.put("rsp_code", "02").put("rsp_desc", "invalid amount").toString();
        }
        Qr qr = new Qr();
        qr.id = "QR" + (++counter);
        qr.amount = amount;
        qr.invoice = request.optString("InvoiceNo");
        qr.merchant = s.userId;
        qrs.put(qr.id, qr);
        return reply.put("rsp_code", "00").put("qrid", qr.id)
                .put("qrstring", "upi://pay?pa=" + m(s.userId, "vpa") + "&pn=" + m(s.userId, "name") + "&am=" + amount
                        + "&tr=" + qr.id + "&cu=INR").toString();
    }

    /** The payer's UPI app paying a QR: {"qrid": ..., "payerVpa": ...}. */
    private String payQr(JSONObject request) throws Exception {
        Qr qr = qrs.get(request.optString("qrid"));
        if (qr == null) {
            return new JSONObject().put("status", "0").put("rsp_desc", "no such qr").toString();
        }
        if (qr.sale == null) {
            Session owner = new Session();
            owner.userId = qr.merchant;
            qr.sale = newSale(owner, "UPI", qr.amount);
            qr.sale.invoice = qr.invoice;
            qr.sale.cardType = "UPI";
        }
        return new JSONObject().put("status", "1").put("rrn", qr.sale.rrn).toString();
    }

    private String qrStatus(JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        try {
            jsonSession(request.optString("refid"), request.optString("sessionToken"));
        } catch (Exception e) {
            return reply.put("status", "0").put("rsp_desc", e.getMessage()).toString();
        }
        Qr qr = qrs.get(request.optString("mqrid"));
        if (qr == null) {
            return reply.put("status", "0").put("rsp_desc", "no such qr").toString();
        }
        if (qr.sale == null) {
            return reply.put("status", "0").put("rsp_desc", "payment not received yet").toString();
        }
        Sale sale = qr.sale;
        String u = qr.merchant;
        return reply.put("status", "1").put("Tx_Date", sale.date).put("Sale_type", "UPI").put("trx_type", "QR Sale")
                .put("Auth_code", sale.authCode).put("RRN_No", sale.rrn).put("JV_Voucher_No", sale.voucher)
                .put("Amount", sale.amount).put("Payee_vpa", m(u, "vpa")).put("card_type", "UPI")
                .put("MID", m(u, "mid")).put("TID", m(u, "tid")).put("cust_name", m(u, "name"))
                .put("addrline1", m(u, "address")).toString();
    }

    // ---- EMI (JSON)

    private String emi(String code, String key) {
        return data.getProperty("emi." + code + "." + key, "");
    }

    /** Each bank's plan for each of its tenures for the amount (emi_amount in the query). */
    private String emiPlans(String query) throws Exception {
        double amount;
        try {
            amount = Double.parseDouble(query.replaceAll(".*emi_amount=([^&]*).*", "$1"));
        } catch (Exception e) {
            return new JSONObject().put("status", "false").put("responseMessage", "invalid amount").toString();
        }
        JSONArray plans = new JSONArray();
        for (String code : data.getProperty("emi.banks", "").split(",")) {
            double rate = Double.parseDouble(emi(code, "rate"));
            for (String tenure : emi(code, "tenures").split(",")) {
                int months = Integer.parseInt(tenure);
                double r = rate / 1200, growth = Math.pow(1 + r, months);
                double emi = Math.round(amount * r * growth / (growth - 1) * 100) / 100.0;
                plans.put(new JSONObject().put("bank_EMI_Code", code).put("bank_Name", emi(code, "name"))
                        .put("tenure", tenure).put("emI_Rate", rate).put("emI_Amt", emi)
                        .put("payable_amt", Math.round(emi * months * 100) / 100.0).put("cash_Back_Rate", 0)
                        .put("cash_Back_Amt", 0).put("item_File_Name", "").put("terms_conditions", emi(code, "terms"))
                        .put("minAmount", Double.parseDouble(emi(code, "minAmount")))
                        .put("maxAmount", Double.parseDouble(emi(code, "maxAmount"))));
            }
        }
        return new JSONObject().put("status", "true").put("data", plans).toString();
    }

    /** The card bins of the bank named by its EMI code. */
    private String emiBins(JSONObject request) throws Exception {
        String code = request.optString("emi_bank_code");
        if (emi(code, "bins").isEmpty()) {
            return new JSONObject().put("status", "false").put("responseMessage", "no such emi bank").toString();
        }
        JSONArray bins = new JSONArray();
        for (String bin : emi(code, "bins").split(",")) {
            bins.put(new JSONObject().put("emiBankCode", code).put("binNo", bin));
        }
        return new JSONObject().put("status", "true").put("data", bins).toString();
    }

    /**
     * A token for an EMI plan: asked with a merchant's client code, an amount, and a bank with a
     * card bin and a tenure the bank offers.
     */
    private String emiToken(JSONObject request) throws Exception {
        String code = request.optString("bankname");
        boolean merchant = data.stringPropertyNames().stream().anyMatch(k -> k.endsWith(".custCode")
                && data.getProperty(k).equals(request.optString("clientcode")));
        String refused = !merchant ? "unknown client"
                : request.optLong("amount", 0) <= 0 ? "invalid amount"
                : !("," + emi(code, "bins") + ",").contains("," + request.optString("bin") + ",") ? "card bin not offered"
                : !("," + emi(code, "tenures") + ",").contains("," + request.optString("noofemi") + ",") ? "tenure not offered"
                : null;
        if (refused != null) {
            return new JSONObject().put("F039", "12").put("Desc", refused).toString();
        }
        return new JSONObject().put("F039", "00").put("token", "T" + (++counter)).toString();
    }

    // ---- helpers

    private String m(String userId, String key) {
        return data.getProperty("merchant." + userId + "." + key, "");
    }

    static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return "";
        }
        String value = m.group(1);
        return value.startsWith("<![CDATA[") ? value.substring(9, value.length() - 3) : value;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The SDK's packing: UTF-8, deflated, Base64. */
    static String pack(String text) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static String unpack(String text) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.getDecoder().decode(text));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && inflater.needsInput()) {
                break;
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        PaymentGateway gateway = new PaymentGateway(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Card-payment gateway stand-in at " + gateway.baseUrl());
    }
}
