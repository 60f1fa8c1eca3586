// Stand-in for Xaero's World Map HoveredMapElementHolder: only what Lodestar calls.
package xaero.map.element;

import java.util.ArrayList;

import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

public class HoveredMapElementHolder<E, C> implements IRightClickableElement {
    private final E element;

    public HoveredMapElementHolder(E element) {
        this.element = element;
    }

    public E getElement() {
        return element;
    }

    @Override
    public ArrayList<RightClickOption> getRightClickOptions() {
        return element instanceof IRightClickableElement clickable ? clickable.getRightClickOptions() : new ArrayList<>();
    }
}
