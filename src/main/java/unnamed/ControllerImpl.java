/*
 * Controller built on the base controller with ControllerUtils' default instance.
 */
package unnamed;

public final class ControllerImpl extends BaseController implements Observer2 {

	public ControllerImpl(ControllerArgs args) {
		super(ControllerUtils.defaultInstance());
	}

}
