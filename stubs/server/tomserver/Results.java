// Stands in for the app's server: results of the server stand-in (uploaded sessions, progress, profile figures, ranking, duels).
package tomserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * The sessions the app uploads, and what follows from them: each learner's progress per
 * activity and training, the profile figures, the ranking of a training, badges, and the duels
 * (a duel session names an opponent; the opponent's answer names the duel as its host session).
 */
final class Results {

    static final class Duel {
        String id;
        String hostId;
        String opponentId;
        String trainingId;
        String activityId;
        long created;
        Map<String, Object> hostSession;
        Map<String, Object> answerSession;
        boolean started;
    }

    private final TomServer server;
    private final Random random = new Random();
    /** Every uploaded session, oldest first. */
    final List<Map<String, Object>> sessions = new ArrayList<>();
    final Map<String, Duel> duels = new LinkedHashMap<>();
    /** Last poke time (ms) per "learner>opponent". */
    private final Map<String, Long> pokes = new LinkedHashMap<>();
    /** Time of the last reset (s) per "learner>training": earlier sessions no longer count. */
    private final Map<String, Long> resets = new LinkedHashMap<>();
    private int duelCount;

    Results(TomServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "device/session", TomServer.Access.LEARNER, this::upload);
        server.route("GET", "device/learner/{learnerId}/detaileddata/{trainingId}", TomServer.Access.LEARNER,
                r -> progress(r.learner, r.param("trainingId")));
        server.route("GET", "device/{learnerId}/ranking/{trainingId}", TomServer.Access.LEARNER, this::ranking);
        server.route("GET", "device/learner/{learnerId}/duels/{trainingId}", TomServer.Access.LEARNER, this::duelList);
        server.route("GET", "device/learner/{learnerId}/randomopponent/{trainingId}", TomServer.Access.LEARNER, this::randomOpponent);
        server.route("POST", "device/duel/{duelId}/start", TomServer.Access.LEARNER, this::startDuel);
        server.route("GET", "device/duel/{duelId}", TomServer.Access.LEARNER, r -> {
            Duel duel = duel(r.param("duelId"));
            if (!r.learner.guid.equals(duel.hostId) && !r.learner.guid.equals(duel.opponentId)) {
                throw new ApiError(403, 403, "Not a duel of this learner");
            }
            return Json.obj("duel", describe(duel, r.learner));
        });
        server.route("POST", "device/learner/{learnerId}/poke/{opponentId}", TomServer.Access.LEARNER, this::poke);
    }

    /* region Sessions */

    private Object upload(ApiRequest r) {
        Object body = Json.parse(r.body);
        if (!(body instanceof List)) {
            throw ApiError.badRequest("A JSON array of sessions is expected");
        }
        List<Object> uploaded = Json.list(body);
        for (Object item : uploaded) {
            Map<String, Object> session = Json.map(item);
            if (session == null) {
                throw ApiError.badRequest("A session must be an object");
            }
            String learnerId = Json.str(session, "learnerId");
            if (learnerId != null && !learnerId.isEmpty() && !learnerId.equals(r.learner.guid)) {
                throw new ApiError(403, 403, "Session of another learner: " + learnerId);
            }
        }
        List<Object> createdDuels = new ArrayList<>();
        for (Object item : uploaded) {
            Map<String, Object> session = Json.map(item);
            session.put("learnerId", r.learner.guid);
            if (!session.containsKey("created")) {
                session.put("created", server.nowSeconds());
            }
            sessions.add(session);
            String activityId = Json.str(session, "activityId");
            if ("training-reset".equals(activityId)) {
                resets.put(r.learner.guid + ">" + Json.str(session, "trainingId"), Json.num(session, "created"));
            }
            Duel duel = duelFromSession(session);
            if (duel != null) {
                createdDuels.add(duel.id);
            }
        }
        return Json.obj("received", uploaded.size(), "duels", createdDuels);
    }

    /** Sessions of a learner in a training since the last reset (the training's events left out if activitiesOnly). */
    private List<Map<String, Object>> sessionsOf(String learnerId, String trainingId, boolean activitiesOnly) {
        Long reset = resets.get(learnerId + ">" + trainingId);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> session : sessions) {
            String activityId = Json.str(session, "activityId");
            if (learnerId.equals(Json.str(session, "learnerId")) && (trainingId == null || trainingId.equals(Json.str(session, "trainingId")))
                    && (reset == null || Json.num(session, "created") >= reset)
                    && !(activitiesOnly && (activityId == null || activityId.startsWith("training-")))) {
                result.add(session);
            }
        }
        return result;
    }

    /* endregion */

    /* region Progress, profile, ranking */

    /** Per activity: best progress, best points, total time, best score, count, success, last previous result. */
    private Map<String, Map<String, Object>> activities(String learnerId, String trainingId) {
        Map<String, Map<String, Object>> activities = new LinkedHashMap<>();
        for (Map<String, Object> session : sessionsOf(learnerId, trainingId, true)) {
            String id = Json.str(session, "activityId");
            Map<String, Object> data = Json.map(session, "data");
            Map<String, Object> activity = activities.get(id);
            if (activity == null) {
                activity = Json.obj("activityId", id, "progress", 0L, "totalPoints", 0L, "totalTime", 0.0, "score", 0.0,
                        "sessionsCount", 0L, "success", false);
                activities.put(id, activity);
            }
            activity.put("progress", Math.max(Json.num(activity, "progress"), Json.num(session, "progress")));
            activity.put("totalPoints", Math.max(Json.num(activity, "totalPoints"), Json.num(session, "points")));
            activity.put("totalTime", Json.dbl(activity, "totalTime") + Json.dbl(session, "time"));
            double score = session.containsKey("score") ? Json.dbl(session, "score") : Json.dbl(data, "score");
            activity.put("score", Math.max(Json.dbl(activity, "score"), score));
            activity.put("sessionsCount", Json.num(activity, "sessionsCount") + 1);
            activity.put("success", Json.bool(activity, "success") || Json.bool(data, "success"));
            if (data != null && data.get("previousResult") instanceof Map) {
                activity.put("previousResult", data.get("previousResult"));
            }
        }
        return activities;
    }

    private Object progress(Accounts.Learner learner, String trainingId) {
        server.catalog.training(trainingId);
        Map<String, Object> response = Json.obj("activities", Json.arr(activities(learner.guid, trainingId).values()),
                "steps", new ArrayList<>());
        // The learning path and its configuration are the ones the app sent last.
        for (Map<String, Object> session : sessionsOf(learner.guid, trainingId, false)) {
            Map<String, Object> data = Json.map(session, "data");
            if (data != null && data.get("steps") instanceof List) {
                response.put("steps", data.get("steps"));
            }
            if (data != null && data.get("trainingConfig") instanceof Map) {
                response.put("trainingConfig", data.get("trainingConfig"));
            }
        }
        return response;
    }

    /** Points of a learner in a training: the best points of each activity, added up. */
    long points(String learnerId, String trainingId) {
        long points = 0;
        for (Map<String, Object> activity : activities(learnerId, trainingId).values()) {
            points += Json.num(activity, "totalPoints");
        }
        return points;
    }

    /** 0-100: the share of the training's activities (toolboxes left out) completed by the learner. */
    private long trainingProgress(String learnerId, String trainingId) {
        Set<String> activityIds = new LinkedHashSet<>();
        String lang = server.catalog.language(trainingId, null);
        for (Map<String, Object> sequence : server.catalog.data(trainingId, lang, "sequences.json")) {
            if (!"toolbox".equals(Json.str(sequence, "type"))) {
                activityIds.add(Json.str(sequence, "id"));
            }
        }
        if (activityIds.isEmpty()) {
            return 0;
        }
        int completed = 0;
        for (Map<String, Object> activity : activities(learnerId, trainingId).values()) {
            if (activityIds.contains(Json.str(activity, "activityId")) && Json.num(activity, "progress") >= 100) {
                completed++;
            }
        }
        return Math.round(100.0 * completed / activityIds.size());
    }

    /** The profile figures: time, points, first session, active days and per training points, progress and badges. */
    Map<String, Object> profile(Accounts.Learner learner, String onlyTrainingId) {
        long time = 0;
        long firstSession = 0;
        Set<Long> days = new TreeSet<>();
        Set<String> trainingIds = new LinkedHashSet<>();
        for (Map<String, Object> session : sessions) {
            if (learner.guid.equals(Json.str(session, "learnerId"))) {
                long created = Json.num(session, "created");
                time += Math.round(Json.dbl(session, "time"));
                firstSession = firstSession == 0 ? created : Math.min(firstSession, created);
                days.add(Accounts.dayOf(created));
                if (Json.str(session, "trainingId") != null && server.catalog.trainings.containsKey(Json.str(session, "trainingId"))) {
                    trainingIds.add(Json.str(session, "trainingId"));
                }
            }
        }
        for (String id : server.catalog.trainings.keySet()) {
            if (server.catalog.hasAccess(learner, id)) {
                trainingIds.add(id);
            }
        }
        long points = 0;
        int completed = 0;
        Map<String, Object> trainings = new LinkedHashMap<>();
        for (String id : trainingIds) {
            long trainingPoints = points(learner.guid, id);
            long progress = trainingProgress(learner.guid, id);
            points += trainingPoints;
            completed += progress >= 100 ? 1 : 0;
            if (onlyTrainingId == null || onlyTrainingId.equals(id)) {
                trainings.put(id, Json.obj("points", trainingPoints, "progress", progress, "badges", badges(learner.guid, id)));
            }
        }
        return Json.obj("time", time, "points", points, "firstSession", firstSession, "completedTrainings", completed,
                "sessions", Json.arr(days), "trainings", trainings);
    }

    /** Badges the app reported as unlocked in its sessions (data.badges), with the time of the first report. */
    private List<Object> badges(String learnerId, String trainingId) {
        Map<String, Object> badges = new LinkedHashMap<>();
        for (Map<String, Object> session : sessionsOf(learnerId, trainingId, false)) {
            for (String badge : Json.strings(Json.list(Json.map(session, "data"), "badges"))) {
                if (badge != null && !badges.containsKey(badge)) {
                    badges.put(badge, Json.obj("id", badge, "unlockedTimestamp", Json.num(session, "created")));
                }
            }
        }
        return Json.arr(badges.values());
    }

    private Object ranking(ApiRequest r) {
        String trainingId = r.param("trainingId");
        server.catalog.training(trainingId);
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Accounts.Learner learner : server.accounts.learners.values()) {
            if (!learner.anonymous && (server.catalog.hasAccess(learner, trainingId) || learner == r.learner)) {
                Map<String, Object> userdata = learner.summary();
                userdata.put("points", points(learner.guid, trainingId));
                entries.add(Json.obj("userdata", userdata));
            }
        }
        entries.sort((a, b) -> Long.compare(Json.num(Json.map(b, "userdata"), "points"), Json.num(Json.map(a, "userdata"), "points")));
        long rank = 0;
        long previousPoints = -1;
        long myRank = 0;
        for (int i = 0; i < entries.size(); i++) {
            Map<String, Object> userdata = Json.map(entries.get(i), "userdata");
            long entryPoints = Json.num(userdata, "points");
            if (entryPoints != previousPoints) {
                rank = i + 1;
                previousPoints = entryPoints;
            }
            entries.get(i).put("rank", rank);
            if (r.learner.guid.equals(Json.str(userdata, "learnerId"))) {
                myRank = rank;
            }
        }
        return Json.obj("rank", myRank, "podium", Json.arr(entries.subList(0, Math.min(3, entries.size()))), "ranking", Json.arr(entries));
    }

    /* endregion */

    /* region Duels */

    private Duel duelFromSession(Map<String, Object> session) {
        Map<String, Object> data = Json.map(session, "data");
        String hostSessionId = Json.str(session, "hostSessionId");
        String learnerId = Json.str(session, "learnerId");
        if (hostSessionId != null && !hostSessionId.isEmpty()) {
            Duel duel = duels.get(hostSessionId);
            if (duel != null && learnerId.equals(duel.opponentId) && duel.answerSession == null) {
                duel.answerSession = session;
                duel.started = true;
                server.wall.duelFinished(duel);
            }
            return null;
        }
        String opponentId = Json.str(session, "opponentId");
        if (data == null || !"duel".equals(Json.str(data, "type")) || opponentId == null || opponentId.isEmpty()
                || !server.accounts.learners.containsKey(opponentId)) {
            return null;
        }
        Duel duel = new Duel();
        duel.id = "duel-" + (++duelCount);
        duel.hostId = learnerId;
        duel.opponentId = opponentId;
        duel.trainingId = Json.str(session, "trainingId");
        duel.activityId = Json.str(session, "activityId");
        duel.created = server.nowSeconds();
        duel.hostSession = session;
        duels.put(duel.id, duel);
        return duel;
    }

    private Duel duel(String id) {
        Duel duel = duels.get(id);
        if (duel == null) {
            throw ApiError.notFound("Duel " + id);
        }
        return duel;
    }

    private long remaining(Duel duel) {
        return Math.max(0, duel.created + server.settings.duelLifetimeSeconds - server.nowSeconds());
    }

    private static double hostScore(Duel duel) {
        Map<String, Object> data = Json.map(duel.hostSession, "data");
        return duel.hostSession.containsKey("score") ? Json.dbl(duel.hostSession, "score") : Json.dbl(data, "score");
    }

    /** A duel as one of its learners sees it: the other learner is the opponent. */
    private Map<String, Object> describe(Duel duel, Accounts.Learner viewer) {
        String otherId = viewer.guid.equals(duel.hostId) ? duel.opponentId : duel.hostId;
        Map<String, Object> hostData = Json.map(duel.hostSession, "data");
        Map<String, Object> data = Json.obj("score", hostScore(duel), "duelMessage", Json.str(hostData, "duelMessage"),
                "duelData", Json.obj("host", Json.map(hostData, "duelData")));
        return Json.obj("id", duel.id, "remaining", remaining(duel), "created", duel.created, "trainingId", duel.trainingId,
                "activityId", duel.activityId, "opponent", server.accounts.learner(otherId).summary(), "data", data);
    }

    private Object duelList(ApiRequest r) {
        String trainingId = r.param("trainingId");
        String activityId = r.query("activityId");
        List<Object> received = new ArrayList<>();
        List<Object> sent = new ArrayList<>();
        for (Duel duel : duels.values()) {
            if (duel.answerSession != null || remaining(duel) == 0 || !trainingId.equals(duel.trainingId)
                    || (activityId != null && !activityId.equals(duel.activityId))) {
                continue;
            }
            if (r.learner.guid.equals(duel.opponentId)) {
                received.add(describe(duel, r.learner));
            } else if (r.learner.guid.equals(duel.hostId)) {
                sent.add(describe(duel, r.learner));
            }
        }
        return Json.obj("received", received, "sent", sent);
    }

    private Object randomOpponent(ApiRequest r) {
        String trainingId = r.param("trainingId");
        server.catalog.training(trainingId);
        String liveSessionId = r.query("liveSessionId");
        List<Accounts.Learner> candidates = new ArrayList<>();
        for (Accounts.Learner learner : server.accounts.learners.values()) {
            if (learner != r.learner && !learner.anonymous && server.catalog.hasAccess(learner, trainingId)
                    && (liveSessionId == null || server.liveSessions.isParticipant(liveSessionId, learner.guid))) {
                candidates.add(learner);
            }
        }
        if (candidates.isEmpty()) {
            throw ApiError.notFound("Opponent");
        }
        Collections.shuffle(candidates, random);
        return candidates.get(0).summary();
    }

    private Object startDuel(ApiRequest r) {
        Duel duel = duel(r.param("duelId"));
        if (!r.learner.guid.equals(duel.opponentId)) {
            throw new ApiError(403, 403, "Only the challenged learner starts a duel");
        }
        if (remaining(duel) == 0) {
            throw new ApiError(406, 406, "Duel expired");
        }
        if (duel.started) {
            throw new ApiError(409, 409, "Duel already started");
        }
        duel.started = true;
        return Json.obj("duel", describe(duel, r.learner));
    }

    private Object poke(ApiRequest r) {
        Accounts.Learner opponent = server.accounts.learner(r.param("opponentId"));
        Map<String, Object> body = r.jsonBody();
        String key = r.learner.guid + ">" + opponent.guid;
        Long last = pokes.get(key);
        if (last != null && server.now() - last < server.settings.pokeIntervalSeconds * 1000) {
            throw new ApiError(429, 429, "Already poked");
        }
        pokes.put(key, server.now());
        server.wall.poked(r.learner, opponent, Json.str(body, "trainingId"), Json.str(body, "activityId"));
        return Json.obj("poked", opponent.guid);
    }

    /* endregion */
}
