// Stands in for the app's server: trainings of the server stand-in, read from its content folder (list, manifest, files, archive).
package tomserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The trainings of the content folder: trainings/&lt;id&gt;/training.json describes one training
 * (the fields the app reads, plus this server's own: version, published, access,
 * registrationCode, archive, changelog, requiredPlatformVersion, liveSessions) and
 * trainings/&lt;id&gt;/assets/ holds its files. The manifest (files with md5 and size), the light
 * archive and the summary are computed from those files. Publishers, categories, skills,
 * shared images and the welcome's apps section (apps.json) come from the folder too.
 */
final class Catalog {

    /** Keys of training.json that are this server's own and never sent to the app. */
    private static final List<String> SERVER_KEYS = Arrays.asList("published", "access", "registrationCode", "archive",
            "changelog", "requiredPlatformVersion", "liveSessions");
    private static final String ARCHIVE_NAME = "light.zip";

    private final TomServer server;
    private final File folder;
    final Map<String, Map<String, Object>> trainings = new LinkedHashMap<>();
    final List<Map<String, Object>> contacts = new ArrayList<>();
    private final Map<String, byte[]> archives = new LinkedHashMap<>();

    Catalog(TomServer server) {
        this.server = server;
        this.folder = server.settings.contentFolder;
        File[] trainingFolders = new File(folder, "trainings").listFiles(File::isDirectory);
        if (trainingFolders != null) {
            Arrays.sort(trainingFolders);
            for (File trainingFolder : trainingFolders) {
                Map<String, Object> training = Json.map(readQuietly(new File(trainingFolder, "training.json")));
                if (training != null) {
                    training.put("id", trainingFolder.getName());
                    trainings.put(trainingFolder.getName(), training);
                }
            }
        }
    }

    private static Object readQuietly(File file) {
        try {
            return file.isFile() ? Json.read(file) : null;
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable " + file, e);
        }
    }

    void register() {
        server.route("GET", "device/publishers", TomServer.Access.OPEN, r -> {
            Object publishers = readQuietly(new File(folder, "publishers.json"));
            return Json.obj("publishers", publishers == null ? new ArrayList<>() : publishers);
        });
        server.route("POST", "device/publisher/contact", TomServer.Access.OPEN, r -> {
            Map<String, Object> message = r.jsonBody();
            if (Json.str(message, "email") == null || Json.str(message, "message") == null) {
                throw ApiError.badRequest("email and message are required");
            }
            message.put("date", server.nowSeconds());
            message.put("learnerId", r.learner == null ? null : r.learner.guid);
            contacts.add(message);
            return Json.obj("received", true);
        });
        server.route("GET", "device/trainings", TomServer.Access.OPEN, r -> {
            List<Object> list = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (String id : trainings.keySet()) {
                if (visible(r.learner, id)) {
                    list.add(describe(id, r.learner));
                    ids.add(id);
                }
            }
            return Json.obj("trainings", list, "categories", categories(ids));
        });
        server.route("GET", "device/training/{trainingId}", TomServer.Access.OPEN, r -> {
            String id = r.param("trainingId");
            if (!visible(r.learner, id)) {
                throw ApiError.notFound("Training " + id);
            }
            return describe(id, r.learner);
        });
        server.route("GET", "device/training/{trainingId}/manifest", TomServer.Access.OPEN, r -> manifest(r));
        server.route("GET", "device/training/{trainingId}/summary", TomServer.Access.OPEN, r -> {
            String id = r.param("trainingId");
            if (!visible(r.learner, id)) {
                throw ApiError.notFound("Training " + id);
            }
            return Json.obj("coachings", summary(id, r.language()));
        });
        server.route("POST", "device/training/register", TomServer.Access.LEARNER, r -> registerWithCode(r));
        server.route("GET", "device/skills", TomServer.Access.OPEN, r -> {
            Object skills = readQuietly(new File(folder, "skills.json"));
            return skills == null ? new ArrayList<>() : skills;
        });
        server.route("GET", "device/welcome", TomServer.Access.OPEN, r -> welcome(r));
    }

