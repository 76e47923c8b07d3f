// Stand-in for the host API (not the real game): a namespaced id "namespace:path".
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    /** "ns:path", or "path" in the "minecraft" namespace. */
    public ResourceLocation(String id) {
        this(namespaceOf(id), pathOf(id));
    }

    public ResourceLocation(String namespace, String path) {
        if (namespace == null || path == null) throw new ResourceLocationException("Null in id: " + namespace + ":" + path);
        if (!valid(namespace, "abcdefghijklmnopqrstuvwxyz0123456789_.-"))
            throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!valid(path, "abcdefghijklmnopqrstuvwxyz0123456789/._-"))
            throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** tryParse: null when the text is not a valid id. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        try {
            return new ResourceLocation(id);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    public String m_135815_() { return path; }

    public String m_135827_() { return namespace; }

    private static String namespaceOf(String id) {
        if (id == null) throw new ResourceLocationException("Null id");
        int i = id.indexOf(':');
        return i <= 0 ? "minecraft" : id.substring(0, i);
    }

    private static String pathOf(String id) {
        if (id == null) throw new ResourceLocationException("Null id");
        int i = id.indexOf(':');
        return i < 0 ? id : id.substring(i + 1);
    }

    private static boolean valid(String s, String allowed) {
        for (int i = 0; i < s.length(); i++) if (allowed.indexOf(s.charAt(i)) < 0) return false;
        return true;
    }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    /**
     * This stub orders by namespace first and then by path, while vanilla ResourceLocation
     * compares paths first and looks at namespaces only when the paths are equal.
     */
    @Override public int compareTo(ResourceLocation o) {
        int c = namespace.compareTo(o.namespace);
        return c != 0 ? c : path.compareTo(o.path);
    }
}
