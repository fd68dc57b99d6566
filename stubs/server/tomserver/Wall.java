// Stands in for the app's server: wall and social side of the server stand-in (communications, actions, search, comments, notifications).
package tomserver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wall: communications from the content folder's wall.json (for everyone) and the ones this
 * server writes for one learner (duel results, pokes), with each learner's likes, bookmarks,
 * shares and views; the search over the articles; and the social side on the paths of the
 * app's SocialWS: comments and replies on a communication's activity, reactions, link
 * previews, notifications (replies, likes, mentions) and muting.
 */
public final class Wall {

    private static final String ACTIVITY_PREFIX = "activity-";
    private static final int SEARCH_PAGE_SIZE = 10;
    /** Reports (reaction "Reporting") from this many learners moderate a comment. */
    private static final int REPORTS_TO_MODERATE = 2;
    private static final Pattern MENTION = Pattern.compile("@([\\w.+-]+)");

    private static final class Communication {
        Map<String, Object> data;
        /** Null for everyone, else the learners who see it. */
        Set<String> recipients;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final Set<String> shares = new LinkedHashSet<>();
        final Set<String> views = new LinkedHashSet<>();

        String id() {
            return Json.str(data, "id");
        }
    }

    private static final class Comment {
        String id;
        String activityId;
        String parentId;
        String authorId;
        String message;
        List<Object> attachments = new ArrayList<>();
        long created;
        long modified;
        int revision = 1;
        final Map<String, Set<String>> reactions = new LinkedHashMap<>();
    }

    private static final class Notification {
        String id;
        String learnerId;
        String type;
        String senderId;
        String subjectId;
        String message;
        long created;
        boolean read;
    }

    private final TomServer server;
    private final Map<String, Communication> communications = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Notification> notifications = new ArrayList<>();
    /** Subjects (activity ids, comment ids of threads) each learner muted. */
    private final Map<String, Set<String>> muted = new LinkedHashMap<>();
    private int counter;

