/*
 * Window listener that saves settings, the catalog cache and the templates, in that order, when
 * the window is closing, then ends the JVM with status 0.
 */
package activeteam.pt.tmpl.ui;

import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.loader.TmplRepository;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//- ОБРАБОТЧИК ЗАКРЫТИЯ ОКНА

final class WindowCloser extends WindowAdapter
{
    private final PTAppLogic settings;
    private final CatalogDatabase database;
    private final TmplRepository repository;
    
    WindowCloser(PTAppLogic settings, CatalogDatabase database, TmplRepository repository)
    {
        this.settings = settings;
        this.database = database;
        this.repository = repository;
        
    }
    
    @Override
    public final void windowClosing(WindowEvent e)
    {
        settings.save();
        database.saveCache();
        repository.save();
        
        // Reached only after all three saves return; an exception in any of them skips the
        // remaining saves and the exit.
        System.exit(0);
    }
}
