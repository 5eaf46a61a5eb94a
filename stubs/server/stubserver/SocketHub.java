/*
 * Stand-in for the app's servers: the socket.io server (netty-socketio 1.7.19, Engine.IO 3, which the
 * app's socket.io-client 1.0.2 speaks). It binds users to connections (setUser), answers the app's
 * events with acks of the shape SocketConnection reads (plain String, or AES text for the "enc" acks),
 * keeps chats in the Store and relays messages, and relays call signalling (offer, answer, candidates,
 * hang-up) between the two sides of a call.
 *
 * The doctor side is either a connected client or the server itself:
 * - A test connects as a doctor with setUser(doctorUserId, "Doctor", false, "") and uses the app's own
 *   events (acceptCallFromMobile(callId, doctorUserId, callerId) to pick up, sendAnswer, sendCandidate,
 *   hang-ups, starHealthPrivateMessage, starHealthChatRequestEnd) plus acceptStarHealthChatRequest(chatId,
 *   doctorUserId), rejectStarHealthChatRequest(chatId), doctorChatRequest(doctorUserId, memberUserId) and
 *   rejectCall(callId). It receives incomingCall (CallEvent keys), starHealthChatRequest, message,
 *   closeChatReceived, onTyping, onQuickAppointment, onAppointmentRequest, onPatientWaiting,
 *   onGroupCallInvite and onInboxMessage.
 * - A seeded doctor marked "available" who is not connected is played by the server: it accepts chats
 *   and answers calls (onReady, then an answer to the offer and one ICE candidate) through the same
 *   events, SIMULATED_DELAY_MS after being asked.
 */
package stubserver;

