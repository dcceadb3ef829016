package app.model;

/**
 * A registered CashPower meter: its meter (account) number and the msisdn it belongs to.
 */
public class Bill {
    private final String meterNumber;
    private final String msisdn;

    public Bill(String meterNumber, String msisdn) {
        this.meterNumber = meterNumber;
        this.msisdn = msisdn;
    }

    public String getMeterNumber() {
        return meterNumber;
    }
}
