package app.model;

/**
 * A memorised CANALBOX account: its account number, the card's name and the card number.
 */
public class Account {
    private final String id;
    private final String name;
    private final String label;

    public Account(String id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The card number, shown in the picker and sent for verification.
     */
    public String getLabel() {
        return label;
    }
}
