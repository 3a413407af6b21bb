/*
 * Holds a carpentry project: a list of project elements, client data, a discount and a selected
 * configuration, which is stored as XML through XmlStore. applyConfig saves and reloads the
 * settings, rebuilds the centralizer logic, the global template factory and the template finder,
 * and then reloads every element against them; load relies on this after reading a file. The
 * report methods each build a MaterialsCollector from all elements and compute totals with the
 * summed piece count before writing. For printing, elements are grouped by their group and
 * subgroup strings in first-seen order.
 */
package activeteam.pt.prj.core;

import activeteam.core.TreeData;
import activeteam.local.PTMessages;
import activeteam.pt.db.centralizer.CentralizerLogic;
import activeteam.pt.db.materials.MaterialsCollector;
import activeteam.pt.html.HtmlOfferWriter;
import activeteam.pt.settings.logic.ProjectSettings;
import activeteam.pt.settings.core.BusinessData;
import activeteam.pt.tmpl.logic.ProfileTmplFinder;
import activeteam.pt.tmpl.logic.TmplFactoryImpl;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/** The project is a list of project elements with a global project configuration. */
public class CarpentryPrj implements Serializable
{
  private static final long serialVersionUID = 2011L;

  /**
   * Taken from the settings' running project counter when the project is constructed.
   */
  public int _currPrjNo = 0;
  public int _discount = 0;
  public BusinessData _clientData = new BusinessData(true);
  public LinkedList _prjElemList = new LinkedList();
  /**
   * Result of the last refreshSuppliesOut call, which printProject prints without checking the
   * stocks again.
   */
  public boolean _isSuppliesOut = false;

  /**
   * Transient fields are not restored from XML; load sets _appLogic, and applyConfig with force
   * rebuilds the other logic objects.
   */
  public transient ProjectSettings _appLogic = null;
  public transient CentralizerLogic _centralizerLogic = null;
  public transient ProfileTmplFinder _tmplLogic = null;
  public transient LinkedList _junkMaterials = new LinkedList();

  private String _config = null;
  /**
   * Saved with the project and raised by each merge, so the first merge labels its elements "2",
   * the next "3", and so on.
   */
  private int _groupCounter = 1;

  //  ------------- Constructors ------------------

  public CarpentryPrj(ProjectSettings il)
  {
    _appLogic = il;
    // Post-increment: if _nextPrjNo is 7, this project becomes number 7 and the settings advance
    // to 8 for the next project.
    _currPrjNo = il._options._nextPrjNo++;
    // _config is still null here, so the full setup runs even though force is false.
    applyConfig(il._settings._config, false);
  }

  //  ------------- Public Operations ------------------

  /** Load the project from a file; `openedProjConfig', if given, must match the loaded project's configuration. */
  public static CarpentryPrj load(ProjectSettings il, String filePath,
                                  String openedProjConfig)
  {
    CarpentryPrj loadedPrj = null;
    FileReader fr = null;
    try
    {
      fr = new FileReader(filePath);
      loadedPrj = (CarpentryPrj) XmlStore.getSerializer().fromXML(fr);
      // Must be set before applyConfig below, which saves and reloads through _appLogic.
      loadedPrj._appLogic = il;

      // A configuration mismatch returns null without an exception or a log entry.
      if (openedProjConfig != null
          && openedProjConfig.compareTo(loadedPrj._config) != 0)
      {
        loadedPrj = null;
      }
      else
      {
        boolean isConfigOk = il.getConfigsList().contains(loadedPrj._config);

        if (!isConfigOk)
        {
          // Caught below, so the caller gets null and the error is logged.
          throw new Exception("Invalid project configuration!");
        }

        // Forced because the configuration equals itself, yet the transient logic objects are null
        // after deserialization.
        loadedPrj.applyConfig(loadedPrj._config, true);
      }
    }
    catch (Exception e1)
    {
      LogWriter.printLog(0, "Error while loading project from "
                            + filePath + "!", e1);
      loadedPrj = null;
    }
    finally
    {
      try
      {
        // If opening the file failed, fr is still null, and the resulting exception is swallowed
        // by the empty catch.
        fr.close();
      }
      catch (Exception e)
      {
      }
    }
    return loadedPrj;
  }

  /** Merge the given project to the current one. */
  public final void mergeProject(CarpentryPrj prjToLoad)
  {
    // Only the incoming elements get the new group label; existing elements keep theirs.
    _groupCounter++;

    for (Iterator iter = prjToLoad._prjElemList.iterator(); iter.hasNext();)
    {
      TreeData element = (TreeData) iter.next();
      element._group = _groupCounter + "";
    }

    // The same element objects are added, so they stay in prjToLoad's list as well.
    this._prjElemList.addAll(prjToLoad._prjElemList);
  }

