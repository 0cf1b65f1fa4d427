package oc;

/**
 * Ties a colour pick panel to its model.
 */
public class ColorPickPresenter {
    public final Object model;

    public ColorPickPresenter(ColorPickModel model) {
        this.model = model;
    }
}
