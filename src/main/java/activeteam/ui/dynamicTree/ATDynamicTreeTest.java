package activeteam.ui.dynamicTree;

import activeteam.core.TreeData;

import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
* Shows an ATDynamicTreePanel filled with sample data.
*/
public class ATDynamicTreeTest {
   /**
    * Flip the whole show on over to the event-dispatching thread.
    */
   public static void main(String[] args) {
	   // Swing components must be created and shown on the event-dispatch thread.
	   SwingUtilities.invokeLater(new Runnable() {
	      public void run() {
	          createAndShowGUI();
	      }
	   });
   }
   
   /**
    * Arrange the stage and put it on display.
    */
   private static void createAndShowGUI() {
	   //Create and set up the window.
	   JFrame frame = new JFrame("DynamicTree Test");
       // Closing this window ends the whole JVM.
       frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

       //Add contents to the window.
       ATDynamicTreePanel contentPane = new ATDynamicTreePanel();
       contentPane.setOpaque(true); // content panes must be opaque

       // Filled before pack so the window size accounts for the loaded tree.
       contentPane.initialize(createDummyDataList());
       frame.setContentPane(contentPane);
      
       //Display the window.
       frame.pack();
       frame.setVisible(true);
   }

   /**
    * The samples include two identical entries, an empty subgroup, an empty group and subgroup,
    * and one subgroup name under two groups.
    */
   private static LinkedList<TreeData> createDummyDataList() {
        LinkedList<TreeData> dataList = new LinkedList<TreeData>();
        TreeData data = new TreeData();
        data._group = "group1";
        data._subgroup = "subGroup";
        data._name = "name0";
        
        dataList.add(data);

        // A fresh object is needed for each entry; reusing the one already added would change that
        // list element too.
        data = new TreeData();
        data._group = "group1";
        data._subgroup = "subGroup";
        data._name = "name0";
        
        dataList.add(data);

        data = new TreeData();
        data._group = "group1";
        data._subgroup = "subGroup";
        data._name = "name1";
        
        dataList.add(data);

        data = new TreeData();
        data._group = "group1";
        data._subgroup = "";
        data._name = "name2";
        
        dataList.add(data);

        data = new TreeData();
        data._group = "";
        data._subgroup = "";
        data._name = "name3";
        
        dataList.add(data);

        data = new TreeData();
        data._group = "group2";
        data._subgroup = "subGroup";
        data._name = "name0";

        dataList.add(data);

        return dataList;
    }
}
