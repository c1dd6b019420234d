import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Copies the sources that are built (run with {@code java tools/StageSources.java src list out [glob...]}):
 * every file under src except those that a line of the list ('-' for none) or a further argument
 * names (a path or a glob relative to src; '#' starts a comment). kotlinc and javac compile the copy, so that a left-out file is not
 * found through javac's -sourcepath either.
 */
public class StageSources {
    public static void main(String[] args) throws IOException {
        Path src = Path.of(args[0]);
        List<PathMatcher> leftOut = new ArrayList<>();
        List<String> lines = new ArrayList<>(args[1].equals("-") ? List.of() : Files.readAllLines(Path.of(args[1])));
        lines.addAll(List.of(args).subList(3, args.length));
        for (String line : lines) {
            String p = line.replaceAll("#.*", "").trim();
            if (!p.isEmpty()) leftOut.add(FileSystems.getDefault().getPathMatcher("glob:" + p));
        }
        Path out = Path.of(args[2]);
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        int copied = 0, skipped = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = src.relativize(p);
                if (leftOut.stream().anyMatch(m -> m.matches(rel))) {
                    skipped++;
                    continue;
                }
                Path t = out.resolve(rel.toString());
                Files.createDirectories(t.getParent());
                Files.copy(p, t, StandardCopyOption.COPY_ATTRIBUTES);
                copied++;
            }
        }
        System.out.println("StageSources: " + src + ": " + copied + " sources built, " + skipped + " left out");
    }
}
