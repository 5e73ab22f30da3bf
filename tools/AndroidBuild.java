/*
 * A build step driven entirely from main. It reads target/aars.txt, unpacks each listed archive
 * once, then runs aapt twice over the same resource folders and checks the resulting symbol table
 * against ids parsed from the committed R sources. The static base and target paths are set first
 * in main and read by dottedNames and aapt, so those helpers only work after main has assigned
 * them. Ids travel as strings: readCommittedR, readSymbols, normalizeValue and normalizeArray all
 * render numbers as 0x plus eight hex digits, so committed and linked values compare as text. A
 * differing id, an undefined name or an aapt failure ends the JVM with status 1 before any library
 * R class or test config is written.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run with `java tools/AndroidBuild.java <basedir>` after
 * `dependency:build-classpath -DincludeTypes=aar` wrote target/aars.txt:
 * 1. unpacks each AAR's classes.jar and libs/*.jar into target/classes (the class path) and its res/,
 *    R.txt and manifest into target/aar/;
 * 2. links src/main/res with the AARs' res by Debian's aapt, with the ids of the committed R classes
 *    pinned by a generated public.xml, and fails on any id that differs or any resource they name that
 *    is not defined;
 * 3. writes each library's R class from its R.txt with the ids aapt assigned;
 * 4. writes Robolectric's test_config.properties.
 */
public class AndroidBuild {
    /**
     * The framework resource package handed to aapt with -I, so framework attributes and styles
     * resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.evsania.s4h";
    /**
     * Each file is parsed by readCommittedR; the ids in them are what the second aapt pass must
     * reproduce.
     */
    static final String[] COMMITTED_R = {
        "src/main/java/com/evsania/s4h/R.java",
        "src/main/java/com/evsania/api/R.java",
        "src/main/java/com/welrotec/mdtlib/R.java",
        "src/main/java/com/welrotec/md/elk/test/activitylifecycle/comskyguardmandown/R.java"
    };

