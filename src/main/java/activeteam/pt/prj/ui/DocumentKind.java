/*
 * Selects which HTML document DocumentOpener generates and then shows.
 */
package activeteam.pt.prj.ui;

enum DocumentKind
{
  Offer, Tech, Supplies;
}
