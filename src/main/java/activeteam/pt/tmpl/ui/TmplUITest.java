/*
 * Standalone launcher that builds a frame around TmplTabs. It loads settings, then the catalog
 * cache, installs a TmplReader as the global template factory, and only then loads the template
 * repository, the same order changeConfig uses. A MainToolBar is linked as the configuration
 * source, so switching configuration reloads the editor. A WindowCloser saves everything when the
 * frame closes.
 */
package activeteam.pt.tmpl.ui;

import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.mainApp.ui.MainToolBar;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.loader.TmplReader;
import activeteam.pt.tmpl.loader.TmplRepository;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

//- ТЕСТ РЕДАКТОРА ТИПОВЫХ ЭЛЕМЕНТОВ

public class TmplUITest
{
    public static void main(String[] args)
    {
        //- СОЗДАЕМ ОКНО
        
        JFrame wnd = new JFrame("Tmpl Test");
        wnd.setLayout(new BorderLayout());
              
        //- НАСТРОЙКИ
        
        PTAppLogic settings = new PTAppLogic(wnd, null);
        // Loaded before the settings object is handed to the database and the repository.
        settings.load();
        
        //- БАЗА
        
        CatalogDatabase db = new CatalogDatabase(settings);
        db.loadCache();       
        TmplFactory.Factory = new TmplReader(settings, db.cache);
        
        //- ЗАГРУЗКА ТИПОВЫХ ЭЛЕМЕНТОВ
        
        TmplRepository tmpl = new TmplRepository(settings);
        tmpl.load();
                
        //- ЗАКРЫТИЕ ОКНА
        
        wnd.addWindowListener(new WindowCloser(settings, db, tmpl));
        
        //- РЕДАКТОР ТИПОВЫХ ЭЛЕМЕНТОВ
        
        TmplTabs editor = new TmplTabs();
        editor.setData(tmpl, db);
        
        //- ПАНЕЛЬ НАСТРОЕК
        
        MainToolBar settingsBar = new MainToolBar(settings);
        // Registers the editor, so configuration changes made in this bar reach
        // TmplTabs.changeConfig.
        settingsBar.setConfigObserver(editor);
       
        //- ПАНЕЛЬ ИНСТРУМЕНТОВ
        
        JPanel toolBat = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolBat.add(editor.getToolBar());
        toolBat.add(settingsBar);
        
        //- ДОБАВЛЯЕМ ЭЛЕМЕНТЫ
        
        wnd.add(toolBat, BorderLayout.NORTH);
        wnd.add(editor, BorderLayout.CENTER); 
        
        //- ВЫВОДИМ ОКНО
        
        wnd.pack();
        // pack lays out the components at their preferred sizes, then the fixed 1200x700 size
        // replaces the packed frame size.
        wnd.setSize(new Dimension(1200, 700));
        wnd.setVisible(true);
    }
}
