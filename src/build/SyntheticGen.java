/*
 * Generates Kotlin extension properties that look views up by id, one set per Android layout name,
 * from the layout XML files. main gathers each layout's ids with readIds and typeOf, optionally
 * narrowed by importedLayouts, then empties the output folder with deleteTree before writing
 * anything. For each layout it then writes two Kotlin files, each started by header, and inBuild
 * decides per view whether a property is written or only a note line. Layouts of one name found in
 * several layout* folders share one id map, and the first type seen for an id is kept.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the kotlinx.android.synthetic view properties (the Kotlin Android Extensions plugin, gone since
 * Kotlin 1.8) from the layouts: for res/layout*&#47;X.xml, package kotlinx.android.synthetic.main.X holds
 * Activity, Dialog and Fragment properties and ...main.X.view the View properties, one per view id.
 * Usage: java SyntheticGen.java res-dir out-dir app-package [sources-dir classes-dir]
 * With the sources and classes folders, only the layouts that a source imports are made, and a view whose
 * class is neither a source nor an unpacked class gets no property (its class is not in the build yet).
 */
public class SyntheticGen {
    /**
     * Group 1 is the tag name, dots allowed so fully qualified view classes match; group 2 is the
     * attribute text. A quoted value may hold '>' without ending the tag. Closing tags never match
     * because a letter must follow '<', and a self-closing tag's trailing '/' lands in group 2.
     */
    private static final Pattern TAG = Pattern.compile("<([A-Za-z][\\w.]*)((?:[^>\"]|\"[^\"]*\")*)>", Pattern.DOTALL);
    private static final Pattern ID = Pattern.compile("android:id\\s*=\\s*\"@\\+?id/(\\w+)\"");
    /**
     * Group 1 stops at the first dot, so both ...main.X.* and ...main.X.view.* imports record
     * layout X.
     */
    private static final Pattern IMPORT = Pattern.compile("import\\s+kotlinx\\.android\\.synthetic\\.main\\.(\\w+)");
    /**
     * Tag names whose class lives in android.view rather than android.widget.
     */
    private static final Set<String> VIEW_PKG = new HashSet<>(Arrays.asList("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView"));
    /**
     * Kotlin hard keywords; an id spelled like one must be written in backquotes to be a valid
     * property name.
     */
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("as", "break", "class", "continue", "do", "else",
            "false", "for", "fun", "if", "in", "interface", "is", "null", "object", "package", "return", "super", "this",
            "throw", "true", "try", "typealias", "typeof", "val", "var", "when", "while"));

    /**
     * Arguments in order: res folder, output folder, app package, then optionally sources and
     * classes folders.
     */
    public static void main(String[] args) throws IOException {
        Path res = Paths.get(args[0]), out = Paths.get(args[1]);
        String pkg = args[2];
        // Both folders are needed together; with exactly four arguments both stay null and no
        // filtering happens.
        Path sources = args.length > 4 ? Paths.get(args[3]) : null, classes = args.length > 4 ? Paths.get(args[4]) : null;
        // null means every layout is generated; otherwise only names found in an import.
        Set<String> imported = sources == null ? null : importedLayouts(sources);
        // Insertion order keeps the generated properties in the order the files and tags were
        // read.
        Map<String, Map<String, String>> layouts = new LinkedHashMap<>();
        // With no res folder there are no layouts, but the output is still reset and the support
        // class written.
        if (Files.isDirectory(res)) {
            // The glob matches qualified folders too, such as layout-land, so their files merge
            // into the same layout name.
            try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "layout*")) {
                for (Path dir : dirs) {
                    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.xml")) {
                        for (Path file : files) {
                            // "main_screen.xml" gives the layout name "main_screen".
                            String name = file.getFileName().toString().replace(".xml", "");
                            if (imported != null && !imported.contains(name)) continue;
                            // A layout present in several folders shares one map, so an id found
                            // only in a qualified variant still gets a property.
                            Map<String, String> ids = layouts.computeIfAbsent(name, k -> new LinkedHashMap<>());
                            readIds(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), ids);
                        }
                    }
                }
            }
        }
        // The whole output tree is removed first so files of layouts that no longer exist do not
        // linger.
        deleteTree(out);
        Path base = out.resolve("kotlinx/android/synthetic");
        Files.createDirectories(base);
        // Written on every run; each Fragment property calls its find method.
        Files.write(base.resolve("SyntheticSupport.java"), ("package kotlinx.android.synthetic;\n\n"
                + "/** Looks a view up in a fragment's view; null once the view is gone, as the plugin did. */\n"
                + "public final class SyntheticSupport {\n"
                + "    private SyntheticSupport() {}\n\n"
                + "    @SuppressWarnings(\"unchecked\")\n"
                + "    public static <T extends android.view.View> T find(androidx.fragment.app.Fragment fragment, int id) {\n"
                + "        android.view.View view = fragment.getView();\n"
                + "        return view == null ? null : (T) view.findViewById(id);\n"
                + "    }\n}\n").getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, Map<String, String>> layout : layouts.entrySet()) {
            String name = layout.getKey();
            StringBuilder main = header("kotlinx.android.synthetic.main." + name, pkg);
            StringBuilder view = header("kotlinx.android.synthetic.main." + name + ".view", pkg);
            for (Map.Entry<String, String> id : layout.getValue().entrySet()) {
                // An id "class" becomes the property `class`, while R.id.class keeps the raw name.
                String prop = KEYWORDS.contains(id.getKey()) ? "`" + id.getKey() + "`" : id.getKey();
                String type = id.getValue(), rid = "R.id." + id.getKey();
                // The own prefix is the app package up to and including its last dot:
                // "com.example.app" gives "com.example.". A package with no dot gives an empty
                // prefix, which every type starts with.
                if (sources != null && !inBuild(type, sources, classes, pkg.substring(0, pkg.lastIndexOf('.') + 1))) {
                    // The view gets neither property, only a note line in both files, so the
                    // layout files are still written.
                    main.append("// ").append(id.getKey()).append(": ").append(type).append(" is not in the build\n");
                    view.append("// ").append(id.getKey()).append(": ").append(type).append(" is not in the build\n");
                    continue;
                }
                // For id ok of type android.widget.Button this gives: val android.app.Activity.ok
                // get() = findViewById<android.widget.Button>(R.id.ok).
                main.append("val android.app.Activity.").append(prop).append(" get() = findViewById<").append(type).append(">(").append(rid).append(")\n");
                main.append("val android.app.Dialog.").append(prop).append(" get() = findViewById<").append(type).append(">(").append(rid).append(")\n");
                main.append("val androidx.fragment.app.Fragment.").append(prop).append(" get() = kotlinx.android.synthetic.SyntheticSupport.find<").append(type).append(">(this, ").append(rid).append(")\n");
                view.append("val android.view.View.").append(prop).append(" get() = findViewById<").append(type).append(">(").append(rid).append(")\n");
            }
            // The folder path mirrors the package name, kotlinx/android/synthetic/main/<name>,
            // with the view package one level below.
            Path dir = base.resolve("main").resolve(name);
            // Creating the view folder also creates its parent, so both files can be written.
            Files.createDirectories(dir.resolve("view"));
            Files.write(dir.resolve(name + ".kt"), main.toString().getBytes(StandardCharsets.UTF_8));
            Files.write(dir.resolve("view").resolve(name + "View.kt"), view.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Scans only .kt files under the sources folder; Java sources add no layout names.
     */
    private static Set<String> importedLayouts(Path sources) throws IOException {
        Set<String> names = new HashSet<>();
        try (java.util.stream.Stream<Path> walk = Files.walk(sources)) {
            // The cast of the method reference turns the filtered stream into an Iterable so
            // for-each can read files and throw IOException.
            for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".kt"))::iterator) {
                Matcher m = IMPORT.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                while (m.find()) names.add(m.group(1));
            }
        }
        return names;
    }

    /**
     * android.* classes are always there; the app's own (under own-prefix) are a source: a file of that name, or a
     * Kotlin file of its package declaring it; library classes are a source (stand-in) or an unpacked class.
     */
    private static boolean inBuild(String type, Path sources, Path classes, String ownPrefix) throws IOException {
        // Platform classes are accepted without any file check.
        if (type.startsWith("android.")) return true;
        // "com.example.ui.Dial" becomes "com/example/ui/Dial", the relative path of its source or
        // class file.
        String path = type.replace('.', '/');
        // A matching .java or .kt file counts for any type; an unpacked .class file counts only
        // outside the app's own prefix.
        if (Files.exists(sources.resolve(path + ".java")) || Files.exists(sources.resolve(path + ".kt"))
                || (!type.startsWith(ownPrefix) && Files.exists(classes.resolve(path + ".class")))) return true;
        // The package folder of the type; without one there is nothing to search.
        Path dir = sources.resolve(path).getParent();
        if (dir == null || !Files.isDirectory(dir)) return false;
        // Matches "class Dial" anywhere, so "open class Dial" and "data class Dial" count, but not
        // "class DialView".
        Pattern declared = Pattern.compile("\\bclass\\s+" + Pattern.quote(type.substring(type.lastIndexOf('.') + 1)) + "\\b");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.kt")) {
            // The first Kotlin file of the package that declares the class is enough.
            for (Path f : files) if (declared.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).find()) return true;
        }
        return false;
    }

    private static void readIds(String xml, Map<String, String> ids) {
        // Comments are removed first so a commented-out view adds no id; the lazy match ends each
        // comment at its own closing marker.
        xml = xml.replaceAll("(?s)<!--.*?-->", "");
        Matcher tag = TAG.matcher(xml);
        while (tag.find()) {
            // The id is searched only inside this one tag's attributes.
            Matcher id = ID.matcher(tag.group(2));
            // Only the first id attribute of a tag counts, and an id already seen keeps its
            // earlier type.
            if (!id.find() || ids.containsKey(id.group(1))) continue;
            ids.put(id.group(1), typeOf(tag.group(1)));
        }
    }

    /**
     * "Button" gives android.widget.Button, "ViewStub" gives android.view.ViewStub, and a dotted
     * name is returned unchanged.
     */
    private static String typeOf(String tag) {
        if (tag.contains(".")) return tag;
        // These tags have no class of their own, so their ids are typed as plain View.
        if (tag.equals("include") || tag.equals("merge") || tag.equals("fragment")) return "android.view.View";
        if (VIEW_PKG.contains(tag)) return "android.view." + tag;
        if (tag.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + tag;
    }

    private static StringBuilder header(String pkgName, String appPkg) {
        // The import of the app's R class lets the generated lines use R.id.<name>.
        return new StringBuilder("@file:Suppress(\"UNCHECKED_CAST\", \"unused\")\n\npackage ")
                .append(pkgName).append("\n\nimport ").append(appPkg).append(".R\n\n");
    }

    private static void deleteTree(Path path) throws IOException {
        // A missing path is not an error.
        if (!Files.exists(path)) return;
        try (java.util.stream.Stream<Path> walk = Files.walk(path)) {
            // Reverse order puts every child path before its parent, so each folder is already
            // empty when it is deleted.
            for (Path p : (Iterable<Path>) walk.sorted((a, b) -> b.compareTo(a))::iterator) Files.delete(p);
        }
    }
}
