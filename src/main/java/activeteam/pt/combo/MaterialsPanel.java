/*
 * Swing panel for building a template's materials list. Catalog materials appear in category tabs
 * on the left. The add button copies a chosen material, asks for its size or count and,
 * optionally, a condition, then appends it to the list panel on the right. setSource loads the tab
 * lists and the catalog used to look up codes, setMaterials supplies the list being edited and
 * enables adding, and setEditable toggles editing. actionPerformed returns at once while no
 * materials list is set, and it resolves codes against the catalog given to setSource.
 */
package activeteam.pt.combo;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.prj.core.MaterialsPiece;
import activeteam.ui.PosIntegerTextField;
import activeteam.ui.UIToolkit;
import activeteam.ui.controls.DataListPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public final class MaterialsPanel extends JPanel implements ActionListener
{
    /**
     * Catalog given to setSource; actionPerformed resolves typed codes against it.
     */
    private CatalogDatabase source = null;
    /**
     * Stays Any with the no-argument constructor; only Any lets glass be added with an explicit
     * length and height.
     */
    private TmplType templateType = TmplType.Any;
    /**
     * List handed to setMaterials; while it is null, the add action returns at once.
     */
    private LinkedList materials = null;
    /**
     * When true, length-based materials skip the length prompt and every added material goes
     * through the condition dialog.
     */
    private boolean conditionsEnabled = true;
    private JTabbedPane tabs = new JTabbedPane();
    /**
     * Starts disabled; setMaterials and setEditable turn it on.
     */
    private JButton addButton = new JButton(IconFactory.getRightIcon());
    private DataListPanel dataList = null;
    /**
     * One catalog list per material category, all filled by setSource even when their tab is not
     * shown.
     */
    private JList profileList = new JList();
    private JList beadList = new JList();
    private JList gasketList = new JList();
    private JList glassList = new JList();
    private JList fittingList = new JList();
    private JList accessoryList = new JList();
    private JList otherList = new JList();
    private static final long serialVersionUID = 42l;

    /**
     * Fixed layout with only the Profiles and Beads tabs, no condition support, template type Any
     * and no title above the list.
     */
    public MaterialsPanel()
    {
        super(new BorderLayout());
        conditionsEnabled = false;
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Materials")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        tabs.add(new JScrollPane(profileList), PTMessages.getString("Profiles"));
        tabs.add(new JScrollPane(beadList), PTMessages.getString("Beads"));
        tabs.setPreferredSize(new Dimension(320, 200));
        addButton.setToolTipText(PTMessages.getString("AddMaterialToList"));
        addButton.setRolloverEnabled(true);
        addButton.setPreferredSize(new Dimension(28, 22));
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.setBorder(BorderFactory.createEmptyBorder(70, 2, 35, 2));
        buttons.add(addButton, BorderLayout.CENTER);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabs, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.EAST);
        add(panel, BorderLayout.CENTER);
        panel = new JPanel(new BorderLayout());
        dataList = new DataListPanel(null, 1);
        dataList.setVisibleRowCount(14);
        dataList.setPreferredSize(new Dimension(250, 200));
        panel.add(dataList, BorderLayout.CENTER);
        add(panel, BorderLayout.EAST);
    }

    /**
     * Constructor.
     * @param type template type
     * @param conditionable flag to add condition support to the panel (i.e. if a template has windows as dependants)
     */
    public MaterialsPanel(TmplType type, boolean conditionable)
    {
        super(new BorderLayout());
        templateType = type;
        conditionsEnabled = conditionable;
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Materials")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // Each tab appears only for the template types it applies to; for example, a Bead template
        // shows Beads, Gaskets and Accessories.
        if (type == TmplType.Profile || type == TmplType.Net || type == TmplType.Any)
            tabs.add(new JScrollPane(profileList), PTMessages.getString("Profiles"));
        if (type == TmplType.Profile || type == TmplType.Bead || type == TmplType.Fitting || type == TmplType.Any)
            tabs.add(new JScrollPane(beadList), PTMessages.getString("Beads"));
        if (type == TmplType.Profile || type == TmplType.Bead || type == TmplType.Net || type == TmplType.Any)
            tabs.add(new JScrollPane(gasketList), PTMessages.getString("Gaskets"));
        if (type == TmplType.Glass || type == TmplType.Net || type == TmplType.Any)
            tabs.add(new JScrollPane(glassList), PTMessages.getString("Glass"));
        if (type == TmplType.Wnd || type == TmplType.Fitting || type == TmplType.Any)
            tabs.add(new JScrollPane(fittingList), PTMessages.getString("Fittings"));
        // Accessories are offered for every template type, and Others only for Any.
        tabs.add(new JScrollPane(accessoryList), PTMessages.getString("Accessories"));
        if (type == TmplType.Any)
            tabs.add(new JScrollPane(otherList), PTMessages.getString("Others"));
        tabs.setPreferredSize(new Dimension(320, 200));
        addButton.setToolTipText(PTMessages.getString("AddMaterialToList"));
        addButton.setRolloverEnabled(true);
        addButton.setPreferredSize(new Dimension(28, 22));
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.setBorder(BorderFactory.createEmptyBorder(70, 2, 35, 2));
        buttons.add(addButton, BorderLayout.CENTER);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabs, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.EAST);
        add(panel, BorderLayout.CENTER);
        panel = new JPanel(new BorderLayout());
        // Stays empty for Any and for types not listed below, so the label above the list then
        // shows no text.
        String listTitle = "";
        if (type == TmplType.Profile)
            listTitle = PTMessages.getString("profileDesc");
        else
            if (type == TmplType.Bead)
                listTitle = PTMessages.getString("beadDesc");
            else
                if (type == TmplType.Fitting)
                    listTitle = PTMessages.getString("fittingDesc");
                else
                    if (type == TmplType.Wnd)
                        listTitle = PTMessages.getString("wndDesc");
                    else
                        if (type == TmplType.Glass)
                            listTitle = PTMessages.getString("glassDesc");
                        else
                            if (type == TmplType.Net)
                                listTitle = PTMessages.getString("netDesc");
        dataList = new DataListPanel(null, 1);
        dataList.setVisibleRowCount(14);
        dataList.setPreferredSize(new Dimension(250, 200));
        panel.add(new JLabel(listTitle), BorderLayout.NORTH);
        panel.add(dataList, BorderLayout.CENTER);
        add(panel, BorderLayout.EAST);
    }

    /**
     * Adds one material. The code dialog is prefilled from the selection in the current tab and
     * the code is looked up in the catalog. A copy then gets a piece chosen by category and,
     * optionally, a condition before it is inserted into dataList. Any cancel, unknown code or
     * non-positive size ends the action without inserting.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // setEditable can enable the button while no list is set; this guard keeps the action
        // inert in that case.
        if (materials == null)
            return;
        // Every tab is a JScrollPane whose viewport child is one of the JLists, so both casts
        // hold.
        JScrollPane selected = (JScrollPane) tabs.getSelectedComponent();
        JList list = (JList) selected.getViewport().getComponent(0);
        CarpentryMaterial asel = (CarpentryMaterial) list.getSelectedValue();
        String code = UIToolkit.getTxtFromDlg(2, PTMessages.getString("AddMaterial"), PTMessages.getString("Code") + ": ", (asel == null ? "" : asel._code));
        if (code == null)
            return;
        // Depends on setSource having supplied the catalog.
        CarpentryMaterial input = source.findMaterial(code);
        if (input == null)
        {
            JOptionPane.showMessageDialog(this, PTMessages.getString("InvalidCode"), PTMessages.getString("OpFailed"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Pieces and the condition are set on this new object, not on the object returned by
        // findMaterial.
        CarpentryMaterial copy = new CarpentryMaterial(input);
        String dimStr;
        // These three categories are the ones listed in the Profiles, Beads and Gaskets tabs, and
        // they are measured by length.
        if (copy._category == MaterialType.Profile || copy._category == MaterialType.LenDependent || copy._category == MaterialType.PerimeterDependent)
        {
            // a length is only asked for when the panel has no condition support
            if (!conditionsEnabled)
            {
                // Cancel or an empty entry aborts; the default of 0 also aborts below, so the user
                // must type a positive length.
                if ((dimStr = UIToolkit.getTxtFromDlg(1, PTMessages.getString("AddMaterial"), PTMessages.getString("Length_mm") + ": ", "0")) == null || dimStr.length() == 0)
                    return;
                else
                {
                    MaterialsPiece piece = new MaterialsPiece();
                    piece._length = Integer.parseInt(dimStr);
                    if (piece._length <= 0)
                        return;
                    copy.addPiece(piece);
                }
            }
        }
        else
            if (copy._category == MaterialType.Glass && templateType == TmplType.Any)
            {
                // Glass on an Any template needs both a length and a height; on other template
                // types, glass is added with no piece at all.
                PosIntegerTextField lengthField = new PosIntegerTextField("0", 5, 5);
                PosIntegerTextField heightField = new PosIntegerTextField("0", 5, 5);
                JPanel dims = new JPanel(new GridLayout(2, 2, 5, 0));
                dims.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                dims.add(new JLabel(PTMessages.getString("Length_mm") + ": "));
                dims.add(lengthField);
                dims.add(new JLabel(PTMessages.getString("Height_mm") + ": "));
                dims.add(heightField);
                JOptionPane pane = new JOptionPane(new Object[] { dims }, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, IconFactory.getLogoIcon());
                JDialog dialog = pane.createDialog(this, PTMessages.getString("AddMaterial"));
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.setVisible(true);
                // getValue holds the pressed option as an Integer, or null if the dialog was
                // closed without a choice.
                Integer value = (Integer) pane.getValue();
                if (value == null || value.intValue() != JOptionPane.OK_OPTION)
                    return;
                MaterialsPiece piece = new MaterialsPiece();
                piece.setSize(lengthField.getIntValue(), heightField.getIntValue());
                // Only a positive area computed by setSize is accepted; otherwise nothing is
                // inserted.
                if (piece._area > 0.0)
                    copy.addPiece(piece);
                else
                    return;
            }
            else
                if (copy._category != MaterialType.Glass)
                {
                    // Remaining non-glass categories are counted in pieces, defaulting to 1; a
                    // count of 0 or less aborts.
                    if ((dimStr = UIToolkit.getTxtFromDlg(1, PTMessages.getString("AddMaterial"), PTMessages.getString("Pieces") + ": ", Integer.toString(1))) == null || dimStr.length() == 0)
                        return;
                    else
                    {
                        MaterialsPiece piece = new MaterialsPiece();
                        piece._nrPieces = Integer.parseInt(dimStr);
                        if (piece._nrPieces <= 0)
                            return;
                        copy.addPiece(piece);
                    }
                }
        // With condition support, every material, whatever its category, gets a condition before
        // insertion.
        if (conditionsEnabled)
        {
            JPanel conditions = new JPanel(new GridLayout(2, 1, 5, 5));
            JComboBox conditionBox = new JComboBox();
            conditionBox.addItem(PTMessages.getString("NoCond"));
            conditionBox.addItem(PTMessages.getString("IsOnFixedWnd"));
            conditionBox.addItem(PTMessages.getString("IsTopBar"));
            conditions.add(conditionBox);
            JComboBox checkBox = new JComboBox();
            checkBox.addItem(PTMessages.getString("NoCheck"));
            checkBox.addItem(PTMessages.getString("True"));
            checkBox.addItem(PTMessages.getString("False"));
            conditions.add(checkBox);
            conditions.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            JOptionPane pane = new JOptionPane(new Object[] { conditions }, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, IconFactory.getLogoIcon());
            JDialog dialog = pane.createDialog(null, PTMessages.getString("AddMaterial"));
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
            // Cancelling or closing stores condition 0; OK with IsTopBar and False stores 2 + 10 *
            // 2 = 22.
            Integer value = (Integer) pane.getValue();
            // condition code: tens digit is the condition, units digit is the expected check result
            copy._filter.setCondition(value != null && value.intValue() == JOptionPane.OK_OPTION ? checkBox.getSelectedIndex() + 10 * conditionBox.getSelectedIndex() : 0);
        }
        // Only dataList receives the copy; this method does not modify the materials field.
        dataList.insertData(copy);
    }

    /**
     * Fill the panel with data.
     * @param fromMaterials materials used by the template; must be synchronized with the dataList items
     */
    public final void setMaterials(LinkedList fromMaterials)
    {
        materials = fromMaterials;
        addButton.setEnabled(fromMaterials != null);
        dataList.fillList(fromMaterials);
        // The size check follows the null check, so a null list leaves the selection untouched.
        if (fromMaterials != null && materials.size() != 0)
            dataList.setSelectedIndex(0);
    }

    /**
     * Edit the panel flag.
     * @param newValue true if the contents of the panel may be edited, false otherwise
     */
    public final void setEditable(boolean newValue)
    {
        // Adding and list editing are switched together, regardless of whether a materials list is
        // set.
        addButton.setEnabled(newValue);
        dataList.setEditable(newValue);
    }

    /**
     * Fill the tab sources with catalog data.
     * @param sourceDb materials database
     */
    public final void setSource(CatalogDatabase sourceDb)
    {
        // Replaces the lookup catalog and refills all seven tab lists.
        source = sourceDb;
        profileList.removeAll();
        // The Beads tab shows LenDependent materials and Gaskets shows PerimeterDependent ones,
        // matching the length-prompt categories in actionPerformed.
        profileList.setListData(sourceDb.materialsByType(MaterialType.Profile));
        beadList.removeAll();
        beadList.setListData(sourceDb.materialsByType(MaterialType.LenDependent));
        gasketList.removeAll();
        gasketList.setListData(sourceDb.materialsByType(MaterialType.PerimeterDependent));
        glassList.removeAll();
        glassList.setListData(sourceDb.materialsByType(MaterialType.Glass));
        fittingList.removeAll();
        fittingList.setListData(sourceDb.materialsByType(MaterialType.Fittings));
        accessoryList.removeAll();
        accessoryList.setListData(sourceDb.materialsByType(MaterialType.Accessory));
        otherList.removeAll();
        otherList.setListData(sourceDb.materialsByType(MaterialType.Other));
        profileList.setVisibleRowCount(15);
        beadList.setVisibleRowCount(15);
        gasketList.setVisibleRowCount(15);
        glassList.setVisibleRowCount(15);
        fittingList.setVisibleRowCount(15);
        accessoryList.setVisibleRowCount(15);
        otherList.setVisibleRowCount(15);
        // Preselecting the first entry of each non-empty list gives the add dialog a code to
        // prefill.
        if (profileList.getModel().getSize() != 0)
            profileList.setSelectedIndex(0);
        if (beadList.getModel().getSize() != 0)
            beadList.setSelectedIndex(0);
        if (gasketList.getModel().getSize() != 0)
            gasketList.setSelectedIndex(0);
        if (glassList.getModel().getSize() != 0)
            glassList.setSelectedIndex(0);
        if (fittingList.getModel().getSize() != 0)
            fittingList.setSelectedIndex(0);
        if (accessoryList.getModel().getSize() != 0)
            accessoryList.setSelectedIndex(0);
        if (otherList.getModel().getSize() != 0)
            otherList.setSelectedIndex(0);
    }
}