    /* region Access */

    Map<String, Object> training(String id) {
        Map<String, Object> training = id == null ? null : trainings.get(id);
        if (training == null) {
            throw ApiError.notFound("Training " + id);
        }
        return training;
    }

    /** A learner may download a published training that is public or that the learner registered to. */
    boolean hasAccess(Accounts.Learner learner, String id) {
        Map<String, Object> training = id == null ? null : trainings.get(id);
        if (training == null || (training.containsKey("published") && !Json.bool(training, "published"))) {
            return false;
        }
        if (learner == null) {
            return "downloadable".equals(Json.str(training, "guestAccess"));
        }
        return !"code".equals(Json.str(training, "access")) || learner.trainings.contains(id);
    }

    private boolean visible(Accounts.Learner learner, String id) {
        Map<String, Object> training = trainings.get(id);
        if (training == null) {
            return false;
        }
        if (learner == null) {
            String guest = Json.str(training, "guestAccess");
            return guest != null && !"invisible".equals(guest) && !(training.containsKey("published") && !Json.bool(training, "published"));
        }
        return hasAccess(learner, id);
    }

    private Map<String, Object> describe(String id, Accounts.Learner learner) {
        Map<String, Object> training = Json.map(Json.copy(training(id)));
        for (String key : SERVER_KEYS) {
            training.remove(key);
        }
        training.put("learnerAccess", learner != null && hasAccess(learner, id) ? "downloadable" : "visible");
        if (!training.containsKey("badges")) {
            training.put("badges", new ArrayList<>());
        }
        if (!training.containsKey("locks")) {
            training.put("locks", new ArrayList<>());
        }
        return training;
    }

    private List<Object> categories(List<String> visibleTrainings) {
        List<Object> categories = new ArrayList<>();
        for (Object item : Json.list(readQuietly(new File(folder, "categories.json")))) {
            Map<String, Object> category = Json.map(Json.copy(item));
            List<String> ids = Json.strings(category.get("trainings"));
            ids.retainAll(visibleTrainings);
            category.put("trainings", ids);
            categories.add(category);
        }
        return categories;
    }

    private Object registerWithCode(ApiRequest r) {
        String code = Json.str(r.jsonBody(), "code");
        for (Map.Entry<String, Map<String, Object>> entry : trainings.entrySet()) {
            String registrationCode = Json.str(entry.getValue(), "registrationCode");
            if (code != null && registrationCode != null && registrationCode.equalsIgnoreCase(code.trim())) {
                String id = entry.getKey();
                String status;
                if (entry.getValue().containsKey("published") && !Json.bool(entry.getValue(), "published")) {
                    status = "no-content";
                } else if (!r.learner.trainings.add(id)) {
                    status = "duplicate";
                } else {
                    status = "registered";
                }
                return Json.obj("trainingId", id, "status", status);
            }
        }
        throw ApiError.notFound("Registration code " + code);
    }

    /* endregion */

    /* region Manifest and files */

    private File assetsFolder(String id) {
        return new File(new File(new File(folder, "trainings"), id), "assets");
    }

    /** The training's files, as logical paths ("database/en/cards.json"), sorted. */
    private List<String> assetPaths(String id) {
        List<String> paths = new ArrayList<>();
        collect(assetsFolder(id), "", paths);
        Collections.sort(paths);
        return paths;
    }

