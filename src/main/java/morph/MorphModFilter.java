package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Filters entity types by the mod namespace of their registry id ("minecraft", "cobblemon", ...),
 * for the menu add/del all &lt;mod&gt; commands.
 */
public final class MorphModFilter {
    private MorphModFilter() {
    }

    /** A query as a namespace: trimmed and lower-cased; null gives "". */
    public static String normalize(String query) {
        // Lower-casing uses the root locale so the result does not change with the server's
        // language, such as a Turkish dotted I.
        return query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * True when the type's namespace equals the normalized query. A null query means every type; a
     * type without a registry id never matches a query.
     */
    public static boolean matches(EntityType<?> type, String query) {
        if (type == null) return false;
        // Checked before normalizing, because normalize would turn null into a query that no
        // longer means every type.
        if (query == null) return true;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // The query is normalized on each call, so padding or mixed case still matches.
        return id != null && id.m_135827_().equals(normalize(query));
    }

    /** How many registered types match; 0 for a query that names no known namespace. */
    public static int count(String query) {
        int n = 0;
        // Walks the whole entity registry on each call.
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
            if (matches(type, query)) n++;
        }
        return n;
    }

    /** Every namespace that has at least one registered entity type, sorted. */
    public static Iterable<String> namespaces() {
        // A TreeSet drops the repeats from types that share a namespace and keeps the set sorted.
        TreeSet<String> out = new TreeSet<>();
        for (ResourceLocation id : ForgeRegistries.ENTITY_TYPES.getKeys()) {
            out.add(id.m_135827_());
        }
        return out;
    }

    /** The namespaces starting with the (normalized) prefix, sorted; an empty prefix gives all. */
    public static Iterable<String> suggestions(String prefix) {
        String p = normalize(prefix);
        List<String> out = new ArrayList<>();
        // The namespaces arrive already sorted, so the suggestions keep that order.
        for (String ns : namespaces()) {
            if (ns.startsWith(p)) out.add(ns);
        }
        return out;
    }
}
