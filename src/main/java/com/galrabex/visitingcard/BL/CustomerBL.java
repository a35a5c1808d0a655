package com.galrabex.visitingcard.BL;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.galrabex.visitingcard.dao.CardDao;
import com.galrabex.visitingcard.database.DatabaseHelper;
import com.galrabex.visitingcard.database.DictionaryEntry;

import java.util.Vector;

/***
 * This class used to perform database operation.
 * 
 */
public class CustomerBL {
	
	/**
	 * Inserts a new card detail into the database.
	 * 
	 * @param cuDao A CardDao object containing the card details to insert
	 * @return the id assigned to the new card (max existing id + 1), or -1 when the insert fails
	 * 
	 */
	public int insertCardHolderDetail(CardDao cuDao)
	{
			// If the query returns no rows, cardId stays 0 and the row is written with _id 0.
			int cardId = 0;
			DictionaryEntry[][] rows =DatabaseHelper.get("SELECT max(_id) from card");
			
			if (rows!=null && rows.length>0)
			{
				// On an empty table max(_id) yields NULL, so the first card gets id 1; otherwise
				// max plus one, e.g. 7 becomes 8.
				if(rows[0][0].value!=null && !rows[0][0].value.toString().equalsIgnoreCase(""))
				{
					cardId = Integer.parseInt(rows[0][0].value.toString()) + 1;
				}
				else
				{
					cardId = 1;
				}
			}
			 SQLiteStatement stmtInsert =DatabaseHelper.openDataBase().compileStatement("INSERT INTO card" +
                    		" (_id," +
                    		"bus_title," +
                    		"sub_bus_title," +
                    		"first_name," +
                    		"last_name," +
                    		"post," +
                    		"address," +
                    		"number," +
                    		"email," +
                    		"website," +
                    		"date," +
                    		"format," +
                    		"font," +
                    		"image_path," +
							"card_path," +
							"font_color,"+
							"flag)"+
                    		" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			try
			{
					// bindString rejects null, so every CardDao field bound here must be non-null,
					// flag and font_color included.
					stmtInsert.bindString(1, cardId+"");
					stmtInsert.bindString(2, cuDao.bus_title);
					stmtInsert.bindString(3, cuDao.sub_bus_title);
					stmtInsert.bindString(4, cuDao.first_name);
					stmtInsert.bindString(5, cuDao.last_name);
					stmtInsert.bindString(6, cuDao.post);
					stmtInsert.bindString(7, cuDao.address);
					stmtInsert.bindString(8, cuDao.number);
					stmtInsert.bindString(9, cuDao.email);
					stmtInsert.bindString(10, cuDao.website);
					stmtInsert.bindString(11, cuDao.date);
					stmtInsert.bindString(12, cuDao.format);
					stmtInsert.bindString(13, cuDao.font);
					stmtInsert.bindString(14, cuDao.image_path);
					stmtInsert.bindString(15, cuDao.card_path);
					stmtInsert.bindString(16, cuDao.font_color);
					stmtInsert.bindString(17, cuDao.flag);

					stmtInsert.executeInsert();
					Log.e("insert","into card creation");

			}
			catch (Exception e)
			{
				e.printStackTrace();
				cardId = -1;
			}
			finally
			{
				stmtInsert.close();
			}
		return cardId;
	}
	
	/**
	 * Updates card information in the database based on the provided card ID.
	 * 
	 * @param objCustomerDao A CardDao object containing updated card details
	 * @return The updated card ID
	 */
	public int updateCustomerInfo(CardDao objCustomerDao) {
		SQLiteDatabase db = null;
		// Parsed before the try, so a non-numeric _id throws to the caller instead of being
		// logged.
		int _id = Integer.parseInt(objCustomerDao._id);
		String sqlQuery = "update card set" + " bus_title=?,"
				+ " sub_bus_title =?,"
				+ " first_name=?,"
				+ " last_name =?,"
				+ " post=?,"
				+ " address =?,"
				+ " number =?,"
				+ " email =?,"
				+ " website =?,"
				+ " date =?,"
				+ " format =?,"
				+ " font =?,"
				+ " image_path =?"
				+ " where _id = ?";

		try {
			db =DatabaseHelper.openDataBase();
			// Values must follow the placeholder order, with _id last for the where clause.
			db.execSQL(sqlQuery, new Object[] {
					objCustomerDao.bus_title,
					objCustomerDao.sub_bus_title,
					objCustomerDao.first_name,
					objCustomerDao.last_name,
					objCustomerDao.post,
					objCustomerDao.address,
					objCustomerDao.number,
					objCustomerDao.email,
					objCustomerDao.website,
					objCustomerDao.date,
					objCustomerDao.format,
					objCustomerDao.font,
					objCustomerDao.image_path,
					objCustomerDao._id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			// Closes the helper's own handle as well as the local one.
			DatabaseHelper.closedatabase();
		}
		// Returns the requested id whether or not a row matched or the update succeeded.
		return _id;
	}
	/**
	 * Updates the stored card image path of a card.
	 *
	 * @param objCustomerDao A CardDao object containing the new card path
	 * @return always true
	 */
	public boolean updateCardScreen(CardDao objCustomerDao, int card_id) {
		SQLiteDatabase db = null;
		String sqlQuery = "update card set" + " card_path=?" + " where _id = ?";


		try {
			db =DatabaseHelper.openDataBase();
			// card_id is bound as text and compared against _id.
			db.execSQL(sqlQuery, new Object[] { objCustomerDao.card_path, String.valueOf(card_id) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			DatabaseHelper.closedatabase();
		}
		// Returns true even when execSQL failed or no card matched.
		return true;
	}

	/**
	 * Retrieves a list of all card details from the database.
	 * 
	 * @return A Vector of CardDao objects representing all card records
	 */
	public Vector<CardDao> getAllCustomer()
	{
			SQLiteDatabase db = DatabaseHelper.openDataBase();
			Vector<CardDao> vecCustomerDao = new Vector<CardDao>();
			String SQL = "select * from card ";
			CardDao objCustomerDao;

			try 
			{
					Cursor cur = db.rawQuery(SQL, null);
					
					// An empty table yields an empty Vector, never null.
					while(cur.moveToNext())
					{
						objCustomerDao = new CardDao();
						// Columns are looked up by name, so each must exist in the card table.
						objCustomerDao._id 					= cur.getString(cur.getColumnIndex("_id"));
						objCustomerDao.bus_title 			= cur.getString(cur.getColumnIndex("bus_title"));
						objCustomerDao.sub_bus_title 		= cur.getString(cur.getColumnIndex("sub_bus_title"));
						objCustomerDao.first_name			= cur.getString(cur.getColumnIndex("first_name"));
						objCustomerDao.last_name 		    = cur.getString(cur.getColumnIndex("last_name"));
						objCustomerDao.post 		        = cur.getString(cur.getColumnIndex("post"));
						objCustomerDao.address 	 			= cur.getString(cur.getColumnIndex("address"));
						objCustomerDao.number 				= cur.getString(cur.getColumnIndex("number"));
						objCustomerDao.email 		    	= cur.getString(cur.getColumnIndex("email"));
						objCustomerDao.website				= cur.getString(cur.getColumnIndex("website"));
						objCustomerDao.date 		        = cur.getString(cur.getColumnIndex("date"));
						objCustomerDao.format 		    	= cur.getString(cur.getColumnIndex("format"));
						objCustomerDao.font 		        = cur.getString(cur.getColumnIndex("font"));
						objCustomerDao.image_path 		    = cur.getString(cur.getColumnIndex("image_path"));
                        objCustomerDao.card_path = cur.getString(cur.getColumnIndex("card_path"));
                        objCustomerDao.font_color = cur.getString(cur.getColumnIndex("font_color"));
						objCustomerDao.flag = cur.getString(cur.getColumnIndex("flag"));

						vecCustomerDao.add(objCustomerDao);
					}
					cur.close();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally 
			{
				if (db.isOpen()) 
				{
					db.close();
				}
			}
			return vecCustomerDao;
	}

	/**
	 * Deletes a card record from the database based on the provided ID.
	 * 
	 * @param customerID The ID of the card to delete
	 * @return always true
	 */
	public boolean deleteCardDetail(String customerID) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sqlQuery = "delete from card"
		+ " where _id=?";
		

		try {
			db =DatabaseHelper.openDataBase();
			// Deleting an id that does not exist removes nothing and still returns true.
			db.execSQL(sqlQuery, new Object[] { customerID });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

}
