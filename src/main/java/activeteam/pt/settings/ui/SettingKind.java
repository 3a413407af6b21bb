/*
 * Lists the kinds of bar setting and maps a numeric index to a kind.
 */
package activeteam.pt.settings.ui;

/**
 * Enumerates the possible bar settings types
 */
enum SettingKind {
  
  BarDim, 
  Loss, 
  Overlap, 
  Gap, 
  Correction;
  
  /**
   * Indexes 0 to 3 follow declaration order; every other value, such as 4 or -1, yields
   * Correction.
   */
  public static SettingKind fromIndex(int i) {
    switch (i) {
      case 0:
        return SettingKind.BarDim;
      case 1:
        return SettingKind.Loss;
      case 2:
        return SettingKind.Overlap;
      case 3:
        return SettingKind.Gap;
      default: 
        return Correction;
    }
  }
  
}
