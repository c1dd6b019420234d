import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for the Android Gradle plugin's resource steps in a Maven build (run with
 * {@code java tools/AndroidResources.java ...}, no compilation needed):
 * <ol>
 *   <li>unpacks every AAR that Maven resolved (the lists written by dependency:build-classpath,
 *       in class path order), and unzips each AAR's classes.jar and libs/*.jar into target/aar/classes
 *       (for kotlinc) and target/classes (for javac and surefire); AARs that only tests use, such as
 *       androidx.test:monitor, go to target/aar/test-classes;</li>
 *   <li>rewrites what aapt2 accepts and Debian's aapt (v1) does not: {@code <id name=.../>} tags,
 *       formats given to android: attributes in declare-styleable, an attribute repeated in one
 *       declare-styleable, inline {@code <aapt:attr>} resources, and the navigation resource type
 *       (moved to xml/, with an R.navigation class mirroring R.xml added afterwards);</li>
 *   <li>runs aapt over the app's res/ and every AAR's res/ to generate R.java for the app package
 *       and for each library package, plus a resource APK;</li>
 *   <li>writes com/android/tools/test_config.properties, which tells Robolectric where the
 *       manifest and the resource APK are.</li>
 * </ol>
 * Arguments: basedir builddir appPackage; the system property extra.r.packages names (comma
 * separated) further packages that get the app's R.
 */
