/*
 * Container node that runs its subclass's layout pass lazily. Size or child changes only set a
 * dirty flag, which is pushed up through layout-aware parents, and draw calls validate before
 * drawing children.
 */
package app.sidebar;

import layout.Layoutable;
import render.DrawBatch;
import scene.ContainerNode;

public class DirtyTrackingView extends ContainerNode implements Layoutable {

  private boolean dirty = true;
  private boolean validationEnabled = true;

  @Override
  protected final void onSizeChanged() {
    markDirty();
  }

  @Override
  protected final void onChildrenChanged() {
    invalidateHierarchy();
  }

  @Override
  public final void invalidateHierarchy() {
    // Marks this node and then each Layoutable ancestor in turn, so the whole chain revalidates
    // before its next draw.
    markDirty();
    ContainerNode parent = getParent();
    if (parent instanceof Layoutable) {
      ((Layoutable) parent).invalidateHierarchy();
    }
  }

  @Override
  public final void prepareLayout() {}

  @Override
  public final void finishLayout() {}

  public void markDirty() {
    dirty = true;
  }

  // Subclasses supply the actual layout pass.
  public void invalidateState() {
    throw null;
  }

  @Override public void draw(DrawBatch child, float distance) {
    // Validating first means layout is current before any child is drawn.
    validate();
    super.draw(child, distance);
  }

  @Override
  public final void validate() {
    if (!validationEnabled) return;

    ContainerNode parent = getParent();
    if (!dirty) return;

    // The flag is cleared before the pass, so a markDirty made during invalidateState can be
    // detected straight after it.
    dirty = false;
    invalidateState();

    if (dirty) {
      // A layout parent will validate again; otherwise retry a few times.
      if (parent instanceof DirtyTrackingView) return;

      // There are at most five retries. If the pass keeps dirtying the view, the flag stays set
      // and the next draw tries again.
      int maxAttempts = 5;
      for (int i = 0; i < maxAttempts; i++) {
        dirty = false;

        invalidateState();

        if (!dirty) return;
      }
    }
  }
}
