/*
 * Serializable edit state: a CardDao plus integer style choices and an edit flag.
 */
package com.galrabex.visitingcard.dao;

import java.io.Serializable;

public class EditDao implements Serializable{
	public int type, font, font_color;
	public CardDao cardDao;
	public String position;
	public boolean is_edit;
}
