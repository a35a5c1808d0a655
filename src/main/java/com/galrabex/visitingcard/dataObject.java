/*
 * Plain record of public string fields for one app entry, Serializable so instances can go through
 * Java object serialization.
 */
package com.galrabex.visitingcard;

import java.io.Serializable;

public class dataObject implements Serializable {
	public String app_name;
	public String link;
	public String company_name;
	public String id;
	public String image;
	public String price;
}
