/*
 * Reads each .aar in name order in two passes: the first gathers every macro name and value from
 * its res/values XML, and the second extracts entries. Jar entries are unpacked into the shared
 * classes folder. XML under res/ goes through rewrite with that AAR's macros before it is written.
 * R.txt and the manifest's package name land beside res/ in a folder named after the AAR, which is
 * what the resource step later reads.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step of the deps module (JDK only): merges each AAR's classes.jar and libs/*.jar into one classes folder,
 * and copies each AAR's res/ (rewritten where Debian's aapt v1 can't read aapt2-only syntax), R.txt and package name
 * into a folder per AAR, for the app's resource step.
 * Usage: java UnpackAars.java AARS_DIR CLASSES_OUT RES_OUT
 */
public class UnpackAars {
  public static void main(String[] args) throws Exception {
    Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), resOut = Paths.get(args[2]);
    // Only RES_OUT is wiped, so files from an earlier run stay in CLASSES_OUT and are replaced
    // only by entries with the same name.
    deleteTree(resOut);
    Files.createDirectories(classes);
    Files.createDirectories(resOut);
    // Sorting fixes the merge order, so when two AARs carry the same class, the later name wins on
    // every run.
    File[] list = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
    Arrays.sort(list);
    for (File aar : list) {
      String name = aar.getName().replaceAll("\\.aar$", "");
      Path dir = resOut.resolve(name);
      try (ZipFile zip = new ZipFile(aar)) {
        // Macros are collected from all values files first, so that a layout met earlier in the
        // zip can still have its macro references replaced.
        Map<String, String> macros = new HashMap<>();
        for (ZipEntry e : Collections.list(zip.entries())) {
          if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
            Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>")
                .matcher(read(zip, e));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
          }
        }
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            mergeJar(zip.getInputStream(e), classes);
          } else if (n.startsWith("res/")) {
            Path target = dir.resolve(n);
            Files.createDirectories(target.getParent());
            if (n.endsWith(".xml")) {
              Files.writeString(target, rewrite(read(zip, e), n.startsWith("res/values"), macros));
            } else {
              try (InputStream in = zip.getInputStream(e)) { Files.copy(in, target); }
            }
          } else if (n.equals("R.txt")) {
            // The folder is created here too, since an AAR with no res/ entries would otherwise
            // have none.
            Files.createDirectories(dir);
            try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dir.resolve("R.txt")); }
          } else if (n.equals("AndroidManifest.xml")) {
            // Only the first package attribute is taken; an AAR whose manifest has none gets no
            // package.txt, so the resource step writes no R for it.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
            if (m.find()) {
              Files.createDirectories(dir);
              Files.writeString(dir.resolve("package.txt"), m.group(1));
            }
          }
        }
      }
    }
  }

  static String read(ZipFile zip, ZipEntry e) throws IOException {
    try (InputStream in = zip.getInputStream(e)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Works on the text with regular expressions rather than an XML parser, so each pattern matches
   * only the exact spacing and attribute order it spells out.
   */
  static String rewrite(String xml, boolean values, Map<String, String> macros) {
    if (values) {
      // Macro definitions are removed from values files, and their uses are inlined at the end.
      xml = xml.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
      // Both <id name="x"/> and the empty <id name="x"></id> become the generic <item type="id"
      // name="x"/>.
      xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // A dimen whose text ends in %, such as 50%, is turned into an item with the fraction
      // format.
      xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
          "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
      Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(xml);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        // Inside each styleable, a format on an android: attribute is dropped whether it comes
        // before or after the name, so <attr format="dimension" name="android:minWidth"/> becomes
        // <attr name="android:minWidth"/>.
        String block = m.group().replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:")
            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        Set<String> seen = new HashSet<>();
        // An attr name already seen in the same styleable is replaced with nothing, so only its
        // first declaration is kept; seen starts empty for each block.
        Matcher a = Pattern.compile("(?s)<attr name=\"([^\"]+)\"(?:[^>]*/>|[^>]*>.*?</attr>)").matcher(block);
        StringBuilder b = new StringBuilder();
        while (a.find()) a.appendReplacement(b, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
        a.appendTail(b);
        // quoteReplacement stops any $ or \ in the XML from being read as group references.
        m.appendReplacement(sb, Matcher.quoteReplacement(b.toString()));
      }
      m.appendTail(sb);
      xml = sb.toString();
    } else {
      // In layouts and other non-values XML, every "@id/ becomes "@+id/, so the id is created
      // where it is referenced.
      xml = xml.replace("\"@id/", "\"@+id/");
    }
    // Each @macro/name reference is replaced by that AAR's trimmed macro text; a name with no
    // matching macro is left as it is.
    for (Map.Entry<String, String> e : macros.entrySet()) xml = xml.replace("@macro/" + e.getKey(), e.getValue());
    return xml;
  }

  /**
   * Copies every file entry of a jar stream into the classes folder, leaving out multi-release
   * copies, signature files, the manifest and module-info.class.
   */
  static void mergeJar(InputStream raw, Path out) throws IOException {
    ZipInputStream in = new ZipInputStream(raw);
    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.startsWith("META-INF/versions/") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
          || n.equals("META-INF/MANIFEST.MF") || n.equals("module-info.class")) continue;
      Path target = out.resolve(n);
      Files.createDirectories(target.getParent());
      // Copying from the ZipInputStream reads only the current entry, and REPLACE_EXISTING lets a
      // later jar overwrite an earlier one's file.
      Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Deletes the deepest paths first, so that each directory is empty when its turn comes; a
   * missing path does nothing.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) {
      s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }
}
