// Stands in for the app's server: live sessions of the server stand-in and the tag cloud's socket.io channel.
package tomserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Live sessions of a training (training.json "liveSessions": id, code, and per activity whether
 * it is opened and its question): learners register with the session's code, the app asks
 * whether an activity is opened, and the tag cloud runs over socket.io (join-session,
 * get-items, add-item, vote-item, unvote-item, delete-item; events timer-start, timer-stop,
 * session-end, session-reset, activity-close, item-added, item-deleted, item-voted,
 * item-unvoted). The trainer's side (open, start, stop, end, reset, close) is this class's
 * public API and the calls POST admin/live/{liveSessionId}/{sequenceId}/{action}[?question=].
 */
public final class LiveSessions {

    public static final String BRAINSTORMING = "brainstorming";
    public static final String RANKING = "ranking";
    public static final String CLOSED = "closed";

    private static final class Item {
        String id;
        String text;
        String learnerId;
        long created;
        final Set<String> votes = new LinkedHashSet<>();
    }

    private static final class Activity {
        boolean opened;
        String phase = CLOSED;
        String question;
        long roundStarted;
        final List<Item> items = new ArrayList<>();
        final List<Map<String, Object>> previousRounds = new ArrayList<>();
    }

    private static final class Live {
        String id;
        String trainingId;
        String code;
        final Set<String> participants = new LinkedHashSet<>();
        final Map<String, Activity> activities = new LinkedHashMap<>();
    }

    private final TomServer server;
    private final Map<String, Live> lives = new LinkedHashMap<>();
    private SocketIOServer channel;
    private int channelPort;
    private int itemCount;

    LiveSessions(TomServer server) {
        this.server = server;
        for (Map.Entry<String, Map<String, Object>> training : server.catalog.trainings.entrySet()) {
            for (Object item : Json.list(training.getValue(), "liveSessions")) {
                Map<String, Object> data = Json.map(item);
                Live live = new Live();
                live.id = Json.str(data, "id");
                live.code = Json.str(data, "code");
                live.trainingId = training.getKey();
                Map<String, Object> activities = Json.map(data, "activities");
                if (activities != null) {
                    for (Map.Entry<String, Object> entry : activities.entrySet()) {
                        Activity activity = new Activity();
                        activity.opened = Json.bool(Json.map(entry.getValue()), "opened");
                        activity.question = Json.str(Json.map(entry.getValue()), "question");
                        live.activities.put(entry.getKey(), activity);
                    }
                }
                lives.put(live.id, live);
            }
        }
    }

    void register() {
        server.route("POST", "device/training/{trainingId}/livesession-register", TomServer.Access.LEARNER, r -> {
            String code = Json.str(r.jsonBody(), "code");
            for (Live live : lives.values()) {
                if (live.trainingId.equals(r.param("trainingId")) && code != null && code.trim().equalsIgnoreCase(live.code)) {
                    live.participants.add(r.learner.guid);
                    return Json.obj("liveSessionId", live.id);
                }
            }
            throw ApiError.notFound("Live session code " + code);
        });
        server.route("GET", "device/training/{trainingId}/livesession/{liveSessionId}/{sequenceId}/opened", TomServer.Access.LEARNER,
                r -> Json.obj("opened", activity(live(r.param("trainingId"), r.param("liveSessionId")), r.param("sequenceId"), false).opened));
        server.route("GET", "device/training/{trainingId}/livesession/{liveSessionId}/{sequenceId}/config", TomServer.Access.LEARNER, r -> {
            Live live = live(r.param("trainingId"), r.param("liveSessionId"));
            Activity activity = activity(live, r.param("sequenceId"), false);
            return Json.obj("host", channelHost(), "opened", activity.opened, "phase", activity.phase);
        });
        server.route("GET", "device/training/{trainingId}/{sequenceId}/report/{sequenceType}/{learnerId}", TomServer.Access.LEARNER, r -> {
            List<Object> rounds = new ArrayList<>();
            for (Live live : lives.values()) {
                String wanted = r.query("liveSessionId");
                Activity activity = live.activities.get(r.param("sequenceId"));
                if (activity != null && live.trainingId.equals(r.param("trainingId")) && (wanted == null || wanted.equals(live.id))) {
                    rounds.addAll(activity.previousRounds);
                }
            }
            rounds.sort((a, b) -> Long.compare(Json.num(Json.map(b), "date"), Json.num(Json.map(a), "date")));
            return Json.obj("previousSessions", rounds);
        });
        server.route("POST", "admin/live/{liveSessionId}/{sequenceId}/{action}", TomServer.Access.OPEN, r -> {
            trainerAction(r.param("liveSessionId"), r.param("sequenceId"), r.param("action"), r.query("question"));
            Activity activity = activity(liveById(r.param("liveSessionId")), r.param("sequenceId"), true);
            return Json.obj("opened", activity.opened, "phase", activity.phase, "question", activity.question);
        });
    }

