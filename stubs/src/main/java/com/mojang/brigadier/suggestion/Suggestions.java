// Stand-in for the host API (not the real game): a sorted list of brigadier suggestions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) { this.list = List.copyOf(list); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    /** Duplicates dropped, sorted by text with case ignored. */
    public static Suggestions create(Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        List<Suggestion> sorted = new ArrayList<>(new LinkedHashSet<>(suggestions));
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(sorted);
    }

    /**
     * Unlike brigadier's merge, this one takes no command string and re-sorts even a single input
     * instead of returning it.
     */
    public static Suggestions merge(Collection<Suggestions> inputs) {
        Set<Suggestion> all = new LinkedHashSet<>();
        for (Suggestions s : inputs) all.addAll(s.list);
        return create(all);
    }

    @Override
    public String toString() { return "Suggestions" + list; }
}
