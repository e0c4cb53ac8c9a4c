import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * One build step between Maven and Debian's aapt: unpacks the AARs that maven-dependency-plugin
 * copied (classes into target/classes or target/test-classes, resources into target/aar-res),
 * fixes the library resources that aapt v1 can't read, runs aapt once for R.java and the resource
 * apk, and writes the test config that Robolectric reads.
 *
 * Usage: java tools/PrepareAndroid.java BASEDIR
 */
public class PrepareAndroid {
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  /** R packages that the code names besides the manifest's own. */
  static final String[] OWN_R_PACKAGES = {
    "com.melvivan", "com.lorvitia.umeng.shareauth", "io.agora.rtc", "com.commoncomponent",
    "com.melvivan.map", "zendesk.messaging", "set"
  };

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]);
    Path target = base.resolve("target");
    Path resRoot = target.resolve("aar-res");
    Files.createDirectories(resRoot);
    Set<String> mainAars = new TreeSet<>();
    List<Path> resDirs = new ArrayList<>();
    Set<String> packages = new TreeSet<>(Arrays.asList(OWN_R_PACKAGES));
    for (Path aar : list(target.resolve("aar/main"))) {
      mainAars.add(aar.getFileName().toString());
      Path out = resRoot.resolve(aar.getFileName().toString().replace(".aar", ""));
      if (!Files.exists(out.resolve(".done"))) {
        unpack(aar, target.resolve("classes"), out);
        fixResources(out.resolve("res"));
        Files.createFile(out.resolve(".done"));
      }
      if (Files.isDirectory(out.resolve("res")) && !files(out.resolve("res")).isEmpty()) {
        resDirs.add(out.resolve("res"));
        String pkg = Files.readString(out.resolve("package")).trim();
        if (!pkg.isEmpty() && !pkg.equals("com.elnoto")) packages.add(pkg);
      }
    }
    for (Path aar : list(target.resolve("aar/test"))) {
      if (mainAars.contains(aar.getFileName().toString())) continue;
      Path out = resRoot.resolve("test-" + aar.getFileName().toString().replace(".aar", ""));
      if (!Files.exists(out.resolve(".done"))) {
        unpack(aar, target.resolve("test-classes"), out);
        Files.createFile(out.resolve(".done"));
      }
    }
    Path gen = target.resolve("generated-sources/r");
    Files.createDirectories(gen);
    Path apk = target.resolve("resources.ap_");
    // aapt v1 knows the framework's names up to Android 10: the microphone service type (API 30)
    // goes in as its number, through an integer resource.
    Path aaptManifest = target.resolve("aapt/AndroidManifest.xml");
    Files.createDirectories(target.resolve("aapt/res/values"));
    Files.writeString(target.resolve("aapt/res/values/aapt.xml"),
        "<resources><integer name=\"aapt_fgs_microphone\">128</integer></resources>\n");
    Files.writeString(aaptManifest, Files.readString(base.resolve("src/main/AndroidManifest.xml"))
        .replace("foregroundServiceType=\"microphone\"", "foregroundServiceType=\"@integer/aapt_fgs_microphone\""));
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", aaptManifest.toString(), "-I", FRAMEWORK,
        "-J", gen.toString(), "-F", apk.toString(), "--custom-package", "com.elnoto",
        "--extra-packages", String.join(":", packages), "-S", base.resolve("src/main/res").toString()));
    resDirs.add(target.resolve("aapt/res"));
    for (Path r : resDirs) {
      cmd.add("-S");
      cmd.add(r.toString());
    }
    if (Files.isDirectory(base.resolve("src/main/assets"))) {
      cmd.add("-A");
      cmd.add(base.resolve("src/main/assets").toString());
    }
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    addLStar(gen);
    Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest="
        + base.resolve("src/main/AndroidManifest.xml") + "\nandroid_custom_package=com.elnoto\n");
  }

  static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
  }

  /** Classes (classes.jar and libs/*.jar) go to classesDir; res/ and the package name to out. */
  static void unpack(Path aar, Path classesDir, Path out) throws IOException {
    Files.createDirectories(out);
    String pkg = "";
    try (ZipFile zip = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(zip.entries())) {
        String name = e.getName();
        if (e.isDirectory()) continue;
        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
          try (InputStream in = zip.getInputStream(e)) {
            unzip(in, classesDir);
          }
        } else if (name.startsWith("res/")) {
          Path f = out.resolve(name);
          Files.createDirectories(f.getParent());
          try (InputStream in = zip.getInputStream(e)) {
            Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
          }
        } else if (name.equals("AndroidManifest.xml")) {
          Matcher m = Pattern.compile("package=\"([^\"]+)\"")
              .matcher(new String(zip.getInputStream(e).readAllBytes()));
          if (m.find()) pkg = m.group(1);
        }
      }
    }
    Files.writeString(out.resolve("package"), pkg);
  }

  static void unzip(InputStream in, Path dir) throws IOException {
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      // Kotlin module files let kotlinc find a library's top-level functions (viewModelScope...).
      if (e.isDirectory() || !(e.getName().endsWith(".class") || e.getName().endsWith(".kotlin_module"))) continue;
      Path f = dir.resolve(e.getName());
      Files.createDirectories(f.getParent());
      Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** The rewrites aapt v1 needs before it accepts a library's resources. */
  static void fixResources(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) {
      dirs = s.collect(Collectors.toList());
    }
    Pattern newer = Pattern.compile("-v(\\d+)$");
    Map<String, String> macros = new HashMap<>();
    Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    for (Path d : dirs) {
      Matcher m = newer.matcher(d.getFileName().toString());
      if (m.find() && Integer.parseInt(m.group(1)) > 29) {
        deleteTree(d);
        continue;
      }
      if (d.getFileName().toString().startsWith("values")) {
        for (Path f : files(d)) {
          Matcher mm = macro.matcher(Files.readString(f));
          while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
        }
      }
    }
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
        String t = Files.readString(f);
        String o = t;
        t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        t = macro.matcher(t).replaceAll("");
        for (Map.Entry<String, String> e : macros.entrySet()) {
          t = t.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
              .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
        }
        t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        t = t.replace("=\"@id/", "=\"@+id/");
        t = t.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
        t = t.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        if (!t.equals(o)) Files.writeString(f, t);
      }
    }
  }

  static List<Path> files(Path d) throws IOException {
    try (Stream<Path> s = Files.list(d)) {
      return s.collect(Collectors.toList());
    }
  }

  static void deleteTree(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }

  /** android:lStar was dropped from ColorStateListItem; its index is that of the app's lStar. */
  static void addLStar(Path gen) throws IOException {
    Pattern p = Pattern.compile("(\\s*)public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);");
    try (Stream<Path> s = Files.walk(gen)) {
      for (Path f : s.filter(x -> x.toString().endsWith("R.java")).collect(Collectors.toList())) {
        String t = Files.readString(f);
        if (t.contains("ColorStateListItem_android_lStar")) continue;
        Matcher m = p.matcher(t);
        if (m.find()) {
          t = t.substring(0, m.end()) + m.group(1) + "public static " + (m.group(2) == null ? "" : m.group(2))
              + "int ColorStateListItem_android_lStar=" + m.group(3) + ";" + t.substring(m.end());
          Files.writeString(f, t);
        }
      }
    }
  }
}
