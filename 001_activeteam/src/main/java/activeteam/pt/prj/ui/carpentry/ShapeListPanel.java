/*
 * Shows a scrollable list of shape images from which at most one entry can be picked. The caller's
 * ListSelectionListener receives selection changes, and getSelectedIndex reports the chosen
 * position.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.imgs.IconFactory;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * List of shape icons with single selection
 */
public final class ShapeListPanel extends JPanel {
	
	/** list of icons */
	private JList l_listShapes = null;
	
	/** serial : extension for java io serializable classes */
	private static final long serialVersionUID = 42L;

	public ShapeListPanel( ListSelectionListener lsnr ) {
		super( new BorderLayout() );
		
		// initialize shape list
		this.l_listShapes = new JList();
		// Mode 0 is ListSelectionModel.SINGLE_SELECTION, so only one shape can be selected at a
		// time.
		this.l_listShapes.setSelectionMode( 0 );
		this.l_listShapes.setVisibleRowCount( 8 );
		// The constructor always starts with the full shape set.
		loadShapeIcons( true );
		this.l_listShapes.addListSelectionListener( lsnr );
		JScrollPane areaScrollPane = new JScrollPane( l_listShapes );
        add( areaScrollPane, BorderLayout.CENTER );
    }

	
	/**
	 * true loads thirteen shape images from the image folder; false loads only the rectangle. The
	 * list data is replaced, so the entries and their indexes follow this array order.
	 */
	public final void loadShapeIcons( boolean hasUserShapes) {
		
		String[] shapePicPath = null;
		if (hasUserShapes) {
			shapePicPath = new String[]{
					"rect.jpg", 
					"trapezR.jpg", 
					"trapezL.jpg", 
					"trapezLR.jpg",
					"trapezHR.jpg",
					"trapezHL.jpg", 
					"trapezHLR.jpg", 
					"trapezTR.jpg",
					"trapezTL.jpg",
					"triangle.jpg", 
					"rhombus.jpg", 
					"arcade.jpg",
					"any.jpg"
			};
		}
		else {
			shapePicPath = new String[]{"rect.jpg",};
		}

		// create images
		ImageIcon[] shapePics = new ImageIcon[shapePicPath.length];
		for (int i = 0; i < shapePicPath.length; i++) {
			shapePics[i] = IconFactory.getIconFromImgs(shapePicPath[i]);
		}
		this.l_listShapes.setListData( shapePics );
	}
	
	/**
	 * Returns -1 while no shape is selected.
	 */
	public final int getSelectedIndex() {
		return this.l_listShapes.getSelectedIndex();
	}
	
	/**
	 * Selects the first shape, which notifies the registered listener if the selection changes.
	 */
	public final void resetSelection( final int selectedIndex ) {
		this.l_listShapes.setSelectedIndex( 0 );
		
	}
	
}