    /**
     * Assigned once at the start of main; every helper that resolves src/main or target paths
     * reads them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path aarDir = Files.createDirectories(target.resolve("aar"));
        List<Path> libRes = new ArrayList<>();
        Map<String, Path> libSymbols = new TreeMap<>();
        String list = Files.readString(target.resolve("aars.txt")).trim();
        // An empty aars.txt yields no archives rather than one empty path; entries are split on
        // File.pathSeparator.
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            Path file = Paths.get(aar);
            // The hash of the full path keeps two archives with the same file name at different
            // paths in separate folders, such as foo-1.0-<hash1> and foo-1.0-<hash2>.
            String name = file.getFileName().toString().replace(".aar", "") + "-" + Integer.toHexString(aar.hashCode());
            Path out = aarDir.resolve(name);
            // The .done stamp makes unpacking happen once per archive path across builds; deleting
            // the stamp forces a fresh unpack.
            Path stamp = aarDir.resolve(name + ".done");
            if (!Files.exists(stamp)) {
                unpackAar(file, out, classes);
                Files.writeString(stamp, aar);
            }
            if (Files.isDirectory(out.resolve("res"))) libRes.add(out.resolve("res"));
            Path manifest = out.resolve("AndroidManifest.xml");
            // Only archives with both an R.txt and a manifest get a generated R class, in the
            // manifest's package; the app's own package is skipped because its R is committed.
            if (Files.exists(out.resolve("R.txt")) && Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                // When two archives declare the same package, merge keeps the first R.txt seen;
                // the TreeMap makes later writing alphabetical by package.
                if (m.find() && !m.group(1).equals(APP_PACKAGE)) libSymbols.merge(m.group(1), out.resolve("R.txt"), (a, b) -> a);
            }
        }
        // aapt 1 (API 29) knows no foreground service type of API 34: it links a copy without them.
        Files.writeString(target.resolve("AndroidManifest.xml"), Files.readString(base.resolve("src/main/AndroidManifest.xml"))
                .replaceAll("\\s+android:foregroundServiceType=\"[^\"]*\"", ""));
        // LinkedHashMap keeps the order of the committed files, so public.xml and the error lists
        // follow it; a duplicate key takes the later id but keeps its first position.
        Map<String, String> committed = new LinkedHashMap<>();
        for (String r : COMMITTED_R) readCommittedR(Files.readString(base.resolve(r)), committed);

        // Pass 1 finds which committed names exist; pass 2 links them with their committed ids pinned.
        Path genRes = target.resolve("generated-res");
        Files.createDirectories(genRes.resolve("values"));
        StringBuilder ids = new StringBuilder("<resources>\n");
        // Every committed id name is declared as an id item, so aapt defines it even when no
        // layout uses @+id for it, and pass 1 can find it.
        committed.keySet().stream().filter(k -> k.startsWith("id/"))
                .forEach(k -> ids.append("<item type=\"id\" name=\"").append(k.substring(3)).append("\"/>\n"));
        Files.writeString(genRes.resolve("values/ids.xml"), ids + "</resources>\n");
        // A public.xml left from an earlier run would pin ids during pass 1; removing it lets pass
        // 1 only report which names exist.
        Files.deleteIfExists(genRes.resolve("values/public.xml"));
        Map<String, String> first = aapt(genRes, libRes, target.resolve("aapt1"));
        Map<String, String> dotted = dottedNames(libRes);
        StringBuilder pub = new StringBuilder("<resources>\n");
        List<String> missing = new ArrayList<>();
        committed.forEach((key, id) -> {
            // Styleable arrays are not pinned, since public.xml holds single ids; their contents
            // are still compared after pass 2.
            if (key.startsWith("styleable/")) return;
            String[] tn = key.split("/", 2);
            if (first.containsKey(key)) {
                // dotted restores the declared name, because R.txt spells a resource A.B as A_B
                // while public.xml names it as declared.
                pub.append("<public type=\"").append(tn[0]).append("\" name=\"").append(dotted.getOrDefault(key, tn[1])).append("\" id=\"").append(id).append("\"/>\n");
            } else {
                // A committed name that pass 1 did not produce is collected and reported after
                // pass 2 instead of being pinned.
                missing.add(key);
            }
        });
        Files.writeString(genRes.resolve("values/public.xml"), pub + "</resources>\n");
        // Pass 2 writes to target/aapt, the only output folder name for which aapt() produces
        // target/resources.ap_, the package named in the test config.
        Map<String, String> linked = aapt(genRes, libRes, target.resolve("aapt"));
        List<String> differ = new ArrayList<>();
        committed.forEach((key, id) -> {
            String got = linked.get(key);
            // Example: committed 0x7f0a0012 and linked 0x7f0a0013 add the line "id/x committed
            // 0x7f0a0012 linked 0x7f0a0013".
            if (got != null && !got.equals(id)) differ.add(key + " committed " + id + " linked " + got);
        });
        // Differing ids are reported before undefined names, and each check exits with status 1,
        // so R classes and the test config are written only when both lists are empty.
        if (!differ.isEmpty()) {
            System.err.println("Resource ids differ from the committed R classes:\n  " + String.join("\n  ", differ));
            System.exit(1);
        }
        if (!missing.isEmpty()) {
            System.err.println(missing.size() + " resources of the committed R classes are not defined: " + missing);
            System.exit(1);
        }
        Path rOut = target.resolve("generated-sources/r");
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) writeLibraryR(lib.getKey(), lib.getValue(), linked, rOut);

        // Robolectric looks up com/android/tools/test_config.properties on the test class path;
        // the paths inside are absolute because base was made absolute.
        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** R names a resource "A.B" as A_B: maps "type/A_B" to "A.B" for the values the res folders declare with dots. */
    static Map<String, String> dottedNames(List<Path> libRes) throws IOException {
        // Only files in values* folders are scanned and only dotted names match; the element name
        // becomes the type, so <style name="Theme.App"> gives style/Theme_App -> Theme.App.
        // src/main/res is scanned last and wins on duplicate keys.
        Map<String, String> out = new HashMap<>();
        List<Path> dirs = new ArrayList<>(libRes);
        dirs.add(base.resolve("src/main/res"));
        Pattern decl = Pattern.compile("<(\\w+)\\s+name=\"([^\"]*\\.[^\"]*)\"");
        for (Path dir : dirs) {
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path f : files.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = decl.matcher(Files.readString(f));
                    while (m.find()) out.put(m.group(1) + "/" + m.group(2).replace('.', '_'), m.group(2));
                }
            }
        }
        return out;
    }

    /**
     * Jars go straight into the shared classes folder, where a class found in two archives ends up
     * as the last one unpacked; only res/, R.txt and the manifest are kept per archive.
     */
    static void unpackAar(Path aar, Path out, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unpackJar(zip.getInputStream(e), classes);
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path p = out.resolve(n);
                    Files.createDirectories(p.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML under res/ is rewritten for aapt 1; binary resources such as images
                    // are copied byte for byte.
                    if (n.startsWith("res/") && n.endsWith(".xml")) data = fixRes(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(p, data);
                }
            }
        }
    }

    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // The jar manifest and module-info are skipped because every jar may carry one at the
            // same path in the shared folder.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            Path p = classes.resolve(n);
            Files.createDirectories(p.getParent());
            // Files.copy reads only the current entry, since ZipInputStream stops at each entry's
            // end.
            Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The text fixes that aapt 1 (API 29) needs in res written for aapt2 and newer platforms. */
    static String fixRes(String xml) {
        // The <id name="x"/> shorthand becomes <item type="id" name="x"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // In attr elements that redeclare a framework attribute, format is removed: <attr
        // name="android:alpha" format="float"/> becomes <attr name="android:alpha"/>.
        // quoteReplacement keeps any $ or backslash in the match literal.
        Matcher m = Pattern.compile("<attr [^>]*name=\"android:[^\"]+\"[^>]*>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        m.appendTail(sb);
        // Every use of android:lStar is dropped, whether declared as an attr, set in a style item
        // or written as an XML attribute, because it is newer than the API 29 framework aapt links
        // against.
        return sb.toString().replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                .replaceAll("<item name=\"android:lStar\">[^<]*</item>", "")
                .replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
    }

    /** Reads "type/name" -> id (hex) from a committed R class; styleables as "styleable/Name" -> "{ ids }". */
    static void readCommittedR(String src, Map<String, String> out) {
        // Nested classes end at a closing brace indented by four spaces, so the committed R files
        // must keep that layout; DOTALL lets a body span lines and the lazy match stops at the
        // first such brace.
        Matcher cls = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(src);
        while (cls.find()) {
            String type = cls.group(1);
            Matcher f = Pattern.compile("public static int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);").matcher(cls.group(2));
            while (f.find()) {
                // Scalars in the styleable class are indexes into the arrays, not resource ids, so
                // only the arrays below are read for it.
                if (type.equals("styleable")) continue;
                String v = f.group(2);
                // Decimal and hex are both parsed as long and formatted as 0x%08x, so 2131230720
                // and 0x7f080000 both become 0x7f080000.
                long id = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                out.put(type + "/" + f.group(1), String.format("0x%08x", id));
            }
            Matcher a = Pattern.compile("public static int\\[\\] (\\w+)=new int\\[\\]\\{([^}]*)\\}").matcher(cls.group(2));
            while (a.find()) out.put("styleable/" + a.group(1), normalizeArray(a.group(2)));
        }
    }

    /**
     * Long.decode accepts hex and decimal, so "0x1010000, 16842754" becomes "{ 0x01010000,
     * 0x01010002 }"; empty items from a trailing comma are dropped, and an empty list gives "{
     * }".
     */
    static String normalizeArray(String items) {
        return Arrays.stream(items.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .map(s -> String.format("0x%08x", Long.decode(s))).collect(Collectors.joining(", ", "{ ", " }"));
    }

    /** Runs aapt over the generated, the app's and the libraries' res; returns R.txt as "type/name" -> value. */
    static Map<String, String> aapt(Path genRes, List<Path> libRes, Path out) throws Exception {
        Path gen = out.resolve("gen");
        Files.createDirectories(gen.resolve(APP_PACKAGE.replace('.', '/')));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", target.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", genRes.toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        // -m with -J makes aapt create the package folders for R.java under gen; only a run whose
        // folder is named aapt writes target/resources.ap_, and pass 1 writes pass1.ap_ in its own
        // folder instead.
        cmd.addAll(List.of("-m", "-J", gen.toString(), "--output-text-symbols", out.toString(),
                "-F", out.getFileName().toString().equals("aapt") ? target.resolve("resources.ap_").toString() : out.resolve("pass1.ap_").toString()));
        // aapt's output goes to this console, and any non-zero exit stops the whole build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            System.err.println("aapt failed");
            System.exit(1);
        }
        // --output-text-symbols put R.txt in the output folder, which is read back as the result.
        return readSymbols(out.resolve("R.txt"));
    }

    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // An R.txt line is like "int id name 0x7f0a0001" or "int[] styleable Name { 0x...,
            // 0x... }"; splitting into four keeps the array's spaces in the last part, and shorter
            // lines are skipped.
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            out.put(p[1] + "/" + p[2], p[0].equals("int[]") ? normalizeArray(p[3].replaceAll("[{}]", "")) : normalizeValue(p[3]));
        }
        return out;
    }

    static String normalizeValue(String v) {
        // Values not starting with 0x, such as styleable indexes in decimal, are kept as written.
        return v.startsWith("0x") ? String.format("0x%08x", Long.decode(v)) : v;
    }

    /** A library's R class: its own R.txt's names, with the values of the linked table. */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> linked, Path rOut) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            // A name missing from the linked table keeps the value from the library's own R.txt;
            // an array value such as "{ 0x7f040001 }" becomes "new int[] { 0x7f040001 }".
            String value = linked.getOrDefault(p[1] + "/" + p[2], p[0].equals("int[]") ? p[3] : p[3]);
            String decl = p[0].equals("int[]") ? "public static final int[] " + p[2] + " = " + value.replace("{", "new int[] {") + ";"
                    : "public static final int " + p[2] + " = " + value + ";";
            // The TreeMap groups fields by resource type and sorts the nested classes by name,
            // while fields keep the R.txt order.
            types.computeIfAbsent(p[1], t -> new StringBuilder()).append("    ").append(decl).append('\n');
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((t, body) -> src.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
        Path file = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src + "}\n");
    }
}
