/*
 * Drives the Discover tab, the article screen and the add-article screen under Robolectric,
 * against the shared StubServer fetched in setUp. Each test seeds the server directly, then acts
 * through clicks, and uses await to run the main looper until the app's server calls have come
 * back. Because every test in the run shares one server, all seeded titles and user names carry a
 * per-test tag, and list searches or scans pick out rows by that tag. Helpers reach through each
 * list's header wrapper to the app's adapter to read the Article or ArticleComment objects behind
 * the rows. Logged-in tests go through the real login screen, and setUp resets the cached user so
 * that each test starts logged out.
 */
package com.mellazo.oldtree.discover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IMD5Util;
import com.framework.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.ArticleComment;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.view.rollviewpager.RollPagerView;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.aas.activity.LoginActivity;
import com.mellazo.oldtree.module.discover.activity.AddArticleActivity;
import com.mellazo.oldtree.module.discover.activity.ArticleActivity;
import com.mellazo.oldtree.module.discover.adapter.DiscoverPagerAdapter;
import com.mellazo.oldtree.module.discover.fragment.DiscoverFragment;
import com.mellazo.oldtree_gd.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import oldtree.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Discover tab against the stand-in server: the banner and the paged article list, an
 * article with its picture, comments and praise, and writing an article.
 */
@RunWith(OldTreeTestRunner.class)
public class DiscoverTest {

	/**
	 * Static, so the count keeps rising across all tests of the class and two tags cannot match
	 * even when the nanoTime part does.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	private StubServer server;
	/** Unique per test, for user names and titles on the shared server. */
	private String tag;

