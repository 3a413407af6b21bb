/*
 * Horizontal split pane with the element navigation list on the left and its drawer on the right,
 * plus a toolbar built around the same navigation. setProject pushes one report context to both
 * and sets the window title. A configuration change re-applies the project.
 */
package activeteam.pt.prj.ui;

import activeteam.core.IConfigObserver;
import activeteam.pt.prj.report.PrjReportWriter;
import activeteam.pt.prj.ui.carpentry.ElemListPanel;

import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public final class ProjectSplitPane extends JSplitPane
  implements IConfigObserver
{
  private PrjReportWriter project = null;
  private ElemListPanel navigation = new ElemListPanel(null);
  private ProjectToolBar toolBar = null;
  
  public ProjectSplitPane()
  {
    // 1 is JSplitPane.HORIZONTAL_SPLIT, which places the two components side by side.
    super(1);
    

    add(this.navigation);
    add(this.navigation.drawer);
    // The divider starts at the navigation list's minimum width, leaving the rest to the drawer.
    setDividerLocation((int)this.navigation.getMinimumSize().getWidth());
    setDividerSize(2);
    
    this.toolBar = new ProjectToolBar(this.navigation);
  }
  
  public final void setProject(PrjReportWriter aProject)
  {
    this.project = aProject;
    this.navigation.setProject(this.project);
    this.toolBar.setProject(this.project);
    this.project.appLogic._mainFrame.setTitle(this.project.project.getTitle());
  }
  
  @Override
  public final void changeConfig(String aConfig)
  {
    this.project.project.setConfig(aConfig, false);
    // Re-running setProject after the configuration switch refreshes the panels and the title.
    setProject(this.project);
  }
  

  public final JToolBar getToolBar()
  {
    return this.toolBar;
  }
}
