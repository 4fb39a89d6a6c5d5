/*
 * Holds a public suffix rule list read from a bundled resource and searches it directly in its raw
 * bytes. load reads two byte arrays, the rules and the exception rules, stores them together under
 * the instance lock and then releases readCompleteLatch so other threads can wait for the data.
 * findRule does a binary search over one such array, matching a domain given as an array of labels
 * against each entry without building per-entry strings.
 */
package publicsuffix;

import java.io.EOFException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.l_2;
import okio.o_2;
import okio.r_2;

import util.IoUtils;

public final class PublicSuffixList {
    public static final byte[] WILDCARD_BYTES = {'*'};

    public static final String[] EMPTY_RULES = new String[0];

    public static final String[] WILDCARD_RULE = {"*"};

    public final AtomicBoolean listRead = new AtomicBoolean(false);

    /**
     * Counted down once, at the end of a load that found the resource, after both arrays are
     * stored.
     */
    public final CountDownLatch readCompleteLatch = new CountDownLatch(1);

    /**
     * Newline-separated entries that findRule expects sorted by unsigned byte value, each one
     * including the last ending in '\n'.
     */
    public byte[] bytes;

    public byte[] exceptionBytes;

    public static final PublicSuffixList INSTANCE = new PublicSuffixList();

    // Binary search of the sorted, newline-separated entries in bytes for the labels
    // of rules from level on, joined by dots.
    public static String findRule(byte[] bytes, byte[][] rules, int level) {
        int low = 0;
        int high = bytes.length;

        while (low < high) {
            int mid = (low + high) / 2;
            // Walks back from the midpoint to the start of the entry it falls in; before the first
            // entry mid reaches -1, and the increment makes it 0.
            while (mid > -1 && bytes[mid] != '\n') {
                mid--;
            }
            mid++;

            // end counts from the entry's first byte to its newline, so it is the entry length;
            // this needs every entry to end with '\n'.
            int end = 1;
            while (bytes[mid + end] != '\n') {
                end++;
            }
            int publicSuffixLength = (mid + end) - mid;

            int compareResult;
            int currentLevel = level;
            int currentByteIndex = 0;
            int publicSuffixIndex = 0;

            boolean endOfPattern = false;

            PATTERN_MATCHING:
            while (true) {
                int patternByte;
                if (endOfPattern) {
                    patternByte = '.';
                    endOfPattern = false;
                } else {
                    patternByte = rules[currentLevel][currentByteIndex] & 0xff;
                }

                int publicSuffixByte = bytes[mid + publicSuffixIndex] & 0xff;

                compareResult = patternByte - publicSuffixByte;

                if (compareResult == 0) {
                    publicSuffixIndex++;
                    currentByteIndex++;

                    // Stopping here, when the entry or the last label runs out, leaves
                    // compareResult 0, meaning one string is a prefix of the other.
                    if (publicSuffixIndex == publicSuffixLength) {
                        break PATTERN_MATCHING;
                    }

                    if (rules[currentLevel].length == currentByteIndex) {
                        if (currentLevel == rules.length - 1) {
                            break PATTERN_MATCHING;
                        }
                        currentLevel++;
                        currentByteIndex = -1;
                        endOfPattern = true;
                    }

                    continue PATTERN_MATCHING;
                }

                break PATTERN_MATCHING;
            }

            // A positive result means the entry sorts before the pattern, so the search continues
            // after its newline; a negative one continues before it.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = mid + end + 1;
                } else {
                    // With a common prefix the shorter string sorts first, so the remaining
                    // lengths decide and an entry is returned only when both have nothing left;
                    // with rules {"co","uk"} and entry "co.uk" both are 0.
                    int publicSuffixBytesLeft = publicSuffixLength - publicSuffixIndex;
                    int patternBytesLeft = rules[currentLevel].length - currentByteIndex;

                    for (int i = currentLevel + 1, length = rules.length; i < length; i++) {
                        patternBytesLeft += rules[i].length;
                    }

                    if (patternBytesLeft < publicSuffixBytesLeft) {
                        high = mid - 1;
                    } else if (patternBytesLeft > publicSuffixBytesLeft) {
                        low = mid + end + 1;
                    } else {
                        return new String(bytes, mid, publicSuffixLength, IoUtils.UTF_8);
                    }
                }
            } else {
                high = mid - 1;
            }
        }
        return null;
    }

    // Reads the two length-prefixed lists from the bundled resource.
    public final void load() throws EOFException {
        // Without the resource, load returns before assigning either array or counting down the
        // latch.
        InputStream resource = PublicSuffixList.class.getResourceAsStream("publicsuffixes.gz");
        if (resource == null) {
            return;
        }

        final l_2 source = new l_2(o_2.b(resource));

        final r_2 bufferedSource = new r_2(source);
        final byte[] bytes;
        final byte[] exceptionRuleBytes;
        // The rule array is read before the exception array, and the finally closes the source
        // even when reading throws.
        try {
            bytes = new byte[bufferedSource.f()];
            bufferedSource.e(bytes);
            exceptionRuleBytes = new byte[bufferedSource.f()];
            bufferedSource.e(exceptionRuleBytes);
        } finally {
            IoUtils.close(bufferedSource);
        }

        // Both arrays are assigned under the lock, so a reader synchronizing on this instance sees
        // them as a pair.
        synchronized (this) {
            this.bytes = bytes;
            this.exceptionBytes = exceptionRuleBytes;
        }

        // Counting down only after the assignment lets a thread that awaited the latch read both
        // arrays.
        readCompleteLatch.countDown();
    }
}
