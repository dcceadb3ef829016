package app.model;

/**
 * A tontine group the user belongs to.
 */
public class Entry {
    private final String groupId;
    private final String groupName;

    public Entry(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
