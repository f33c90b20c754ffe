package unnamed;

/**
 * Shared no-op click handler for step one's value.
 */
public final class StepOneEmptyAction extends d31 implements Py0 {
    public static final StepOneEmptyAction INSTANCE;

    public StepOneEmptyAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        perform();
        return RO2.a;
    }

    public final void perform() {
    }

    static {
        INSTANCE = new StepOneEmptyAction();
    }
}
