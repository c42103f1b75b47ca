/*
 * Tests the mod end to end. Each scenario launches the game class in a fresh JVM, feeds it
 * commands on standard input and checks that expected strings appear in order in the printed
 * output. A local HTTP server answers tier requests from a JSON file written once for all tests.
 * Each scenario gets its own wiped game directory, optionally seeded with a config file, and some
 * tests read that file back after the game exits. Two tests instead call the static fetch and
 * lookup methods in this JVM, setting the source and URL fields directly and waiting for the
 * asynchronous fetches.
 */
package Jallerix.pvparenatiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.TierServer;

/**
 * Each job runs the stand-in game in its own process and game directory, loading the mod from
 * fabric.mod.json, against the stand-in tier server. Its overall list holds Fenwick and 49 fillers;
 * Kestrel and Rules come only by name.
 */
class PvparenatiertaggerTest {
    private static final Path OUT = Path.of("target", "test-games");
    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void startTierServer() throws Exception {
        // Each filler has one ranking, mace tier 5 with pos 1, which caches as MACE LT5; together
        // with the first profile that makes fifty.
        String fillers = IntStream.range(0, 49)
                .mapToObj(i -> "{\"name\": \"Filler" + i + "\", \"rankings\": {\"mace\": {\"tier\": 5, \"pos\": 1, \"retired\": false}}}")
                .collect(Collectors.joining(",\n"));
        Path data = Files.createDirectories(OUT).resolve("tiers.json");
        // The last profile mixes a capitalised mode name, a retired ranking, a two-word mode and a
        // mode with no key, which exercises modeKey and cacheProfile.
        Files.writeString(data, "[{\"name\": \"Fenwick\", \"rankings\": {\"sword\": {\"tier\": 1, \"pos\": 0, \"retired\": false},"
                + " \"vanilla\": {\"tier\": 2, \"pos\": 1, \"retired\": false}}},\n" + fillers + ",\n"
                + "{\"name\": \"Kestrel\", \"rankings\": {\"uhc\": {\"tier\": 3, \"pos\": 0, \"retired\": false},"
                + " \"nethop\": {\"tier\": 1, \"pos\": 1, \"retired\": false}}},\n"
                + "{\"name\": \"Rules\", \"rankings\": {\"Sword\": {\"tier\": 3, \"pos\": 0, \"retired\": false},"
                + " \"vanilla\": {\"tier\": 1, \"pos\": 1, \"retired\": true}, \"nethop\": {\"tier\": 2, \"pos\": 1, \"retired\": false},"
                + " \"og vanilla\": {\"tier\": 4, \"pos\": 0, \"retired\": false}, \"bedwars\": {\"tier\": 5, \"pos\": 1, \"retired\": false}}}]");
        // Port 0 asks for any free port; the real port is read back from the server's address to
        // build base.
        server = TierServer.start(0, data);
        base = "http://localhost:" + server.getAddress().getPort() + "/api/v2";
    }

    @AfterAll
    static void stopTierServer() {
        server.stop(0);
    }

    /** A new game directory; a non-null config is written to its config file. */
    private static Path newGame(String name, String config) throws Exception {
        Path dir = OUT.resolve(name);
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order visits files before the directories that hold them, so each
                // directory is empty by the time it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(dir.resolve("config"));
        if (config != null) Files.writeString(dir.resolve("config/pvparenatiertagger.json"), config);
        return dir;
    }

    private static String urls(String more) {
        // Both sources point at the same server, so either selection can fetch. more is inserted
        // before the closing brace and must start with a comma.
        return "{\"pvparenaUrl\": \"" + base + "\", \"mctiersUrl\": \"" + base + "\"" + more + "}";
    }

    /** Runs the game with these commands on its standard input and returns what it printed. */
    private static String play(Path dir, String... commands) throws Exception {
        // Uses the same java binary and classpath as the test JVM; UTF-8 keeps the glyphs and
        // section signs in the output intact.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "standin.Game", "--gameDir", dir.toString())
                .redirectErrorStream(true).start();
        // Closing standard input after the last command ends the command stream.
        try (OutputStream in = game.getOutputStream()) {
            in.write(String.join("\n", commands).getBytes(StandardCharsets.UTF_8));
        }
        // Reading all output before waitFor stops the child from blocking on a full pipe. Error
        // output was merged, so logged warnings appear in out too.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test with the whole output as the message.
        assertEquals(0, game.waitFor(), out);
        return out;
    }

    private static void assertInOrder(String out, String... parts) {
        // Each part is searched from the end of the previous match, so a repeated string such as
        // HT1 must occur again further on.
        int at = 0;
        for (String part : parts) {
            int found = out.indexOf(part, at);
            assertTrue(found >= 0, "missing, in order: " + part + "\n" + out);
            at = found + part.length();
        }
    }

