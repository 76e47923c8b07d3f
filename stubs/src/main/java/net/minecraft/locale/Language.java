// Stand-in for the host API (not the real game): en_us translations read once from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds one shared en_us table on the first getInstance call by scanning every classpath root,
 * directories and jars alike, plus any jars named in a jar manifest's Class-Path. A root that
 * fails to read is logged and skipped.
 */
public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    /** Stands in for the game's own language file: names of entities, items, blocks and effects. */
    private static final Pattern NAMED = Pattern.compile("(?:entity|item|block|effect)\\.[a-z0-9_-]+\\.([a-z0-9_]+)");
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        for (File root : classpathRoots()) {
            try {
                if (root.isDirectory()) loadDirectory(root);
                else if (root.isFile()) loadJar(root);
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read language files from {}: {}", root, e.toString());
            }
        }
    }

    /** getInstance */
    public static synchronized Language m_128107_() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** getOrDefault: the translation, or the key itself when unknown. */
    public String m_6834_(String key) {
        String s = entries.get(key);
        if (s != null) return s;
        // The real game returns the key itself for any unknown key. This stub instead turns
        // unknown entity, item, block and effect keys into a title-cased name, so
        // entity.mymod.fire_imp gives Fire Imp.
        Matcher m = NAMED.matcher(key);
        return m.matches() ? titleCase(m.group(1)) : key;
    }

    private static String titleCase(String path) {
        StringBuilder b = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return b.toString();
    }

    private static Set<File> classpathRoots() {
        Set<File> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(roots, new File(entry));
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> urls = loader.getResources("assets");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    addRoot(roots, new File(url.toURI()).getParentFile());
                } else if ("jar".equals(url.getProtocol())) {
                    addRoot(roots, new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not list classpath assets: {}", e.toString());
        }
        return roots;
    }

    /** Adds a root; a jar's manifest Class-Path (as test runners use) adds its entries too. */
    private static void addRoot(Set<File> roots, File file) {
        File canonical;
        try {
            canonical = file.getCanonicalFile();
        } catch (IOException e) {
            canonical = file.getAbsoluteFile();
        }
        if (!roots.add(canonical) || !canonical.isFile()) return;
        try (java.util.jar.JarFile jar = new java.util.jar.JarFile(canonical)) {
            Manifest mf = jar.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (cp == null) return;
            for (String ref : cp.trim().split("\\s+")) {
                if (ref.isEmpty()) continue;
                try {
                    URL url = new URL(canonical.toURI().toURL(), ref);
                    if ("file".equals(url.getProtocol())) addRoot(roots, new File(url.toURI()));
                } catch (Exception ignored) {
                    // not a usable entry
                }
            }
        } catch (IOException ignored) {
            // not a jar
        }
    }

    private void loadDirectory(File root) throws IOException {
        File[] namespaces = new File(root, "assets").listFiles(File::isDirectory);
        if (namespaces == null) return;
        java.util.Arrays.sort(namespaces);
        for (File ns : namespaces) {
            File file = new File(ns, "lang/en_us.json");
            if (file.isFile()) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    load(in, file.toString());
                }
            }
        }
    }

    private void loadJar(File jarFile) throws IOException {
        try (ZipFile zip = new ZipFile(jarFile)) {
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                ZipEntry e = all.nextElement();
                if (LANG_ENTRY.matcher(e.getName()).matches()) {
                    try (InputStream in = zip.getInputStream(e)) {
                        load(in, jarFile + "!/" + e.getName());
                    }
                }
            }
        }
    }

    /** The first file on the classpath to define a key wins. */
    private void load(InputStream in, String name) {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                // Values are kept as written. The real loader rewrites %d and %f style specs to
                // %s, so here such a spec stays unfilled when a MutableComponent formats the text.
                if (e.getValue().isJsonPrimitive()) entries.putIfAbsent(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            LOGGER.warn("Bad language file {}: {}", name, e.toString());
        }
    }
}