    boolean isParticipant(String liveSessionId, String learnerId) {
        Live live = lives.get(liveSessionId);
        return live != null && live.participants.contains(learnerId);
    }

    private Live liveById(String liveSessionId) {
        Live live = liveSessionId == null ? null : lives.get(liveSessionId);
        if (live == null) {
            throw ApiError.notFound("Live session " + liveSessionId);
        }
        return live;
    }

    private Live live(String trainingId, String liveSessionId) {
        Live live = liveById(liveSessionId);
        if (!live.trainingId.equals(trainingId)) {
            throw ApiError.notFound("Live session " + liveSessionId);
        }
        return live;
    }

    private static Activity activity(Live live, String sequenceId, boolean create) {
        Activity activity = live.activities.get(sequenceId);
        if (activity == null) {
            activity = new Activity();
            if (create) {
                live.activities.put(sequenceId, activity);
            }
        }
        return activity;
    }

    /* region Trainer */

    /** Opens an activity of a live session to its learners. */
    public void open(String liveSessionId, String sequenceId) {
        trainerAction(liveSessionId, sequenceId, "open", null);
    }

    /** Starts a round of the tag cloud with a question (brainstorming; timer-start). */
    public void start(String liveSessionId, String sequenceId, String question) {
        trainerAction(liveSessionId, sequenceId, "start", question);
    }

    /** Ends the brainstorming (ranking; timer-stop). */
    public void stopBrainstorming(String liveSessionId, String sequenceId) {
        trainerAction(liveSessionId, sequenceId, "stop", null);
    }

    /** Ends the round: its items become a previous session of the report (session-end). */
    public void end(String liveSessionId, String sequenceId) {
        trainerAction(liveSessionId, sequenceId, "end", null);
    }

    /** Clears the round's items without keeping them (session-reset). */
    public void reset(String liveSessionId, String sequenceId) {
        trainerAction(liveSessionId, sequenceId, "reset", null);
    }

    /** Closes the activity to its learners (activity-close). */
    public void close(String liveSessionId, String sequenceId) {
        trainerAction(liveSessionId, sequenceId, "close", null);
    }

    /**
     * Another participant's side, as the app sends it: this learner registers with the live
     * session's code and adds a word to the activity's tag cloud (add-item). Returns its id.
     */
    public String addItem(String login, String liveSessionId, String sequenceId, String word) {
        synchronized (server) {
            Live live = liveById(liveSessionId);
            String learnerId = server.accounts.byLogin(login).guid;
            live.participants.add(learnerId);
            Object item = handle(null, Json.obj("liveSessionId", live.id, "learnerId", learnerId, "activityId", sequenceId, "item", word), "add-item");
            return Json.str(Json.map(item), "id");
        }
    }

    void trainerAction(String liveSessionId, String sequenceId, String action, String question) {
        synchronized (server) {
            Live live = liveById(liveSessionId);
            Activity activity = activity(live, sequenceId, true);
            String room = room(live.id, sequenceId);
            switch (action) {
                case "open":
                    activity.opened = true;
                    break;
                case "close":
                    activity.opened = false;
                    activity.phase = CLOSED;
                    emit(room, "activity-close", Json.obj());
                    break;
                case "start":
                    activity.opened = true;
                    if (question != null) {
                        activity.question = question;
                    }
                    activity.phase = BRAINSTORMING;
                    activity.roundStarted = server.nowSeconds();
                    emit(room, "timer-start", Json.obj("question", Json.obj("question", activity.question)));
                    break;
                case "stop":
                    activity.phase = RANKING;
                    emit(room, "timer-stop", Json.obj());
                    break;
                case "end":
                    List<Object> answers = new ArrayList<>();
                    for (Item item : activity.items) {
                        answers.add(describe(item, null));
                    }
                    activity.previousRounds.add(Json.obj("date", activity.roundStarted == 0 ? server.nowSeconds() : activity.roundStarted,
                            "question", Json.obj("question", activity.question), "answers", answers));
                    activity.items.clear();
                    activity.phase = CLOSED;
                    emit(room, "session-end", Json.obj());
                    break;
                case "reset":
                    activity.items.clear();
                    activity.phase = CLOSED;
                    emit(room, "session-reset", Json.obj());
                    break;
                default:
                    throw ApiError.badRequest("Unknown action " + action);
            }
        }
    }

    /* endregion */

    /* region Socket.io channel */

    /** The socket.io URL handed to the app by the config call. */
    String channelHost() {
        return "http://127.0.0.1:" + channelPort;
    }

