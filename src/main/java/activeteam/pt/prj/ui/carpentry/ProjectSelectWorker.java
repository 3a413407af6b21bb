/*
 * Selects one tab of an ElemListPanel; the background step returns at once, so the worker's job is
 * to run setSelectedIndex in done, which SwingWorker calls on the event dispatch thread.
 */
package activeteam.pt.prj.ui.carpentry;

import javax.swing.SwingWorker;

final class ProjectSelectWorker extends SwingWorker {

  private int tabIndex = 0;
  
  private ElemListPanel tabs = null;

  ProjectSelectWorker(ElemListPanel tabs_, int tabIndex_) {
    super();

    tabs = tabs_;
    tabIndex = tabIndex_;
  }

  @Override
  protected final void done() {
    tabs.setSelectedIndex(tabIndex);
  }

  @Override
  public final Object doInBackground() {
    return "Finish";
  }
}
