// Stand-in for the outside satellite-menu library's SatelliteMenuItem (that library can't be had):
// just the members this app calls.
package android.view.ext;

public class SatelliteMenuItem {

	final int id;
	final int imgResourceId;

	public SatelliteMenuItem(int id, int imgResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
	}
}