	@Before
	public void setUp() {
		server = TestServer.get();
		// For example, the third test gets "dt3x" plus a base-36 suffix; taking nanoTime mod 10^9
		// keeps that suffix at six digits at most, since 36^6 = 2,176,782,336 is more than 10^9.
		tag = "dt" + SEQ.incrementAndGet() + "x" + Long.toString(System.nanoTime() % 1000000000L, 36);
		// each test starts logged out, as a fresh install does
		OldTreeController.getInstance().getCacheManager().setLoginUser(new LoginUser());
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void bannerShowsRecommendedArticleAndOpensIt() throws Exception {
		// addArticle returns the new article's id; is_tj set to 1 is what puts this article in the
		// banner, as the test name says.
		int id = server.addArticle("{\"title\":\"" + tag + "推荐\",\"content\":\"c\",\"img_url\":\"upload/" + tag
				+ ".jpg\",\"is_tj\":1}");
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		DiscoverFragment discover = openDiscover(main);
		ListView list = listOf(discover).getRefreshableView();
		// The banner sits in the list's first row, so asking the adapter for position 0 returns
		// the row that holds the RollPagerView.
		RollPagerView banner = (RollPagerView) list.getAdapter().getView(0, null, list).findViewById(R.id.view_pager);
		// The banner's pager adapter is set only after the server's answer arrives, so the test
		// waits for it before reading any page.
		await("banner", () -> banner.getViewPager().getAdapter() instanceof DiscoverPagerAdapter);
		DiscoverPagerAdapter pages = (DiscoverPagerAdapter) banner.getViewPager().getAdapter();
		// newest recommendation first
		View page = pages.getView(banner.getViewPager(), 0);
		assertEquals(tag + "推荐", ((TextView) page.findViewById(R.id.title_txt)).getText().toString());
		// A tap on a banner page should start ArticleActivity with the article as the "Article"
		// serializable extra.
		page.performClick();
		Article opened = (Article) shadowOf(main).getNextStartedActivity().getSerializableExtra("Article");
		assertEquals(id, opened.getId());
		// The relative img_url comes back prefixed with the fixed host the app adds, not with the
		// test server's base URL.
		assertEquals("http://203.0.113.10:8070/upload/" + tag + ".jpg", opened.getImgUrl());
	}

	@Test
	public void writerPostsArticleWithPictureAndFindsItInTheList() throws Exception {
		login(tag);
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		DiscoverFragment discover = openDiscover(main);
		// new_discover_btn starts AddArticleActivity, and the intent it started is used to build
		// that screen.
		discover.getView().findViewById(R.id.new_discover_btn).performClick();
		AddArticleActivity add = Robolectric
				.buildActivity(AddArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.title_edit)).setText(tag + "标题");
		((EditText) add.findViewById(R.id.content_edit)).setText("正文" + tag);
		// Two pictures in different colours, so the byte comparison further down can tell which
		// one was uploaded.
		File first = picture(tag + "a", 0x336699), second = picture(tag + "b", 0x993366);
		chooseFromAlbum(add, first);
		chooseFromAlbum(add, second);
		// the screen keeps one picture: the last chosen
		assertEquals(1, ((android.view.ViewGroup) add.findViewById(R.id.media_layout)).getChildCount());
		// right_btn sends the article; the screen closes itself once the server has accepted it,
		// which is what the next await relies on.
		add.findViewById(R.id.right_btn).performClick();
		await("article sent", add::isFinishing);
		assertEquals("发表文章成功！", ShadowToast.getTextOfLatestToast());

		// showRefresh triggers the pull-down reload, so the list fetches page 1 again and includes
		// the new article.
		listOf(discover).showRefresh();
		await("list reloaded", () -> !listOf(discover).isRefreshing());
		Article mine = null;
		for (Article a : articles(discover)) {
			// The title holds the unique tag, so at most one row should match; the loop keeps the
			// last match, and mine stays null if none matches.
			mine = (tag + "标题").equals(a.getTitle()) ? a : mine;
		}
		assertNotNull(mine);
		assertEquals("正文" + tag, mine.getContent());
		assertEquals(tag, mine.getUser().getUserName());
		// the uploaded picture is the second one, served where the article points
		String path = mine.getImgUrl().replace("http://203.0.113.10:8070", server.getBaseUrl());
		// The article's URL carries the app's fixed host, so it is rewritten to the test server's
		// base URL before downloading; the bytes must equal the second file exactly.
		try (InputStream in = new URL(path).openStream()) {
			assertArrayEquals(Files.readAllBytes(second.toPath()), in.readAllBytes());
		}
		ListView list = listOf(discover).getRefreshableView();
		// Adapter positions count the header rows first, so the row index is the header count plus
		// the article's index in the data list.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + articles(discover).indexOf(mine), null, list);
		assertEquals(tag + "标题", ((TextView) row.findViewById(R.id.content_txt)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.img).getVisibility());
		// ISO time from the server, its "T" made a tab
		assertTrue(((TextView) row.findViewById(R.id.time_txt)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d\t\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void readerOpensArticleSeesPictureCommentsAndPraises() throws Exception {
		// addUser returns the new user's id, which is then set as the article's user_id so that
		// the article has a separate author from the reader who logs in below.
		int author = server.addUser(tag + "w", "x", "作者", "440103", 1);
		// The picture is stored at the same relative path the article's img_url names, so the
		// article screen has a real image to load.
		server.putFile("upload/" + tag + ".jpg", Files.readAllBytes(picture(tag, 0x00ff00).toPath()));
		server.addArticle("{\"title\":\"" + tag + "\",\"content\":\"内容\",\"img_url\":\"upload/" + tag
				+ ".jpg\",\"user_id\":" + author + "}");
		login(tag);
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		DiscoverFragment discover = openDiscover(main);
		ListView list = listOf(discover).getRefreshableView();
		// pos ends as the index of the row whose title is the tag, or stays -1 if that article is
		// not on page 1.
		int pos = -1;
		for (int i = 0; i < articles(discover).size(); i++) {
			pos = tag.equals(articles(discover).get(i).getTitle()) ? i : pos;
		}
		list.getAdapter().getView(list.getHeaderViewsCount() + pos, null, list).performClick();
		ArticleActivity article = openArticle(shadowOf(main).getNextStartedActivity());
		assertEquals("内容", text(article, R.id.article_content_txt));
		// A fresh article has no comments, so the count label starts at zero.
		assertEquals("评论(0)", text(article, R.id.comment_count_txt));

		// Tapping the article picture opens it full size in a PhotoViewDialog.
		article.findViewById(R.id.article_img).performClick();
		Dialog photo = ShadowDialog.getLatestDialog();
		assertTrue(photo instanceof PhotoViewDialog && photo.isShowing());
		photo.dismiss();

		// With the comment box empty, send only shows a toast; nothing is sent.
		article.findViewById(R.id.send_btn).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) article.findViewById(R.id.comment_edit)).setText("好文" + tag);
		article.findViewById(R.id.send_btn).performClick();
		// Waiting on the list rather than the toast, because the row appears only after the server
		// answers and the list reloads.
		await("comment listed", () -> comments(article).size() == 1);
		assertEquals("发表评论成功！", ShadowToast.getTextOfLatestToast());
		// After a successful send the comment box is cleared.
		assertEquals("", text(article, R.id.comment_edit));
		assertEquals("好文" + tag, comments(article).get(0).getContent());
		// The comment's author is the logged-in reader, whose real name the login helper set to
		// "实名" plus the name.
		assertEquals("实名" + tag, comments(article).get(0).getUser().getRealName());
		assertEquals("评论(1)", text(article, R.id.comment_count_txt));

		// Praise toggles: the first tap praises and the count goes to 1, the second tap cancels
		// and it drops back to 0.
		article.findViewById(R.id.praise_layout).performClick();
		await("praised", () -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(article, R.id.praise_count_txt));
		article.findViewById(R.id.praise_layout).performClick();
		await("unpraised", () -> "取消点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(article, R.id.praise_count_txt));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void articleListPagesByFifteenAndPullDownStartsAgain() throws Exception {
		// Sixteen articles are one full page of fifteen plus one more.
		for (int i = 0; i < 16; i++) {
			server.addArticle("{\"title\":\"" + tag + " " + i + "\",\"content\":\"c\"}");
		}
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		DiscoverFragment discover = openDiscover(main);
		PullToRefreshListView list = listOf(discover);
		((EditText) discover.getView().findViewById(R.id.search_edit)).setText(tag);
		discover.getView().findViewById(R.id.search_btn).performClick();
		await("page 1", () -> !list.isRefreshing() && articles(discover).size() == 15);
		// Newest first, so the last one added, number 15, heads page 1.
		assertEquals(tag + " 15", articles(discover).get(0).getTitle());
		// A full page leaves pulling up enabled, so Mode.BOTH.
		assertEquals(Mode.BOTH, list.getMode());

		// The pull-up handler is called directly instead of through a gesture.
		discover.onPullUpToRefresh(list);
		await("page 2", () -> articles(discover).size() == 16);
		// Page 2 holds the one remaining, oldest article; a page shorter than fifteen turns
		// pulling up off.
		assertEquals(tag + " 0", articles(discover).get(15).getTitle());
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		// a pull down keeps the search and replaces the rows with page 1
		list.showRefresh();
		await("page 1 again", () -> !list.isRefreshing());
		// The reload replaced the rows, so the 16 seen before are back to 15.
		assertEquals(15, articles(discover).size());

		// with exactly fifteen hits, the empty page past the end turns pulling up off
		for (int i = 0; i < 15; i++) {
			// These titles contain 全, which the earlier titles do not, so a search for the tag
			// plus 全 matches exactly these fifteen.
			server.addArticle("{\"title\":\"" + tag + "全" + i + "\",\"content\":\"c\"}");
		}
		((EditText) discover.getView().findViewById(R.id.search_edit)).setText(tag + "全");
		discover.getView().findViewById(R.id.search_btn).performClick();
		// The first-title check is needed because the old fifteen rows are still listed until the
		// new search's answer lands.
		await("all fifteen", () -> !list.isRefreshing() && articles(discover).size() == 15
				&& articles(discover).get(0).getTitle().startsWith(tag + "全"));
		// Fifteen hits fill a whole page, so the list cannot yet know there are no more and keeps
		// pulling up enabled.
		assertEquals(Mode.BOTH, list.getMode());
		discover.onPullUpToRefresh(list);
		// The empty page adds no rows but switches the mode; the row count stays at 15.
		await("empty page", () -> list.getMode() == Mode.PULL_FROM_START);
		assertEquals(15, articles(discover).size());
	}

	@Test
	public void commentsPageByFifteen() throws Exception {
		int id = server.addArticle("{\"title\":\"" + tag + "\",\"content\":\"c\"}");
		login(tag);
		AtomicInteger sent = new AtomicInteger();
		// The sixteen comments are posted through the service directly, skipping the UI; each
		// success bumps the counter through Done.
		for (int i = 0; i < 16; i++) {
			OldTreeController.getInstance().getServiceManager().getDiscoverService()
					.addArticleComment(id, 0, "第" + i, new Done(sent));
		}
		// All sixteen must exist before the screen opens, or page 1 could come back short.
		await("16 comments", () -> sent.get() == 16);
		ArticleActivity article = openArticle(articleIntent(id));
		await("page 1", () -> comments(article).size() == 15);
		// The label shows the server's total of 16, although only fifteen rows are loaded.
		assertEquals("评论(16)", text(article, R.id.comment_count_txt));
		PullToRefreshListView list = (PullToRefreshListView) article.findViewById(R.id.listview);
		assertEquals(Mode.BOTH, list.getMode());
		// Page 2 brings the sixteenth comment, and since it is shorter than fifteen, pulling up
		// turns off.
		article.onPullUpToRefresh(list);
		await("page 2", () -> comments(article).size() == 16);
		assertEquals(Mode.PULL_FROM_START, list.getMode());
	}

	@Test
	public void praiseStateFollowsServerAndAlreadyPraisedCountsAsDone() throws Exception {
		int id = server.addArticle("{\"title\":\"" + tag + "\",\"content\":\"c\"}");
		login(tag);
		// Both screens are opened before any praise, so both start out unpraised.
		ArticleActivity a = openArticle(articleIntent(id));
		ArticleActivity b = openArticle(articleIntent(id));
		a.findViewById(R.id.praise_layout).performClick();
		await("a praised", () -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		// b still shows the old state; the server answers "already praised", which the app takes as done
		ShadowToast.reset();
		b.findViewById(R.id.praise_layout).performClick();
		await("b praised", () -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(b, R.id.praise_count_txt));

		// A freshly opened screen reads the praised state and the count from the server.
		ArticleActivity c = openArticle(articleIntent(id));
		assertEquals("1", text(c, R.id.praise_count_txt));
		// c must show the praised colour as well as the count.
		assertEquals(0xFF00B050, ((TextView) c.findViewById(R.id.praise_count_txt)).getCurrentTextColor());

		a.findViewById(R.id.praise_layout).performClick();
		await("a cancelled", () -> "取消点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		// cancelling what is no longer praised fails and b keeps its state
		b.findViewById(R.id.praise_layout).performClick();
		// After a's cancel, b still thinks it praised, so its cancel is refused and its count
		// stays at 1.
		await("b refused", () -> "取消点赞失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(b, R.id.praise_count_txt));
		// A new screen shows the server's real count, which is back to 0.
		assertEquals("0", text(openArticle(articleIntent(id)), R.id.praise_count_txt));
	}

	@Test
	public void notLoggedInUserIsSentToLogIn() throws Exception {
		// setUp logged the user out, so each action below must send the user to the login screen.
		int id = server.addArticle("{\"title\":\"" + tag + "\",\"content\":\"c\"}");
		ArticleActivity article = openArticle(articleIntent(id));
		for (int button : new int[] { R.id.praise_layout, R.id.send_btn }) {
			ShadowToast.reset();
			((EditText) article.findViewById(R.id.comment_edit)).setText("评论");
			article.findViewById(button).performClick();
			assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
			// Each click has also started LoginActivity.
			assertEquals(LoginActivity.class.getName(),
					shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		}
		ANewMain main = Robolectric.buildActivity(ANewMain.class).setup().get();
		// The write button on the Discover tab is guarded the same way.
		openDiscover(main).getView().findViewById(R.id.new_discover_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void articleNeedsTitleAndContent() throws Exception {
		login(tag);
		AddArticleActivity add = Robolectric.buildActivity(AddArticleActivity.class).setup().get();
		// Each case leaves out the title, the content or both; any of them gives the same toast.
		for (String[] fields : new String[][] { { "", "" }, { tag, "" }, { "", "正文" } }) {
			ShadowToast.reset();
			((EditText) add.findViewById(R.id.title_edit)).setText(fields[0]);
			((EditText) add.findViewById(R.id.content_edit)).setText(fields[1]);
			add.findViewById(R.id.right_btn).performClick();
			assertEquals("请输入文章标题和内容！", ShadowToast.getTextOfLatestToast());
		}
		// Two seconds of looper time let any stray send go through; the screen must still be open
		// afterwards.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(add.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs a new user in through the login screen; the server keeps the MD5 the app sends. */
	private void login(String name) {
		// The server keeps IMD5Util.encode of the password, because the app sends that hash and
		// not the plain text typed below.
		server.addUser(name, IMD5Util.encode("pw" + name), "实名" + name, "440103", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_edit)).setText(name);
		((EditText) login.findViewById(R.id.password_edit)).setText("pw" + name);
		login.findViewById(R.id.login_btn).performClick();
		await("login", login::isFinishing);
		// The controller's cached user must now count as logged in, which the later steps need.
		assertTrue(OldTreeController.getInstance().getLoginUser().isLogin());
	}

	private static DiscoverFragment openDiscover(ANewMain main) {
		// The Discover tab is the child with id 2 inside menusLayout.
		main.findViewById(R.id.menusLayout).findViewById(2).performClick();
		// Idling lets the tab switch finish before main.fragment is read.
		ShadowLooper.idleMainLooper();
		DiscoverFragment discover = (DiscoverFragment) main.fragment;
		// The tab is ready once its first load has finished refreshing.
		await("discover loaded", () -> !listOf(discover).isRefreshing());
		return discover;
	}

	private static ArticleActivity openArticle(Intent intent) {
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) article.findViewById(R.id.listview);
		// The screen counts as loaded once the comment list has stopped refreshing and the
		// progress bar is gone.
		await("article loaded", () -> !list.isRefreshing()
				&& article.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return article;
	}

	private static Intent articleIntent(int id) {
		// Only the id is set; the tests that use this intent read the count and state that the
		// screen then loads from the server.
		Article a = new Article();
		a.setId(id);
		return new Intent().putExtra("Article", a);
	}

	private static PullToRefreshListView listOf(DiscoverFragment f) {
		return (PullToRefreshListView) f.getView().findViewById(R.id.listview);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> rows(PullToRefreshListView list) {
		// The ListView's adapter is a HeaderViewListAdapter wrapping the app's IBaseAdapter, whose
		// getList gives the data behind the rows.
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		// Unchecked: the caller chooses T, and a wrong T fails only later with a
		// ClassCastException when a row is used.
		return ((IBaseAdapter<T>) wrapper.getWrappedAdapter()).getList();
	}

	private static List<Article> articles(DiscoverFragment f) {
		return rows(listOf(f));
	}

	private static List<ArticleComment> comments(ArticleActivity a) {
		return rows((PullToRefreshListView) a.findViewById(R.id.listview));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the media dialog, takes "album" and answers the picker as the system would. */
	private static void chooseFromAlbum(Activity a, File picture) {
		a.findViewById(R.id.btn_media).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_album).performClick();
		// The album button starts an ACTION_PICK for a result, and that request is answered next.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// RESULT_OK with the file's Uri is what the system picker would return for the chosen
		// picture.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private static File picture(String name, int rgb) throws Exception {
		// A 40 by 30 image with a coloured diagonal; x % 30 wraps the row, so x = 35 lands on row
		// 5.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			img.setRGB(x, x % 30, rgb);
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// JPEG is lossy, so tests compare the written file's bytes and never the pixels.
		ImageIO.write(img, "jpg", buf);
		File f = File.createTempFile(name, ".jpg");
		f.deleteOnExit();
		Files.write(f.toPath(), buf.toByteArray());
		return f;
	}

	/** Idles the main looper, moving its clock on, until cond holds. */
	private static void await(String what, BooleanSupplier cond) {
		// Each poll idles the looper 100 ms more on top of the 20 ms in waitFor; the 20 s limit
		// becomes 60 s there, and the assert message names what never happened.
		assertTrue(what, TestServer.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return cond.getAsBoolean();
		}, 20000));
	}

	/**
	 * Counts successes only; a failed send leaves the count short, so the wait for sixteen times
	 * out.
	 */
	private static final class Done implements ServiceListener {
		private final AtomicInteger count;

		Done(AtomicInteger count) {
			this.count = count;
		}

		@Override
		public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
		}

		@Override
		public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
			count.incrementAndGet();
		}

		@Override
		public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		}
	}
}
