/*
 * Runs UserFunctions and JSONParser against a WebService served from a temporary folder. apps.json
 * answers GetAppList, and text.png is a served file whose body is not JSON. Each test stops the
 * servers in finally, so ports 80 and 443 are free for the next test's start.
 */
package com.galrabex.visitingcard.json;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class UserFunctionsTest {

	/**
	 * GetAppList is expected to return this array unchanged under posts, and the test compares the
	 * two as text.
	 */
	private static final String APPS =
			"[{\"app_id\":\"7\",\"app_name\":\"Seven\",\"app_link\":\"link7\",\"app_image\":\"7.png\"}]";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebService serve() throws Exception {
		File list = tmp.newFile("apps.json");
		Files.write(list.toPath(), APPS.getBytes());
		Files.write(tmp.newFile("text.png").toPath(), "not json".getBytes());
		WebService ws = new WebService(list, tmp.getRoot());
		ws.start();
		return ws;
	}

	@Test
	public void callsPostTheirParametersAndReturnTheAnswer() throws Exception {
		WebService ws = serve();
		try {
			UserFunctions fn = new UserFunctions();
			// The service echoes the posted tag, so the tag in each answer shows which request the
			// call made.
			JSONObject reg = fn.Registration("ann", "ann@mail.example", "pw", "json");
			assertEquals("SignUp", reg.getString("tag"));
			assertEquals(1, reg.getInt("success"));
			assertEquals("UserLogin1", fn.loginUser("ann@mail.example", "pw").getString("tag"));
			assertEquals(APPS, fn.GetAppList("10", "ann@mail.example").getJSONArray("posts").toString());
		} finally {
			ws.stop();
		}
	}

	@Test
	public void nullWhenTheAnswerIsNotJsonOrNothingListens() throws Exception {
		WebService ws = serve();
		try {
			// A body that is not JSON is expected to give null rather than an exception.
			assertNull(new JSONParser().getJSONFromUrl("http://moreapps.example/uploads/text.png",
					new ArrayList<NameValuePair>()));
		} finally {
			ws.stop();
		}
		// After stop nothing listens, and loginUser is expected to return null.
		assertNull(new UserFunctions().loginUser("ann@mail.example", "pw"));
	}
}
