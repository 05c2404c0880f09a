/*
 * Runs every step in one pass of main. Runtime AARs are unpacked, and their resources are compiled
 * to one zip each. Test-only AAR classes are extracted next. The app resources are compiled, and
 * everything is linked into resources.ap_. Last, the properties file is written. The static target
 * path is set first and used by all later steps. Paths under src/main are relative, so the process
 * must start in the project root.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: puts the classes of each AAR on the class path
 * (unzipped into target/classes, test AARs into target/test-classes), links the resources of the
 * app and of the AARs with aapt2 into target/resources.ap_ with R classes (and the app's assets), and writes the
 * test_config.properties through which Robolectric finds them.
 * Args: target dir, runtime AAR list, test AAR list, framework-res.apk.
 */
public class Prepare {
    /**
     * Absolute target directory. It is set at the top of main, and every output path below is
     * resolved from it.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        // Each list file holds AAR paths joined by the platform path separator. An empty or blank
        // file gives an empty list.
        List<String> runtime = list(args[1]), test = list(args[2]);
        Path gen = target.resolve("generated-sources/r"), resDir = target.resolve("aar-res");
        Files.createDirectories(gen);
        // The link command grows below: AAR -R inputs come first, then the app, the extra packages
        // and the assets, before it runs. -I names the framework APK so android: resources
        // resolve.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", target.resolve("resources.ap_").toString(),
                "-I", args[3], "--manifest", "src/main/AndroidManifest.xml", "--auto-add-overlay", "--java", gen.toString()));
        List<String> packages = new ArrayList<>();
        List<String> zips = new ArrayList<>();
        for (String aar : runtime) {
            // The AAR file name without .aar names both its extracted res folder and its compiled
            // zip. For example, lib-1.0.aar gives aar-res/lib-1.0 and aar-res/lib-1.0.zip.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path res = resDir.resolve(name);
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Both classes.jar and any bundled jars under libs/ go into target/classes. A
                    // later jar overwrites a class file with the same path.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) {
                        unjar(zip.getInputStream(e), target.resolve("classes"));
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        hasRes = true;
                        // The entry name keeps its res/ prefix, so files land in
                        // aar-res/<name>/res, the folder that is compiled below.
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                    } else if (n.equals("R.txt") && e.getSize() > 0) {
                        String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes());
                        // (?s) lets .*? cross line breaks, and the whole manifest text is replaced
                        // by the value of its first package attribute.
                        packages.add(manifest.replaceAll("(?s).*?package=\"([^\"]+)\".*", "$1"));
                    }
                }
            }
            if (hasRes) {
                Path out = resDir.resolve(name + ".zip");
                run("aapt2", "compile", "--dir", res.resolve("res").toString(), "-o", out.toString());
                // Prepending reverses the AAR order, so the first runtime AAR becomes the last AAR
                // -R input.
                zips.add(0, out.toString());
            }
        }
        for (String aar : test) {
            // AARs already unpacked as runtime classes are skipped. For test-only AARs, only
            // classes.jar is used, not libs/ jars or resources.
            if (runtime.contains(aar)) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry e = zip.getEntry("classes.jar");
                if (e != null) unjar(zip.getInputStream(e), target.resolve("test-classes"));
            }
        }
        Path app = resDir.resolve("app.zip");
        run("aapt2", "compile", "--dir", "src/main/res", "-o", app.toString());
        // The app's compiled resources are added after all AAR inputs. With --auto-add-overlay,
        // each -R may add new resources, and a later input overrides the same resource from an
        // earlier one.
        for (String z : zips) link.addAll(List.of("-R", z));
        // The packages are joined with ':', so each gets its own R class beside the manifest
        // package.
        link.addAll(List.of("-R", app.toString(), "--extra-packages", String.join(":", packages)));
        // Assets are optional and passed only when the directory exists.
        if (Files.isDirectory(Paths.get("src/main/assets"))) link.addAll(List.of("-A", "src/main/assets"));
        run(link.toArray(new String[0]));
        // Writing under test-classes puts the file on the test class path at com/android/tools,
        // where Robolectric looks it up.
        Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_") + "\nandroid_custom_package=com.sytenia.iconelf\n");
    }

    static List<String> list(String file) throws IOException {
        String s = Files.readString(Paths.get(file)).trim();
        return s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator));
    }

    /**
     * Copies every file entry of a jar into dir, skipping directories and the jar manifest. Class
     * files go through jetify first.
     */
    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            byte[] bytes = zin.readAllBytes();
            Files.write(out, e.getName().endsWith(".class") ? jetify(bytes) : bytes);
        }
    }

    /** Support-library names still used by some served AARs (SmartRefreshLayout), and their AndroidX names. */
    static final String[][] JETIFY = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/graphics/", "androidx/core/graphics/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/animation/", "androidx/interpolator/view/animation/"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"}};

    /** Rewrites the UTF-8 constants of a class file that name support-library classes (what Jetifier does). */
    static byte[] jetify(byte[] c) throws IOException {
        // ISO-8859-1 maps each byte to one char, so this checks the raw bytes. A class file
        // without the string is returned unchanged.
        if (!new String(c, java.nio.charset.StandardCharsets.ISO_8859_1).contains("android/support/")) return c;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Copies the magic number and the minor and major versions, 8 bytes in all.
        out.writeLong(in.readLong());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Constant pool entries are numbered from 1 to count minus 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            if (tag == 1) {
                // readUTF and writeUTF use the same two-byte length prefix and modified UTF-8 as
                // CONSTANT_Utf8 entries, so each string is rewritten with its new length.
                String s = in.readUTF();
                // Entries apply in table order, so a specific name must precede its package
                // prefix. For example, android/support/v4/view/ViewPager becomes
                // androidx/viewpager/widget/ViewPager, and the later android/support/v4/view/ rule
                // then no longer matches it.
                for (String[] m : JETIFY) s = s.replace(m[0], m[1]);
                out.writeUTF(s);
            } else {
                // Fixed payload sizes of the other constant kinds: Long and Double (5, 6) take 8
                // bytes. MethodHandle (15) takes 3. Class, String, MethodType, Module and Package
                // take 2, and the rest take 4.
                int size = tag == 5 || tag == 6 ? 8 : tag == 15 ? 3 : tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4;
                byte[] b = new byte[size];
                in.readFully(b);
                out.write(b);
                // Long and Double occupy two pool slots, so the index skips the unused one.
                if (size == 8) i++;
            }
        }
        // Only UTF-8 constants change and no index shifts, so everything after the pool is copied
        // as is.
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Child output goes to the build log. A non-zero exit stops the build and reports the
        // failing command line.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