    private static String config(Path dir) throws Exception {
        return Files.readString(dir.resolve("config/pvparenatiertagger.json"));
    }

    @Test
    void startReadsConfigFetchesAndBindsKeys() throws Exception {
        // The config starts at SWORD, so one ENTER showing MACE proves the file was read. The wait
        // lets the overall fetch cache fifty players before the render.
        String out = play(newGame("start", urls(", \"preferredMode\": \"SWORD\"")),
                "wait 1500", "join multi", "press ENTER", "press P", "screen", "render");
        assertInOrder(out, "Showing tier for \u00a7eMACE", "PvparenatiertaggerScreen", "Players cached: \u00a7f50");
    }

    @Test
    void enterCyclesModesSavesAndSays() throws Exception {
        Path dir = newGame("cycle", null);
        // Twenty-one ENTER presses. The one before joining still moves Best to All but prints no
        // chat line, so the twenty after joining run SWORD through BOW, then Best, then All.
        String[] commands = new String[22];
        commands[0] = "press ENTER";
        commands[1] = "join multi";
        for (int i = 2; i < 22; i++) commands[i] = "press ENTER";
        String out = play(dir, commands);
        assertInOrder(out, "join multi", "Showing tier for \u00a7eSWORD", "\u00a7eMACE", "\u00a7eCPVP", "\u00a7ePOT", "\u00a7eNETHPOT",
                "\u00a7eSPEARMACE", "\u00a7eNOSHIELD", "\u00a7eLIFESTEAL", "\u00a7eAXE", "\u00a7eUHC", "\u00a7eSMP", "\u00a7eELYTRAMACE",
                "\u00a7eCANDYCRUSHING", "\u00a7eDIASMP", "\u00a7eCART", "\u00a7eCOB SMP", "\u00a7eOG Vanilla", "\u00a7eBOW",
                "Showing best tier across all modes", "Showing \u00a7ball tiers");
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of [chat] markers.
        assertEquals(20, out.split("\\[chat]", -1).length - 1, out);
        // The last press left All, and the cycle saved it.
        assertTrue(config(dir).contains("\"preferredMode\": \"ALL\""));
    }

    @Test
    void pOpensTierScreenAndDoneSavesAndReturns() throws Exception {
        Path dir = newGame("menu-key", null);
        String out = play(dir, "open controls", "press P", "screen", "click Done", "screen");
        // After Done, the screen that was open before P is current again.
        assertInOrder(out, "PvparenatiertaggerScreen", "class_458");
        assertTrue(config(dir).contains("\"currentSource\": \"pvparena\""));
    }

    @Test
    void controlsScreenButtonOpensTierScreen() throws Exception {
        String out = play(newGame("controls", null), "open controls", "render", "click DoomX1 Tiers", "screen");
        assertInOrder(out, "[DoomX1 Tiers]", "PvparenatiertaggerScreen");
    }

    @Test
    void modMenuOpensTierScreenOverParent() throws Exception {
        String out = play(newGame("modmenu", null), "open controls", "open modmenu", "screen", "click Done", "screen");
        assertInOrder(out, "PvparenatiertaggerScreen", "class_458");
    }

    @Test
    void lookupShowsSortedTiersFetchesOnDemandAndGivesUp() throws Exception {
        // The lower-case query checks that lookup ignores case, and the bare type clears the
        // field. The second name is not in the overall list, so it shows Fetching tiers... until
        // the on-demand fetch lands. The unknown name is expected to show Fetching tiers... after
        // 419 ticks and No tiers found one tick later.
        String out = play(newGame("lookup", urls("")), "wait 1500", "press P",
                "type fenwick", "key ENTER", "type", "click Lookup", "render",
                "type Kestrel", "click Lookup", "render", "wait 1500", "tick 40", "render",
                "type Nobody", "key ENTER", "wait 1500", "tick 419", "render", "tick", "render");
        // Sorted best first: NETHPOT LT1 (45) comes before UHC HT3 (10), vanilla appears as CPVP
        // and nethop as NETHPOT.
        assertInOrder(out, "fenwick", "1", "\u2694 SWORD", "HT1", "2", "\u2726 CPVP", "LT2", "Best: ", "HT1", " (SWORD)",
                "Kestrel", "Fetching tiers...", "Kestrel", "\u2668 NETHPOT", "LT1", "\u2764 UHC", "HT3", "(NETHPOT)",
                "Nobody", "Fetching tiers...", "Nobody", "No tiers found");
    }

