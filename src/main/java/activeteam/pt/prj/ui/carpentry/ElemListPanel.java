/*
 * Shows a project's carpentry elements in a list and links it to a CarpentryPanel that draws the
 * selected element. setProject must run first: it stores the report writer and its settings and
 * fills the list, which starts a background ProjectSelectThread when there are elements. Selecting
 * an item updates the drawer and the writer's current element. getNewData takes a new element
 * through three editor dialogs in turn, and showDataProps, also reached by a double click, reopens
 * the general settings dialog for the selected element.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.core.IListItem;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.report.PrjReportWriter;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.LogWriter;
import activeteam.ui.controls.DataListPanel;

import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

public final class ElemListPanel
extends DataListPanel {
    /**
     * Shared with the editor dialogs, which are given its elemInfoPanel.
     */
    public CarpentryPanel drawer = null;
    PTAppLogic    settings = null;
    private PrjReportWriter            project     = null;
    
    public ElemListPanel               (LinkedList list) {
        super                          (null, 2);
        drawer                         = new CarpentryPanel();
    }
    
    public final void setProject       (PrjReportWriter prj) {
        settings                       = prj.appLogic;
        project                        = prj;
        // fillList reads project, so it is called only after both fields are set.
        fillList                       (project.project._prjElemList);
    }

    @Override
    public final void fillList         (LinkedList list) {
        super.fillList                 (list);
        ElemListPanel  owner = this;
        try {
            // Nothing is started for a missing or empty element list; any exception while starting
            // the thread is logged, not thrown.
            if (owner.project == null ||
                owner.project.project == null ||
                owner.project.project._prjElemList == null ||
                owner.project.project._prjElemList.isEmpty()) return;
            // regenerates the element drawings in the background
            ProjectSelectThread        selector = new ProjectSelectThread    (owner, owner.project.project._prjElemList.size());
            selector.start               ();
        } catch (Exception e) {
            LogWriter.printLog         (1, "regenerateDrawings failed!", e);
        }
    }
    
    @Override
    public final void valueChanged     (ListSelectionEvent      e) {
        if (!e.getValueIsAdjusting     ()) {
            // super.valueChanged runs first because it updates _currSelData, which the lines below
            // read.
            super.valueChanged         (e);
            if (_currSelData == null) {
                drawer.setProject      (null, null, settings.ptSettings);
            }
            else {
                drawer.setProject      (project.project, (CarpentryPrjElem)_currSelData, settings.ptSettings);
                ((CarpentryPrjElem)_currSelData)._uiPanel.activate();
            }
            // Set to null when nothing is selected, which clears the writer's current element.
            project.projectElem    = (CarpentryPrjElem)_currSelData;
            _list.requestFocus         ();
        }
    }
    
    public final void doMouseDoubleClickAction() {
        showDataProps                  ();
    }
    
    public final IListItem getNewData  () {
        ElemListPanel owner = this;
        CarpentryPrj  prj = owner.project.project;
        // The name is the Drawing text plus the next list position; with three elements listed,
        // the suffix is 4.
        CarpentryPrjElem       elem = new CarpentryPrjElem(PTMessages.getString("Drawing")+(owner._dataList.size()+1), prj._tmplLogic, prj._centralizerLogic);
        CarpentryElemPanel eVal = new CarpentryElemPanel(true, owner.drawer.elemInfoPanel);
        ElemDimsPanel      sVal = new ElemDimsPanel(owner.settings.carpentrySettings.getMaxPastedBarLen());
        DefaultTmplsPanel  tVal = new DefaultTmplsPanel();
        // Pages run in this order: general settings, dimensions, default templates; each one loads
        // the same new element.
        ElemEditor[] holder = {eVal, sVal, tVal};
        for (int i=0; i<holder.length && elem != null; i++) {
            holder[i].load             (owner.project.project, elem);
            JOptionPane    pane     = new JOptionPane(new Object[] {holder[i]}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, IconFactory.getLogoIcon());
            JDialog        dialog   = pane.createDialog(owner.settings._mainFrame, PTMessages.getString("NewElem"));
            Integer        value;
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // The modal dialog is shown again until apply accepts the page. A null value or any
            // button other than OK sets elem to null, which ends the outer loop and makes the
            // method return null.
            for (;;) {
                dialog.setVisible(true);
                if ((value = (Integer)pane.getValue()) == null || value.intValue() != JOptionPane.OK_OPTION) {
                    elem = null;
                    break;
                }
                if (holder[i].apply()) break;
            }
        }
        return elem;
    }

    public final void showDataProps        () {
        ElemListPanel  owner    = this;
        CarpentryPrjElem elem     = (CarpentryPrjElem)_currSelData;
        if (elem == null) return;
        CarpentryPrjElem eVal     = elem;
        CarpentryElemPanel panel    = new CarpentryElemPanel(false, owner.drawer.elemInfoPanel);
        panel.load                     (owner.project.project, eVal);
        JOptionPane    pane     = new JOptionPane(new Object[] {panel}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, IconFactory.getLogoIcon());
        JDialog        dialog   = pane.createDialog(owner.settings._mainFrame, PTMessages.getString("ElemSettings"));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Integer        value    = null;
        // The dialog is shown again only while OK is pressed and apply fails; cancel or close
        // leaves the loop at once.
        do {
            dialog.setVisible              (true);
        } while ((value = (Integer)pane.getValue()) != null && value.intValue() == JOptionPane.OK_OPTION && !panel.apply());
        // Repaints the list once the dialog closes, whether or not changes were applied.
        _list.repaint                  ();
    }

}
