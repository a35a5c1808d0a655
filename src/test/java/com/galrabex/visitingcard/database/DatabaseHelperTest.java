/*
 * Checks through CustomerBL how card ids are given, that a null field keeps a card out, that a
 * second createDataBase keeps the rows, and that updates and deletes reach one row only. Each test
 * creates the database first; the static DatabaseHelper.get and openDataBase then work on it.
 */
package com.galrabex.visitingcard.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galrabex.visitingcard.BL.CustomerBL;
import com.galrabex.visitingcard.dao.CardDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

/** The rules of the card database that CustomerBL rests on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * JUnit makes a new instance for every test method, so each test has its own CustomerBL.
	 */
	private final CustomerBL bl = new CustomerBL();

	@Before
	public void createDatabase() {
		// Robolectric gives every test fresh application directories, so the database starts empty
		// in each one.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
	}

	/**
	 * Every field except the name and the three set below is filled with "", so the insert
	 * succeeds; setting any of them to null makes it fail.
	 */
	private static CardDao card(String firstName) {
		CardDao card = new CardDao();
		card.bus_title = card.sub_bus_title = card.last_name = card.post = card.address = "";
		card.number = card.email = card.website = card.date = card.image_path = "";
		card.card_path = card.font_color = "";
		card.first_name = firstName;
		card.format = "1";
		card.font = "0";
		card.flag = "true";
		return card;
	}

	@Test
	public void idsStartAtOneAndFollowTheLargest() {
		// max over an empty table is SQL NULL, which get reports as a null value at row 0, column
		// 0.
		assertNull(DatabaseHelper.get("SELECT max(_id) from card")[0][0].value);
		assertEquals(1, bl.insertCardHolderDetail(card("Ann")));
		// Ids follow the largest id, not the row count: with the only row forced to 7, the next
		// insert gets 8.
		DatabaseHelper.openDataBase().execSQL("update card set _id = 7");
		assertEquals(8, bl.insertCardHolderDetail(card("Bob")));
		// a card with a field left null is not stored, and says so
		CardDao noPost = card("Cy");
		noPost.post = null;
		assertEquals(-1, bl.insertCardHolderDetail(noPost));

		// a new start keeps the cards
		new DatabaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		// The two stored cards remain; the failed insert added none.
		assertEquals(2, bl.getAllCustomer().size());
	}

	@Test
	public void updatesAndDeletesReachTheirCardOnly() {
		bl.insertCardHolderDetail(card("Ann"));
		bl.insertCardHolderDetail(card("Bob"));

		CardDao ann = card("Anne");
		ann._id = "1";
		ann.post = "Chef";
		ann.card_path = "/sdcard/BusinessCard/businesscard0.png";
		// Both calls target _id "1". The second row keeps its empty card_path, which shows that
		// neither call reached it.
		bl.updateCustomerInfo(ann);
		bl.updateCardScreen(ann, 1);
		Vector<CardDao> cards = bl.getAllCustomer();
		assertEquals("Anne", cards.get(0).first_name);
		assertEquals("Chef", cards.get(0).post);
		assertEquals(ann.card_path, cards.get(0).card_path);
		assertEquals("Bob", cards.get(1).first_name);
		assertEquals("", cards.get(1).card_path);

		// The id is passed as a String. The only row left still has _id "2", so ids are not
		// renumbered after a delete.
		bl.deleteCardDetail("1");
		cards = bl.getAllCustomer();
		assertEquals(1, cards.size());
		assertEquals("2", cards.get(0)._id);
	}
}