    @Test
    void landingPageShowsCacheSourceModeAndRefresh() throws Exception {
        String out = play(newGame("landing", urls(", \"preferredMode\": \"UHC\"")), "wait 1500", "press P", "render");
        assertInOrder(out, "Search a player above", "Players cached: \u00a7f50", "Active source: \u00a7fMarlowe",
                "Display mode: \u00a7fUHC", "Last refresh: \u00a7f");
        // (?s) lets .* cross the line breaks in the output.
        assertTrue(out.matches("(?s).*Last refresh: \u00a7f\\d+s ago.*"), out);
    }

    @Test
    void settingsAreSavedAndReadBackAtNextStart() throws Exception {
        Path dir = newGame("settings", urls(""));
        // Each setting is switched once from its default and saved; the second run reads them back
        // from the same directory.
        play(dir, "press P", "click Mode", "click Source", "click Show Untested", "click Show Icons", "click Tab List", "click Owner Tag");
        String out = play(dir, "press P", "render");
        assertInOrder(out, "[Mode: All]", "[Source: \u00a7bMCTiers]", "[Show Untested: ON]", "[Show Icons: OFF]",
                "[Tab List: OFF]", "[Owner Tag: OFF]");
    }

    @Test
    void refreshDataFillsCacheFromCurrentSource() throws Exception {
        // The mctiers source starts with an empty URL, so the startup fetch only logs a warning.
        // One Source click switches to pvparena, whose URL is set, and Refresh Data then fills the
        // cache.
        String out = play(newGame("refresh", "{\"currentSource\": \"mctiers\", \"mctiersUrl\": \"\", \"pvparenaUrl\": \"" + base + "\"}"),
                "wait 500", "press P", "render", "click Source", "click Refresh Data", "wait 1500", "render");
        assertInOrder(out, "No base URL is set for source mctiers", "Players cached: \u00a7f0", "Last refresh: \u00a7fnever",
                "clicked [Refreshing...]", "Players cached: \u00a7f50", "Active source: \u00a7fMarlowe");
    }

    @Test
    void practiceBotSpawnsInSingleplayerOnly() throws Exception {
        // The first click has no name and is refused; after a name is typed, the bot is built from
        // that player's best tier.
        String single = play(newGame("bot-single", urls("")), "wait 1500", "join single Me", "press P",
                "click Spawn Practice Bot", "render", "type Fenwick", "click Spawn Practice Bot", "render");
        assertInOrder(single, "Search or type a player name first.",
                "[world] spawned vindicator \"Fenwick Practice Bot\" at 0.0 64.0 4.0 yaw 180.0 health 40.0 max_health 40.0"
                        + " attack_damage 8.0 follow_range 48.0 mainhand netherite_sword offhand shield head netherite_helmet"
                        + " chest netherite_chestplate legs netherite_leggings feet netherite_boots target Me",
                "Spawned Fenwick practice bot (HT1 SWORD).");
        // In multiplayer the button is inactive and nothing reaches the world.
        String multi = play(newGame("bot-multi", urls("")), "join multi Me", "press P", "type Fenwick",
                "click Spawn Practice Bot", "render");
        assertInOrder(multi, "[Spawn Practice Bot] is inactive", "Practice bot: singleplayer only");
        assertFalse(multi.contains("[world]"));
    }

    @Test
    void nameTagsShowBestAllModeUntestedIconsAndOwner() throws Exception {
        // showUntested is on, so a player with no ranking in the chosen mode shows UNTESTED. One
        // ENTER moves Best to All, three more reach CPVP, where the filler has no ranking, and
        // then icons and the owner tag are switched off.
        String out = play(newGame("nametags", urls(", \"showUntested\": true")), "wait 1500",
                "nametag Fenwick", "nametag Filler7", "nametag Nobody",
                "press ENTER", "nametag Fenwick", "press ENTER", "press ENTER", "press ENTER", "nametag Fenwick", "nametag Filler7",
                "press P", "click Show Icons", "click Owner Tag", "click Done", "nametag Filler7", "nametag Fenwick");
        // A name with no cached tiers is printed bare.
        assertInOrder(out, "\u00a76\u00a7l[Owner] \u00a7r\u2694 \u00a76[HT1] \u00a7rFenwick\n", "\u2692 \u00a75[LT5] \u00a7rFiller7\n", "> nametag Nobody\nNobody\n",
                "\u00a76\u00a7l[Owner] \u00a7r\u2694 \u00a76HT1 \u2726 \u00a77LT2 \u00a7rFenwick\n",
                "\u00a76\u00a7l[Owner] \u00a7r\u2726 \u00a77[LT2] \u00a7rFenwick\n", "\u2726 \u00a74[UNTESTED] \u00a7rFiller7\n",
                "\n\u00a74[UNTESTED] \u00a7rFiller7\n", "\n\u00a77[LT2] \u00a7rFenwick\n");
    }

