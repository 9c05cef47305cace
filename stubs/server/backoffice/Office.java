/*
 * Stand-in for the operator's back office (part of the BackOffice stand-in): keeps the data of its
 * data file (depots, devices, buses, conductors and inspectors with their PINs, waybills and trays,
 * routes with their stages, fares, denominations, passes, e-tickets, cards) and what the app posts
 * (tickets, trips, cash, trays, payments, logs), and answers each path the app's code calls in the
 * shape its parsing code reads. Hosts are not told apart: each path means the same everywhere.
 */
package server.backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class Office {

    /** One request as the proxy received it; query keys are lower case. */
    public static class Call {
        final String method, host, path;
        final Map<String, String> query, headers;
        final byte[] body;

        Call(String method, String host, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String q(String key) {
            return query.getOrDefault(key.toLowerCase(Locale.ROOT), "");
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(text().isEmpty() ? "{}" : text());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        JsonArray jsonArray() {
            JsonElement e = JsonParser.parseString(text().isEmpty() ? "[]" : text());
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", e.toString());
        }

        static Reply text(int code, String s) {
            return new Reply(code, "text/plain; charset=utf-8", s);
        }
    }

    private final JsonObject data;
    private final List<JsonObject> depots, devices, buses, conductors, inspectors, waybills, trays,
            fares, denominations, passes, etickets, cards, stageRows = new ArrayList<>(), tripMaster = new ArrayList<>();
    private final List<JsonObject> tickets = new ArrayList<>(), trips = new ArrayList<>(), cash = new ArrayList<>(),
            trayReports = new ArrayList<>(), currency = new ArrayList<>(), eTicketLogs = new ArrayList<>(),
            errorLogs = new ArrayList<>(), penalties = new ArrayList<>(), dispatches = new ArrayList<>(),
            inventory = new ArrayList<>(), uploads = new ArrayList<>();
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final Map<String, String> deviceLocations = new LinkedHashMap<>();

    Office(File dataFile) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        depots = list("depots");
        devices = list("devices");
        buses = list("buses");
        conductors = list("conductors");
        inspectors = list("inspectors");
        waybills = list("waybills");
        trays = list("trays");
        fares = list("fares");
        denominations = list("denominations");
        passes = list("passes");
        etickets = list("etickets");
        cards = list("cards");
        for (JsonObject d : devices) {
            if (!s(d, "locId").isEmpty()) {
                deviceLocations.put(s(d, "imei"), s(d, "locId"));
            }
        }
        for (JsonObject route : list("routes")) {
            expandRoute(route);
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (data.has(key)) {
            for (JsonElement e : data.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A route of the data file gives its stage rows, up ("true") then down ("false"), and its trip. */
    private void expandRoute(JsonObject route) {
        JsonArray stages = route.getAsJsonArray("stages");
        int id = route.get("firstId").getAsInt();
        // The route's two ends: the app names a down row "end - start" itself
        String routeStart = s(stages.get(0).getAsJsonObject(), "en");
        String routeEnd = s(stages.get(stages.size() - 1).getAsJsonObject(), "en");
        for (String direction : new String[]{"true", "false"}) {
            boolean up = direction.equals("true");
            String first = s(stages.get(up ? 0 : stages.size() - 1).getAsJsonObject(), "en");
            String last = s(stages.get(up ? stages.size() - 1 : 0).getAsJsonObject(), "en");
            for (int i = 0; i < stages.size(); i++) {
                JsonObject stage = stages.get(up ? i : stages.size() - 1 - i).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(id++));
                row.addProperty("RoutNo", s(route, "RoutNo"));
                row.addProperty("StageNameEnglish", s(stage, "en"));
                row.addProperty("StageNameMarathi", s(stage, "mr"));
                row.addProperty("StageOrderNo", String.valueOf(i + 1));
                row.addProperty("StageNumber", s(stage, "stage"));
                row.addProperty("IsStage", "1");
                row.addProperty("RouteDirection", direction);
                row.addProperty("DepotNo", s(route, "DepotNo"));
                row.addProperty("BusType", s(route, "BusType"));
                row.addProperty("EntryDate", s(route, "EntryDate"));
                JsonObject entry = new JsonObject();
                entry.add("route", row);
                entry.addProperty("start", routeStart);
                entry.addProperty("end", routeEnd);
                stageRows.add(entry);
            }
            JsonObject trip = new JsonObject();
            trip.addProperty("Route_no", s(route, "RoutNo"));
            trip.addProperty("Start_Loc", first);
            trip.addProperty("End_Loc", last);
            trip.addProperty("Km", s(route, "km"));
            tripMaster.add(trip);
        }
    }

    public synchronized Reply handle(Call c) {
        String p = c.path.toLowerCase(Locale.ROOT);
        if (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.startsWith("/api/way_bill_master/")) {
            return wayBillMaster(c.path.substring(c.path.lastIndexOf('/') + 1));
        }
        if (p.startsWith("/api/etmtickets/")) {
            return etmTickets(c.path.substring(c.path.lastIndexOf('/') + 1));
        }
        switch (p) {
            // device registration and set-up
            case "/getlocations": return getLocations();
            case "/getallbusdetails": return getAllBusDetails();
            case "/savelocations": return saveLocations(c.q("loc_id"), c.q("deviceid"));
            case "/gettripsforallroutes": return result(array(tripMaster));
            case "/getatidetails": return getAtiDetails();
            case "/getuniquecode": return getUniqueCode(c.q("IMEINO"));
            case "/updateversionofmachines": return updateVersion(c.q("deviceNo"), c.q("version"));
            // conductor login and duty start
            case "/userloginv9": return userLoginV9(c.q("ID"), c.q("pin"), c.q("deviceno"));
            case "/userloginv3": return userLoginV3(c.q("id"), c.q("pin"), c.q("unqcode"), c.q("waybillNo"));
            case "/deviceinventory": return deviceInventory(c);
            case "/updatedevice": return updateDevice(c.q("waybill"), c.q("deviceid"));
            case "/updatestatus": return updateStatus(c.q("waybill"), c.q("deviceid"), c.q("status"));
            case "/updatedeviceemeregency": return updateDeviceEmergency(c.q("waybill"), c.q("deviceid"), c.q("admin"));
            case "/insertcashdetails": return insertCashDetails(c.json());
            case "/postrolesdetails": return postRolesDetails(c.q("waybill"), c.q("role"));
            case "/dispatchbus": return dispatchBus(c);
            // masters
            case "/checkversion": return checkVersion();
            case "/gettmtstagedetails": return stageDetails(0);
            case "/gettmtstagedetailsbyid": return stageDetails(toInt(c.q("MaxId")));
            case "/api/denom_master": return Reply.json(array(denominations));
            case "/api/tmt_faremaster": return Reply.json(array(fares));
            // tickets and payments
            case "/postetmticketnew":
            case "/postetmticketnewv2":
            case "/postetmticketnewv3":
            case "/api/etmtickets": return postTicket(c.json());
            case "/insertpaymentmaster": return insertPayment(c.json());
            case "/updatepaymentmaster": return updatePayment(c.json());
            case "/insertpaymentmasternfc":
            case "/insertpaymentmasternfcv2": return upsertPayment(c.json());
            case "/cmaster/fetchstsby_cardno": return cardStatus(s(c.json(), "cardno"));
            case "/api/penalty_master": return penalty(c.json());
            // trays, money and duty closing
            case "/getallticketsbytraycode": return ticketsByTray(c.q("searchText"));
            case "/ismanualticketassigned": return manualTicketAssigned(c.q("waybillno"));
            case "/api/etmtrayticdetails/inserttrayticketdetails": return insertTrayDetails(c.jsonArray());
            case "/api/etmticket_currency/inserttrayticketcurreny": return insertCurrency(c.jsonArray());
            case "/posttripchangetime": return postTrip(c.json());
            case "/dutychecking": return dutyChecking(c.q("waybill"));
            case "/finalsyncv2": return finalSync(c.q("waybill"), c.q("deviceid"), c.q("deviceno"));
            // logs
            case "/api/errorlogs": return errorLog(c.json());
            case "/api/machineuploadcsv/uploadmachinecsv":
            case "/uploadmachinecsvwaybill": return uploadCsv(c);
            // e-tickets, mobile tickets and passes
            case "/conductor/uploadticket": return uploadETicket(c.json());
            case "/conductor/getticketdetails": return ticketDetails(s(c.json(), "TicketNo"), true);
            case "/conductor/getticketdetailsmone": return ticketDetails(s(c.json(), "TicketNo"), false);
            case "/conductor/updatedata": return updateData(c.json());
            case "/updatevdata": return updateVData(c.json());
            case "/api/ticket/getverifiedmticketcount": return verifiedMTicketCount(s(c.json(), "EmpCode"));
            case "/userpass/getpassdetailsformachine": return passDetails(s(c.json(), "passId"));
            case "/userpass/verifypasstripfrommachine": return verifyPass(c.json());
            default: return Reply.text(404, "No such path: " + c.path);
        }
    }

    // ---- device registration and set-up ----

    private Reply getLocations() {
        return result(array(depots));
    }

    private Reply getAllBusDetails() {
        JsonArray out = new JsonArray();
        for (JsonObject bus : buses) {
            JsonObject b = new JsonObject();
            b.addProperty("Id", s(bus, "Id"));
            b.addProperty("RTONo", s(bus, "RTONo"));
            out.add(b);
        }
        return Reply.json(out);
    }

    private Reply saveLocations(String locId, String deviceId) {
        JsonObject out = new JsonObject();
        if (find(depots, "Loc_ID", locId) == null || deviceId.isEmpty()) {
            out.addProperty("result", "Unknown location " + locId);
            out.addProperty("status", 2);
            out.addProperty("loc_id", "");
        } else if (deviceLocations.containsKey(deviceId)) {
            out.addProperty("result", "Device already mapped");
            out.addProperty("status", 1);
            out.addProperty("loc_id", deviceLocations.get(deviceId));
        } else {
            deviceLocations.put(deviceId, locId);
            out.addProperty("result", "Location saved");
            out.addProperty("status", 0);
            out.addProperty("loc_id", locId);
        }
        return Reply.json(out);
    }

    private Reply getAtiDetails() {
        JsonObject out = new JsonObject();
        out.addProperty("status", inspectors.isEmpty() ? 1 : 0);
        out.add("list", array(inspectors));
        return Reply.json(out);
    }

    private Reply getUniqueCode(String imei) {
        JsonObject device = find(devices, "imei", imei);
        JsonObject out = new JsonObject();
        if (device == null) {
            out.addProperty("status", 0);
            out.addProperty("result", "Device " + imei + " is not registered");
        } else {
            JsonObject r = new JsonObject();
            r.addProperty("Device_Number", s(device, "deviceNo"));
            r.addProperty("IMEINO", imei);
            JsonArray result = new JsonArray();
            result.add(r);
            out.addProperty("status", 1);
            out.add("result", result);
        }
        return Reply.json(out);
    }

    private Reply updateVersion(String deviceNo, String version) {
        JsonObject device = find(devices, "deviceNo", deviceNo);
        if (device == null) {
            return status(1, "message", "Device " + deviceNo + " is not registered");
        }
        device.addProperty("version", version);
        return status(0, "message", "Version " + version + " saved for device " + deviceNo);
    }

    // ---- conductor login and duty start ----

    private Reply userLoginV9(String id, String pin, String deviceNo) {
        JsonObject conductor = find(conductors, "empCode", id);
        if (conductor == null) {
            return status(3, "result", "Unknown conductor " + id);
        }
        if (!s(conductor, "pin").equals(pin)) {
            return status(1, "result", "Incorrect PIN");
        }
        if (find(devices, "deviceNo", deviceNo) == null) {
            return status(2, "result", "Device " + deviceNo + " is not registered");
        }
        JsonObject waybill = openWaybillOf(id);
        if (waybill == null) {
            return status(2, "result", "No open waybill for conductor " + id);
        }
        String runningOn = s(waybill, "deviceNo");
        if (!runningOn.isEmpty() && !runningOn.equals(deviceNo)) {
            return status(2, "result", "Waybill " + s(waybill, "Way_Bill_Code") + " is running on device " + runningOn);
        }
        waybill.addProperty("deviceNo", deviceNo);
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("result", "Login successful");
        out.addProperty("androidVersion", s(data, "androidVersion"));
        out.addProperty("appId", s(data, "appId"));
        out.addProperty("uniqueid", nextUniqueId(waybill));
        return Reply.json(out);
    }

    private Reply userLoginV3(String id, String pin, String uniqueCode, String waybillNo) {
        JsonObject conductor = find(conductors, "empCode", id);
        if (conductor == null) {
            return status(3, "result", "Unknown conductor " + id);
        }
        if (!s(conductor, "pin").equals(pin)) {
            return status(1, "result", "Incorrect PIN");
        }
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null || isClosed(waybill) || !s(waybill, "Emp_Code").equals(id)) {
            return status(2, "result", "Waybill " + waybillNo + " is not an open duty of " + id);
        }
        if (!s(waybill, "uniqueid").equals(uniqueCode)) {
            return status(2, "result", "Session code " + uniqueCode + " does not match waybill " + waybillNo);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("result", "Re-login successful");
        out.addProperty("uniqueid", nextUniqueId(waybill));
        return Reply.json(out);
    }

    /** Each login on a waybill gets the next two-digit code, the middle part of its ticket numbers. */
    private static String nextUniqueId(JsonObject waybill) {
        int logins = toInt(s(waybill, "logins")) + 1;
        waybill.addProperty("logins", String.valueOf(logins));
        String code = String.format(Locale.ROOT, "%02d", logins % 100);
        waybill.addProperty("uniqueid", code);
        return code;
    }

    private Reply wayBillMaster(String empCode) {
        JsonObject waybill = openWaybillOf(empCode);
        JsonObject conductor = find(conductors, "empCode", empCode);
        if (waybill == null || conductor == null) {
            return status(1, "message", "No open waybill for " + empCode);
        }
        JsonObject wb = new JsonObject();
        for (String key : new String[]{"Way_Bill_Id", "Way_Bill_Code", "Emp_Code", "Duty_No", "Trans_Date", "Sys_Date",
                "Wl_Sub_Date", "Tray_code", "Userid", "Flag", "Loc_id", "AC", "RouteId", "DutyId"}) {
            wb.add(key, waybill.get(key));
        }
        JsonObject cond = new JsonObject();
        cond.addProperty("Emp_ID", s(conductor, "empId"));
        cond.addProperty("EMP_NAME", s(conductor, "name"));
        cond.addProperty("EMP_JOIN", s(conductor, "join"));
        String routeUpdate = "";
        for (JsonObject row : stageRows) {
            String date = s(row.getAsJsonObject("route"), "EntryDate");
            routeUpdate = date.compareTo(routeUpdate) > 0 ? date : routeUpdate;
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.add("waybill", wb);
        out.add("conductor", cond);
        out.addProperty("routeupdate", routeUpdate);
        return Reply.json(out);
    }

    private Reply deviceInventory(Call c) {
        JsonObject record = new JsonObject();
        for (String key : new String[]{"deviceId", "depot", "simProvider", "appVersion"}) {
            record.addProperty(key, c.q(key));
        }
        record.addProperty("date", now());
        inventory.add(record);
        return status(0, "message", "Inventory saved for " + c.q("deviceId"));
    }

    private Reply updateDevice(String waybillNo, String deviceId) {
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null || isClosed(waybill)) {
            return status(2, "message", "Invalid waybill " + waybillNo);
        }
        String bound = s(waybill, "deviceId");
        if (!bound.isEmpty() && !bound.equals(deviceId)) {
            return status(1, "message", "Waybill " + waybillNo + " is mapped to device " + bound);
        }
        waybill.addProperty("deviceId", deviceId);
        return status(0, "message", "Waybill " + waybillNo + " mapped to device " + deviceId);
    }

    /** Status 3 releases the waybill from the device it was mapped to, so it can be mapped again. */
    private Reply updateStatus(String waybillNo, String deviceId, String newStatus) {
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null || isClosed(waybill)) {
            return status(1, "message", "Invalid waybill " + waybillNo);
        }
        if (!"3".equals(newStatus)) {
            return status(1, "message", "Unknown waybill status " + newStatus);
        }
        waybill.remove("deviceId");
        return status(0, "message", "Waybill " + waybillNo + " released for device " + deviceId);
    }

    private Reply updateDeviceEmergency(String waybillNo, String deviceId, String admin) {
        if (!s(data, "adminKey").equals(admin)) {
            return status(1, "message", "Unauthorized");
        }
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null || isClosed(waybill)) {
            return status(1, "message", "Invalid waybill " + waybillNo);
        }
        waybill.addProperty("deviceId", deviceId);
        return status(0, "message", "Device " + deviceId + " set for waybill " + waybillNo);
    }

    /** Types: 1 conductor's own cash, 2 driver's own cash, 3 passenger money handed in. */
    private Reply insertCashDetails(JsonObject body) {
        JsonObject waybill = find(waybills, "Way_Bill_Code", s(body, "WaybillNo"));
        if (waybill == null || isClosed(waybill)) {
            return status(1, "message", "Invalid waybill " + s(body, "WaybillNo"));
        }
        if (!s(waybill, "Emp_Code").equals(s(body, "Emp_id"))) {
            return status(1, "message", "Conductor " + s(body, "Emp_id") + " does not hold waybill " + s(body, "WaybillNo"));
        }
        if (!s(body, "Type").matches("[123]") || !isNumber(s(body, "Amount"))) {
            return status(1, "message", "Invalid cash entry");
        }
        body.addProperty("date", now());
        cash.add(body);
        return status(0, "message", "Cash saved");
    }

    private Reply postRolesDetails(String waybillNo, String role) {
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null || isClosed(waybill) || !role.matches("\\d+")) {
            return status(1, "message", "Invalid waybill or role");
        }
        waybill.addProperty("roles", role);
        return status(0, "message", "Roles saved");
    }

    private Reply dispatchBus(Call c) {
        JsonObject waybill = find(waybills, "Way_Bill_Code", c.q("waybill"));
        boolean ok = waybill != null && !isClosed(waybill) && find(buses, "RTONo", c.q("vehnumber")) != null;
        if (ok) {
            JsonObject record = new JsonObject();
            for (Map.Entry<String, String> e : c.query.entrySet()) {
                record.addProperty(e.getKey(), e.getValue());
            }
            dispatches.add(record);
        }
        return Reply.text(200, String.valueOf(ok));
    }

    // ---- masters ----

    private Reply checkVersion() {
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("androidVersion", s(data, "androidVersion"));
        out.addProperty("fareRows", fares.size());
        out.addProperty("routeRows", stageRows.size());
        return Reply.json(out);
    }

    private Reply stageDetails(int afterId) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : stageRows) {
            if (toInt(s(row.getAsJsonObject("route"), "id")) > afterId) {
                rows.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.add("message", rows);
        return Reply.json(out);
    }

    // ---- tickets and payments ----

    /**
     * Status 0: stored; 1: this row is already stored; 2: refused, with a message. A ticket number
     * (KeyId) carries one row per passenger: a repeat is the same KeyId with the same passenger detail.
     */
    private Reply postTicket(JsonObject t) {
        String waybillNo = s(t, "WayBillNumber");
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null) {
            return status(2, "message", "Invalid waybill " + waybillNo);
        }
        if (isClosed(waybill)) {
            return status(2, "message", "Waybill " + waybillNo + " is closed");
        }
        String key = s(t, "KeyId");
        if (key.isEmpty() || !isNumber(s(t, "TotalFare"))) {
            return status(2, "message", "Ticket without KeyId or fare");
        }
        for (JsonObject old : tickets) {
            if (s(old, "WayBillNumber").equals(waybillNo) && s(old, "KeyId").equals(key)
                    && s(old, "PassengerType").equals(s(t, "PassengerType"))
                    && s(old, "TransactionDetails").equals(s(t, "TransactionDetails"))) {
                return status(1, "message", "Ticket " + key + " already uploaded");
            }
        }
        t.addProperty("WayBillNumber", waybillNo);
        t.addProperty("ReceivedOn", now());
        tickets.add(t);
        return status(0, "message", "Ticket " + key + " saved");
    }

    private Reply etmTickets(String waybillNo) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject t : tickets) {
            if (s(t, "WayBillNumber").equals(waybillNo)) {
                list.add(t);
            }
        }
        out.addProperty("status", find(waybills, "Way_Bill_Code", waybillNo) == null ? 1 : 0);
        out.add("message", list);
        return Reply.json(out);
    }

    private Reply insertPayment(JsonObject p) {
        String ref = s(p, "reference_id");
        if (ref.isEmpty() || find(waybills, "Way_Bill_Code", s(p, "waybill")) == null) {
            return status(1, "result", "Payment request without reference or valid waybill");
        }
        if (payments.containsKey(ref)) {
            return status(1, "result", "Reference " + ref + " already exists");
        }
        payments.put(ref, p);
        return status(0, "result", "Payment request " + ref + " saved");
    }

    private Reply updatePayment(JsonObject p) {
        JsonObject stored = payments.get(s(p, "reference_id"));
        if (stored == null) {
            return status(1, "result", "Reference " + s(p, "reference_id") + " not found");
        }
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            stored.add(e.getKey(), e.getValue());
        }
        return status(0, "result", "Payment " + s(p, "reference_id") + " updated");
    }

    /** The duty-closing upload of a payment row: stored, or merged into the request already there. */
    private Reply upsertPayment(JsonObject p) {
        String ref = s(p, "reference_id");
        if (ref.isEmpty() || find(waybills, "Way_Bill_Code", s(p, "waybill")) == null) {
            return status(1, "result", "Payment log without reference or valid waybill");
        }
        JsonObject stored = payments.computeIfAbsent(ref, k -> new JsonObject());
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            stored.add(e.getKey(), e.getValue());
        }
        return status(0, "result", "Payment log " + ref + " saved");
    }

    private Reply cardStatus(String cardNo) {
        JsonObject card = find(cards, "cardno", cardNo);
        JsonObject out = new JsonObject();
        out.addProperty("status", card == null ? "2" : s(card, "status"));
        out.addProperty("status_description", card == null ? "Card " + cardNo + " is not registered" : s(card, "status_description"));
        return Reply.json(out);
    }

    private Reply penalty(JsonObject p) {
        if (find(inspectors, "EMP_CODE", s(p, "tc_code")) == null) {
            return Reply.text(400, "Unknown inspector " + s(p, "tc_code"));
        }
        p.addProperty("Penalty_id", penalties.size() + 1);
        penalties.add(p);
        return Reply.json(p);
    }

    // ---- trays, money and duty closing ----

    private Reply ticketsByTray(String trayCode) {
        JsonArray rows = new JsonArray();
        for (JsonObject t : trays) {
            if (s(t, "tray").equals(trayCode)) {
                rows.add(t);
            }
        }
        if (rows.size() == 0) {
            return status(1, "result", "No tickets in tray " + trayCode);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.add("result", rows);
        return Reply.json(out);
    }

    /** Status 0 when the office has issued manual tickets to the waybill's tray, 1 when none. */
    private Reply manualTicketAssigned(String waybillNo) {
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null) {
            return status(2, "message", "Invalid waybill " + waybillNo);
        }
        for (JsonObject t : trays) {
            if (s(t, "tray").equals(s(waybill, "Tray_code")) && !s(t, "way_detail_id").equals("0")) {
                return status(0, "message", "Manual tickets assigned");
            }
        }
        return status(1, "message", "No manual tickets assigned");
    }

    /** Each reported tray row moves that tray's next serial on to the one the conductor reached. */
    private Reply insertTrayDetails(JsonArray rows) {
        String refused = null;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (find(waybills, "Way_Bill_Code", s(row, "Waybillno")) == null) {
                refused = "Invalid waybill " + s(row, "Waybillno");
            }
        }
        if (refused == null) {
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                trayReports.add(row);
                JsonObject tray = find(trays, "tic_pk", s(row, "Ticpk"));
                if (tray != null && !s(row, "TicLastNo").isEmpty()) {
                    tray.addProperty("tic_last_no", s(row, "TicLastNo"));
                }
            }
        }
        return keyValue(refused == null ? 0 : 1, refused == null ? rows.size() + " tray rows saved" : refused);
    }

    private Reply insertCurrency(JsonArray rows) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (find(waybills, "Way_Bill_Code", s(row, "Waybillno")) == null || !isNumber(s(row, "TicAmount"))) {
                return keyValue(1, "Invalid currency row for waybill " + s(row, "Waybillno"));
            }
        }
        for (JsonElement e : rows) {
            currency.add(e.getAsJsonObject());
        }
        return keyValue(0, rows.size() + " currency rows saved");
    }

    private Reply postTrip(JsonObject trip) {
        if (find(waybills, "Way_Bill_Code", s(trip, "WayBillNo")) == null) {
            return status(1, "message", "Invalid waybill " + s(trip, "WayBillNo"));
        }
        trips.add(trip);
        return status(0, "message", "Trip " + s(trip, "TripNumber") + " saved");
    }

    /** Status 1 once the waybill's duty is closed (the device may be cleared), 0 while it runs. */
    private Reply dutyChecking(String waybillNo) {
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null) {
            return status(2, "message", "Invalid waybill " + waybillNo);
        }
        if (isClosed(waybill)) {
            return status(1, "message", "Duty of waybill " + waybillNo + " closed on " + s(waybill, "closedOn"));
        }
        return status(0, "message", "Duty of waybill " + waybillNo + " is still running");
    }

    private Reply finalSync(String waybillNo, String deviceId, String deviceNo) {
        JsonObject waybill = find(waybills, "Way_Bill_Code", waybillNo);
        if (waybill == null) {
            return status(1, "message", "Invalid waybill " + waybillNo);
        }
        String bound = s(waybill, "deviceId");
        if (!bound.isEmpty() && !bound.equals(deviceId)) {
            return status(2, "message", "Waybill " + waybillNo + " is mapped to device " + bound);
        }
        int count = 0;
        long amount = 0;
        for (JsonObject t : tickets) {
            if (s(t, "WayBillNumber").equals(waybillNo)) {
                count++;
                amount += (long) Double.parseDouble(s(t, "TotalFare"));
            }
        }
        int tripCount = 0;
        for (JsonObject t : trips) {
            tripCount += s(t, "WayBillNo").equals(waybillNo) ? 1 : 0;
        }
        if (!isClosed(waybill)) {
            waybill.addProperty("closedOn", now());
            waybill.addProperty("closedBy", deviceNo);
        }
        return status(0, "message", "Duty closed: " + count + " tickets, Rs " + amount + ", " + tripCount + " trips");
    }

    // ---- logs ----

    private Reply errorLog(JsonObject log) {
        log.addProperty("id", errorLogs.size() + 1);
        errorLogs.add(log);
        return Reply.json(log);
    }

    /** A machine's gzipped csv log, as multipart form data with its required fields. */
    private Reply uploadCsv(Call c) {
        String type = c.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (!c.method.equals("POST") || b < 0) {
            return Reply.text(400, "multipart/form-data expected");
        }
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String fileName = multipart(c.body, type.substring(b + 9).replace("\"", ""), parts);
        for (String field : new String[]{"machinecode", "waybill", "flag", "size", "uploaded_on", "file"}) {
            if (!parts.containsKey(field)) {
                return Reply.text(400, "Missing field " + field);
            }
        }
        int lines = 0;
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(parts.get("file")))) {
            ByteArrayOutputStream csv = new ByteArrayOutputStream();
            gz.transferTo(csv);
            for (byte x : csv.toByteArray()) {
                lines += x == '\n' ? 1 : 0;
            }
        } catch (IOException e) {
            return Reply.text(400, "File is not gzip: " + e.getMessage());
        }
        JsonObject record = new JsonObject();
        record.addProperty("machinecode", new String(parts.get("machinecode"), StandardCharsets.UTF_8));
        record.addProperty("waybill", new String(parts.get("waybill"), StandardCharsets.UTF_8));
        record.addProperty("file", fileName);
        record.addProperty("lines", lines);
        uploads.add(record);
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("message", "Saved " + fileName + ": " + lines + " lines");
        return Reply.json(out);
    }

    /** Splits multipart form data into its named parts; returns the file part's file name. */
    private static String multipart(byte[] body, String boundary, Map<String, byte[]> parts) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = "";
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                fileName = file.group(1);
            }
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fileName;
    }

    // ---- e-tickets, mobile tickets and passes ----

    /** An e-ticket or pass the conductor verified, uploaded at duty end: "true" once stored. */
    private Reply uploadETicket(JsonObject log) {
        boolean ok = find(waybills, "Way_Bill_Code", s(log, "WayBillNo")) != null && !s(log, "TicketNo").isEmpty();
        if (ok) {
            eTicketLogs.add(log);
        }
        return Reply.text(200, String.valueOf(ok));
    }

    /** Mobile tickets numbered "M..." come from one system, the others from the second one. */
    private Reply ticketDetails(String ticketNo, boolean mTicket) {
        JsonObject t = find(etickets, "ticketNo", ticketNo);
        if (t == null || ticketNo.startsWith("M") != mTicket) {
            JsonObject out = new JsonObject();
            out.addProperty("message", "Ticket " + ticketNo + " not found");
            return Reply.json(out);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", t.get("id").getAsInt());
        for (String key : new String[]{"ticketNo", "ticketCount", "ticketAmount", "description", "name", "transactionId",
                "purchasedOn", "isVerified", "isExpired", "status", "isDel"}) {
            out.addProperty(key, s(t, key));
        }
        return Reply.json(out);
    }

    private static final Pattern ASSIGN = Pattern.compile("(\\w+)\\s*=\\s*(?:'([^']*)'|(getDate\\(\\)))");

    /**
     * The "M..." system's update: a table, "column = 'value', ..." and "column = 'value' AND ...".
     * Only the mobile ticket table is kept here; the answer is the number of rows changed.
     */
    private Reply updateData(JsonObject body) {
        if (!"ticket_master".equals(s(body, "table_name"))) {
            return Reply.text(200, "0");
        }
        Map<String, String> where = pairs(s(body, "where_condition"));
        Map<String, String> set = pairs(s(body, "column_name"));
        int changed = 0;
        for (JsonObject t : etickets) {
            boolean match = s(t, "ticketNo").startsWith("M");
            for (Map.Entry<String, String> w : where.entrySet()) {
                match &= s(t, w.getKey()).equals(w.getValue());
            }
            if (match && !where.isEmpty()) {
                for (Map.Entry<String, String> e : set.entrySet()) {
                    t.addProperty(e.getKey(), e.getValue());
                }
                changed++;
            }
        }
        return Reply.text(200, String.valueOf(changed));
    }

    private Map<String, String> pairs(String clause) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher m = ASSIGN.matcher(clause);
        while (m.find()) {
            out.put(m.group(1), m.group(3) != null ? now() : m.group(2));
        }
        return out;
    }

    /** The second system's verification of a ticket by number and id: "1" when it was verified now. */
    private Reply updateVData(JsonObject body) {
        JsonObject t = find(etickets, "ticketNo", s(body, "tktnum"));
        if (t == null || t.get("id").getAsInt() != toInt(s(body, "id")) || s(t, "ticketNo").startsWith("M")
                || !s(t, "isVerified").equals("0") || !s(t, "isExpired").equals("0") || !s(t, "isDel").equals("0")) {
            return Reply.text(200, "0");
        }
        t.addProperty("isVerified", "1");
        t.addProperty("verifyBy", s(body, "verifyby"));
        t.addProperty("vehicleNo", s(body, "vehicleno"));
        t.addProperty("verifyOn", now());
        return Reply.text(200, "1");
    }

    private Reply verifiedMTicketCount(String empCode) {
        int count = 0;
        for (JsonObject t : etickets) {
            count += s(t, "isVerified").equals("1") && s(t, "verifyBy").equals(empCode) ? 1 : 0;
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalCount", String.valueOf(count));
        return Reply.json(out);
    }

    private Reply passDetails(String passId) {
        JsonObject pass = find(passes, "passId", passId);
        JsonObject out = new JsonObject();
        if (pass == null) {
            out.addProperty("message", "Pass " + passId + " not found");
            return Reply.json(out);
        }
        resetTripsIfNewDay(pass);
        out.addProperty("id", pass.get("id").getAsInt());
        for (String key : new String[]{"passId", "fName", "passDesc", "transactionAmount", "transactionId",
                "effectiveDtWithSec", "expiryDtSec", "isCatRestict", "passStatus", "isDel"}) {
            out.addProperty(key, s(pass, key));
        }
        out.addProperty("todayTripCount", s(pass, "todayTripCount").isEmpty() ? "0" : s(pass, "todayTripCount"));
        out.addProperty("verifyStatus", s(pass, "verifyStatus").isEmpty() ? "0" : s(pass, "verifyStatus"));
        out.addProperty("isPassExpired", isExpired(pass) ? "1" : "0");
        return Reply.json(out);
    }

    /** A trip on a pass: refused when expired, unpaid, deleted or, for a restricted pass, past two today. */
    private Reply verifyPass(JsonObject body) {
        JsonObject pass = find(passes, "passId", s(body, "passId"));
        String refusal = null;
        if (pass == null) {
            refusal = "Pass " + s(body, "passId") + " not found";
        } else {
            resetTripsIfNewDay(pass);
            if (isExpired(pass)) {
                refusal = "Pass expired";
            } else if (!s(pass, "passStatus").equals("1") || !s(pass, "isDel").equals("0")) {
                refusal = "Pass is not valid";
            } else if (s(pass, "isCatRestict").equals("1") && toInt(s(pass, "todayTripCount")) >= 2) {
                refusal = "Today's trip limit reached";
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", refusal == null);
        if (refusal == null) {
            int count = toInt(s(pass, "todayTripCount")) + 1;
            pass.addProperty("todayTripCount", String.valueOf(count));
            pass.addProperty("verifyStatus", "1");
            pass.addProperty("verifyBy", s(body, "verifyBy"));
            pass.addProperty("punchFlag", s(body, "punchFlag"));
            out.addProperty("message", "Pass verified, trip " + count + " today");
        } else {
            out.addProperty("message", refusal);
        }
        return Reply.json(out);
    }

    private static void resetTripsIfNewDay(JsonObject pass) {
        String today = now().substring(0, 10);
        if (!today.equals(s(pass, "tripDay"))) {
            pass.addProperty("tripDay", today);
            pass.addProperty("todayTripCount", "0");
            pass.addProperty("verifyStatus", "0");
        }
    }

    private static boolean isExpired(JsonObject pass) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(s(pass, "expiryDtSec")).before(new Date());
        } catch (ParseException e) {
            return true;
        }
    }

    // ---- helpers ----

    private JsonObject openWaybillOf(String empCode) {
        for (JsonObject w : waybills) {
            if (s(w, "Emp_Code").equals(empCode) && !isClosed(w)) {
                return w;
            }
        }
        return null;
    }

    private static boolean isClosed(JsonObject waybill) {
        return waybill.has("closedOn");
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static Reply result(JsonArray rows) {
        JsonObject out = new JsonObject();
        out.add("result", rows);
        return Reply.json(out);
    }

    private static Reply status(int status, String key, String text) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.add(key, new JsonPrimitive(text));
        return Reply.json(out);
    }

    private static Reply keyValue(int key, String value) {
        JsonObject kv = new JsonObject();
        kv.addProperty("key", key);
        kv.addProperty("value", value);
        JsonArray out = new JsonArray();
        out.add(kv);
        return Reply.json(out);
    }
}
