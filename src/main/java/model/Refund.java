package model;

/**
 * A pending tontine refund: its amount, the msisdn it goes to and its reference.
 */
public class Refund {
    private final String amount;
    private final String msisdn;
    private final String referenceId;

    public Refund(String amount, String msisdn, String referenceId) {
        this.amount = amount;
        this.msisdn = msisdn;
        this.referenceId = referenceId;
    }

    public String getAmount() {
        return amount;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getReferenceId() {
        return referenceId;
    }
}
