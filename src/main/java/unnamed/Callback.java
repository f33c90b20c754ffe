/*
 * Contract for an int value with change notifications and string lookups by key.
 */
package unnamed;

public interface Callback {
    void setListener(Listener listener);
    String lookup(String key);
    int getValue();
    void setValue(int value);

    public interface Listener {
        void onChanged(int code, int value);
    }
}