    void startChannel() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            channelPort = probe.getLocalPort();
        }
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(channelPort);
        SocketIOServer socketServer = new SocketIOServer(configuration);
        socketServer.addEventListener("join-session", Map.class, (client, data, ack) -> answer(client, data, ack, "join-session"));
        for (final String event : new String[]{"get-items", "add-item", "vote-item", "unvote-item", "delete-item"}) {
            socketServer.addEventListener(event, Map.class, (client, data, ack) -> answer(client, data, ack, event));
        }
        socketServer.start();
        channel = socketServer;
    }

    void stopChannel() {
        if (channel != null) {
            channel.stop();
            channel = null;
        }
    }

    private static String room(String liveSessionId, String sequenceId) {
        return liveSessionId + "/" + sequenceId;
    }

    private void emit(String room, String event, Object data) {
        if (channel != null) {
            channel.getRoomOperations(room).sendEvent(event, data);
        }
    }

    /** Sends the event to the room but its sender (to all of it for a participant with no client). */
    private void emitToOthers(String room, SocketIOClient sender, String event, Object data) {
        if (sender == null) {
            emit(room, event, data);
        } else if (channel != null) {
            channel.getRoomOperations(room).sendEvent(event, sender, data);
        }
    }

    @SuppressWarnings("unchecked")
    private void answer(SocketIOClient client, Map data, AckRequest ack, String event) {
        Map<String, Object> reply;
        synchronized (server) {
            try {
                reply = Json.obj("code", 200, "body", handle(client, (Map<String, Object>) data, event));
            } catch (ApiError error) {
                reply = Json.obj("code", error.status, "body", error.response != null ? error.response : Json.obj("message", error.getMessage()));
            }
        }
        if (ack.isAckRequested()) {
            ack.sendAckData(reply);
        }
    }

    private Object handle(SocketIOClient client, Map<String, Object> data, String event) {
        Live live = liveById(Json.str(data, "liveSessionId"));
        String learnerId = Json.str(data, "learnerId");
        if (learnerId == null || !server.accounts.learners.containsKey(learnerId) || !live.participants.contains(learnerId)) {
            throw new ApiError(403, 403, "Not a participant of this live session");
        }
        String sequenceId = Json.str(data, "activityId");
        Activity activity = activity(live, sequenceId, true);
        String room = room(live.id, sequenceId);
        switch (event) {
            case "join-session":
                client.joinRoom(room);
                return Json.obj("phase", activity.opened ? activity.phase : CLOSED, "question", Json.obj("question", activity.question));
            case "get-items": {
                List<Object> items = new ArrayList<>();
                for (Item item : activity.items) {
                    items.add(describe(item, learnerId));
                }
                return items;
            }
            case "add-item": {
                if (!BRAINSTORMING.equals(activity.phase)) {
                    throw new ApiError(403, 403, "Not brainstorming");
                }
                String text = Json.str(data, "item") == null ? "" : Json.str(data, "item").trim();
                if (text.isEmpty()) {
                    throw new ApiError(400, 400, "Empty item");
                }
                for (Item item : activity.items) {
                    if (item.text.toLowerCase(Locale.ROOT).equals(text.toLowerCase(Locale.ROOT))) {
                        throw new ApiError(205, 205, "Duplicate item", describe(item, learnerId));
                    }
                }
                Item item = new Item();
                item.id = "item-" + (++itemCount);
                item.text = text;
                item.learnerId = learnerId;
                item.created = server.nowSeconds();
                activity.items.add(item);
                emitToOthers(room, client, "item-added", describe(item, null));
                return describe(item, learnerId);
            }
            case "vote-item":
            case "unvote-item": {
                if (CLOSED.equals(activity.phase)) {
                    throw new ApiError(403, 403, "Closed");
                }
                Item item = item(activity, Json.str(data, "id"));
                boolean vote = "vote-item".equals(event);
                if (vote) {
                    item.votes.add(learnerId);
                } else {
                    item.votes.remove(learnerId);
                }
                Map<String, Object> count = Json.obj("id", item.id, "votesCount", item.votes.size());
                channel.getRoomOperations(room).sendEvent(vote ? "item-voted" : "item-unvoted", count);
                return count;
            }
            default: {
                Item item = item(activity, Json.str(data, "id"));
                if (!learnerId.equals(item.learnerId)) {
                    throw new ApiError(403, 403, "Not this learner's item");
                }
                activity.items.remove(item);
                emitToOthers(room, client, "item-deleted", Json.obj("id", item.id));
                return Json.obj("id", item.id);
            }
        }
    }

    private static Item item(Activity activity, String id) {
        for (Item item : activity.items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        throw new ApiError(404, 404, "Item " + id + " not found");
    }

    private Map<String, Object> describe(Item item, String viewerId) {
        Accounts.Learner author = item.learnerId == null ? null : server.accounts.learners.get(item.learnerId);
        return Json.obj("id", item.id, "item", item.text, "votesCount", item.votes.size(), "hasVoted", viewerId != null && item.votes.contains(viewerId),
                "created", item.created, "learner", author == null ? null : Json.obj("learnerId", author.guid, "avatar", author.avatarPath()));
    }

    /* endregion */
}
