/*
 * Holds a fixed catalogue of three entries as parallel arrays, where index i in every array
 * describes the same entry. dataGet turns them into a Vector of dataObject records.
 */
package com.galrabex.visitingcard;

import java.util.Vector;

public class AppBL {

	
	String[] id = new String[]{
		"1",
		"2",
		"3"
		
	};	
	
	String[] name = new String[]{
			"Business Card Organizer",
			"Professional Resume Maker",
			"Eagle Dive"
	};	
	
	String[] company = new String[]{
			"Acme Studio",
			"Acme Studio",
			"Acme Studio"
	};	
	
	String[] free = new String[]{
			"Free",
			"Free",
			"Free"
	};
	
	
	Integer[] image = new Integer[]{
			R.drawable.businesscard,
			R.drawable.resume,
			R.drawable.eagle_dive
	};	
	
	String[] link = new String[]{
			"https://play.google.com/store/apps/details?id=com.galrabex.businesscard",
			"https://play.google.com/store/apps/details?id=com.galrabex.resumemaker",
			"https://play.google.com/store/apps/details?id=com.galrabex.eagledive"
	};	
	public Vector<dataObject> dataGet() {
		
		Vector<dataObject> vecDataObject = new Vector<dataObject>();
		// The loop bound comes from id, so link needs at least as many elements as id. Each record
		// receives only link[i] and id[i].
		for(int i=0 ; i < id.length ; i++)
		{
			dataObject data = new dataObject();
			data.link = link[i];
			data.id = id[i];
			vecDataObject.add(data);
		}
		
		return vecDataObject;
	}

}
