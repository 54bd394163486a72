/*
 * Robolectric tests of the menu refresh, the ranking screen, PK and the web pages. Every HTTP
 * request goes through proxy system properties, either to a server process started once per JVM
 * from stubs/server or to a per-test HttpServer with fixed replies. The tests drive screens with
 * frames and taps and wait until tServerListener becomes null before reading results. They then
 * check sprite frames, table rows, dialogs and save-file values, so the expected numbers depend on
 * that server's data for each device id.
 */
package EvmeRa.goodteam.en.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The menu refresh, More games, the ranking boards, PK and the fame hall, against the game-server
 * stand-in in stubs/server.
 */
public class OnlineTest extends GameTestBase {
	/**
	 * This device id, used with the name Crow in most tests, is the one whose server data the
	 * asserts below expect.
	 */
	static final String CROW = "860000000000005";
	/**
	 * These fields are static, so one server process serves every test in the JVM; a shutdown hook
	 * destroys it.
	 */
	static Process server;
	static int serverPort;
	HttpServer fake;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			// Binding port 0 gets a free port from the system; the socket closes before the server
			// is launched on that port.
			try (ServerSocket free = new ServerSocket(0)) {
				serverPort = free.getLocalPort();
			}
			// The server's source file runs with this JVM's own java launcher, given the port, a
			// player file and one more argument.
			server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"stubs/server/GameServer.java", String.valueOf(serverPort), "stubs/server/players.txt", "12")
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Reading the first line blocks until the server prints. Because stderr is merged, a
			// startup error becomes the assertion message instead.
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			assertTrue(line, line != null && line.startsWith("GameServer on"));
		}
		// This runs before every test, because fake redirects the proxy to its own port and this
		// points it back.
		proxy(serverPort);
	}

	@After
	public void stopFake() {
		if (fake != null)
			fake.stop(0);
	}

	static void proxy(int port) {
		// HttpURLConnection honours these properties, so requests go to this local port whatever
		// host their URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A server of the test's own that gives each path a fixed reply, and counts the requests. */
	AtomicInteger fake(Map<String, String> replies) throws Exception {
		AtomicInteger requests = new AtomicInteger();
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fake.createContext("/", ex -> {
			requests.incrementAndGet();
			// A path with no entry gets an empty body.
			byte[] body = replies.getOrDefault(ex.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		fake.start();
		// Requests now go to the fake until the next test's setup points them back at the shared
		// server.
		proxy(fake.getAddress().getPort());
		return requests;
	}

	/** The main menu of a player with this device id and name, faded in. */
	MenuUi menu(String mid, String name) {
		setDeviceId(mid);
		MenuUi menu = start(MenuUi.class);
		shadowOf(menu).getNextStartedActivity();
		MenuUi.mySaveFile.updateData("myName", name);
		frames(MenuUi.grGameRun, 10);
		return menu;
	}

	void refresh() throws InterruptedException {
		// The tap at (430, 20) starts the refresh, and the wait ends when the server work has
		// cleared tServerListener, or fails after 15 s.
		tap(MenuUi.grGameRun, 430, 20);
		framesUntil(MenuUi.grGameRun, () -> MenuUi.grGameRun.tServerListener == null);
	}

	/** The ranking, opened by the Duel button, its intro already seen, loaded. */
	GameRank ranking(String mid, String name) throws InterruptedException {
		MenuUi menu = menu(mid, name);
		// Marking the intro as seen means the ranking loads without first showing the intro
		// dialog.
		MenuUi.mySaveFile.updateData("intro2", 1);
		tap(MenuUi.grGameRun, 180, 250);
		// These twelve frames let the menu's fade-out finish and start GameRank.
		frames(MenuUi.grGameRun, 12);
		GameRank rank = follow(menu, GameRank.class);
		loaded();
		return rank;
	}

	void loaded() throws InterruptedException {
		frames(GameRank.grGameRun, 5);
		framesUntil(GameRank.grGameRun, () -> GameRank.grGameRun.tServerListener == null);
	}

	@Test
	public void menuRefreshShowsPlaceTrendBestAndHonorAndNewMonth() throws InterruptedException {
		menu(CROW, "Crow");
		MenuUi.mySaveFile.updateData("month", 5);
		refresh();
		GameMenu_GameRun run = MenuUi.grGameRun;
		// The digits are checked one sprite at a time. For the best score, asBestScore[1..6] reads
		// 0, 0, 9, 0, 0, 7, which is the 9007 stored as maxPosition.
		int[] place = {0, 0, 0, 6}, trend = {0, 0, 5}, best = {0, 0, 9, 0, 0, 7}, honor = {0, 8, 5};
		for (int i = 0; i < 4; i++) assertEquals(place[i], frameOf(run.asCompositor[i]));
		for (int i = 0; i < 3; i++) assertEquals(trend[i], frameOf(run.asAlertPlace[i]));
		for (int i = 0; i < 6; i++) assertEquals(best[i], frameOf(run.asBestScore[i + 1]));
		for (int i = 0; i < 3; i++) assertEquals(honor[i], frameOf(run.asHonor[i]));
		assertEquals(1, frameOf(run.sTrendIcon));
		assertEquals(9007, MenuUi.mySaveFile.getData("maxPosition", 0));
		// The stored month changes from 5 to the server's value, and the month dialog is shown.
		assertEquals(12, MenuUi.mySaveFile.getData("month", 0));
		AlertDialog month = (AlertDialog) latestDialog();
		assertEquals(run.getContext().getString(R.string.month_remind), shadowOf(month).getTitle().toString());
	}

	@Test
	public void menuRefreshOfUnknownPlayerOffersTheRanking() throws InterruptedException {
		MenuUi menu = menu("353000000000001", "Newbie");
		refresh();
		AlertDialog offer = (AlertDialog) latestDialog();
		assertEquals("Intro", shadowOf(offer).getTitle().toString());
		click(offer, DialogInterface.BUTTON_NEGATIVE);
		frames(MenuUi.grGameRun, 12);
		follow(menu, GameRank.class);
	}

	@Test
	public void menuRefreshFailuresAreRetriedThenDialog3() throws Exception {
		menu(CROW, "Crow");
		// Every score reply is -2. The count of 8 fixes how many requests the refresh makes,
		// retries included, before the failure dialog.
		AtomicInteger requests = fake(Map.of("/service.aspx", "12", "/getgamescore.aspx", "-2"));
		refresh();
		assertEquals(8, requests.get());
		AlertDialog failed = (AlertDialog) latestDialog();
		assertEquals(MenuUi.grGameRun.getContext().getString(R.string.alert_dialog_two_buttons_msg),
				shadowOf(failed).getTitle().toString());
	}

	@Test
	public void menuRefreshWithAMonthThatIsNoNumberKeepsTheStoredMonth() throws Exception {
		menu(CROW, "Crow");
		MenuUi.mySaveFile.updateData("month", 5);
		MenuUi.mySaveFile.updateData("maxPosition", 9000);
		// When the month reply is not a number, four requests are made and the month, best score
		// and bMonthChanged all keep their stored values.
		AtomicInteger requests = fake(Map.of("/service.aspx", "busy", "/getgamescore.aspx", "1$2$3"));
		refresh();
		assertEquals(4, requests.get());
		assertEquals(5, MenuUi.mySaveFile.getData("month", 0));
		assertEquals(9000, MenuUi.mySaveFile.getData("maxPosition", 0));
		assertEquals(0, MenuUi.mySaveFile.getData("bMonthChanged", 0));
	}

	@Test
	public void rankingFirstLoadShowsIntroRegistersAndLoadsBoards() throws InterruptedException {
		menu("353000000000002", "Dove");
		// Starting GameRank directly with intro2 unset shows the intro first, and its positive
		// button leads to registering and loading.
		GameRank rank = start(GameRank.class);
		frames(GameRank.grGameRun, 5);
		AlertDialog intro = (AlertDialog) latestDialog();
		assertEquals(rank.getString(R.string.intro_word4), shadowOf(intro).getMessage().toString());
		click(intro, DialogInterface.BUTTON_POSITIVE);
		loaded();
		GameRank_GameRun run = GameRank.grGameRun;
		assertEquals(1, run.uDataType);
		assertEquals("Dove", run.asRoomData[4][3]);
		assertEquals("15", run.asRoomData[4][0]);
		assertEquals("Owl", run.asRoomData[0][3]);
		assertTrue(run.sRankline.isVisible());
		// On the room board the rank line's y is row * 33 + 73, so row 4 gives 205.
		assertEquals(4 * 33 + 73, run.sRankline.getY());
		for (int i = 0; i < 4; i++) assertTrue(run.abPkBtn[i].isVisible());
		assertEquals("Heron", run.asHonorData[0][3]);
		assertEquals("Hawk", run.asScoreData[0][3]);
		assertEquals(1, MenuUi.mySaveFile.getData("intro2", 0));
		assertFalse(latestDialog() != intro && latestDialog().isShowing());
	}

	@Test
	public void rankingTabsPagingMonthChangeAndBack() throws InterruptedException {
		setDeviceId(CROW);
		// The menu is started once here so that mySaveFile exists, letting the month be set before
		// ranking() opens its own menu.
		start(MenuUi.class);
		MenuUi.mySaveFile.updateData("month", 5);
		GameRank rank = ranking(CROW, "Crow");
		GameRank_GameRun run = GameRank.grGameRun;
		AlertDialog month = (AlertDialog) latestDialog();
		assertEquals(rank.getString(R.string.month_remind), shadowOf(month).getTitle().toString());
		click(month, DialogInterface.BUTTON_POSITIVE);

		tap(run, 240, 30);
		assertEquals(2, run.uDataType);
		// On the honor board rows are 18 px apart, so row 1 gives 18 + 73 = 91.
		assertEquals(1 * 18 + 73, run.sRankline.getY());
		assertFalse(run.abBtn[0].isVisible());
		assertTrue(run.abBtn[2].isVisible());
		// The tap at (440, 285) moves to the next page, and the one at (30, 285) moves back.
		tap(run, 440, 285);
		loaded();
		assertEquals(2, run.uHonorPage);
		assertEquals("Finch", run.asHonorData[0][3]);
		assertTrue(run.abBtn[0].isVisible());
		tap(run, 30, 285);
		loaded();
		assertEquals("Heron", run.asHonorData[0][3]);

		tap(run, 340, 30);
		assertEquals(3, run.uDataType);
		assertEquals("Hawk", run.asScoreData[0][3]);
		// The tap at (240, 285) leaves the ranking for the menu after its twelve-frame fade.
		tap(run, 240, 285);
		frames(run, 12);
		follow(rank, MenuUi.class);
	}

	@Test
	public void highScoresOpensTheRankingOnTheScoreBoard() throws InterruptedException {
		MenuUi menu = menu(CROW, "Crow");
		MenuUi.mySaveFile.updateData("intro2", 1);
		tap(MenuUi.grGameRun, 300, 260);
		frames(MenuUi.grGameRun, 12);
		follow(menu, GameRank.class);
		loaded();
		GameRank_GameRun run = GameRank.grGameRun;
		assertEquals(3, run.uDataType);
		assertEquals("Crow", run.asScoreData[5][3]);
		// On the score board row 5 gives 5 * 18 + 73 = 163.
		assertEquals(5 * 18 + 73, run.sRankline.getY());
		assertEquals("Sparrow", run.asRoomData[0][3]);
		assertFalse(run.abPkBtn[0].isVisible());
	}

	@Test
	public void unknownPlayerInRankingIsAskedToPlay() throws InterruptedException {
		// An id the server does not know, with any name, gets the user_not_exit_word dialog, whose
		// positive button starts a round.
		GameRank rank = ranking("353000000000003", "Hawk");
		AlertDialog unknown = (AlertDialog) latestDialog();
		assertEquals(rank.getString(R.string.user_not_exit_word), shadowOf(unknown).getTitle().toString());
		click(unknown, DialogInterface.BUTTON_POSITIVE);
		frames(GameRank.grGameRun, 12);
		follow(rank, GamePlay.class);
	}

	@Test
	public void rankingFailuresAreRetriedThenDialog0() throws Exception {
		menu(CROW, "Crow");
		AtomicInteger requests = fake(Map.of("/getgamescore.aspx", "-2"));
		MenuUi.mySaveFile.updateData("intro2", 1);
		GameRank rank = start(GameRank.class);
		loaded();
		// Only the score path has a reply here, and -2 on each of four requests leads to the
		// dialog whose negative button reads rank_quit_word.
		assertEquals(4, requests.get());
		AlertDialog failed = (AlertDialog) latestDialog();
		assertEquals(rank.getString(R.string.rank_quit_word), failed.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void pkResultIsShownAndPkButtonStartsARound() throws InterruptedException {
		setDeviceId(CROW);
		start(MenuUi.class);
		// A stored pkfail flag is shown once when the ranking opens and is then cleared to 0.
		MenuUi.mySaveFile.updateData("pkfail", 1);
		GameRank rank = ranking(CROW, "Crow");
		AlertDialog lost = (AlertDialog) latestDialog();
		assertEquals(rank.getString(R.string.pkfail_word), shadowOf(lost).getTitle().toString());
		assertEquals(0, MenuUi.mySaveFile.getData("pkfail", 1));
		click(lost, DialogInterface.BUTTON_POSITIVE);

		// The PK button on the first row sets bPK and stores that row's device id and score as the
		// opponent, which a round's endRound then compares against.
		tap(GameRank.grGameRun, 430, 88);
		assertTrue(MenuUi.bPK);
		assertEquals("860000000000001", MenuUi.mySaveFile.getData("uPKMid", ""));
		assertEquals(13007, MenuUi.mySaveFile.getData("uPKScore", 0));
		framesUntil(GameRank.grGameRun, () -> rank.isFinishing());
		follow(rank, GamePlay.class);
	}

	@Test
	public void fameHallAndMoreGamesOpenTheServersPages() throws InterruptedException {
		MenuUi menu = menu(CROW, "Crow");
		// The button at (400, 260) opens the server's mobile page in a browser with an ACTION_VIEW
		// intent.
		tap(MenuUi.grGameRun, 400, 260);
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(MenuUi.urlHead + "mobile.aspx", browser.getDataString());

		GameRank rank = ranking(CROW, "Crow");
		// The fame-hall tap at (430, 30) sets bWebOpen and opens LinkWeb on the server's hero-top
		// page.
		tap(GameRank.grGameRun, 430, 30);
		assertTrue(GameRank.grGameRun.bWebOpen);
		LinkWeb web = follow(rank, LinkWeb.class);
		assertEquals(MenuUi.urlHead + "sthtml/herotop02.html",
				shadowOf((WebView) web.findViewById(R.id.wv1)).getLastLoadedUrl());
	}
}