public class AndroidResources {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: AndroidResources <basedir> <builddir> <app package> [aapt2 jar]");
            System.exit(2);
        }
        Path base = Path.of(args[0]).toAbsolutePath();
        Path out = Path.of(args[1]).toAbsolutePath();
        String pkg = args[2];
        Path framework = Path.of(System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES",
                "/usr/share/android-framework-res/framework-res.apk"));
        String aapt = System.getenv().getOrDefault("AAPT", "aapt");
        // optional: the aapt2 jar from Maven Central (com.android.tools.build:aapt2:...:linux, x86-64
        // only), which can pin ids (--stable-ids) as checked-in library R classes need
        Path aapt2Jar = args.length > 3 && !args[3].isBlank() && !args[3].startsWith("$") ? Path.of(args[3]) : null;
        if (!Files.isRegularFile(framework)) {
            fail("missing " + framework + ": apt-get install -y aapt android-framework-res");
        }

        Path aarDir = out.resolve("aar");
        // AAR classes for kotlinc: never inside kotlinc's own output directory, where it does not
        // find nested classes (TaskStackBuilder.SupportParentable, RecyclerView.Adapter...)
        Path aarClasses = aarDir.resolve("classes");
        Path aarTestClasses = aarDir.resolve("test-classes");
        // the same main AAR classes again in target/classes, for javac and surefire
        Path classes = out.resolve("classes");
        Path testClasses = out.resolve("test-classes");
        Files.createDirectories(aarDir.resolve("unpacked"));
        for (Path d : List.of(aarClasses, aarTestClasses, classes, testClasses)) Files.createDirectories(d);

        List<Path> mainAars = readList(aarDir.resolve("main-aars.txt"));
        List<Path> testAars = readList(aarDir.resolve("test-aars.txt"));
        testAars.removeAll(mainAars);

        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            Path dir = unpack(aar, aarDir.resolve("unpacked"));
            extractClasses(dir, aarClasses);
            extractClasses(dir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res);
            }
            String lib = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path rTxt = dir.resolve("R.txt");
            if (lib != null && !lib.equals(pkg) && Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
                libraryRTxt.putIfAbsent(lib, rTxt);
            }
        }
        for (Path aar : testAars) {
            // test-only AARs are often built with newer Kotlin (androidx.test:monitor 1.8.0: 1.9 metadata)
            // than kotlinc 1.7 reads; their .kotlin_module files would fail the test compile
            extractClasses(unpack(aar, aarDir.resolve("unpacked")), aarTestClasses);
            try (Stream<Path> s = Files.walk(aarTestClasses.resolve("META-INF"))) {
                for (Path m : s.filter(f -> f.toString().endsWith(".kotlin_module")).collect(Collectors.toList())) {
                    Files.delete(m);
                }
            } catch (java.nio.file.NoSuchFileException ignored) {
                // no META-INF
            }
        }

        Path rDir = out.resolve("generated-sources/r");
        Path scratch = aarDir.resolve("aapt-out");
        deleteTree(rDir);
        deleteTree(scratch);
        Files.createDirectories(rDir);
        Files.createDirectories(scratch);
        Path apk = aarDir.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path srcRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        // the staged sources (tools/StageSources.java): a checked-in R class left out is not looked at
        Path src = out.resolve("generated-sources/app");
        Set<String> navigationNames = new TreeSet<>();

        if (aapt2Jar == null) {
            // the app's own res/, staged so that it can be rewritten
            Path appRes = aarDir.resolve("app-res");
            deleteTree(appRes);
            Files.createDirectories(appRes);
            if (Files.isDirectory(srcRes)) {
                copyTree(srcRes, appRes);
                navigationNames = moveNavigationToXml(appRes);
                makeAapt1Compatible(appRes);
            }
            List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                    "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString()));
            // the first -S wins over the later ones: the app, then the AARs in class path order
            cmd.add("-S");
            cmd.add(appRes.toString());
            for (Path res : resDirs) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            if (Files.isDirectory(assets)) {
                cmd.add("-A");
                cmd.add(assets.toString());
            }
            cmd.addAll(List.of("-J", scratch.toString(), "--output-text-symbols", scratch.toString(),
                    "-F", apk.toString()));
            run(cmd);
        } else {
            Path aapt2 = aarDir.resolve("aapt2/aapt2");
            if (!Files.isRegularFile(aapt2)) {
                unzip(aapt2Jar, aapt2.getParent());
                aapt2.toFile().setExecutable(true);
            }
            Path flat = scratch.resolve("flat");
            Files.createDirectories(flat);
            List<String> link = new ArrayList<>(List.of(aapt2.toString(), "link", "-o", apk.toString(),
                    "-I", framework.toString(), "--manifest", manifest.toString(), "--auto-add-overlay",
                    "--no-version-vectors", "--output-text-symbols", scratch.resolve("R.txt").toString(),
                    "--java", scratch.resolve("java").toString()));
            // -R overlays: a later one wins, so the AARs deepest dependency first, then the app
            List<Path> ordered = new ArrayList<>(resDirs);
            java.util.Collections.reverse(ordered);
            if (Files.isDirectory(srcRes)) ordered.add(srcRes);
            int i = 0;
            for (Path res : ordered) {
                Path z = flat.resolve((i++) + ".zip");
                run(List.of(aapt2.toString(), "compile", "--dir", res.toString(), "-o", z.toString()));
                link.add("-R");
                link.add(z.toString());
            }
            if (Files.isDirectory(assets)) {
                link.add("-A");
                link.add(assets.toString());
            }
            // ids of checked-in library R classes, pinned in the app's package
            StringBuilder stable = new StringBuilder();
            for (String lib : libraryRTxt.keySet()) {
                Path shipped = src.resolve(lib.replace('.', '/')).resolve("R.java");
                if (Files.isRegularFile(shipped)) stable.append(stableIds(shipped, pkg));
            }
            if (stable.length() > 0) {
                Path ids = scratch.resolve("stable-ids.txt");
                Files.writeString(ids, stable);
                link.add("--stable-ids");
                link.add(ids.toString());
            }
            run(link);
        }

        // R classes: the app's from aapt's symbol table, each library's from its own R.txt with the
        // app's ids (as the Android Gradle plugin does), all compact and final
        Symbols app = Symbols.read(scratch.resolve("R.txt"));
        if (!navigationNames.isEmpty()) {
            for (String n : navigationNames) app.copy("xml", n, "navigation", n);
        }
        app.writeR(rDir, pkg, null);
        // packages whose sources use an R of their own package for the app's resources (the
        // scanning SDK's, whose resources are in src/main/res): each gets the app's whole R
        for (String extra : System.getProperty("extra.r.packages", "").split(",")) {
            if (!extra.isBlank()) app.writeR(rDir, extra.trim(), null);
        }
        int libs = 0;
        List<String> notMerged = new ArrayList<>();
        List<String> shippedWrong = new ArrayList<>();
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            Path shipped = src.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            if (Files.isRegularFile(shipped)) {
                // a checked-in R class would shadow the generated one (javac -sourcepath): keep it
                // only if every id in it is the id aapt assigned
                List<String> wrong = checkShippedR(shipped, lib.getKey(), app);
                if (wrong.isEmpty()) continue;
                shippedWrong.add(shipped + ": " + wrong.size() + " ids differ from the resource table, e.g. "
                        + String.join("; ", wrong.subList(0, Math.min(3, wrong.size()))));
                continue;
            }
            Symbols own = Symbols.read(lib.getValue());
            List<String> missing = app.writeR(rDir, lib.getKey(), own);
            if (!missing.isEmpty()) {
                // names a library inherited from older versions of its dependencies
                notMerged.add(lib.getKey() + " (" + missing.size() + ")");
            }
            libs++;
        }
        if (!notMerged.isEmpty()) {
            System.out.println("AndroidResources: R.txt names left out, not in the merged resources: "
                    + String.join(", ", notMerged));
        }
        if (!shippedWrong.isEmpty()) {
            fail(String.join("\n", shippedWrong) + "\nDelete the checked-in R.java (it is generated here from the"
                    + " AAR's R.txt), or build resources with a tool that can pin those ids.");
        }

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + pkg + "\n");
        System.out.println("AndroidResources: " + mainAars.size() + " AARs (" + resDirs.size()
                + " with res/), R for " + pkg + " and " + libs + " library packages");
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) fail(Path.of(cmd.get(0)).getFileName() + " failed (exit " + rc + ")");
    }

    /** aapt2 --stable-ids lines for the ids in a checked-in library R.java, in the app's package. */
    static String stableIds(Path rJava, String pkg) throws IOException {
        Pattern field = Pattern.compile("class\\s+(\\w+)|static final int (\\w+) = (-?\\d+|0x[0-9a-fA-F]+);");
        StringBuilder b = new StringBuilder();
        String type = null;
        Matcher m = field.matcher(Files.readString(rJava));
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            if (type == null || type.equals("styleable") || type.equals("R")) continue;
            String name = type.equals("style") ? m.group(2).replace('_', '.') : m.group(2);
            b.append(pkg).append(':').append(type).append('/').append(name)
                    .append(String.format(" = 0x%08x%n", Long.decode(m.group(3))));
        }
        return b.toString();
    }

    static void fail(String message) {
        System.err.println("AndroidResources: " + message);
        System.exit(1);
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (!Files.isRegularFile(file)) return list;
        for (String s : Files.readString(file).trim().split(Pattern.quote(File.pathSeparator))) {
            if (!s.isBlank()) list.add(Path.of(s.trim()));
        }
        return list;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.findAny().isPresent();
        }
    }

    /** Unpacks an AAR once (again when the AAR is newer), fixing its res/ for aapt v1. */
    static Path unpack(Path aar, Path into) throws Exception {
        Path version = aar.getParent();
        Path artifact = version.getParent();
        Path group = artifact.getParent();
        String name = group.getFileName() + "-" + aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = into.resolve(name);
        Path stamp = dir.resolve(".unpacked");
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
            return dir;
        }
        deleteTree(dir);
        unzip(aar, dir);
        if (Files.isDirectory(dir.resolve("res"))) {
            makeAapt1Compatible(dir.resolve("res"));
        }
        Files.writeString(stamp, aar.toString());
        return dir;
    }

    static void extractClasses(Path dir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) unzip(jar, dest);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        Files.createDirectories(dest);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                Path target = dest.resolve(e.getName()).normalize();
                if (!target.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /** res/navigation[-qualifiers]/x.xml becomes res/xml[-qualifiers]/x.xml; @navigation/ becomes @xml/. */
    static Set<String> moveNavigationToXml(Path res) throws IOException {
        Set<String> names = new TreeSet<>();
        List<Path> navDirs;
        try (Stream<Path> s = Files.list(res)) {
            navDirs = s.filter(d -> Files.isDirectory(d)
                    && (d.getFileName().toString().equals("navigation") || d.getFileName().toString().startsWith("navigation-")))
                    .collect(Collectors.toList());
        }
        for (Path nav : navDirs) {
            Path xml = res.resolve("xml" + nav.getFileName().toString().substring("navigation".length()));
            Files.createDirectories(xml);
            try (Stream<Path> s = Files.list(nav)) {
                for (Path f : s.collect(Collectors.toList())) {
                    Path t = xml.resolve(f.getFileName());
                    if (Files.exists(t)) fail(f + " clashes with " + t);
                    Files.move(f, t);
                    names.add(f.getFileName().toString().replaceAll("\\.xml$", ""));
                }
            }
            Files.delete(nav);
        }
        if (!names.isEmpty()) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String text = Files.readString(f);
                    if (text.contains("@navigation/")) {
                        Files.writeString(f, text.replace("@navigation/", "@xml/"));
                    }
                }
            }
        }
        return names;
    }

    /** Ids in a checked-in library R.java that differ from the resource table ("type/name shipped != actual"). */
    static List<String> checkShippedR(Path rJava, String pkg, Symbols app) throws IOException {
        Pattern field = Pattern.compile("class\\s+(\\w+)|static final int (\\w+) = (-?\\d+|0x[0-9a-fA-F]+);");
        List<String> wrong = new ArrayList<>();
        String type = null;
        Matcher m = field.matcher(Files.readString(rJava));
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            if (type == null || type.equals("styleable") || type.equals("R")) continue;
            long shipped = Long.decode(m.group(3));
            String actual = app.value(type, m.group(2));
            if (actual == null || Long.decode(actual) != shipped) {
                wrong.add(type + "/" + m.group(2) + " 0x" + Long.toHexString(shipped) + " != " + actual);
            }
        }
        return wrong;
    }

    /** An R.txt: "int type name value" and "int[] styleable name { v, v }" lines. */
    static final class Symbols {
        final Map<String, Map<String, String[]>> byType = new java.util.TreeMap<>();

        static Symbols read(Path rTxt) throws IOException {
            Symbols s = new Symbols();
            for (String line : Files.readAllLines(rTxt)) {
                line = line.trim();
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                s.byType.computeIfAbsent(parts[1], k -> new LinkedHashMap<>()).put(parts[2], new String[] {parts[0], parts[3]});
            }
            return s;
        }

        void copy(String fromType, String fromName, String toType, String toName) {
            String[] v = byType.getOrDefault(fromType, Map.of()).get(fromName);
            if (v != null) byType.computeIfAbsent(toType, k -> new LinkedHashMap<>()).put(toName, v);
        }

        String value(String type, String name) {
            String[] v = byType.getOrDefault(type, Map.of()).get(name);
            return v == null ? null : v[1];
        }

        /** Writes package.R with this table's values, for the names in {@code only} (all if null). */
        List<String> writeR(Path rDir, String pkg, Symbols only) throws IOException {
            List<String> missing = new ArrayList<>();
            StringBuilder b = new StringBuilder();
            b.append("/* Generated by tools/AndroidResources.java. Do not edit. */\n");
            b.append("package ").append(pkg).append(";\n\n");
            b.append("@SuppressWarnings(\"all\")\npublic final class R {\n    private R() {}\n");
            Symbols names = only == null ? this : only;
            for (Map.Entry<String, Map<String, String[]>> t : names.byType.entrySet()) {
                String type = t.getKey();
                b.append("    public static final class ").append(type).append(" {\n        private ")
                        .append(type).append("() {}\n");
                for (String name : t.getValue().keySet()) {
                    String[] v = byType.getOrDefault(type, Map.of()).get(name);
                    if (v == null) {
                        missing.add(type + "/" + name);
                        continue;
                    }
                    if (v[0].equals("int[]")) {
                        b.append("        public static final int[] ").append(name).append(" = ")
                                .append(v[1]).append(";\n");
                    } else {
                        b.append("        public static final int ").append(name).append(" = ")
                                .append(v[1]).append(";\n");
                    }
                }
                b.append("    }\n");
            }
            b.append("}\n");
            Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, b.toString());
            return missing;
        }
    }

    // ---------------------------------------------------------------- aapt v1 compatibility

    static final Pattern ID_TAG = Pattern.compile("<id(\\s+name\\s*=\\s*\"[^\"]*\")\\s*(/>|>\\s*</id>)");

    static void makeAapt1Compatible(Path res) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String dirName = f.getParent().getFileName().toString();
            String text = Files.readString(f, StandardCharsets.UTF_8);
            if (dirName.equals("values") || dirName.startsWith("values-")) {
                String fixed = ID_TAG.matcher(text).replaceAll("<item type=\"id\"$1/>");
                if (fixed.contains("declare-styleable")) {
                    fixed = fixStyleables(fixed, f);
                }
                if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
            } else {
                // aapt v1 wants an id created (@+id/) before it is referenced (@id/); aapt2 does not
                String fixed = text.replace("\"@id/", "\"@+id/");
                if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
                if (fixed.contains(AAPT_NS)) extractInlineResources(f);
            }
        }
    }

    static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder();
    }

    static void write(Document doc, Path f) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (var w = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
            t.transform(new DOMSource(doc), new StreamResult(w));
        }
    }

    /**
     * In each declare-styleable: an android: attribute may only be referenced (aapt v1 treats a
     * format there as a second definition), and an attribute may be listed once.
     */
    static String fixStyleables(String text, Path f) throws Exception {
        Document doc = builder().parse(new org.xml.sax.InputSource(new java.io.StringReader(text)));
        boolean changed = false;
        NodeList styleables = doc.getElementsByTagName("declare-styleable");
        for (int i = 0; i < styleables.getLength(); i++) {
            Element s = (Element) styleables.item(i);
            Map<String, Element> seen = new HashMap<>();
            for (Node n = s.getFirstChild(); n != null; ) {
                Node next = n.getNextSibling();
                if (n instanceof Element && ((Element) n).getTagName().equals("attr")) {
                    Element a = (Element) n;
                    String name = a.getAttribute("name");
                    if (name.startsWith("android:") && (a.hasAttribute("format") || a.hasChildNodes())) {
                        a.removeAttribute("format");
                        while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                        changed = true;
                    }
                    Element first = seen.get(name);
                    if (first == null) {
                        seen.put(name, a);
                    } else {
                        // keep the one that defines the attribute
                        boolean defines = a.hasAttribute("format") || hasElementChildren(a);
                        if (defines && !(first.hasAttribute("format") || hasElementChildren(first))) {
                            s.replaceChild(a, first);
                            seen.put(name, a);
                        } else {
                            s.removeChild(a);
                        }
                        changed = true;
                    }
                }
                n = next;
            }
        }
        if (!changed) return text;
        java.io.StringWriter w = new java.io.StringWriter();
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    static boolean hasElementChildren(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return true;
        return false;
    }

    /**
     * {@code <aapt:attr name="android:drawable"><vector .../></aapt:attr>} becomes a file of its own
     * beside this one (same type and configuration, as aapt2 does) and an attribute
     * {@code android:drawable="@drawable/name__0"} on the parent element.
     */
    static void extractInlineResources(Path f) throws Exception {
        Document doc = builder().parse(f.toFile());
        String type = f.getParent().getFileName().toString().split("-")[0];
        String baseName = f.getFileName().toString().replaceAll("\\.xml$", "");
        List<Element> inline = new ArrayList<>();
        NodeList all = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        for (int i = 0; i < all.getLength(); i++) inline.add((Element) all.item(i));
        if (inline.isEmpty()) return;
        int counter = 0;
        // innermost first, so that nested inline resources are extracted into their own files too
        inline.sort(Comparator.comparingInt(AndroidResources::depth).reversed());
        for (Element attr : inline) {
            Element parent = (Element) attr.getParentNode();
            Element child = null;
            for (Node n = attr.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) { child = (Element) n; break; }
            }
            if (child == null) fail("empty aapt:attr in " + f);
            String resName;
            do {
                resName = baseName + "__" + counter++;
            } while (Files.exists(f.getParent().resolve(resName + ".xml")));
            Document inner = builder().newDocument();
            Element copy = (Element) inner.importNode(child, true);
            inner.appendChild(copy);
            // keep every namespace declared on the way down
            for (Node n = attr; n instanceof Element; n = n.getParentNode()) {
                NamedNodeMap attrs = ((Element) n).getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    Attr a = (Attr) attrs.item(i);
                    if ("xmlns".equals(a.getPrefix()) && !copy.hasAttribute(a.getName())) {
                        copy.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
                    }
                }
            }
            write(inner, f.getParent().resolve(resName + ".xml"));
            String attrName = attr.getAttribute("name");
            String prefix = attrName.contains(":") ? attrName.substring(0, attrName.indexOf(':')) : null;
            String local = attrName.contains(":") ? attrName.substring(attrName.indexOf(':') + 1) : attrName;
            String ns = prefix == null ? null : ("android".equals(prefix) ? ANDROID_NS : attr.lookupNamespaceURI(prefix));
            parent.setAttributeNS(ns, attrName.contains(":") ? attrName : local, "@" + type + "/" + resName);
            parent.removeChild(attr);
        }
        write(doc, f);
    }

    static int depth(Node n) {
        int d = 0;
        while ((n = n.getParentNode()) != null) d++;
        return d;
    }
}
