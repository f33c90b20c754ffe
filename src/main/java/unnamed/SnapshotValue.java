/*
 * Declares a labeled, timestamped value with an abstract builder; builder() returns a
 * SnapshotValueBuilder.
 */
package unnamed;

public abstract class SnapshotValue {

    public abstract Long getTimestamp();

    public abstract String getLabel();

    public static abstract class Builder {

        public abstract Builder setLabel(String label);

        public abstract SnapshotValue build();

    }

    public static Builder builder() {
        return new SnapshotValueBuilder();
    }

}
