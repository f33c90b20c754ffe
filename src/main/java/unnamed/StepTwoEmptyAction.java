package unnamed;

/**
 * Shared no-op click handler for step two's value.
 */
public final class StepTwoEmptyAction extends d31 implements Py0 {
    public static final StepTwoEmptyAction INSTANCE;

    public StepTwoEmptyAction() {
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
        INSTANCE = new StepTwoEmptyAction();
    }
}