    Wall(TomServer server) {
        this.server = server;
        File file = new File(server.settings.contentFolder, "wall.json");
        try {
            for (Object item : Json.list(file.isFile() ? Json.read(file) : null)) {
                Communication communication = new Communication();
                communication.data = Json.map(item);
                communications.put(communication.id(), communication);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable " + file, e);
        }
    }

    void register() {
        server.route("GET", "device/wall", TomServer.Access.LEARNER, this::list);
        server.route("GET", "device/wall/{communicationId}", TomServer.Access.LEARNER, r -> {
            Communication communication = communication(r.learner, r.param("communicationId"));
            communication.views.add(r.learner.guid);
            return describe(communication, r.learner);
        });
        for (final String action : new String[]{"like", "unlike", "bookmark", "unbookmark", "shared"}) {
            server.route("POST", "device/wall/action/" + action, TomServer.Access.LEARNER, r -> act(r, action));
        }
        server.route("POST", "device/search", TomServer.Access.LEARNER, this::search);

        String social = "device/social/";
        server.route("GET", social + "activities/{activityId}/comments", TomServer.Access.LEARNER,
                r -> page(topComments(activity(r)), r, r.learner));
        server.route("POST", social + "activities/{activityId}/comments", TomServer.Access.LEARNER,
                r -> post(r, activity(r), null));
        server.route("GET", social + "activities/{activityId}/counters", TomServer.Access.LEARNER, r -> {
            Communication communication = communications.get(activity(r).substring(ACTIVITY_PREFIX.length()));
            List<Comment> top = topComments(activity(r));
            boolean commented = false;
            for (Comment comment : top) {
                commented |= comment.authorId.equals(r.learner.guid);
            }
            List<Object> counters = new ArrayList<>();
            counters.add(counter("Like", communication.likes.size(), communication.likes.contains(r.learner.guid)));
            counters.add(counter("Comment", top.size(), commented));
            return counters;
        });
        server.route("GET", social + "comments/{commentId}", TomServer.Access.LEARNER, r -> describe(comment(r), r.learner));
        server.route("GET", social + "comments/{commentId}/summary", TomServer.Access.LEARNER, r -> describe(comment(r), r.learner));
        server.route("PATCH", social + "comments/{commentId}", TomServer.Access.LEARNER, this::edit);
        server.route("DELETE", social + "comments/{commentId}", TomServer.Access.LEARNER, r -> {
            Comment comment = ownComment(r);
            comments.remove(comment.id);
            comments.values().removeIf(reply -> comment.id.equals(reply.parentId));
            return Json.obj("identifier", comment.id, "deleted", true);
        });
        server.route("GET", social + "comments/{commentId}/replies", TomServer.Access.LEARNER,
                r -> page(replies(comment(r).id), r, r.learner));
        server.route("POST", social + "comments/{commentId}/replies", TomServer.Access.LEARNER, r -> {
            Comment parent = comment(r);
            return post(r, parent.activityId, parent);
        });
        server.route("POST", social + "comments/{commentId}/reactions", TomServer.Access.LEARNER, this::react);
        server.route("DELETE", social + "comments/{commentId}/reactions/{reactionType}", TomServer.Access.LEARNER, r -> {
            Comment comment = comment(r);
            Set<String> learners = comment.reactions.get(r.param("reactionType"));
            if (learners == null || !learners.remove(r.learner.guid)) {
                throw ApiError.notFound("Reaction " + r.param("reactionType"));
            }
            return describe(comment, r.learner);
        });
        server.route("POST", social + "linkpreview", TomServer.Access.LEARNER, r -> linkPreview(Json.str(r.jsonBody(), "url")));
        server.route("GET", social + "notifications", TomServer.Access.LEARNER, this::notificationList);
        server.route("GET", social + "notifications/unread", TomServer.Access.LEARNER, r -> {
            int count = 0;
            for (Notification notification : notificationsOf(r.learner, null)) {
                count += notification.read ? 0 : 1;
            }
            return Json.obj("count", count);
        });
        server.route("PATCH", social + "notifications/{notificationId}", TomServer.Access.LEARNER, r -> {
            for (Notification notification : notificationsOf(r.learner, null)) {
                if (notification.id.equals(r.param("notificationId"))) {
                    notification.read = Json.bool(r.jsonBody(), "read");
                    return describe(notification);
                }
            }
            throw ApiError.notFound("Notification " + r.param("notificationId"));
        });
        server.route("PATCH", social + "notifications", TomServer.Access.LEARNER, r -> markRead(r, null));
        server.route("PATCH", social + "subjects/{subjectId}/notifications", TomServer.Access.LEARNER, r -> markRead(r, r.param("subjectId")));
        server.route("GET", social + "subjects/{subjectId}/notifies", TomServer.Access.LEARNER,
                r -> Json.obj("notifies", !mutedBy(r.learner.guid).contains(r.param("subjectId"))));
        server.route("PATCH", social + "subjects/{subjectId}/notifies", TomServer.Access.LEARNER, r -> {
            boolean notifies = Json.bool(r.jsonBody(), "notifies");
            if (notifies) {
                mutedBy(r.learner.guid).remove(r.param("subjectId"));
            } else {
                mutedBy(r.learner.guid).add(r.param("subjectId"));
            }
            return Json.obj("notifies", notifies);
        });
    }

    /* region Communications */

    private boolean visibleTo(Communication communication, Accounts.Learner learner) {
        return communication.recipients == null || (learner != null && communication.recipients.contains(learner.guid));
    }

    private Communication communication(Accounts.Learner learner, String id) {
        Communication communication = id == null ? null : communications.get(id);
        if (communication == null || !visibleTo(communication, learner)) {
            throw ApiError.notFound("Communication " + id);
        }
        return communication;
    }

    private Map<String, Object> describe(Communication communication, Accounts.Learner learner) {
        Map<String, Object> item = Json.map(Json.copy(communication.data));
        String guid = learner == null ? "" : learner.guid;
        String activityId = ACTIVITY_PREFIX + communication.id();
        item.put("date", wallDate(Json.num(communication.data, "date")));
        item.put("socialActivityId", activityId);
        item.put("likesCount", communication.likes.size());
        item.put("sharesCount", communication.shares.size());
        item.put("viewsCount", communication.views.size());
        item.put("commentsCount", topComments(activityId).size());
        item.put("liked", communication.likes.contains(guid));
        item.put("favorite", communication.favorites.contains(guid));
        item.put("shared", communication.shares.contains(guid));
        item.put("viewed", communication.views.contains(guid));
        item.put("notificationsEnabled", !mutedBy(guid).contains(activityId));
        return item;
    }

    private List<Communication> visible(Accounts.Learner learner) {
        List<Communication> list = new ArrayList<>();
        for (Communication communication : communications.values()) {
            if (visibleTo(communication, learner)) {
                list.add(communication);
            }
        }
        list.sort((a, b) -> Long.compare(Json.num(b.data, "date"), Json.num(a.data, "date")));
        return list;
    }

    private Object list(ApiRequest r) {
        int page = r.intQuery("page", 0);
        int limit = Math.max(1, r.intQuery("limit", 0));
        boolean bookmarked = r.query.containsKey("filters[bookmarked]");
        boolean excludeBanner = "true".equals(r.query("excludeHomeBanner"));
        List<Communication> matching = new ArrayList<>();
        for (Communication communication : visible(r.learner)) {
            if ((!bookmarked || communication.favorites.contains(r.learner.guid)) && !(excludeBanner && Json.bool(communication.data, "featured"))) {
                matching.add(communication);
            }
        }
        List<Object> items = new ArrayList<>();
        for (int i = page * limit; i >= 0 && i < Math.min(matching.size(), (page + 1) * limit); i++) {
            items.add(describe(matching.get(i), r.learner));
        }
        return Json.obj("list", items, "page", page, "count", matching.size(), "pageSize", limit,
                "pagecount", (matching.size() + limit - 1) / limit);
    }

    List<Object> featured(Accounts.Learner learner) {
        List<Object> featured = new ArrayList<>();
        for (Communication communication : visible(learner)) {
            if (Json.bool(communication.data, "featured")) {
                featured.add(describe(communication, learner));
            }
        }
        return featured;
    }

    int unseenCount(Accounts.Learner learner) {
        int count = 0;
        for (Communication communication : visible(learner)) {
            count += communication.views.contains(learner.guid) ? 0 : 1;
        }
        return count;
    }

    private Object act(ApiRequest r, String action) {
        Map<String, Object> body = r.jsonBody();
        String learnerId = Json.str(body, "learnerId");
        if (learnerId != null && !learnerId.equals(r.learner.guid)) {
            throw new ApiError(403, 403, "Not this learner");
        }
        Communication communication = communication(r.learner, Json.str(body, "communicationId"));
        String guid = r.learner.guid;
        if (action.endsWith("like") && communication.data.containsKey("likeEnabled") && !Json.bool(communication.data, "likeEnabled")) {
            throw new ApiError(403, 403, "Likes are off for this communication");
        }
        if (action.equals("shared") && communication.data.containsKey("shareEnabled") && !Json.bool(communication.data, "shareEnabled")) {
            throw new ApiError(403, 403, "Sharing is off for this communication");
        }
        switch (action) {
            case "like":
                communication.likes.add(guid);
                break;
            case "unlike":
                communication.likes.remove(guid);
                break;
            case "bookmark":
                communication.favorites.add(guid);
                break;
            case "unbookmark":
                communication.favorites.remove(guid);
                break;
            default:
                communication.shares.add(guid);
                break;
        }
        return describe(communication, r.learner);
    }

    private String add(Set<String> recipients, Map<String, Object> data) {
        Communication communication = new Communication();
        data.put("id", "server-" + (++counter));
        data.put("date", server.nowSeconds());
        data.put("layout", "top");
        data.put("likeEnabled", true);
        data.put("commentEnabled", false);
        data.put("shareEnabled", false);
        communication.data = data;
        communication.recipients = recipients;
        communications.put(communication.id(), communication);
        return communication.id();
    }

    /** Each learner of a finished duel gets its result on the wall. */
    void duelFinished(Results.Duel duel) {
        double hostScore = score(duel.hostSession);
        double answerScore = score(duel.answerSession);
        String winner = hostScore == answerScore ? null : hostScore > answerScore ? duel.hostId : duel.opponentId;
        for (String guid : new String[]{duel.hostId, duel.opponentId}) {
            String otherId = guid.equals(duel.hostId) ? duel.opponentId : duel.hostId;
            Accounts.Learner other = server.accounts.learner(otherId);
            String outcome = winner == null ? "Draw" : winner.equals(guid) ? "Won" : "Lost";
            Map<String, Object> data = Json.obj("description", outcome + " against " + other.displayName(),
                    "duelMessage", Json.str(Json.map(duel.hostSession, "data"), "duelMessage"), "opponent", other.summary(),
                    "trainingId", duel.trainingId, "activityId", duel.activityId, "duelId", duel.id, "result", outcome.toLowerCase(Locale.ROOT),
                    "score", guid.equals(duel.hostId) ? hostScore : answerScore,
                    "opponentScore", guid.equals(duel.hostId) ? answerScore : hostScore);
            Set<String> recipients = new LinkedHashSet<>();
            recipients.add(guid);
            add(recipients, Json.obj("type", "quizduel", "title", "Duel: " + outcome, "authorDisplayName", other.displayName(), "data", data));
        }
    }

    private static double score(Map<String, Object> session) {
        return session.containsKey("score") ? Json.dbl(session, "score") : Json.dbl(Json.map(session, "data"), "score");
    }

    void poked(Accounts.Learner learner, Accounts.Learner opponent, String trainingId, String activityId) {
        Set<String> recipients = new LinkedHashSet<>();
        recipients.add(opponent.guid);
        add(recipients, Json.obj("type", "push", "title", learner.displayName() + " is waiting for your answer", "authorDisplayName", learner.displayName(),
                "data", Json.obj("description", learner.displayName() + " poked you", "trainingId", trainingId,
                        "activityId", activityId, "opponent", learner.summary())));
    }

    private Object search(ApiRequest r) {
        String query = r.query("query") == null ? "" : r.query("query").toLowerCase(Locale.ROOT).trim();
        int page = Math.max(1, r.intQuery("page", 0));
        List<Communication> found = new ArrayList<>();
        for (Communication communication : visible(r.learner)) {
            if (!"article".equals(Json.str(communication.data, "type"))) {
                continue;
            }
            Map<String, Object> data = Json.map(communication.data, "data");
            StringBuilder article = new StringBuilder();
            for (Object block : Json.list(data, "article")) {
                String blockText = Json.str(Json.map(block), "text");
                article.append(' ').append(blockText == null ? "" : blockText);
            }
            String text = (Json.str(communication.data, "title") + " " + Json.str(data, "description") + article)
                    .toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String term : query.split("\\s+")) {
                all &= term.isEmpty() || text.contains(term);
            }
            if (all) {
                found.add(communication);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++) {
            Communication communication = found.get(i);
            Map<String, Object> data = Json.map(communication.data, "data");
            list.add(Json.obj("id", communication.id(), "title", Json.str(communication.data, "title"),
                    "timestamp", Json.num(communication.data, "date"), "views", communication.views.size(),
                    "image", Json.str(data, "image"), "type", Json.str(communication.data, "type")));
        }
        return Json.obj("articles", Json.obj("page", page, "pagecount", Math.max(1, (found.size() + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE),
                "count", found.size(), "list", list));
    }

    /* endregion */

    /* region Comments */

    private String activity(ApiRequest r) {
        String activityId = r.param("activityId");
        if (activityId == null || !activityId.startsWith(ACTIVITY_PREFIX)) {
            throw ApiError.notFound("Activity " + activityId);
        }
        Communication communication = communication(r.learner, activityId.substring(ACTIVITY_PREFIX.length()));
        if (communication.data.containsKey("commentEnabled") && !Json.bool(communication.data, "commentEnabled") && "POST".equals(r.method)) {
            throw new ApiError(403, 403, "Comments are off for this communication");
        }
        return activityId;
    }

    private Comment comment(ApiRequest r) {
        Comment comment = comments.get(r.param("commentId"));
        if (comment == null) {
            throw ApiError.notFound("Comment " + r.param("commentId"));
        }
        communication(r.learner, comment.activityId.substring(ACTIVITY_PREFIX.length()));
        return comment;
    }

    private Comment ownComment(ApiRequest r) {
        Comment comment = comment(r);
        if (!comment.authorId.equals(r.learner.guid)) {
            throw new ApiError(403, 403, "Not the author of this comment");
        }
        return comment;
    }

    private List<Comment> topComments(String activityId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (activityId.equals(comment.activityId) && comment.parentId == null) {
                list.add(0, comment);
            }
        }
        return list;
    }

    private List<Comment> replies(String commentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (commentId.equals(comment.parentId)) {
                list.add(comment);
            }
        }
        return list;
    }

