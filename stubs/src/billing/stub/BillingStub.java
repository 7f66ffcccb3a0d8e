// Stands in for the payment services (WeChat Pay, Alipay): a plain stand-in. No payment can be
// made here, so every payment answers unpaid; only a test's own call to setPaid(true) makes it
// answer paid. No key, setting or date changes that.
package billing.stub;

public final class BillingStub {

    private static volatile boolean paid = false;

    private BillingStub() {
    }

    /** For a test's own use: what the following payments answer. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }

    /** The outcome of paying the given order: true when paid. */
    public static boolean pay(String order) {
        return paid;
    }
}
