/*
 * Starts the ServerReplacement suggestion server and asks the tool's search helper for completions
 * of "har". It checks the results in the order the callback delivers them. The assertion right
 * after the call expects the callback to have run by then.
 */
package com.mirovex.tool;

import static org.junit.Assert.assertEquals;

import com.mirovex.android.heartybit.ServerReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Suggestions while typing an address, from the suggestion server the settings name. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSearchTest {

	@Test
	public void suggestsTheWordsStartingWithTheInput() throws Exception {
		ServerReplacement.start();
		final List<String> got = new ArrayList<String>();
		Tooler.getInstance().getGoogleSearch().autocomplete("har", results -> got.addAll(results));
		assertEquals(Arrays.asList("harbour", "harbor", "hart"), got);
	}
}
