package com.tordatra.common;

/**
 * Replaces every occurrence of one sequence in a string and appends the result plus a suffix to
 * the caller's builder; "a-b" with "-"→"+" and ";" appends "a+b;".
 */
public final class StringReplacer {

    public static void replaceAndAppend(final String target,
                                        final String oldSequence,
                                        final String newSequence,
                                        final StringBuilder stringBuilder,
                                        final String appendText) {

        final String content = target.replace(oldSequence, newSequence);
        stringBuilder.append(content).append(appendText);
    }
}
