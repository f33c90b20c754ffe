/*
 * Singleton no-op function: invoke does nothing and returns Unit. QrLoginContent passes INSTANCE
 * as step two's click handler.
 */
package unnamed;

public final class StepTwoEmptyAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final StepTwoEmptyAction INSTANCE;

    public StepTwoEmptyAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        perform();
        return kotlin.Unit.INSTANCE;
    }

    public final void perform() {
    }

    static {
        INSTANCE = new StepTwoEmptyAction();
    }
}
