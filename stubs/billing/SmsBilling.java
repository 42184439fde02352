package billing;

/**
 * Stand-in for the phone's SMS billing, which cannot be reached here. Every request answers
 * unpaid; only a test's own call to setPaid changes that.
 */
public final class SmsBilling {
    private static boolean paid = false;

    /** Sends count billing messages; true when the purchase went through. */
    public static boolean send(int count) {
        return paid;
    }

    /** For tests only. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }
}
