/*
 * Selects the tabs of an ElemListPanel one after another, index 0 up to count minus 1, on a
 * background thread while the main frame is disabled and shows a wait cursor. Each selection goes
 * through a ProjectSelectWorker, whose done step runs on the Swing event thread.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.toolkit.LogWriter;

import java.awt.Cursor;

final class ProjectSelectThread extends Thread {

  // Member data
  private ElemListPanel owner = null;
  private int count = 0;

  //============================================================================
  ProjectSelectThread(ElemListPanel owner_, int count_) {
    super();
    owner = owner_;
    count = count_;
  }

  @Override
  public final void run() {
    owner.settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    owner.settings._mainFrame.setEnabled(false);

    // Waits up to one second after each worker, so three tabs take about three seconds; an
    // interruption is logged and the loop moves on to the next tab.
    for (int i = 0; i < count; i++) {
      ProjectSelectWorker worker = new ProjectSelectWorker(owner, i);
      worker.execute();

      try {
        synchronized(this) {
          wait(1000);
        }
      }
      catch (Exception e) {
        LogWriter.printLog(1, "Error while wating for project selection!", e);
      }
    }

    // Runs after the loop even when count is zero, re-enabling the frame and restoring the normal
    // cursor.
    owner.settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    owner.settings._mainFrame.setEnabled(true);
  }
}
