import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Build step of the staged compile (JDK only): copies the app's sources and stubs/ into one folder, leaving out the
 * files that not-compiled.txt lists (one repo-relative path a line; '#' starts a comment).
 * Usage: java Stage.java REPO_ROOT OUT_DIR SOURCE_DIR...
 */
public class Stage {
  public static void main(String[] args) throws IOException {
    Path root = Paths.get(args[0]).toAbsolutePath().normalize(), out = Paths.get(args[1]);
    Set<String> skipped = new HashSet<>();
    Path list = root.resolve("not-compiled.txt");
    if (Files.exists(list)) {
      for (String line : Files.readAllLines(list)) {
        String path = line.replaceAll("#.*", "").trim();
        if (!path.isEmpty()) skipped.add(path);
      }
    }
    if (Files.exists(out)) {
      try (Stream<Path> s = Files.walk(out)) { s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
    }
    int copied = 0;
    for (int i = 2; i < args.length; i++) {
      Path src = Paths.get(args[i]).toAbsolutePath().normalize();
      if (!Files.isDirectory(src)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(src)) {
        files = s.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).collect(Collectors.toList());
      }
      for (Path f : files) {
        if (skipped.contains(root.relativize(f).toString())) continue;
        Path target = out.resolve(src.relativize(f).toString());
        Files.createDirectories(target.getParent());
        Files.copy(f, target);
        copied++;
      }
    }
    System.out.println("staged " + copied + " source files, " + skipped.size() + " listed in not-compiled.txt");
  }
}
