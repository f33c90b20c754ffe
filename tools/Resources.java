/*
 * Runs aapt once over the app's res/, its sibling assets/ and every library's res/, which produces
 * resources.ap_, the app's R sources and a text symbol table R.txt in OUT_DIR. That table is then
 * indexed by resource type and name. Each library folder that has both R.txt and package.txt takes
 * from it the final lines for only the symbols it declares, grouped by type, and these become that
 * package's R.java. Sorted folders, maps and sets keep the command and the generated files the
 * same between runs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Build step of the app's resources (JDK only): links the app's res/ and every library's res/ with Debian's aapt v1
 * into OUT/resources.ap_, writes the app's R into GEN_DIR, and for each library package an R with just that library's
 * symbols (its R.txt) at the final ids, as the Android Gradle plugin does.
 * Usage: java Resources.java AAPT MANIFEST ANDROID_JAR APP_RES AAR_RES_DIR GEN_DIR OUT_DIR
 */
public class Resources {
  public static void main(String[] a) throws Exception {
    String aapt = a[0], manifest = a[1], androidJar = a[2];
    Path appRes = Paths.get(a[3]), aarRes = Paths.get(a[4]), gen = Paths.get(a[5]), out = Paths.get(a[6]);
    Files.createDirectories(gen);
    Files.createDirectories(out);
    List<Path> libs;
    try (Stream<Path> s = Files.list(aarRes)) { libs = s.sorted().collect(Collectors.toList()); }
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest, "-I", androidJar, "-J", gen.toString(), "--output-text-symbols", out.toString(),
        "-F", out.resolve("resources.ap_").toString()));
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    Path assets = appRes.resolveSibling("assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    for (Path lib : libs) {
      if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
    }
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    // R.txt is read only after aapt exits with 0; any other exit code stops the build here.
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

    // Each line is split into at most four fields so that a styleable array keeps its braces in
    // the last one. For example, "int id foo 0x7f0b0001" is stored under the key "id foo", and
    // shorter lines are skipped.
    Map<String, String> ids = new HashMap<>();
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) ids.put(f[1] + " " + f[2], line);
    }
    Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
    for (Path lib : libs) {
      Path rtxt = lib.resolve("R.txt"), pkg = lib.resolve("package.txt");
      if (!Files.exists(rtxt) || !Files.exists(pkg)) continue;
      String name = Files.readString(pkg).trim();
      // This package is skipped because aapt's -J output above already holds its R.
      if (name.equals("noice.app")) continue;
      // Folders that name the same package merge into one R, and the TreeSet keeps a repeated line
      // only once.
      TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(name, k -> new TreeMap<>());
      for (String line : Files.readAllLines(rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length < 4) continue;
        // The library's own value is ignored: its type and name only pick the final line, and a
        // symbol missing from the app-wide table is dropped.
        String fin = ids.get(f[1] + " " + f[2]);
        if (fin != null) types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(fin);
      }
    }
    for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
      StringBuilder sb = new StringBuilder("/* Made by tools/Resources.java from aapt's symbols. */\npackage ")
          .append(e.getKey()).append(";\n\npublic final class R {\n");
      for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n");
        for (String line : t.getValue()) {
          String[] f = line.split(" ", 4);
          // "int id foo 0x7f0b0001" becomes "public static final int foo = 0x7f0b0001;" inside
          // class id, and "int[] styleable Bar { 0x1, 0x2 }" becomes an int[] field with that
          // brace initializer.
          sb.append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
              .append(f[3]).append(";\n");
        }
        sb.append("  }\n");
      }
      sb.append("}\n");
      // Package a.b is written to GEN_DIR/a/b/R.java.
      Path target = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(target.getParent());
      Files.writeString(target, sb.toString());
    }
    System.out.println("R for noice.app and " + byPackage.size() + " library packages");
  }
}