import com.corundumstudio.socketio.AckMode;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class SocketHub {

    /** How long a doctor played by the server takes to pick up, in ms. */
    static final long SIMULATED_DELAY_MS = 300;

    private static final Gson GSON = new Gson();

    /** One call between two sides; each side is known by its user id and, once seen, its connection. */
    static final class Call {
        final String id;
        final String kind;
        final String callerId;
        String calleeId;
        final String patientId;
        UUID callerClient;
        UUID calleeClient;
        boolean rung;
        boolean answered;
        boolean candidateSent;
        /** the in-call chat (CallFragment's bottom sheet), kept while the call lasts */
        final List<JsonObject> messages = new java.util.concurrent.CopyOnWriteArrayList<>();

        Call(String id, String kind, String callerId, String calleeId, String patientId) {
            this.id = id;
            this.kind = kind;
            this.callerId = callerId;
            this.calleeId = calleeId;
            this.patientId = patientId;
        }
    }

    @FunctionalInterface
    private interface Handler {
        void handle(SocketIOClient client, Args args, AckRequest ack) throws Exception;
    }

    /** The event's arguments as the app sent them, read as Strings (JSON values as JSON text). */
    private static final class Args {
        final List<Object> list;

        Args(MultiTypeArgs args) {
            list = args.getArgs();
        }

        String s(int i) {
            if (i >= list.size() || list.get(i) == null) {
                return "";
            }
            Object o = list.get(i);
            return o instanceof String ? (String) o : GSON.toJson(o);
        }

        JsonObject json(int i) {
            JsonElement e = JsonParser.parseString(s(i).isEmpty() ? "{}" : s(i));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private Store store;
    private final Consumer<String> log;
    private final int port;
    private final SocketIOServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket-hub-timer");
        t.setDaemon(true);
        return t;
    });
    /** connection -> the user ids it speaks for (the signed-in user, then the family member chosen) */
    private final Map<UUID, Set<String>> idsOf = new ConcurrentHashMap<>();
    /** connection -> the session it signed in with (setUser) */
    private final Map<UUID, String> sessionOf = new ConcurrentHashMap<>();
    /** user id -> its connection */
    private final Map<String, UUID> clientOf = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final AtomicInteger callIds = new AtomicInteger(5000);

    private final Store.Notifier notifier = new Store.Notifier() {
        @Override
        public void send(String userId, String event, String payload) {
            emit(userId, event, payload);
        }

        @Override
        public void sessionEnded(String sessionId) {
            sessionOf.forEach((client, session) -> {
                if (session.equals(sessionId)) {
                    SocketHub.this.send(client, "logout", "{\"session_id\":\"" + sessionId + "\"}");
                }
            });
        }
    };

    /** Takes over a fresh store (StubServer.reset); the connections stay, the calls end. */
    void reset(Store store) {
        this.store = store;
        calls.clear();
        store.setNotifier(notifier);
    }

    SocketHub(Store store, int port, Consumer<String> log) {
        this.store = store;
        this.port = port;
        this.log = log;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAckMode(AckMode.MANUAL);
        server = new SocketIOServer(config);
        server.addConnectListener(c -> log.accept("[socket] connected " + c.getSessionId()));
        server.addDisconnectListener(this::disconnected);
        store.setNotifier(notifier);

        // sign-in and presence
        on("setUser", this::setUser);
        on("changeStarHealthMember", (c, a, ack) -> {
            bind(c, a.s(0));
            ack(ack, "ok");
        });
        on("userLogout", (c, a, ack) -> {
            unbind(c);
            ack(ack, "{\"code\":\"100\",\"message\":\"Logged out\"}");
        });
        on("updateCartLocation", (c, a, ack) -> {
            store.updateLocation(a.s(0), a.s(1));
            ack(ack, "ok");
        });
        on("fetchUsersList", (c, a, ack) -> ackEnc(ack, store.onlineUsers(a.json(0), presence())));
        on("patientsList", (c, a, ack) -> ackEnc(ack, store.patientList(a.s(0), a.s(1), a.s(2))));
        on("userGroupContacts", (c, a, ack) -> ackEnc(ack, store.contacts()));
        on("fetchScheduledCallList", (c, a, ack) -> ackEnc(ack, queuedCalls(a.s(0))));
        on("onQuickAppointment", (c, a, ack) -> {
            JsonObject booking = store.booking(a.s(0));
            if (booking != null) {
                emit(booking.get("doctor_user_id").getAsString(), "onQuickAppointment", booking.toString());
            }
            ack(ack, "ok");
        });

        // calls
        on("makeCallToUserWithViralScreening", (c, a, ack) -> {
            Call call = newCall("direct", a.s(0), a.s(1), a.s(3), c);
            JsonObject r = new JsonObject();
            r.addProperty("reciever_id", call.calleeId);
            r.addProperty("broadcast_id", call.id);
            ackEnc(ack, r);
        });
        on("readyForCall", (c, a, ack) -> {
            ack(ack, "ok");
            Call call = calls.get(a.s(0));
            if (call != null) {
                ring(call);
            }
        });
        on("starHealthEmergencyRequest", (c, a, ack) -> {
            String doctor = responder();
            Call call = newCall("emergency", a.s(0), doctor, a.s(1), c);
            ack(ack, "{\"emergencyid\":\"" + call.id + "\"}");
            ring(call);
        });
        on("initiateDirectCallToUser", this::appointmentCall);
        on("connectToCartWithBookingId", (c, a, ack) -> {
            Call call = newCall("booking", a.s(0), a.s(1), "", c);
            JsonObject r = new JsonObject();
            r.addProperty("message", call.id);
            ackEnc(ack, r);
            ring(call);
        });
        on("acceptCallFromMobile", (c, a, ack) -> {
            Call call = calls.get(a.s(0));
            if (call != null) {
                call.answered = true;
                side(call, c);
                send(other(call, c), "onReady", a.s(1));
            }
            ack(ack, "ok");
        });
        on("rejectCall", (c, a, ack) -> {
            Call call = calls.remove(a.s(0));
            if (call != null) {
                send(other(call, c), "onRejectCallBackRequest", "{\"broadcast_id\":\"" + call.id + "\"}");
            }
            ack(ack, "ok");
        });
        on("sendOffer", (c, a, ack) -> relay(c, a.s(0), "onOffer", a.s(3)));
        on("sendAnswer", (c, a, ack) -> {
            relay(c, a.s(3), "onAnswer", a.s(2));
            ack(ack, "ok");
        });
        on("sendCandidate", (c, a, ack) -> {
            relay(c, a.s(0), "onCandidate", a.s(3));
            ack(ack, "ok");
        });
        on("rapidEmergencyHangUp", (c, a, ack) -> {
            hangUp(c, a.s(0).replace("_callback", ""));
            ack(ack, "ok");
        });
        on("callFromMobileHangup", (c, a, ack) -> hangUp(c, a.s(0)));
        on("initiateGroupCall", this::groupCall);

        // chat
        on("starHealthChatRequest", this::chatRequest);
        on("acceptStarHealthChatRequest", (c, a, ack) -> {
            acceptChat(a.s(0), a.s(1).isEmpty() ? first(c) : a.s(1));
            ack(ack, "ok");
        });
        on("rejectStarHealthChatRequest", (c, a, ack) -> {
            JsonObject chat = store.dropChat(a.s(0));
            if (chat != null) {
                emit(chat.get("member_id").getAsString(), "onRejectStarHealthChatRequest",
                        "{\"broadcast_id\":\"" + a.s(0) + "\"}");
            }
            ack(ack, "ok");
        });
        on("starHealthChatRequestEnd", (c, a, ack) -> {
            JsonObject ended = store.endChat(a.s(0));
            if (ended == null) {
                ackEnc(ack, Store.obj("broadcast_id", a.s(0), "message", "No such chat"));
                return;
            }
            for (String party : new String[]{ended.get("member_id").getAsString(), ended.get("doctor_id").getAsString()}) {
                if (!speaksFor(c, party)) {
                    emit(party, "closeChatReceived", "{\"broadcast_id\":\"" + a.s(0) + "\"}");
                }
            }
            ackEnc(ack, Store.obj("broadcast_id", a.s(0), "sender", first(c), "message", "Chat ended",
                    "timestamp", String.valueOf(System.currentTimeMillis())));
        });
        on("starHealthPrivateMessage", (c, a, ack) -> message(c, a.s(0), a.s(1), a.s(2), "text", ack));
        on("fetchStarHelathChat", (c, a, ack) -> ackEnc(ack, calls.containsKey(a.s(2))
                ? callChat(calls.get(a.s(2))) : store.chatPage(a.s(2), a.s(3))));
        on("fetchRecentChats", (c, a, ack) -> ackEnc(ack, store.recentChats(idsWith(c, a.s(0)))));
        on("fetchChatRequests", (c, a, ack) -> ackEnc(ack, store.chatRequests(idsWith(c, a.s(0)))));
        on("rejectChatRequestFromDoctor", (c, a, ack) -> {
            JsonObject chat = store.answerDoctorRequest(a.json(0).get("broadcast_id").getAsString(), false);
            if (chat != null) {
                emit(chat.get("doctor_id").getAsString(), "onRejectChatRequestFromPatient", chat.toString());
            }
            ack(ack, "ok");
        });
        on("doctorChatRequest", (c, a, ack) -> {
            JsonObject request = store.doctorChatRequest(a.s(0), a.s(1));
            if (request != null) {
                emit(a.s(1), "onChatRequestFromDoctor", request.toString());
            }
            ack(ack, request == null ? "{\"status\":\"false\"}" : request.toString());
        });
    }

    void start() {
        server.start();
        log.accept("[socket] listening on 127.0.0.1:" + port);
    }

    void stop() {
        timer.shutdownNow();
        server.stop();
    }

    public int port() {
        return port;
    }

    /** User ids that have a live connection now. */
    public Set<String> connectedUsers() {
        return clientOf.keySet();
    }

    // ---------------------------------------------------------------------------------------------

    private void on(String event, Handler handler) {
        Class<?>[] types = new Class<?>[8];
        java.util.Arrays.fill(types, Object.class);
        server.addMultiTypeEventListener(event, (client, data, ackRequest) -> {
            Args args = new Args(data);
            log.accept("[socket] " + event + " " + args.list);
            try {
                handler.handle(client, args, ackRequest);
            } catch (Exception e) {
                log.accept("[socket] " + event + " failed: " + e);
                ack(ackRequest, "{\"code\":\"400\",\"message\":\"" + e.getMessage() + "\"}");
            }
        }, types);
    }

    private static void ack(AckRequest ack, String value) {
        if (ack != null && ack.isAckRequested()) {
            ack.sendAckData(value);
        }
    }

    private void ackEnc(AckRequest ack, JsonObject value) {
        ack(ack, Store.encrypt(value.toString()));
    }

    private void setUser(SocketIOClient c, Args a, AckRequest ack) {
        String userId = a.s(0);
        boolean valid = store.isDoctor(userId) || store.sessionValid(userId, a.s(3))
                || a.s(3).isEmpty() && store.awaitingRegistration(userId);
        if (valid) {
            bind(c, userId);
            sessionOf.put(c.getSessionId(), a.s(3));
        }
        ack(ack, "{\"code\":\"" + (valid ? "100" : "200") + "\"}");
    }

    private void bind(SocketIOClient c, String userId) {
        if (userId.isEmpty()) {
            return;
        }
        idsOf.computeIfAbsent(c.getSessionId(), k -> new java.util.LinkedHashSet<>()).add(userId);
        clientOf.put(userId, c.getSessionId());
        if (store.isDoctor(userId)) {
            sendPresence();
        }
    }

    private void unbind(SocketIOClient c) {
        sessionOf.remove(c.getSessionId());
        Set<String> ids = idsOf.remove(c.getSessionId());
        if (ids == null) {
            return;
        }
        boolean doctor = false;
        for (String id : ids) {
            clientOf.remove(id, c.getSessionId());
            doctor |= store.isDoctor(id);
        }
        if (doctor) {
            sendPresence();
        }
    }

    private void disconnected(SocketIOClient c) {
        log.accept("[socket] disconnected " + c.getSessionId());
        for (Call call : new ArrayList<>(calls.values())) {
            if (c.getSessionId().equals(call.callerClient) || c.getSessionId().equals(call.calleeClient)) {
                hangUp(c, call.id);
            }
        }
        unbind(c);
    }

    private Set<String> idsOf(SocketIOClient c) {
        return idsOf.getOrDefault(c.getSessionId(), java.util.Collections.emptySet());
    }

    private Set<String> idsWith(SocketIOClient c, String userId) {
        Set<String> ids = new java.util.LinkedHashSet<>(idsOf(c));
        ids.add(userId);
        return ids;
    }

    private String first(SocketIOClient c) {
        Set<String> ids = idsOf(c);
        return ids.isEmpty() ? "" : ids.iterator().next();
    }

    private boolean speaksFor(SocketIOClient c, String userId) {
        return idsOf(c).contains(userId);
    }

    /** user id -> "online" (connected) or "idle" (played by the server); offline users are absent */
    private Map<String, String> presence() {
        Map<String, String> p = new java.util.HashMap<>();
        for (String doctor : store.doctorUserIds()) {
            if (clientOf.containsKey(doctor)) {
                p.put(doctor, "online");
            } else if (store.doctorAvailable(doctor)) {
                p.put(doctor, "idle");
            }
        }
        return p;
    }

    /** onlineUsersApp: {"users": "<JSON text: user id -> connection id, or "" when idle>"} */
    private void sendPresence() {
        JsonObject users = new JsonObject();
        presence().forEach((id, state) ->
                users.addProperty(id, "online".equals(state) ? String.valueOf(clientOf.get(id)) : ""));
        JsonObject payload = new JsonObject();
        payload.addProperty("users", users.toString());
        server.getBroadcastOperations().sendEvent("onlineUsersApp", payload.toString());
    }

    /** Sends to the connection of this user id (or of the account it belongs to); false if none. */
    private boolean emit(String userId, String event, Object payload) {
        UUID id = clientOf.get(userId);
        if (id == null) {
            String account = store.accountOf(userId);
            id = account == null ? null : clientOf.get(account);
        }
        SocketIOClient client = id == null ? null : server.getClient(id);
        if (client == null) {
            return false;
        }
        log.accept("[socket] -> " + userId + " " + event + " " + payload);
        client.sendEvent(event, payload);
        return true;
    }

    private boolean connected(String userId) {
        UUID id = clientOf.get(userId);
        return id != null && server.getClient(id) != null;
    }

    private boolean simulated(String userId) {
        return userId != null && !connected(userId) && store.isDoctor(userId) && store.doctorAvailable(userId);
    }

    private void later(Runnable r) {
        timer.schedule(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                log.accept("[socket] " + e);
            }
        }, SIMULATED_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------------------------------------
    // calls

    private Call newCall(String kind, String callerId, String calleeId, String patientId, SocketIOClient c) {
        Call call = new Call(String.valueOf(callIds.incrementAndGet()), kind, callerId, calleeId, patientId);
        call.callerClient = c.getSessionId();
        calls.put(call.id, call);
        log.accept("[socket] call " + call.id + " (" + kind + ") " + callerId + " -> " + calleeId);
        return call;
    }

    /** An emergency goes to a connected doctor first, else to one the server plays. */
    private String responder() {
        String idle = null;
        for (String doctor : store.doctorUserIds()) {
            if (connected(doctor)) {
                return doctor;
            }
            if (idle == null && store.doctorAvailable(doctor)) {
                idle = doctor;
            }
        }
        return idle;
    }

    /** Tells the callee of an incoming call; a doctor the server plays picks up after a moment. */
    private void ring(Call call) {
        if (call.rung) {
            return;
        }
        call.rung = true;
        if (call.calleeId != null && connected(call.calleeId)) {
            call.calleeClient = clientOf.get(call.calleeId);
            JsonObject event = Store.obj("alert_type", call.kind, "broadcast_id", call.id,
                    "sender_name", store.displayName(call.callerId), "sender_user_id", call.callerId,
                    "patient_id", call.patientId);
            emit(call.calleeId, "incomingCall", event.toString());
        } else if (simulated(call.calleeId)) {
            later(() -> {
                if (calls.containsKey(call.id)) {
                    call.answered = true;
                    send(call.callerClient, "onReady", call.calleeId);
                }
            });
        } else {
            calls.remove(call.id);
            String who = call.calleeId == null ? "No doctor" : store.displayName(call.calleeId);
            send(call.callerClient, "onCartUserOffline", who + " is not available right now");
        }
    }

    private void appointmentCall(SocketIOClient c, Args a, AckRequest ack) {
        JsonObject appointment = a.json(0);
        String id = str(appointment, "appointment_id");
        if (id.isEmpty()) {
            id = str(appointment, "booking_id").isEmpty() ? str(appointment, "id") : str(appointment, "booking_id");
        }
        JsonObject result = new JsonObject();
        String refusal = store.appointmentCallRefusal(id);
        if (refusal != null) {
            result.addProperty("receiver_id", "");
            result.addProperty("broadcast_id", "0");
            result.addProperty("message", refusal);
            ackEnc(ack, result);
            return;
        }
        JsonObject booking = store.booking(id);
        String doctor = booking.get("doctor_user_id").getAsString();
        Call call = newCall("appointment", booking.get("user_id").getAsString(), doctor,
                booking.get("patient_id").getAsString(), c);
        result.addProperty("receiver_id", doctor);
        result.addProperty("broadcast_id", call.id);
        result.addProperty("message", "Connecting to " + store.displayName(doctor));
        ackEnc(ack, result);
        ring(call);
    }

    /** Remembers which connection is the callee once it speaks. */
    private void side(Call call, SocketIOClient c) {
        if (!c.getSessionId().equals(call.callerClient)) {
            call.calleeClient = c.getSessionId();
        }
    }

    private UUID other(Call call, SocketIOClient c) {
        if (c.getSessionId().equals(call.callerClient)) {
            return call.calleeClient != null ? call.calleeClient : clientOf.get(call.calleeId);
        }
        return call.callerClient;
    }

    private void send(UUID clientId, String event, Object payload) {
        SocketIOClient client = clientId == null ? null : server.getClient(clientId);
        if (client != null) {
            log.accept("[socket] -> " + clientId + " " + event + " " + payload);
            client.sendEvent(event, payload);
        }
    }

    /**
     * The call an event names; when the id is empty or stale (the app may not have stored it yet),
     * the live call this connection takes part in.
     */
    private Call callOf(SocketIOClient c, String callId) {
        Call call = calls.get(callId);
        if (call != null) {
            return call;
        }
        for (Call each : calls.values()) {
            if (c.getSessionId().equals(each.callerClient) || c.getSessionId().equals(each.calleeClient)) {
                return each;
            }
        }
        return null;
    }

    /** Passes offer, answer and candidates to the other side; a doctor the server plays answers itself. */
    private void relay(SocketIOClient c, String callId, String event, String payload) {
        Call call = callOf(c, callId);
        if (call == null) {
            return;
        }
        side(call, c);
        boolean fromCaller = c.getSessionId().equals(call.callerClient);
        if (fromCaller && simulated(call.calleeId)) {
            if (event.equals("onOffer")) {
                later(() -> {
                    send(call.callerClient, "onAnswer", payload.replace("a=setup:actpass", "a=setup:active"));
                    sendSimulatedCandidate(call, payload);
                });
            } else if (event.equals("onCandidate")) {
                later(() -> sendSimulatedCandidate(call, null));
            }
            return;
        }
        send(other(call, c), event, payload);
    }

    private void sendSimulatedCandidate(Call call, String offer) {
        if (call.candidateSent) {
            return;
        }
        call.candidateSent = true;
        String mid = "0";
        if (offer != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("a=mid:(\\S+)").matcher(offer);
            if (m.find()) {
                mid = m.group(1);
            }
        }
        JsonObject candidate = Store.obj("id", mid, "label", "0",
                "candidate", "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host");
        send(call.callerClient, "onCandidate", candidate.toString());
    }

    private void hangUp(SocketIOClient c, String callId) {
        Call call = callOf(c, callId);
        if (call == null) {
            return;
        }
        calls.remove(call.id);
        log.accept("[socket] call " + call.id + " ended by " + first(c));
        JsonObject event = Store.obj("broadcast_id", call.id, "user_id", first(c));
        send(other(call, c), "onRemoteHangUp", event.toString());
    }

    /** The callers waiting for this doctor to pick up. */
    private JsonObject queuedCalls(String doctorUserId) {
        JsonArray list = new JsonArray();
        for (Call call : calls.values()) {
            if (doctorUserId.equals(call.calleeId) && !call.answered) {
                list.add(Store.obj("sender_name", store.displayName(call.callerId)));
            }
        }
        JsonObject r = new JsonObject();
        r.add("queued_list", list);
        return r;
    }

    private void groupCall(SocketIOClient c, Args a, AckRequest ack) {
        String room = "group-" + callIds.incrementAndGet();
        JsonElement users = JsonParser.parseString(a.s(1).isEmpty() ? "[]" : a.s(1));
        JsonObject invite = Store.obj("callerId", first(c), "orgName", store.organizationName(),
                "broadcastId", room, "callerName", store.displayName(first(c)), "alertType", "group_call");
        invite.addProperty("groupName", a.s(0));
        invite.addProperty("appointmentId", a.s(3));
        if (users.isJsonArray()) {
            for (JsonElement u : users.getAsJsonArray()) {
                if (u.isJsonPrimitive()) {
                    emit(u.getAsString(), "onGroupCallInvite", invite.toString());
                }
            }
        }
        ackEnc(ack, Store.obj("broadcast_id", room));
    }

    // ---------------------------------------------------------------------------------------------
    // chat

    private void chatRequest(SocketIOClient c, Args a, AckRequest ack) {
        JsonObject result = new JsonObject();
        String refusal = store.chatRefusal(a.s(1));
        if (refusal != null) {
            result.addProperty("status", "false");
            result.addProperty("message", refusal);
            ackEnc(ack, result);
            return;
        }
        JsonObject chat = store.openChat(a.s(0), a.s(1));
        String id = chat.get("broadcast_id").getAsString();
        result.addProperty("status", "true");
        result.addProperty("broadCastID", id);
        ackEnc(ack, result);
        JsonObject request = Store.obj("broadcast_id", id, "user_id", a.s(0), "member_id", a.s(1),
                "member_name", store.displayName(a.s(1)), "created_at", chat.get("created_at").getAsString());
        boolean offered = false;
        for (String doctor : store.doctorUserIds()) {
            if (connected(doctor)) {
                offered |= emit(doctor, "starHealthChatRequest", request.toString());
            }
        }
        if (!offered) {
            String doctor = responder();
            if (doctor != null) {
                later(() -> acceptChat(id, doctor));
            }
        }
    }

    private void acceptChat(String broadcastId, String doctorUserId) {
        JsonObject chat = store.acceptChat(broadcastId, doctorUserId);
        if (chat == null) {
            return;
        }
        JsonObject event = Store.obj("receiver_id", doctorUserId, "broadcast_id", broadcastId,
                "doctor_name", store.displayName(doctorUserId));
        emit(chat.get("member_id").getAsString(), "onAcceptStarHealthChatRequest", event.toString());
    }

    private void message(SocketIOClient c, String sender, String text, String broadcastId, String type, AckRequest ack) {
        Call call = calls.get(broadcastId);
        if (call != null) {
            callMessage(c, call, sender, text, ack);
            return;
        }
        JsonObject stored = store.addMessage(broadcastId, sender, text, type);
        if (stored == null) {
            if (ack != null) {
                ackEnc(ack, Store.obj("status", "false", "message", "This chat is closed"));
            }
            return;
        }
        if (ack != null) {
            ackEnc(ack, Store.obj("userid", sender, "message", text, "createdOn", stored.get("timestamp").getAsString()));
        }
        String to = stored.get("receiver_user_id").getAsString();
        JsonObject event = Store.obj("from", sender, "message", text, "timestamp", stored.get("timestamp").getAsString(),
                "broadcast_id", broadcastId);
        emit(to, "message", event.toString());
    }

    /** A chat message during a call goes to the other side of the call. */
    private void callMessage(SocketIOClient c, Call call, String sender, String text, AckRequest ack) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        call.messages.add(Store.obj("sender", sender, "sender_name", store.displayName(sender), "broadcast_id", call.id,
                "message", text, "timestamp", timestamp));
        if (ack != null) {
            ackEnc(ack, Store.obj("userid", sender, "message", text, "createdOn", timestamp));
        }
        side(call, c);
        send(other(call, c), "message", Store.obj("from", sender, "message", text, "timestamp", timestamp,
                "broadcast_id", call.id).toString());
    }

    /** fetchStarHelathChat for a call: {"chat_data": [ChatMessage], "total_count": "N"} */
    private static JsonObject callChat(Call call) {
        JsonArray list = new JsonArray();
        call.messages.forEach(list::add);
        JsonObject r = new JsonObject();
        r.add("chat_data", list);
        r.addProperty("total_count", String.valueOf(list.size()));
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
