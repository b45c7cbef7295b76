/*
 * Lets a holder ask a fragment to reload its content on demand.
 */
package lk.bhasha.hirunews.view;

public interface TileFragment {

	public void refresh();

}