    private static void collect(File dir, String prefix, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + "/", paths);
            } else {
                paths.add(prefix + file.getName());
            }
        }
    }

    private static String fileType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            return "image";
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".m4v")) {
            return "video";
        }
        if (lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".wav")) {
            return "audio";
        }
        return lower.endsWith(".json") ? "json" : "file";
    }

    private Object manifest(ApiRequest r) throws IOException {
        String id = r.param("trainingId");
        Map<String, Object> training = training(id);
        if (!hasAccess(r.learner, id)) {
            throw new ApiError(403, 403, "No access to training " + id);
        }
        List<Object> files = new ArrayList<>();
        long size = 0;
        StringBuilder fingerprint = new StringBuilder();
        for (String path : assetPaths(id)) {
            byte[] bytes = Files.readAllBytes(new File(assetsFolder(id), path).toPath());
            String md5 = TomServer.hex("MD5", bytes);
            Map<String, Object> entry = Json.obj("file", path, "md5", md5, "size", (long) bytes.length, "type", fileType(path));
            if (path.startsWith("web/")) {
                // A web content's files are listed by folder and name, which the app keeps on disk as they are.
                int slash = path.lastIndexOf('/');
                entry.put("file", path.substring(slash + 1));
                entry.put("path", path.substring(0, slash + 1));
            }
            files.add(entry);
            size += bytes.length;
            fingerprint.append(path).append(md5);
        }
        Map<String, Object> manifest = Json.obj(
                "version", Json.num(training, "version"),
                "requiredPlatformVersion", training.containsKey("requiredPlatformVersion") ? Json.num(training, "requiredPlatformVersion") : 11L,
                "rootURL", r.apiBase() + "content/training/" + id,
                "assetsManifest", files,
                "updateSize", size,
                "changelog", training.containsKey("changelog") ? training.get("changelog") : new LinkedHashMap<>());
        if (Json.bool(training, "archive")) {
            byte[] archive = archive(id, fingerprint.toString());
            manifest.put("archiveManifest", Json.obj("light", Json.obj("file", ARCHIVE_NAME,
                    "md5", TomServer.hex("MD5", archive), "size", (long) archive.length)));
        }
        return manifest;
    }

    /** The light archive: every file of the training under its logical path, built once per content. */
    private synchronized byte[] archive(String id, String fingerprint) throws IOException {
        String key = id + ":" + TomServer.md5(fingerprint);
        byte[] archive = archives.get(key);
        if (archive == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String path : assetPaths(id)) {
                    ZipEntry entry = new ZipEntry(path);
                    entry.setTime(0);
                    zip.putNextEntry(entry);
                    zip.write(Files.readAllBytes(new File(assetsFolder(id), path).toPath()));
                    zip.closeEntry();
                }
            }
            archive = bytes.toByteArray();
            archives.put(key, archive);
        }
        return archive;
    }

    /**
     * Files under the API: content/training/{id}/assets/..., .../archives/light.zip,
     * .../stream-video/assets/... and the shared images/... of the content folder.
     */
    TomServer.FileAnswer file(ApiRequest r) throws IOException {
        String path = r.path;
        if (path.startsWith("images/")) {
            return read(new File(folder, "images"), path.substring("images/".length()));
        }
        String prefix = "content/training/";
        if (!path.startsWith(prefix)) {
            return null;
        }
        String rest = path.substring(prefix.length());
        int slash = rest.indexOf('/');
        if (slash < 0 || !trainings.containsKey(rest.substring(0, slash))) {
            return null;
        }
        String id = rest.substring(0, slash);
        String file = rest.substring(slash + 1);
        if (file.equals("archives/" + ARCHIVE_NAME) && Json.bool(trainings.get(id), "archive")) {
            StringBuilder fingerprint = new StringBuilder();
            for (String asset : assetPaths(id)) {
                fingerprint.append(asset).append(TomServer.hex("MD5", Files.readAllBytes(new File(assetsFolder(id), asset).toPath())));
            }
            return new TomServer.FileAnswer(archive(id, fingerprint.toString()), "application/zip");
        }
        for (String assets : new String[]{"assets/", "stream-video/assets/"}) {
            if (file.startsWith(assets)) {
                return read(assetsFolder(id), file.substring(assets.length()));
            }
        }
        return null;
    }

    private static TomServer.FileAnswer read(File base, String relative) throws IOException {
        File file = new File(base, relative);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.isFile() || !file.getCanonicalPath().startsWith(basePath)) {
            return null;
        }
        String type = fileType(relative);
        String mime = "image".equals(type) ? (relative.endsWith(".png") ? "image/png" : "image/jpeg")
                : "video".equals(type) ? "video/mp4" : "audio".equals(type) ? "audio/mpeg" : "application/octet-stream";
        return new TomServer.FileAnswer(Files.readAllBytes(file.toPath()), mime);
    }

    /* endregion */

    /* region Content data */

    /** The training's language for a reader of the given language: that one if offered, else the default. */
    String language(String id, String wanted) {
        Map<String, Object> training = training(id);
        if (wanted != null && Json.strings(training.get("availableLanguagesCodes")).contains(wanted)) {
            return wanted;
        }
        return Json.str(training, "defaultLanguageCode");
    }

    /** The objects of one database file of the training (database/&lt;lang&gt;/&lt;name&gt;). */
    List<Map<String, Object>> data(String id, String lang, String name) {
        List<Map<String, Object>> objects = new ArrayList<>();
        for (Object item : Json.list(readQuietly(new File(assetsFolder(id), "database/" + lang + "/" + name)))) {
            Map<String, Object> object = Json.map(item);
            if (object != null && !"disabled".equals(Json.str(object, "status"))) {
                objects.add(object);
            }
        }
        objects.sort(Comparator.comparingLong(o -> Json.num(o, "position")));
        return objects;
    }

    /** A sequence of the training by id (from its default language), or null. */
    Map<String, Object> sequence(String trainingId, String sequenceId) {
        for (Map<String, Object> sequence : data(trainingId, language(trainingId, null), "sequences.json")) {
            if (sequenceId.equals(Json.str(sequence, "id"))) {
                return sequence;
            }
        }
        return null;
    }

    private List<Object> summary(String id, String wantedLanguage) {
        String lang = language(id, wantedLanguage);
        List<Map<String, Object>> sequences = data(id, lang, "sequences.json");
        List<Object> coachings = new ArrayList<>();
        for (Map<String, Object> coaching : data(id, lang, "coachings.json")) {
            if (coaching.containsKey("visible") && !Json.bool(coaching, "visible")) {
                continue;
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> sequence : sequences) {
                if (Json.str(coaching, "id").equals(Json.str(sequence, "coaching"))
                        && !(sequence.containsKey("visible") && !Json.bool(sequence, "visible"))) {
                    items.add(Json.obj("id", Json.str(sequence, "id"), "title", Json.str(sequence, "title"),
                            "type", Json.str(sequence, "type"), "live", Json.bool(sequence, "liveEnabled")));
                }
            }
            coachings.add(Json.obj("id", Json.str(coaching, "id"), "title", Json.str(coaching, "title"),
                    "type", Json.str(coaching, "type"), "sequences", items));
        }
        return coachings;
    }

    private Object welcome(ApiRequest r) {
        List<Object> items = new ArrayList<>();
        for (String id : trainings.keySet()) {
            if (visible(r.learner, id)) {
                Map<String, Object> training = trainings.get(id);
                items.add(Json.obj("type", "training", "title", training.get("title"), "image", Json.str(training, "thumbnailImage"),
                        "data", Json.obj("trainingId", id)));
            }
        }
        List<Object> sections = new ArrayList<>();
        if (!items.isEmpty()) {
            sections.add(Json.obj("id", "home-trainings", "type", "trainings", "position", 0, "title", "Trainings", "content", items));
        }
        Object apps = readQuietly(new File(folder, "apps.json"));
        if (apps != null) {
            sections.add(apps);
        }
        return Json.obj("sections", sections, "featuredCommunications", server.wall.featured(r.learner));
    }

    /* endregion */
}
