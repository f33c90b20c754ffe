package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Splits character sequences into string parts on separators matched by a {@link CharFilter}.
 */
public final class StringSplitter {

    /**
     * Returns a splitter, with default settings, that recognizes the given separator.
     *
     * @param separator the characters to recognize as a separator
     */
    public static StringSplitter on(CharFilter separator) {
        // Defaults: empty strings are kept, DefaultTrimmer is the trimmer, and the limit is
        // Integer.MAX_VALUE.
        return new StringSplitter(new SeparatorStrategy(separator), false, DefaultTrimmer.INSTANCE, Integer.MAX_VALUE);
    }
    public final CharFilter trimmer;
    public final boolean omitEmptyStrings;
    public final SeparatorStrategy strategy;


    public StringSplitter(SeparatorStrategy strategy, boolean omitEmptyStrings, CharFilter trimmer, int limit) {
        this.strategy = strategy;
        this.omitEmptyStrings = omitEmptyStrings;
        this.trimmer = trimmer;
    }

    /**
     * Static accessors for code that holds a splitter, such as the iterator this splitter passes
     * itself to.
     */
    public static CharFilter trimmerOf(StringSplitter splitter) {
        return splitter.trimmer;
    }

    public static Iterator iteratorOf(StringSplitter splitter, CharSequence sequence) {
        return splitter.splittingIterator(sequence);
    }

    public static boolean omitsEmptyStrings(StringSplitter splitter) {
        return splitter.omitEmptyStrings;
    }

    /**
     * Returns an iterable over the split parts of {@code sequence}.
     */
    public Iterable splitToIterable(CharSequence sequence) {
        return new SplitIterable(this, sequence);
    }

    /**
     * Splits {@code sequence} into string components and makes them available
     * through an {@link Iterator}, which may be lazily evaluated.
     *
     * @param sequence the sequence of characters to split
     * @return an iteration over the segments split from the parameter.
     */
    public Iterator splittingIterator(CharSequence sequence) {
        return new SplittingIterator(strategy, this, sequence);
    }


    /**
     * A null sequence throws NullPointerException here, before any iterator exists. The result is
     * unmodifiable, and each part is cast to String.
     */
    public List splitToList(CharSequence sequence) {
        // null check
        sequence.getClass();

        Iterator iterator = splittingIterator(sequence);
        List result = new ArrayList();

        while (iterator.hasNext()) {
            result.add((String) iterator.next());
        }

        return Collections.unmodifiableList(result);
    }

    /**
     * Returns a splitter that behaves like {@code this} splitter, but
     * with empty-string omission turned on.
     *
     * @return a splitter with the desired configuration
     */
    public StringSplitter omitEmptyStringsView() {
        // Returns a new splitter with the same strategy and trimmer. This splitter is left
        // unchanged and keeps empty strings.
        return new StringSplitter(strategy, true, trimmer, Integer.MAX_VALUE);
    }


}