  /** Save the project to a file; false if it could not be written. */
  public final boolean saveToFile(String filePath)
  {
    FileWriter fw = null;
    try
    {
      // false overwrites any existing file instead of appending.
      fw = new FileWriter(filePath, false);
      XmlStore.getSerializer().toXML(this, fw);
      return true;
    }
    catch (IOException e)
    {
      LogWriter.printLog(0, "Error while saving project in "
                            + filePath + "!", e);
      return false;
    }
    finally
    {
      try
      {
        fw.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /** Prepare the correct configuration data for the project. */
  public final void applyConfig(String config, boolean force)
  {
    // A project with no configuration yet always counts as changed.
    boolean configChanged = _config == null
                            || _config.compareTo(config) != 0;
    if (configChanged || force)
    {
      _config = config;

      // The current settings are saved before the configuration is switched, and then the new
      // configuration's settings are loaded; this has to happen before the logic objects below are
      // built from _appLogic.
      _appLogic.save();
      _appLogic._settings._config = config;
      _appLogic.load();

      _centralizerLogic = new CentralizerLogic(_appLogic);
      _centralizerLogic.loadData();

      // Replaces a static factory, so every user of TmplFactory.Factory switches to this
      // configuration's catalog.
      TmplFactory.Factory = new TmplFactoryImpl(_appLogic,
                                                _centralizerLogic._catalog);
      _tmplLogic = new ProfileTmplFinder(_appLogic);
      _tmplLogic.loadTemplates();

      _appLogic._priceSettings.updateColorDependentData(_centralizerLogic
                                                        .getColors());
      // Each element is re-bound to the new template finder and centralizer so its data matches
      // the new configuration.
      for (Iterator ielems = _prjElemList.iterator(); ielems.hasNext();)
      {
        CarpentryPrjElem pitem = (CarpentryPrjElem) ielems
                                 .next();
        pitem.reloadConfig(_tmplLogic, _centralizerLogic);
      }
    }
  }

  public final String getConfig()
  {
    return _config;
  }

  /** The title of the project, to be displayed in the aplication frame. */
  public final String getTitle()
  {
    final String clientName = _clientData._businessName;
    // An empty business name is shown as the localized "unknown" text.
    final String name = clientName.length() == 0 ? PTMessages
                                                   .getString("unknown") : clientName;
    final String title = _appLogic._settings._appName + " - "
                         + PTMessages.getString("PrjTitle") + " "
                         + _currPrjNo
                         + "  " + PTMessages.getString("Client")
                         + " " + name;
    return title;
  }

  /** Checks the quantities of materials needed for this project against the available stocks. */
  public final boolean refreshSuppliesOut()
  {
    MaterialsCollector mc = buildDbBatch();
    // printProject and writeReport use the same arguments; printSheet also computes a second total
    // that uses getBarLoss() in place of 100.
    mc.computeTotal(100, pieceCount());
    this._isSuppliesOut = _centralizerLogic.checkSuppliesOut(mc);
    return this._isSuppliesOut;
  }

  /** Writes the supplies of the project. */
  public final void printProject(HtmlOfferWriter po)
  {
    MaterialsCollector mc = buildDbBatch();
    // Uses the cached flag, so call refreshSuppliesOut first to get a current value.
    po.writeStaffAndSupplies(_isSuppliesOut);
    mc.computeTotal(100, pieceCount());
    mc.writeMaterials(po, true, true, null);
  }

  /** Writes the project elements and returns their total cost. */
  public final double printElements(HtmlOfferWriter pos)
  {
    double totalCost = 0;
    double totalArea = 0;

    // groupByGroup fills groupList with the keys in first-seen order, because iterating the
    // Hashtable would give no defined order.
    LinkedList groupList = new LinkedList();
    Hashtable groupedByGroup = groupByGroup(groupList);

    for (Iterator ig = groupList.iterator(); ig.hasNext();)
    {
      String groupname = (String) ig.next();
      LinkedList group = (LinkedList) groupedByGroup
                         .get(groupname);
      // Images are written only for groups with more than one element whose first element has a
      // non-empty subgroup.
      if (group.size() > 1)
      {
        CarpentryPrjElem r = (CarpentryPrjElem) group.getFirst();
        if (!r._subgroup.isEmpty())
        {
          pos.writeElementImages(group);
        }
      }

      for (Iterator iter = group.iterator(); iter.hasNext();)
      {
        CarpentryPrjElem pitem = (CarpentryPrjElem) iter.next();
        // pieceCount() is computed again for each element and sums the whole project each time.
        totalCost += pitem.calculatePrice(pos, pieceCount());
        // Area is weighted by the piece count; for example, 1.5 with 4 pieces adds 6.
        totalArea += pitem.getArea() * pitem._piecesCount;
      }
    }

    final String tq = ATToolkit._moneyDoubleFormat
                      .format(totalArea);
    pos.writeTotalSqm(tq);
    return totalCost;
  }

  /** Writes the materials report to the given writer. */
  public final void writeReport(BufferedWriter out)
  {
    MaterialsCollector mc = buildDbBatch();
    mc.computeTotal(100, pieceCount());
    mc.writeTo(out);
  }

  public final void printSheet(HtmlOfferWriter po)
  {
    // Built even when materials are hidden, because the dimensions section below also uses it.
    MaterialsCollector mc = buildDbBatch();

    if (_appLogic._options._showDrawings)
    {
      LinkedList groupList = new LinkedList();
      Hashtable groupedByGroup = groupByGroup(groupList);

      for (Iterator iter = groupList.iterator(); iter.hasNext();)
      {
        LinkedList element = (LinkedList) groupedByGroup
                             .get((String) iter.next());

        for (Iterator iterel = element.iterator(); iterel
            .hasNext();)
        {
          CarpentryPrjElem pitem = (CarpentryPrjElem) iterel
                                   .next();
          pitem.printPrice(po);
        }
      }
    }

    if (_appLogic._options._showMaterials)
    {
      po.writeNeededStaff();
      // Two totals are written: the first is computed with 100 and the second with the price
      // settings' bar loss.
      double totalCost = mc.computeTotal(100, pieceCount());
      mc.writeMaterials(po, true, false, null);

      po.writeTotalCostWithLeftMaterial(
        ATToolkit._moneyDoubleFormat.format(totalCost),
        _appLogic._priceSettings._firstCurrency);

      totalCost = mc.computeTotal(_appLogic._priceSettings.getBarLoss(),
                                  pieceCount());

      po.writeTotalCost(
        ATToolkit._moneyDoubleFormat.format(totalCost),
        _appLogic._priceSettings._firstCurrency);
    }

    if (_appLogic._options._showDims)
    {
      po.writeCutMeasures();
      // Receives the shared _junkMaterials list, which readResolve recreates after loading.
      mc.writeCuts(po, _appLogic._options._showOptim,
                   pieceCount(), _junkMaterials);

      po.writeGlassCut();
      mc.writeGlassMaterials(po);
    }
  }

  //  ------------- Private Operations ------------------

  private Object readResolve()
  {
    // The field is transient, so it would be null after XML loading without this, and printSheet
    // passes it to writeCuts.
    _junkMaterials = new LinkedList();
    return this;
  }

  private int pieceCount()
  {
    // The total piece count is passed to computeTotal, calculatePrice and writeCuts.
    int sumPiecesCount = 0;
    for (Iterator iter = _prjElemList.iterator(); iter.hasNext();)
    {
      CarpentryPrjElem pitem = (CarpentryPrjElem) iter.next();
      sumPiecesCount += pitem._piecesCount;
    }
    return sumPiecesCount;
  }

  private MaterialsCollector buildDbBatch()
  {
    MaterialsCollector mc = new MaterialsCollector(_appLogic,
                                                   _centralizerLogic._catalog);
    for (Iterator iter = _prjElemList.iterator(); iter.hasNext();)
    {
      CarpentryPrjElem pitem = (CarpentryPrjElem) iter.next();
      // Every element adds its materials to the same collector, so the totals cover the whole
      // project.
      pitem.fillMaterials(mc, _tmplLogic);
    }
    return mc;
  }

  /**
   * @return Hashtable with key String(group_subgroup), value LinkedList of
   *         CarpentryPrjElem
   */
  private Hashtable groupByGroup(LinkedList groupList)
  {
    Hashtable result = new Hashtable();
    for (Iterator iterel = this._prjElemList.iterator(); iterel
        .hasNext();)
    {
      TreeData pitem = (TreeData) iterel.next();
      // The key joins group and subgroup with an underscore, so group "2" with subgroup "A" gives
      // "2_A", and an empty subgroup gives "2_".
      String gr = pitem._group + "_" + pitem._subgroup;

      LinkedList grouped = null;
      if (result.containsKey(gr))
      {
        grouped = (LinkedList) result.get(gr);
      }
      else
      {
        grouped = new LinkedList();
        result.put(gr, grouped);
        // Each key is recorded only once, at its first element, which keeps the project's order.
        groupList.add(gr);
      }
      // The cast requires every element to be a CarpentryPrjElem, not just a TreeData.
      grouped.add((CarpentryPrjElem) pitem);
    }
    return result;
  }
}
