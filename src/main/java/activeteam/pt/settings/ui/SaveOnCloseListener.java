/*
 * When the window is asked to close, saves the application store and then ends the JVM.
 */
package activeteam.pt.settings.ui;

import activeteam.pt.settings.store.PTAppLogic;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SaveOnCloseListener extends WindowAdapter {

  private final PTAppLogic store;

  SaveOnCloseListener(PTAppLogic store) {
    this.store = store;
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    // Saving must come first; if save throws, System.exit is never reached.
    store.save();
    System.exit(0);
  }

} //~ end SaveOnCloseListener class definition
