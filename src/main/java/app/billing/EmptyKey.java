/*
 * Serves as a value key with no fields, where every instance equals every other instance of the
 * same class.
 */
package app.billing;

import java.util.Arrays;

/**
 * Key of the noAds product; all instances are equal.
 */
public final class EmptyKey {

    @Override
    public final boolean equals(Object o) {
        boolean rv = false;
        if (o != null) {
            if (getClass() == o.getClass()) {
                // Comparing two empty arrays is always true, so the result depends only on o being
                // non-null and of the same class.
                rv = Arrays.equals(new Object[0], new Object[0]);
            }
        }
        return rv;
    }

    @Override
    public final int hashCode() {
        final Object[] equalHashcodeFields = new Object[0];
        // Arrays.hashCode of an empty array is 1, so every instance hashes to 31 +
        // getClass().hashCode(), which is consistent with equals.
        return 31 * Arrays.hashCode(equalHashcodeFields) + getClass().hashCode();
    }

    @Override
    public final String toString() {
        String[] fieldNames = "".length() == 0 ? new String[0] : "".split(";");
        Object[] fieldValues = new Object[0];
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append("[");
        // Writes each name=value pair between the brackets, with a comma separator after every
        // pair but the last.
        for (int ii = 0; ii < fieldNames.length; ++ii) {
            sb.append(fieldNames[ii]).append("=").append(fieldValues[ii]);
            if (ii != fieldNames.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
