/*
 * Maps a visibility flag onto a StateController: true activates it and false deactivates it, with
 * repeated values forwarded as they come.
 */
package ads.component;

public final class ControllerListener implements StateListener {
    public final StateController controller;

    public ControllerListener(StateController controller) {
        this.controller = controller;
    }

    @Override
    public final void onStateChanged(boolean visible) {
        if (visible) {
            controller.activate();
        } else {
            controller.deactivate();
        }
    }
}