    private Object page(List<Comment> list, ApiRequest r, Accounts.Learner viewer) {
        return paged(list, r, comment -> describe(comment, viewer));
    }

    /** One page of a list: ?offset (0 first) and ?limit (all by default). */
    private static <T> Object paged(List<T> list, ApiRequest r, Function<T, Object> describe) {
        int offset = Math.max(0, r.intQuery("offset", 0));
        int limit = Math.max(0, r.intQuery("limit", list.size()));
        List<Object> items = new ArrayList<>();
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) {
            items.add(describe.apply(list.get(i)));
        }
        return Json.obj("offset", offset, "limit", limit, "totalCount", list.size(), "items", items);
    }

    private Map<String, Object> author(String guid) {
        Accounts.Learner learner = server.accounts.learner(guid);
        return Json.obj("identifier", learner.guid, "avatar", learner.avatarPath(), "firstname", learner.firstname,
                "lastname", learner.lastname, "displayName", learner.displayName(), "email", learner.email);
    }

    private static Map<String, Object> counter(String type, int count, boolean selfReacted) {
        return Json.obj("reactionType", type, "count", count, "selfReacted", selfReacted);
    }

    private Map<String, Object> describe(Comment comment, Accounts.Learner viewer) {
        List<Comment> replies = replies(comment.id);
        Set<String> repliers = new LinkedHashSet<>();
        for (Comment reply : replies) {
            repliers.add(reply.authorId);
        }
        Set<String> likes = reactions(comment, "Like");
        List<Object> counters = new ArrayList<>();
        counters.add(counter("Like", likes.size(), likes.contains(viewer.guid)));
        counters.add(counter("Comment", replies.size(), repliers.contains(viewer.guid)));
        Set<String> reports = reactions(comment, "Reporting");
        if (!reports.isEmpty()) {
            counters.add(counter("Reporting", reports.size(), reports.contains(viewer.guid)));
        }
        boolean moderated = reports.size() >= REPORTS_TO_MODERATE;
        return Json.obj("identifier", comment.id, "message", moderated ? null : comment.message,
                "attachments", moderated ? new ArrayList<>() : comment.attachments, "counters", counters,
                "author", author(comment.authorId), "moderated", moderated, "repliersCount", repliers.size(),
                "lastReplier", replies.isEmpty() ? null : author(replies.get(replies.size() - 1).authorId),
                "creationDate", iso(comment.created), "lastModificationDate", iso(comment.modified),
                "revision", String.valueOf(comment.revision));
    }

    private Set<String> reactions(Comment comment, String type) {
        Set<String> set = comment.reactions.get(type);
        if (set == null) {
            set = new LinkedHashSet<>();
            comment.reactions.put(type, set);
        }
        return set;
    }

    /**
     * Another learner's side, as the app sends it: this learner's comment on a communication, or
     * the reply when the subject is a comment's id. Returns the comment's id.
     */
    public String comment(String login, String subjectId, String message) {
        ApiRequest r = new ApiRequest("POST", "", new LinkedHashMap<String, String>(), new LinkedHashMap<String, String>(),
                Json.write(Json.obj("message", message)), "");
        r.learner = server.accounts.byLogin(login);
        Comment parent = comments.get(subjectId);
        Object posted = post(r, parent == null ? ACTIVITY_PREFIX + subjectId : parent.activityId, parent);
        return Json.str(Json.map(posted), "identifier");
    }

    private Object post(ApiRequest r, String activityId, Comment parent) {
        Map<String, Object> body = r.jsonBody();
        String message = Json.str(body, "message");
        List<Object> attachments = Json.list(body, "attachments");
        if ((message == null || message.trim().isEmpty()) && attachments.isEmpty()) {
            throw ApiError.badRequest("A comment needs a message or an attachment");
        }
        Comment comment = new Comment();
        comment.id = "comment-" + (++counter);
        comment.activityId = activityId;
        comment.parentId = parent == null ? null : parent.id;
        comment.authorId = r.learner.guid;
        comment.message = message;
        comment.attachments = attachments;
        comment.created = server.now();
        comment.modified = comment.created;
        comments.put(comment.id, comment);
        if (parent != null) {
            notify(parent.authorId, "Reply", r.learner, comment, r.learner.displayName() + " replied to your comment");
        }
        notifyMentions(r.learner, comment);
        return Json.obj("identifier", comment.id, "lastModificationDate", iso(comment.modified));
    }

    private Object edit(ApiRequest r) {
        Comment comment = ownComment(r);
        Map<String, Object> body = r.jsonBody();
        String revision = Json.str(body, "revision");
        if (revision != null && !revision.equals(String.valueOf(comment.revision))) {
            throw new ApiError(409, 409, "The comment changed since revision " + revision);
        }
        if (body.containsKey("message")) {
            comment.message = Json.str(body, "message");
        }
        if (body.containsKey("attachments")) {
            comment.attachments = Json.list(body, "attachments");
        }
        comment.revision++;
        comment.modified = server.now();
        notifyMentions(r.learner, comment);
        return describe(comment, r.learner);
    }

    private Object react(ApiRequest r) {
        Comment comment = comment(r);
        String type = Json.str(r.jsonBody(), "reactionType");
        if (!"Like".equals(type) && !"Reporting".equals(type)) {
            throw ApiError.badRequest("Unknown reaction " + type);
        }
        if (reactions(comment, type).add(r.learner.guid) && "Like".equals(type)) {
            notify(comment.authorId, "Like", r.learner, comment, r.learner.displayName() + " likes your comment");
        }
        return describe(comment, r.learner);
    }

    private void notifyMentions(Accounts.Learner sender, Comment comment) {
        if (comment.message == null) {
            return;
        }
        Matcher matcher = MENTION.matcher(comment.message);
        while (matcher.find()) {
            for (Accounts.Learner learner : server.accounts.learners.values()) {
                if (!learner.anonymous && matcher.group(1).equalsIgnoreCase(learner.login)) {
                    notify(learner.guid, "Mention", sender, comment, sender.displayName() + " mentioned you");
                }
            }
        }
    }

    private static Object linkPreview(String url) {
        if (url == null || !url.matches("(?i)https?://[^/\\s]+.*")) {
            throw ApiError.badRequest("An http(s) URL is expected");
        }
        String host = url.replaceFirst("(?i)https?://", "").replaceFirst("[/?#].*", "");
        String path = url.replaceFirst("(?i)https?://[^/]*", "").replaceFirst("[?#].*", "");
        String name = path.isEmpty() || path.endsWith("/") ? host : path.substring(path.lastIndexOf('/') + 1);
        String lower = path.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif" : lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".pdf") ? "application/pdf" : "text/html";
        return Json.obj("contentType", type, "previewTitle", name, "previewDescription", host,
                "previewThumbnailUrl", type.startsWith("image/") ? url : null);
    }

    /* endregion */

    /* region Notifications */

    private Set<String> mutedBy(String guid) {
        Set<String> set = muted.get(guid);
        if (set == null) {
            set = new LinkedHashSet<>();
            muted.put(guid, set);
        }
        return set;
    }

    /**
     * A notification about a comment; its subject is the comment's thread (the comment a reply answers), whose
     * summary the app opens. A learner who muted the communication or the thread gets none.
     */
    private void notify(String learnerId, String type, Accounts.Learner sender, Comment comment, String message) {
        String subjectId = comment.parentId == null ? comment.id : comment.parentId;
        if (learnerId.equals(sender.guid) || mutedBy(learnerId).contains(comment.activityId) || mutedBy(learnerId).contains(subjectId)) {
            return;
        }
        Notification notification = new Notification();
        notification.id = "notification-" + (++counter);
        notification.learnerId = learnerId;
        notification.type = type;
        notification.senderId = sender.guid;
        notification.subjectId = subjectId;
        notification.message = message;
        notification.created = server.now();
        notifications.add(notification);
    }

    private List<Notification> notificationsOf(Accounts.Learner learner, String subjectId) {
        List<Notification> list = new ArrayList<>();
        for (Notification notification : notifications) {
            if (notification.learnerId.equals(learner.guid) && (subjectId == null || subjectId.equals(notification.subjectId))) {
                list.add(0, notification);
            }
        }
        return list;
    }

    private Map<String, Object> describe(Notification notification) {
        List<Object> senders = new ArrayList<>();
        senders.add(author(notification.senderId));
        return Json.obj("identifier", notification.id, "message", notification.message, "creationDate", iso(notification.created),
                "notificationType", notification.type, "senders", senders, "subject", Json.obj("identifier", notification.subjectId),
                "read", notification.read);
    }

    private Object notificationList(ApiRequest r) {
        return paged(notificationsOf(r.learner, null), r, this::describe);
    }

    private Object markRead(ApiRequest r, String subjectId) {
        boolean read = Json.bool(r.jsonBody(), "read");
        int changed = 0;
        for (Notification notification : notificationsOf(r.learner, subjectId)) {
            changed += notification.read != read ? 1 : 0;
            notification.read = read;
        }
        return Json.obj("changed", changed);
    }

    /** A communication's date (seconds) as the app reads it: "yyyy-MM-dd HH:mm:ss" in Central European Time. */
    private static String wallDate(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("CET"));
        return format.format(new Date(seconds * 1000));
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /* endregion */
}
