package almevo;

/**
 * Folds field hash values into a running hash code.
 */
public final class HashCodeUtil {

    private static final int ODD_PRIME_NUMBER = 37;

    /**
     * Returns the seed scaled by an odd prime plus value, so the order of the fields matters.
     */
    public static int hash(int seed, int value) {
        return ODD_PRIME_NUMBER * seed + value;
    }

    private HashCodeUtil() {
    }
}
