/*
 * Shows a read-only summary of one carpentry element in two titled label groups: drawing data
 * (name, pieces, size, colour and the three ranges) and the element's default templates. The
 * constructor builds this fixed layout once. Each showElem call then only rewrites label texts,
 * filling them from the given element's fields or blanking every label when the element is null.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.ElemInfoListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Element Info Panel - Summary Panel <br>
 * Shows drawing data and default templates of a carpentry element
 */
public final class ElemInfoPanel extends JPanel implements ElemInfoListener {

	/** group : drawing data */
	private JLabel nameLabel = new JLabel();
	
	/**
	 * Shows the element's piece count after a localized caption.
	 */
	private JLabel piecesLabel = new JLabel();

	/** width x height - e.g 2000x3000 */
	private JLabel sizeLabel = new JLabel();
	
	/**
	 * Shows the element's colour value after a localized caption.
	 */
	private JLabel colorLabel = new JLabel();
	
	private JLabel profileRangeLabel = new JLabel();
	
	private JLabel fittingsRangeLabel = new JLabel();
	
	private JLabel glassRangeLabel = new JLabel();

	/** group : default templates frame ... bead */
	private JLabel frameLabel = new JLabel();
	
	private JLabel tLabel = new JLabel();
	
	private JLabel wndLabel = new JLabel();
	
	private JLabel doorLabel = new JLabel();
	
	private JLabel movableLabel = new JLabel();
	
	private JLabel doorSillLabel = new JLabel();
	
	private JLabel wideLabel = new JLabel();

	private JLabel glassLabel = new JLabel();
	
	private JLabel beadLabel = new JLabel();
	
	/**
	 * The labels start empty; they get text only when showElem runs.
	 */
	public ElemInfoPanel() {
		super(new BorderLayout() );
		setBackground( Color.WHITE );

		JPanel common_Info = new JPanel(new BorderLayout() );
		common_Info.setBackground( Color.WHITE );
		
		// Drawing
		JPanel drawing_Info = new JPanel(new GridLayout(7, 1, 2, 2) );
		// Seven grid rows, one for each drawing-data label added below, with 2-pixel gaps.
		drawing_Info.setBackground( Color.WHITE );
		Border titledBorder = BorderFactory.createTitledBorder( PTMessages.getString("Drawing"));
		Border compoundBorder = BorderFactory.createCompoundBorder( titledBorder, 
				BorderFactory.createEmptyBorder(2, 2, 2, 2)
		);
		drawing_Info.setBorder( compoundBorder );
		
		drawing_Info.add( nameLabel ); 
		drawing_Info.add( piecesLabel );
		drawing_Info.add( sizeLabel ); 
		drawing_Info.add( colorLabel ); 
		drawing_Info.add( profileRangeLabel ); 
		drawing_Info.add( fittingsRangeLabel ); 
		drawing_Info.add( glassRangeLabel ); 
		// The drawing group takes the centre of the inner panel and the template group sits below
		// it.
		common_Info.add( drawing_Info, BorderLayout.CENTER );
		
		// Default Templates SOUTH
		JPanel tmpl_Info = new JPanel(new GridLayout(9, 1, 2, 2) );
		tmpl_Info.setBackground( Color.WHITE );
		titledBorder = BorderFactory.createTitledBorder( PTMessages.getString("DefaultTmpls"));
		compoundBorder = BorderFactory.createCompoundBorder( titledBorder, 
				BorderFactory.createEmptyBorder(2, 2, 2, 2)
		);
		tmpl_Info.setBorder( compoundBorder );
		
		tmpl_Info.add( frameLabel ); 
		tmpl_Info.add( tLabel ); 
		tmpl_Info.add( wndLabel ); 
		tmpl_Info.add( doorLabel ); 
		tmpl_Info.add( movableLabel ); 
		tmpl_Info.add( doorSillLabel ); 
		tmpl_Info.add( wideLabel ); 
		tmpl_Info.add( glassLabel ); 
		tmpl_Info.add( beadLabel ); 
		// The template grid has nine rows, matching the nine template labels in the same order as
		// the default templates dialog.
		common_Info.add( tmpl_Info, BorderLayout.SOUTH );

        // Placed at NORTH, so the label groups keep their preferred height at the top and any
        // extra height stays empty below.
        add(common_Info, BorderLayout.NORTH );
}


