package unnamed;

public interface ContentInfoConsumer2 {
    void accept(Object request);
}
