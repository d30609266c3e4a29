/*
 * Tests the Tenor search screen end to end: query from the intent or typed, empty and error
 * states, try again, paging, suggestions, and the detail screen's share and edit. By default every
 * test points the app's Tenor API preference at a TenorStubServer that serves GIF files which the
 * gifs helper writes into the temporary folder. Tests that need exact answers call useMock
 * instead, which repoints the preference at a MockWebServer; that server pops queued answers and
 * records each search path in order. Because results arrive off the main thread, the tests poll
 * with waitFor, which idles the main looper between checks.
 */
package com.obbemex.gifmaker.ui.tenor.activity.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.api.NetworkComponent;
import com.obbemex.gifmaker.stubs.tenor.TenorStubServer;
import com.obbemex.gifmaker.ui.home.HomeActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.share.ShareActivity;
import com.obbemex.gifmaker.ui.single_gif_preview.SingleGifActivity;
import com.obbemex.gifmaker.ui.tenor.activity.detail.TenorDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The Tenor search screen against the stand-in server (or a MockWebServer for error answers). */
@RunWith(RobolectricTestRunner.class)
public class TenorSearchActivityTest {
    /**
     * The bytes of every GIF file written by gifs; the share test compares the saved file with
     * them byte for byte.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private TenorStubServer stub;
    private MockWebServer mock;
    /**
     * Answers for the mock, used in order, one per search request.
     */
    private final BlockingQueue<MockResponse> answers = new LinkedBlockingQueue<>();
    /**
     * Paths of the search requests the mock received, in arrival order; the paging test polls them
     * to see what was asked and how often.
     */
    private final BlockingQueue<String> searches = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The stub serves the same folder the gifs helper writes into, so the file names there
        // decide the search results.
        stub = new TenorStubServer(0, folder.getRoot());
        stub.start();
        // Every test starts on the stub; useMock later repoints the same preference.
        useServer(stub.getUrl());
    }

    @After
    public void tearDown() throws Exception {
        stub.stop();
        // mock is set only by tests that called useMock.
        if (mock != null) mock.shutdown();
    }

    @Test
    public void homeButtonOpensSearch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnTenorSearch).performClick();
        ShadowLooper.idleMainLooper(); // lets Butter Knife take clicks again
        assertEquals(TenorSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void queryFromIntentShowsTwoColumnGrid() throws Exception {
        // Four files, of which cat_1, cat_2 and funny_cat are the three the "cat" search is
        // expected to return.
        gifs("cat_1", "cat_2", "funny_cat", "dog");
        TenorSearchActivity activity = start("cat");
        waitFor(() -> activity.adapter.getItemCount() == 3);
        assertEquals(2, ((GridLayoutManager) activity.mRvContent.getLayoutManager()).getSpanCount());
        assertTrue(activity.mRvContent.isShown() && activity.mRvContent.getChildCount() > 0);
    }

    @Test
    public void noResultsShowEmptyView() throws Exception {
        gifs("cat_1");
        // Opened without a query so the search is typed and submitted; "zebra" names no file.
        TenorSearchActivity activity = start(null);
        activity.mSearchView.setQuery("zebra", true);
        waitFor(() -> shown(activity, R.string.app_giphy_empty_text) != null);
        assertTrue(!activity.mRvContent.isShown());
    }

    @Test
    public void offlineShowsConnectionLostThenTryAgainSearches() throws Exception {
        gifs("cat_1", "cat_2", "dog");
        ConnectivityManager cm = (ConnectivityManager) MvpApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real connection can be restored after the null network makes the device look
        // offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TenorSearchActivity activity = start("cat");
        // Checked without waiting: the offline message must be on screen as soon as setup returns.
        assertNotNull(shown(activity, R.string.app_common_label_connection_lost));
        shadowOf(cm).setActiveNetworkInfo(network);
        shown(activity, R.string.app_common_label_try_again).performClick();
        // Only cat_1 and cat_2 match, so 2 items show that the retry ran the "cat" search.
        waitFor(() -> activity.adapter.getItemCount() == 2 && activity.mRvContent.isShown());
        // A first search typed while offline is the one tried again.
        shadowOf(cm).setActiveNetworkInfo(null);
        TenorSearchActivity typed = start(null);
        typed.mSearchView.setQuery("cat", true);
        shadowOf(cm).setActiveNetworkInfo(network);
        shown(typed, R.string.app_common_label_try_again).performClick();
        waitFor(() -> typed.adapter.getItemCount() == 2 && typed.mRvContent.isShown());
    }

    @Test
    public void failedRequestShowsLoadFailedThenTryAgainSearches() throws Exception {
        useMock();
        // The first request fails with 500; the retry must send a new search that gets the
        // three-result page.
        answers.add(new MockResponse().setResponseCode(500));
        answers.add(page(3, "3"));
        TenorSearchActivity activity = start("cat");
        waitFor(() -> shown(activity, R.string.app_giphy_load_failed_text) != null);
        shown(activity, R.string.app_common_label_try_again).performClick();
        waitFor(() -> activity.adapter.getItemCount() == 3 && activity.mRvContent.isShown());
    }

    @Test
    public void pagingRules() throws Exception {
        useMock();
        // A fixed key makes the exact request path predictable for the asserts.
        MvpApp.getInstance().getPreferenceStore().putString(NetworkComponent.PREF_TENOR_API_KEY, "k");
        answers.add(page(50, "50"));
        // The second page answers 204 with no body after 300 ms, so it is still in flight while
        // the test scrolls to the end again.
        answers.add(new MockResponse().setResponseCode(204).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        // Puts one result with an empty media list in front of nine full ones: ten results in all,
        // of which nine are expected to show, 50 + 9 = 59.
        answers.add(new MockResponse().setBody(page(9, "60").getBody().readUtf8().replace("[{\"media", "[{\"media\":[]},{\"media")));
        TenorSearchActivity activity = start("cat");
        waitFor(() -> activity.adapter.getItemCount() == 50);
        // No wait is needed: 50 items showing means the first request was already recorded.
        assertEquals("/v1/search?key=k&q=cat&limit=50", searches.poll());
        activity.mRvContent.scrollBy(0, 100000);
        activity.mRvContent.scrollBy(0, -200);
        activity.mRvContent.scrollBy(0, 100000);
        // The next page is one more page of the same search, asked for once while it is on its way.
        assertEquals("/v1/search?key=k&q=cat&limit=50&pos=50", searches.poll(5, TimeUnit.SECONDS));
        // Waits past the 300 ms delay so the 204 answer is handled, then checks that no second
        // request was sent while the first was pending.
        idle(600);
        assertTrue(searches.isEmpty());
        // After a page that brought nothing, the next scroll asks again.
        activity.mRvContent.scrollBy(0, -200);
        activity.mRvContent.scrollBy(0, 100000);
        // The offset stays 50 because the empty answer gave no new position to move to.
        assertEquals("/v1/search?key=k&q=cat&limit=50&pos=50", searches.poll(5, TimeUnit.SECONDS));
        // A result without media is left out.
        waitFor(() -> activity.adapter.getItemCount() == 59);
    }

    @Test
    public void suggestionTapSearchesThatTerm() throws Exception {
        gifs("cat_dance", "cat_nap", "cat_nap_2", "car");
        TenorSearchActivity activity = start(null);
        activity.mSearchView.setQuery("cat", false);
        // cat_dance, cat_nap and cat_nap_2 match "cat"; car does not, so three suggestions.
        waitFor(() -> activity.mSearchView.getSuggestionsAdapter().getCount() == 3);
        SearchView.SearchAutoComplete box = activity.mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Picks the second suggestion; the asserts expect its underscore turned into a space and a
        // search for "cat nap" that finds cat_nap and cat_nap_2.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("cat nap", activity.mSearchView.getQuery().toString());
        waitFor(() -> activity.adapter.getItemCount() == 2);
    }

    @Test
    public void tappedGifOpensDetailWhichSharesTheSavedFile() throws Exception {
        gifs("cat_1");
        TenorSearchActivity activity = start("cat");
        waitFor(() -> activity.mRvContent.getChildCount() == 1);
        activity.mRvContent.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail intent carries the GIF's full URL on the stub, built from its file name.
        assertEquals(stub.getUrl() + "media/cat_1.gif", detail.getStringExtra("intent_tenor_media_url"));
        TenorDetailActivity screen = Robolectric.buildActivity(TenorDetailActivity.class, detail).setup().get();
        screen.findViewById(R.id.btnTenorShare).performClick();
        Intent[] share = new Intent[1];
        // A one-element array lets the lambda keep the intent it found; share starts only after
        // the file is saved, hence the wait.
        waitFor(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertArrayEquals(GIF, Files.readAllBytes(new File(share[0].getStringExtra("intent_key_gif_path")).toPath()));
        // Edit takes the same saved file into a new project.
        ShadowLooper.idleMainLooper();
        // Set to ADD_MORE_FRAME so the final assert proves that Edit switches the session to
        // CREATE_NEW.
        EditorSession.getInstance().setMode(EditorSession.EditorMode.ADD_MORE_FRAME);
        screen.findViewById(R.id.btnTenorEdit).performClick();
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleGifActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(share[0].getStringExtra("intent_key_gif_path"), edit.getStringExtra("INTENT_KEY_GIF_PATH"));
        assertEquals(EditorSession.EditorMode.CREATE_NEW, EditorSession.getInstance().getMode());
    }

    /**
     * A null query leaves the extra out, so the screen opens empty.
     */
    private TenorSearchActivity start(String query) {
        Intent intent = new Intent(MvpApp.getInstance(), TenorSearchActivity.class);
        if (query != null) intent.putExtra("intent_key_search_query", query);
        return Robolectric.buildActivity(TenorSearchActivity.class, intent).setup().get();
    }

    private void useServer(String url) {
        MvpApp.getInstance().getPreferenceStore().putString(NetworkComponent.PREF_TENOR_API_URL, url);
    }

    /** A server that gives the queued answers to searches, in order, and 404 to anything else. */
    private void useMock() throws Exception {
        mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Only search paths use the queue; the GIF and thumbnail URLs in the pages get
                // 404.
                if (!request.getPath().startsWith("/v1/search?")) return new MockResponse().setResponseCode(404);
                searches.add(request.getPath());
                // Waits up to 5 s for a queued answer and gives 404 if none comes, so an extra
                // request never blocks forever.
                MockResponse answer = answers.poll(5, TimeUnit.SECONDS);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        mock.start();
        useServer(mock.url("/").toString());
    }

    private void gifs(String... names) throws Exception {
        for (String name : names) Files.write(new File(folder.getRoot(), name + ".gif").toPath(), GIF);
    }

    /** A page of n results whose GIFs the server does not hold. */
    private MockResponse page(int n, String next) {
        // Builds {"results":[...],"next":"<next>"}; with n = 2 it holds two entries whose gif and
        // tinygif URLs are /g0, /t0 and /g1, /t1 on the mock.
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = 0; i < n; i++) {
            json.append(i > 0 ? "," : "").append("{\"media\":[{\"gif\":{\"url\":\"").append(mock.url("/g" + i))
                    .append("\"},\"tinygif\":{\"url\":\"").append(mock.url("/t" + i)).append("\"}}]}");
        }
        return new MockResponse().setBody(json.append("],\"next\":\"").append(next).append("\"}").toString());
    }

    /**
     * Real sleep lets background threads move on, then the main looper runs whatever they posted.
     */
    private static boolean idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
        return true;
    }

    /**
     * Up to 500 rounds of about 10 ms each, roughly 5 s, before it fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            idle(10);
        }
        throw new AssertionError("timed out");
    }

    /** The visible view showing the string, or null. */
    private static View shown(TenorSearchActivity activity, int stringId) {
        return find(activity.getWindow().getDecorView(), activity.getString(stringId));
    }

    /**
     * Depth-first in child order, returning the first match; isShown also needs every ancestor
     * visible, so hidden states are not found.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