	@Override
	public final void showElem( CarpentryPrjElem elm) {
		// Assign frame name
		if (elm != null) {
			this.nameLabel.setText( PTMessages.getString( "Name") + ": " + elm._name );
			this.piecesLabel.setText( PTMessages.getString( "Pieces") + ": " + elm._piecesCount );
			// The size is computed only when the element's UI panel exists and is active;
			// otherwise the size label is blanked.
			if (elm._uiPanel != null && elm._uiPanel.active) {
				// calculate size
				Dimension size = elm._rootFrame.calcSize( true);
				// The width and height are cast to int, which drops the fraction, so a size of
				// 2000.7 by 3000.2 shows as 2000x3000.
				this.sizeLabel.setText( PTMessages.getString( "Size") + ": " + 
						(int)size.getWidth() + "x" + (int)size.getHeight() );
			}
			else {
				this.sizeLabel.setText( "");
			}
			this.colorLabel.setText( PTMessages.getString( "Color") + ": " + elm._color );
			this.profileRangeLabel.setText( PTMessages.getString( "ProfileRange") + ": " + elm._profileRange  );
			this.fittingsRangeLabel.setText( PTMessages.getString( "FittingsRange") + ": " + elm._fittingRange );
			this.glassRangeLabel.setText( PTMessages.getString( "GlassRange") + ": " + elm._glassRange );
			// Unlike the other template labels, the frame profile is read without a null check, so
			// the element shown must carry a frame profile.
			this.frameLabel.setText( PTMessages.getString( "FrameProfile") + ": " + elm._frameProfile.getName() );
			// These labels are cleared first so that templates the new element lacks do not keep
			// the text of a previously shown element.
			this.tLabel.setText("");
			this.wndLabel.setText("");
			this.doorLabel.setText("");
			this.movableLabel.setText("");
			this.doorSillLabel.setText("");
			this.wideLabel.setText("");
			this.glassLabel.setText("");
			this.beadLabel.setText("");
			
			if (elm._tProfile != null) {
				this.tLabel.setText( PTMessages.getString( "TProfile") + ": " + elm._tProfile.getName() );
			}
			
			if (elm._wndProfile != null) {
				this.wndLabel.setText( PTMessages.getString( "WndProfile") + ": " + elm._wndProfile.getName() );
			}
			
			if (elm._doorProfile != null) {
				this.doorLabel.setText( PTMessages.getString( "DoorProfile") + ": " + elm._doorProfile.getName() );
			}
			
			if (elm._movableProfile != null) {
				this.movableLabel.setText( PTMessages.getString( "MovableProfile") + ": " + elm._movableProfile.getName() );
			}
			
			if (elm._doorSillProfile != null) {
				this.doorSillLabel.setText( PTMessages.getString( "DoorSill") + ": " + elm._doorSillProfile.getName() );
			}
			
			if (elm._wideProfile != null) {
				this.wideLabel.setText( PTMessages.getString( "WideBarProfile") + ": " + elm._wideProfile.getName() );
			}
			
			if (elm._implicitGlassTmpl != null) {
				this.glassLabel.setText( PTMessages.getString( "Glass") + ": " + elm._implicitGlassTmpl.getName() );
			}
			
			if (elm._implicitBeadTmpl != null) {
				this.beadLabel.setText( PTMessages.getString( "Bead") + ": " + elm._implicitBeadTmpl.getName() );
			}

		}
		
		// clean
		else {
			// A null element blanks all sixteen labels, leaving the panel empty while keeping its
			// layout.
			this.nameLabel.setText( "");
			this.piecesLabel.setText( "" );
			this.sizeLabel.setText( "" );
			this.colorLabel.setText( "" );
			this.profileRangeLabel.setText( "" );
			this.fittingsRangeLabel.setText( "" );
			this.glassRangeLabel.setText( "" );
			this.frameLabel.setText( "" );
			this.tLabel.setText("");
			this.wndLabel.setText("");
			this.doorLabel.setText("");
			this.movableLabel.setText("");
			this.doorSillLabel.setText("");
			this.wideLabel.setText("");
			this.glassLabel.setText("");
			this.beadLabel.setText("");
		}
	}
}
