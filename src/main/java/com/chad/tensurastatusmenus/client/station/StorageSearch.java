/*
 * Parses a search query once into lower-cased terms and then tests items against every term.
 * Tokens split on whitespace except inside double quotes, and a leading @ or # picks the term
 * kind. Plain terms match name or id, @ terms match the namespace and # terms match any tag.
 * needsTags lets callers skip gathering tags when no # term exists.
 */
package com.chad.tensurastatusmenus.client.station;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The storage screen's search language:
 * {@code terms} are implicitly AND-ed; {@code word} matches name or id,
 * {@code @word} the namespace, {@code #word} any item tag (double-quote
 * a phrase containing spaces).
 */
public final class StorageSearch {
    private record Term(char kind, String text) {
    }

    private final List<Term> terms;
    private final boolean tags;

    private StorageSearch(List<Term> terms) {
        this.terms = List.copyOf(terms);
        // Read once here so callers can skip building tag lists when no # term is present.
        this.tags = terms.stream().anyMatch(term -> term.kind == '#');
    }

    public static StorageSearch of(String query) {
        List<Term> terms = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        // Runs one step past the end, where a space stands in, so the last token is flushed
        // without a separate tail step.
        for (int index = 0; index <= query.length(); index++) {
            char character = index == query.length() ? ' ' : query.charAt(index);
            // Quote marks only toggle grouping and are never kept; an unclosed quote groups
            // everything up to the end.
            if (character == '"') {
                quoted = !quoted;
                continue;
            }
            if (index != query.length() && (!Character.isWhitespace(character) || quoted)) {
                token.append(character);
                continue;
            }
            if (token.isEmpty()) {
                continue;
            }
            String text = token.toString().toLowerCase(Locale.ROOT);
            // For the query #"iron ore" @mc, the first token is "#iron ore" (kind #, value "iron
            // ore") and the second is "@mc" (kind @, value "mc").
            char kind = text.charAt(0) == '@' || text.charAt(0) == '#' ? text.charAt(0) : ' ';
            String value = kind == ' ' ? text : text.substring(1);
            // A bare @ or # leaves an empty value and is dropped rather than matching everything.
            if (!value.isEmpty()) {
                terms.add(new Term(kind, value));
            }
            token.setLength(0);
        }
        return new StorageSearch(terms);
    }

    public boolean active() {
        return !terms.isEmpty();
    }

    public boolean needsTags() {
        return tags;
    }

    public boolean matches(String displayName, String id, Iterable<String> itemTags) {
        String name = displayName.toLowerCase(Locale.ROOT);
        String itemId = id.toLowerCase(Locale.ROOT);
        int colon = itemId.indexOf(':');
        // An id with no colon is used whole as its namespace.
        String namespace = colon < 0 ? itemId : itemId.substring(0, colon);

        for (Term term : terms) {
            if (term.kind == '@') {
                if (!namespace.contains(term.text)) {
                    return false;
                }
            } else if (term.kind == '#') {
                boolean tagged = false;
                for (String tag : itemTags) {
                    if (tag.toLowerCase(Locale.ROOT).contains(term.text)) {
                        tagged = true;
                        break;
                    }
                }
                if (!tagged) {
                    return false;
                }
            } else if (!name.contains(term.text) && !itemId.contains(term.text)) {
                return false;
            }
        }
        return true;
    }
}
