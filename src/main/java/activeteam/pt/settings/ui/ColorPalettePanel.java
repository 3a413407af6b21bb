/*
 * Lays out a color editor for a ColorPalette in three titled groups. The first has one row per
 * profile color in the palette's table, the second five fixed glass and panel colors, and the
 * third the selection color. Each row shows a swatch label from createColorLabel next to a Change
 * button. That button's listener gets this panel, the palette and that row's own swatch label. The
 * panel keeps no fields of its own, so every edit goes through those listeners.
 */
package activeteam.pt.settings.ui;

import activeteam.local.PTMessages;
import activeteam.pt.settings.core.ColorPalette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ColorPalettePanel extends JPanel {
    public ColorPalettePanel(ColorPalette palette) {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Row count for both profile grids. A palette with no profiles gives zero rows, which
        // GridLayout accepts with one column, leaving both grids empty.
        int profilesNumber = palette._profileColorsHash.keySet().size();
        JPanel profilesColorsPanel = new JPanel(new BorderLayout());
        JPanel profileNamesPanel = new JPanel(new GridLayout(profilesNumber, 1, 0, 0));
        JPanel profileColorsPanel = new JPanel(new GridLayout(profilesNumber, 1, 0, 0));
        // Hashtable enumeration order is not defined, so profile rows may come in any order. Names
        // and swatches still line up, because each pass adds exactly once to each grid.
        Enumeration e = palette._profileColorsHash.keys();
        while (e.hasMoreElements()) {
            String currentProfileName = (String) e.nextElement();
            Color currentProfileColor = (Color) palette._profileColorsHash.get(currentProfileName);
            JButton currentColorSetButton = new JButton(PTMessages.getString("Change"));
            JLabel currentColorLabel = createColorLabel(currentProfileColor);
            // Each profile row gets its own listener, bound to that row's starting color, swatch
            // label and profile name, so no two buttons share a target.
            currentColorSetButton.addActionListener(new DrawingColorListener(this, currentProfileColor, currentColorLabel, palette, currentProfileName));
            profileNamesPanel.add(new JLabel(currentProfileName));
            JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            labelPanel.add(currentColorLabel);
            labelPanel.add(currentColorSetButton);
            profileColorsPanel.add(labelPanel);
        }
        profilesColorsPanel.setBorder(BorderFactory.createTitledBorder(PTMessages.getString("ProfileColors")));
        // Names sit WEST and swatches EAST here, while the glass group below puts its swatches in
        // CENTER.
        profilesColorsPanel.add(profileNamesPanel, BorderLayout.WEST);
        profilesColorsPanel.add(profileColorsPanel, BorderLayout.EAST);
        add(profilesColorsPanel, BorderLayout.NORTH);
        JPanel internalColorsPanel = new JPanel(new BorderLayout());
        // Both grids have five rows, one for each entry added below: three glass colors, panel and
        // paneling. Names and swatches pair up only by the order of the add calls.
        JPanel internalPanelNamesPanel = new JPanel(new GridLayout(5, 1, 0, 0));
        JPanel internalPanelColorsPanel = new JPanel(new GridLayout(5, 1, 0, 0));
        JButton glass1ColorChange = new JButton(PTMessages.getString("Change"));
        JLabel glass1ColorLabel = createColorLabel(palette._glass1Color);
        glass1ColorChange.addActionListener(new Glass1ColorListener(this, palette, glass1ColorLabel));
        // The trailing space pads the name away from the swatch column.
        internalPanelNamesPanel.add(new JLabel(String.valueOf(PTMessages.getString("Glass1")) + " "));
        JPanel glass1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        glass1Panel.add(glass1ColorLabel);
        glass1Panel.add(glass1ColorChange);
        internalPanelColorsPanel.add(glass1Panel);
        JButton glass2ColorChange = new JButton(PTMessages.getString("Change"));
        JLabel glass2ColorLabel = createColorLabel(palette._glass2Color);
        glass2ColorChange.addActionListener(new Glass2ColorListener(this, palette, glass2ColorLabel));
        internalPanelNamesPanel.add(new JLabel(String.valueOf(PTMessages.getString("Glass2")) + " "));
        JPanel glass2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        glass2Panel.add(glass2ColorLabel);
        glass2Panel.add(glass2ColorChange);
        internalPanelColorsPanel.add(glass2Panel);
        JButton glass3ColorChange = new JButton(PTMessages.getString("Change"));
        JLabel glass3ColorLabel = createColorLabel(palette._glass3Color);
        glass3ColorChange.addActionListener(new Glass3ColorListener(this, palette, glass3ColorLabel));
        internalPanelNamesPanel.add(new JLabel(String.valueOf(PTMessages.getString("Glass3")) + " "));
        JPanel glass3Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        glass3Panel.add(glass3ColorLabel);
        glass3Panel.add(glass3ColorChange);
        internalPanelColorsPanel.add(glass3Panel);
        JButton panelColorChange = new JButton(PTMessages.getString("Change"));
        JLabel panelColorLabel = createColorLabel(palette._panelColor);
        panelColorChange.addActionListener(new PanelColorListener(this, palette, panelColorLabel));
        internalPanelNamesPanel.add(new JLabel(String.valueOf(PTMessages.getString("Panel")) + " "));
        JPanel panelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelPanel.add(panelColorLabel);
        panelPanel.add(panelColorChange);
        internalPanelColorsPanel.add(panelPanel);
        JButton panelingColorChange = new JButton(PTMessages.getString("Change"));
        JLabel panelingColorLabel = createColorLabel(palette._panelingColor);
        panelingColorChange.addActionListener(new PanelingColorListener(this, palette, panelingColorLabel));
        internalPanelNamesPanel.add(new JLabel(String.valueOf(PTMessages.getString("Paneling")) + " "));
        JPanel panelingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelingPanel.add(panelingColorLabel);
        panelingPanel.add(panelingColorChange);
        internalPanelColorsPanel.add(panelingPanel);
        internalColorsPanel.setBorder(BorderFactory.createTitledBorder(PTMessages.getString("GlassColors")));
        internalColorsPanel.add(internalPanelNamesPanel, BorderLayout.WEST);
        internalColorsPanel.add(internalPanelColorsPanel, BorderLayout.CENTER);
        // The three groups stack as NORTH, CENTER and SOUTH of this panel's BorderLayout, so the
        // glass group takes any extra height.
        add(internalColorsPanel, BorderLayout.CENTER);
        JPanel selectionColorPanel = new JPanel(new BorderLayout());
        // A one-row grid, kept in the same name/swatch shape as the groups above.
        JPanel selectionNamesPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        JPanel selectionColorsPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        JButton selectionColorChange = new JButton(PTMessages.getString("Change"));
        JLabel selectionColorLabel = createColorLabel(palette._selColor);
        selectionColorChange.addActionListener(new SelectionColorListener(this, palette, selectionColorLabel));
        selectionNamesPanel.add(new JLabel(String.valueOf(PTMessages.getString("SelColor")) + " "));
        JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selectionPanel.add(selectionColorLabel);
        selectionPanel.add(selectionColorChange);
        selectionColorsPanel.add(selectionPanel);
        selectionColorPanel.setBorder(BorderFactory.createTitledBorder(PTMessages.getString("OtherColors")));
        selectionColorPanel.add(selectionNamesPanel, BorderLayout.WEST);
        selectionColorPanel.add(selectionColorsPanel, BorderLayout.CENTER);
        add(selectionColorPanel, BorderLayout.SOUTH);
    }

    /**
     * Makes a colored swatch: the text is only spaces, so what shows is the background.
     * setOpaque(true) is required because a JLabel is transparent by default and would not paint
     * it. The preferred size fixes the swatch at 25 by 20 pixels.
     */
    private static JLabel createColorLabel(Color c) {
        JLabel label = new JLabel("<html><pre>  </pre></html>");
        label.setPreferredSize(new Dimension(25, 20));
        label.setOpaque(true);
        label.setBackground(c);
        return label;
    }
}
