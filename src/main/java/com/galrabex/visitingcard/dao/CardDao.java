/*
 * Serializable record of one card; every field is a public String, read and written directly.
 */
package com.galrabex.visitingcard.dao;

import java.io.Serializable;

public class CardDao implements Serializable{

	public String _id, number, first_name, last_name, bus_title,sub_bus_title,
					post, email, website, address, format, font, font_color,card_path,image_path,date,flag;

}
