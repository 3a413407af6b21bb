/*
 * When the main window closes, saves the application settings and then exits the JVM with status
 * 0.
 */
package activeteam.pt.prj.ui;

import activeteam.pt.settings.store.PTAppLogic;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SettingsCloseListener extends WindowAdapter
{
  private final PTAppLogic settings;
  
  SettingsCloseListener(PTAppLogic aSettings)
  {
    this.settings = aSettings;
  }
  
  @Override
  public final void windowClosing(WindowEvent e)
  {
    // Settings must be saved first, because System.exit ends the process.
    this.settings.save();
    System.exit(0);
  }
}