    @Test
    void tabNamesShowTiersAndAreUntouchedWhenOff() throws Exception {
        // Uses the same mode steps as the name tag test; once Tab List is off, the name is printed
        // unchanged.
        String out = play(newGame("tab", urls(", \"showUntested\": true")), "wait 1500",
                "tab Fenwick", "tab Filler7", "press ENTER", "tab Fenwick", "press ENTER", "press ENTER", "press ENTER",
                "tab Filler7", "press P", "click Tab List", "click Done", "tab Fenwick");
        assertInOrder(out, "\u00a76\u00a7l[Owner] \u2694 \u00a76[HT1] Fenwick\n", "\u2692 \u00a75[LT5] Filler7\n",
                "\u00a76\u00a7l[Owner] \u2694 \u00a76HT1 \u2726 \u00a77LT2 Fenwick\n", "\u2726 \u00a74[UNTESTED] Filler7\n",
                "> tab Fenwick\nFenwick\n");
    }

    @Test
    void dataGenerationCreatesOnePack() throws Exception {
        assertInOrder(play(newGame("datagen", null), "datagen"), "datagen: 1 pack(s) created");
    }

    @Test
    void profileRankingsBecomeTierEntriesAndBestIsByValue() throws Exception {
        // Runs inside this JVM: the static fields are set directly, and the class's static
        // initializer has already given the defaults.
        Pvparenatiertagger.currentSource = "pvparena";
        Pvparenatiertagger.pvparenaUrl = base;
        Pvparenatiertagger.fetchPlayerOnDemand("RULES");
        // Polls up to fifty times at 100 ms, about five seconds, because the fetch completes
        // asynchronously.
        for (int i = 0; i < 50 && Pvparenatiertagger.lookupPlayerTiers("rules").isEmpty(); i++) Thread.sleep(100);
        List<String> entries = Pvparenatiertagger.lookupPlayerTiers("Rules").stream().map(e -> e.gamemode + " " + e.tier).toList();
        // Entries keep the profile's ranking order. Sword matches SWORD ignoring case, retired
        // vanilla becomes CPVP RLT1, og vanilla matches OG Vanilla, and bedwars has no key, so it
        // is upper-cased.
        assertEquals(List.of("SWORD HT3", "CPVP RLT1", "NETHPOT LT2", "OG Vanilla HT4", "BEDWARS LT5"), entries);
        // RLT1 scores 45, above LT2 20, HT3 10, HT4 4 and LT5 1; the lookup ignores case.
        assertEquals("RLT1", Pvparenatiertagger.lookupBestTierEntry("rules").tier);
        assertNull(Pvparenatiertagger.lookupBestTierEntry("nobody"));
    }

    @Test
    void failedAnd404FetchesLeaveTheCache() throws Exception {
        Pvparenatiertagger.currentSource = "pvparena";
        Pvparenatiertagger.pvparenaUrl = base;
        int cached = Pvparenatiertagger.getCachedPlayerCount();
        long fetched = Pvparenatiertagger.getLastFetchTime();
        // fetch reads the base URL before returning, so this request still goes to the server even
        // though the URL changes on the next lines.
        Pvparenatiertagger.fetchPlayerOnDemand("Nobody");
        // The socket closes when the block ends, leaving a port with nothing listening, so the
        // overall fetch below fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Pvparenatiertagger.pvparenaUrl = "http://localhost:" + closed.getLocalPort() + "/api/v2";
        }
        Pvparenatiertagger.fetchTiers();
        // The pause gives both fetches time to finish before checking that the cache size and
        // fetch time are unchanged.
        Thread.sleep(1000);
        assertTrue(Pvparenatiertagger.lookupPlayerTiers("Nobody").isEmpty());
        assertEquals(cached, Pvparenatiertagger.getCachedPlayerCount());
        assertEquals(fetched, Pvparenatiertagger.getLastFetchTime());
    }

    @Test
    void missingOrUnreadableConfigKeepsDefaults() throws Exception {
        String defaults = play(newGame("config-missing", null), "press P", "render");
        // The truncated JSON makes Gson throw, so the defaults stay.
        String unreadable = play(newGame("config-unreadable", "{\"showIcons\": "), "press P", "render");
        for (String out : List.of(defaults, unreadable)) {
            assertInOrder(out, "[Mode: Best]", "[Source: \u00a79Marlowe]", "[Show Untested: OFF]", "[Show Icons: ON]",
                    "[Tab List: ON]", "[Owner Tag: ON]");
        }
    }
}
