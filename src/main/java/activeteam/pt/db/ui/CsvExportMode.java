package activeteam.pt.db.ui;

/**
 * Modes of the CSV export
 */
enum CsvExportMode
{
  /**
   * Declaration order fixes ordinal values, so reordering changes ordinal() and compareTo results.
   */
  CsvPrices,

  CsvPartial,

	CsvFull;
  
}// CsvExportMode
