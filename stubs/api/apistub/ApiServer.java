/*
 * A stand-in for Good Driver's API server, for the tests and the README's start command. It answers
 * every APIManager call under /api/<call> in the shapes the app reads, from state kept in memory and
 * seeded from data.json (read as the class path resource /apistub/data.json) at each start. It
 * serves the one signed-in user that data.json names in "Me", since sign-in is no part of the app.
 * Ids are strings in the data and in the answers (updateCompany answers ints, as the app reads
 * them); an unknown id answers {"Success":false}.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private final HttpServer server;
    private final JSONObject data;
    private final String me;
    private int lastRelationId;

    /** Starts on the given port (0 = any free port) with fresh state from data.json. */
    public static ApiServer start(int port) {
        try {
            ApiServer apiServer = new ApiServer(port);
            apiServer.server.start();
            return apiServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad data.json", e);
        }
    }

    public static void main(String[] a) {
        ApiServer apiServer = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("API stand-in listening on http://127.0.0.1:" + apiServer.getPort() + "/api/");
    }

    private ApiServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(readAll(ApiServer.class.getResourceAsStream("/apistub/data.json")), "UTF-8"));
        me = data.getString("Me");
        JSONArray relations = data.getJSONArray("Relations");
        for (int i = 0; i < relations.length(); i++)
            lastRelationId = Math.max(lastRelationId, Integer.parseInt(relations.getJSONObject(i).getString("Id")));
        // Only this machine can reach it; a device reaches it through `adb reverse tcp:8080 tcp:8080`.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Without an executor the exchanges run one at a time, so the state needs no locking.
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String method = exchange.getRequestURI().getPath().substring("/api/".length());
                String text = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
                int status = 200;
                // A body that is not JSON or lacks a needed key answers Success false too.
                String reply = "{\"Success\":false}";
                try {
                    JSONObject result = answer(method, text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    if (result == null)
                        status = 404;
                    else
                        reply = result.toString();
                } catch (JSONException e) {
                    // reply stays Success false
                }
                byte[] out = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, out.length);
                OutputStream body = exchange.getResponseBody();
                body.write(out);
                body.close();
            }
        });
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer to one call, or null for a call that does not exist. */
    private JSONObject answer(String method, JSONObject body) throws JSONException {
        JSONObject ok = new JSONObject().put("Success", true);
        JSONObject relation = findById(data.getJSONArray("Relations"), body.optString("RelationId"));
        switch (method) {
            case "getCompanies": {
                JSONArray companies = new JSONArray();
                JSONArray source = data.getJSONArray("Companies");
                for (int i = 0; i < source.length(); i++) {
                    JSONObject company = new JSONObject(source.getJSONObject(i).toString());
                    int count = 0;
                    JSONArray users = data.getJSONArray("Users");
                    for (int j = 0; j < users.length(); j++)
                        if (users.getJSONObject(j).getString("CompanyId").equals(company.getString("Id")))
                            count++;
                    companies.put(company.put("MemCnt", String.valueOf(count)));
                }
                return ok.put("Data", companies);
            }
            case "updateCompany": {
                JSONObject company = findById(data.getJSONArray("Companies"), body.optString("CompanyId"));
                String groupId = body.optString("GroupId", "0");
                // GroupId 0 joins the company without a group.
                if (company == null || (!groupId.equals("0") && findById(company.getJSONArray("Group"), groupId) == null))
                    return fail();
                user(me).put("CompanyId", company.getString("Id")).put("GroupId", groupId);
                return ok.put("CompanyId", Integer.parseInt(company.getString("Id"))).put("GroupId", Integer.parseInt(groupId));
            }
            case "getFriend": {
                JSONArray friends = new JSONArray();
                JSONArray relations = data.getJSONArray("Relations");
                for (int i = 0; i < relations.length(); i++) {
                    String other = otherSide(relations.getJSONObject(i));
                    if (other != null && relations.getJSONObject(i).getBoolean("Accepted"))
                        friends.put(copy(user(other), "UserName", "Email", "ImgUrl").put("Id", other));
                }
                return ok.put("Data", friends);
            }
            case "getRequest": {
                JSONArray received = new JSONArray();
                JSONArray sent = new JSONArray();
                JSONArray relations = data.getJSONArray("Relations");
                for (int i = 0; i < relations.length(); i++) {
                    JSONObject r = relations.getJSONObject(i);
                    if (r.getBoolean("Accepted"))
                        continue;
                    if (r.getString("ToId").equals(me))
                        received.put(copy(user(r.getString("FromId")), "UserName", "Email", "ImgUrl").put("Id", r.getString("Id")));
                    else if (r.getString("FromId").equals(me) && r.getString("ToId").equals("0"))
                        sent.put(copy(r, "Id", "ToId", "ToEmail").put("UserName", "").put("ImgUrl", ""));
                    else if (r.getString("FromId").equals(me))
                        sent.put(copy(user(r.getString("ToId")), "UserName", "ImgUrl").put("ToEmail", user(r.getString("ToId")).getString("Email"))
                                .put("Id", r.getString("Id")).put("ToId", r.getString("ToId")));
                }
                return ok.put("Data", new JSONObject().put("Received", received).put("Sent", sent));
            }
            case "acceptInvite":
                if (relation == null || relation.getBoolean("Accepted") || !relation.getString("ToId").equals(me))
                    return fail();
                relation.put("Accepted", true);
                return ok;
            case "ignoreInvite":
                // Ignores a received request or cancels a sent one; either way the relation goes.
                if (relation == null || relation.getBoolean("Accepted") || otherSide(relation) == null)
                    return fail();
                remove(data.getJSONArray("Relations"), relation);
                return ok;
            case "resendInvite":
                if (relation == null || relation.getBoolean("Accepted") || !relation.getString("FromId").equals(me))
                    return fail();
                return ok;
            case "inviteEmail":
                if (body.optString("Email").isEmpty())
                    return fail();
                addRelation("0", body.getString("Email"));
                return ok;
            case "getInvitedEmail": {
                JSONArray emails = new JSONArray();
                JSONArray relations = data.getJSONArray("Relations");
                for (int i = 0; i < relations.length(); i++) {
                    JSONObject r = relations.getJSONObject(i);
                    if (r.getString("FromId").equals(me) && r.getString("ToId").equals("0"))
                        emails.put(copy(r, "ToEmail"));
                }
                return ok.put("Data", emails);
            }
            case "getUser": {
                // Everyone but the user, the friends and those with an invitation either way.
                JSONArray result = new JSONArray();
                JSONArray users = data.getJSONArray("Users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    if (!u.getString("Id").equals(me) && !related(u.getString("Id")))
                        result.put(copy(u, "Id", "UserName", "ImgUrl"));
                }
                return ok.put("Data", result);
            }
            case "inviteUser": {
                String opId = body.optString("OpId");
                if (user(opId) == null || opId.equals(me) || related(opId))
                    return fail();
                addRelation(opId, user(opId).getString("Email"));
                return ok;
            }
            case "updateTripMode": {
                JSONObject trip = findById(data.getJSONObject("Trips").optJSONArray(me), body.optString("TripId"), "TripId");
                int mode = body.optInt("TripMode", -1);
                // Ten modes, as in the app's tables.
                if (trip == null || mode < 0 || mode > 9)
                    return fail();
                trip.put("TripMode", mode);
                return ok;
            }
            case "updateSetting": {
                // Keeps the flags that are sent and answers all five, so {} reads them back.
                JSONObject settings = data.getJSONObject("Settings");
                for (String key : new String[]{"Trip", "Friend", "Share", "Wifi", "Back"})
                    if (body.has(key))
                        settings.put(key, body.getBoolean(key));
                return ok.put("Data", settings);
            }
            case "getTrips": {
                // {} lists the user's own trips, {"UserId": n} a friend's.
                String userId = body.has("UserId") ? body.optString("UserId") : me;
                if (!userId.equals(me) && !isFriend(userId))
                    return fail();
                JSONArray trips = data.getJSONObject("Trips").optJSONArray(userId);
                return ok.put("Data", trips == null ? new JSONArray() : trips);
            }
            default:
                return null;
        }
    }

    private static JSONObject fail() throws JSONException {
        return new JSONObject().put("Success", false);
    }

    private JSONObject user(String id) throws JSONException {
        return findById(data.getJSONArray("Users"), id);
    }

    /** The other user of a relation that involves the signed-in user, or null. */
    private String otherSide(JSONObject relation) throws JSONException {
        if (relation.getString("FromId").equals(me))
            return relation.getString("ToId");
        if (relation.getString("ToId").equals(me))
            return relation.getString("FromId");
        return null;
    }

    private boolean related(String userId) throws JSONException {
        JSONArray relations = data.getJSONArray("Relations");
        for (int i = 0; i < relations.length(); i++)
            if (userId.equals(otherSide(relations.getJSONObject(i))))
                return true;
        return false;
    }

    private boolean isFriend(String userId) throws JSONException {
        JSONArray relations = data.getJSONArray("Relations");
        for (int i = 0; i < relations.length(); i++)
            if (userId.equals(otherSide(relations.getJSONObject(i))) && relations.getJSONObject(i).getBoolean("Accepted"))
                return true;
        return false;
    }

    private void addRelation(String toId, String toEmail) throws JSONException {
        lastRelationId++;
        data.getJSONArray("Relations").put(new JSONObject().put("Id", String.valueOf(lastRelationId))
                .put("FromId", me).put("ToId", toId).put("ToEmail", toEmail).put("Accepted", false));
    }

    private static JSONObject findById(JSONArray array, String id) throws JSONException {
        return findById(array, id, "Id");
    }

    private static JSONObject findById(JSONArray array, String id, String key) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++)
            if (array.getJSONObject(i).getString(key).equals(id))
                return array.getJSONObject(i);
        return null;
    }

    private static void remove(JSONArray array, JSONObject item) {
        for (int i = 0; i < array.length(); i++)
            if (array.opt(i) == item)
                array.remove(i);
    }

    private static JSONObject copy(JSONObject source, String... keys) throws JSONException {
        JSONObject result = new JSONObject();
        for (String key : keys)
            result.put(key, source.get(key));
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
