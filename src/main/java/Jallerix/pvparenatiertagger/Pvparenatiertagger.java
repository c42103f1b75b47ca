/*
 * Keeps a per-player table of PvP tiers fetched over HTTP from whichever tier API the settings
 * select, and builds lookups and display text from it. onInitialize loads the saved settings into
 * the public static fields and then starts a fetch of the overall list. fetchPlayerOnDemand adds
 * single players later. Each fetched profile's rankings become TierEntry values, stored under the
 * player's lower-case name in a concurrent map that the HTTP callbacks write and the lookup
 * methods read. Tiers are ranked by TIER_VALUES, and preferredMode chooses between the best tier,
 * all tiers or one mode's tier.
 */
package Jallerix.pvparenatiertagger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class Pvparenatiertagger implements ModInitializer {
    /**
     * Also names the config file, pvparenatiertagger.json, in the config directory.
     */
    public static final String MOD_ID = "pvparenatiertagger";
    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * One ranking of a player: gamemode holds a key from modeKey, and tier holds a code such as
     * HT1 or RLT2 built in cacheProfile.
     */
    public static class TierEntry {
        public final String gamemode, tier;

        public TierEntry(String gamemode, String tier) {
            this.gamemode = gamemode;
            this.tier = tier;
        }
    }

    /**
     * Ranks tier codes for best-tier picks and sorting. A retired code scores the same as its
     * active one, so RHT1 and HT1 both give 60, and any code not listed scores 0 in tierValue.
     */
    public static final Map<String, Integer> TIER_VALUES = Map.ofEntries(
            Map.entry("HT1", 60), Map.entry("LT1", 45), Map.entry("HT2", 30), Map.entry("LT2", 20),
            Map.entry("HT3", 10), Map.entry("LT3", 6), Map.entry("HT4", 4), Map.entry("LT4", 3),
            Map.entry("HT5", 2), Map.entry("LT5", 1),
            Map.entry("RHT1", 60), Map.entry("RLT1", 45), Map.entry("RHT2", 30), Map.entry("RLT2", 20));

    /**
     * The mode keys, in the order of the settings screen's Mode button after Best and All.
     */
    private static final List<String> MODE_KEYS = List.of(
            "SWORD", "MACE", "CPVP", "POT", "NETHPOT", "SPEARMACE", "NOSHIELD", "LIFESTEAL", "AXE", "UHC", "SMP",
            "ELYTRAMACE", "CANDYCRUSHING", "DIASMP", "CART", "COB SMP", "OG Vanilla", "BOW");

    // Symbols that Minecraft's default font already draws.
    public static final Map<String, String> GAMEMODE_TO_UNICODE = Map.ofEntries(
            Map.entry("SWORD", "\u2694"), Map.entry("MACE", "\u2692"), Map.entry("CPVP", "\u2726"),
            Map.entry("POT", "\u2697"), Map.entry("NETHPOT", "\u2668"), Map.entry("SPEARMACE", "\u219f"),
            Map.entry("NOSHIELD", "\u2298"), Map.entry("LIFESTEAL", "\u2665"), Map.entry("AXE", "\u26cf"),
            Map.entry("UHC", "\u2764"), Map.entry("SMP", "\u2302"), Map.entry("ELYTRAMACE", "\u2708"),
            Map.entry("CANDYCRUSHING", "\u2740"), Map.entry("DIASMP", "\u2666"), Map.entry("CART", "\u26df"),
            Map.entry("COB SMP", "\u25a3"), Map.entry("OG Vanilla", "\u2606"), Map.entry("BOW", "\u27b6"));

    /**
     * Maps mode keys to icon names in insertion order; only ten of the mode keys have an entry.
     */
    public static final Map<String, String> MODE_NAME_ICON = new LinkedHashMap<>();

    static {
        MODE_NAME_ICON.put("SWORD", "sword");
        MODE_NAME_ICON.put("MACE", "mace");
        MODE_NAME_ICON.put("CPVP", "end_crystal");
        MODE_NAME_ICON.put("POT", "pot");
        MODE_NAME_ICON.put("NETHPOT", "nethpot");
        MODE_NAME_ICON.put("SPEARMACE", "spear");
        MODE_NAME_ICON.put("AXE", "axe");
        MODE_NAME_ICON.put("UHC", "uhc");
        MODE_NAME_ICON.put("SMP", "smp");
        MODE_NAME_ICON.put("BOW", "bow");
    }

    // null shows the best tier across modes, "ALL" every tier, any other value that mode key.
    public static String preferredMode, currentSource, pvparenaUrl, mctiersUrl;
    public static boolean showUntested, showIcons, showInTabList, showOwnerTag;

    // Keyed by the lower-case name, so lookups ignore case.
    private static final Map<String, List<TierEntry>> CACHE = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of the last overall fetch whose profiles were all cached, or 0 until
     * one succeeds; volatile because the HTTP callback writes it off the caller's thread.
     */
    private static volatile long lastFetchTime = 0;

    /**
     * The saved settings. A field that the file lacks keeps its default.
     */
    private static class Config {
        String preferredMode = null;
        String currentSource = "pvparena";
        boolean showUntested = false;
        boolean showIcons = true;
        boolean showInTabList = true;
        boolean showOwnerTag = true;
        String pvparenaUrl = "";
        String mctiersUrl = "https://mctiers.com/api/v2";
    }

    static {
        // Runs at class load, after the setting fields above exist, so they hold the defaults
        // before onInitialize runs or when no config can be read.
        apply(new Config());
    }

    @Override
    public void onInitialize() {
        // Settings come first because fetch reads currentSource and the URLs when it is called; in
        // the other order the first fetch would use the defaults.
        loadConfig();
        // The returned future is dropped, so the fetch finishes in the background.
        fetchTiers();
    }

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json");
    }

    private static void loadConfig() {
        Config config = null;
        if (Files.exists(configFile())) {
            try (Reader reader = Files.newBufferedReader(configFile())) {
                // Gson returns null for an empty file, which falls back to the defaults below; a
                // syntax error is caught and has the same result.
                config = GSON.fromJson(reader, Config.class);
            } catch (Exception e) {
                LOGGER.warn("Could not read {}, keeping the defaults", configFile(), e);
            }
        }
        apply(config == null ? new Config() : config);
    }

    private static void apply(Config config) {
        preferredMode = config.preferredMode;
        currentSource = config.currentSource;
        showUntested = config.showUntested;
        showIcons = config.showIcons;
        showInTabList = config.showInTabList;
        showOwnerTag = config.showOwnerTag;
        pvparenaUrl = config.pvparenaUrl;
        mctiersUrl = config.mctiersUrl;
    }

    public static void saveConfig() {
        Config config = new Config();
        config.preferredMode = preferredMode;
        config.currentSource = currentSource;
        config.showUntested = showUntested;
        config.showIcons = showIcons;
        config.showInTabList = showInTabList;
        config.showOwnerTag = showOwnerTag;
        config.pvparenaUrl = pvparenaUrl;
        config.mctiersUrl = mctiersUrl;
        try {
            // newBufferedWriter does not create missing parent directories. Every field is
            // written, so the next loadConfig reads back exactly these values.
            Files.createDirectories(configFile().getParent());
            try (Writer writer = Files.newBufferedWriter(configFile())) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Could not save {}", configFile(), e);
        }
    }

    /**
     * Best, All, each mode key in order, then Best again.
     */
    public static void cyclePreferredMode() {
        List<String> cycle = new ArrayList<>();
        cycle.add(null);
        cycle.add("ALL");
        cycle.addAll(MODE_KEYS);
        // The cycle holds 20 entries: Best, All and 18 keys. indexOf finds null at 0, and returns
        // -1 for a value not in the cycle, which also moves to Best. For example, BOW at index 19
        // gives (19+1) % 20 = 0, which is Best.
        preferredMode = cycle.get((cycle.indexOf(preferredMode) + 1) % cycle.size());
    }

    public static String getPreferredMode() {
        return preferredMode;
    }

    public static String getPreferredModeLabel() {
        if (preferredMode == null) return "Best";
        return isAllMode() ? "All" : preferredMode;
    }

    public static boolean isAllMode() {
        return "ALL".equals(preferredMode);
    }

    /**
     * Done when the fetch has ended, whether it filled the cache or not.
     */
    public static CompletableFuture<Void> fetchTiers() {
        // Asks for fifty profiles. An exception from a malformed profile ends the loop there, so
        // lastFetchTime is set only when every profile was cached.
        return fetch("/mode/overall?count=50", body -> {
            for (JsonElement profile : JsonParser.parseString(body).getAsJsonArray()) {
                cacheProfile(profile.getAsJsonObject());
            }
            lastFetchTime = System.currentTimeMillis();
        });
    }

    public static void fetchPlayerOnDemand(String name) {
        // URLEncoder does form encoding and turns a space into '+', which a path would read as a
        // literal plus, so the plus is swapped for %20; "a b" becomes a%20b.
        fetch("/profile/by-name/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"),
                body -> cacheProfile(JsonParser.parseString(body).getAsJsonObject()));
    }

    /**
     * GETs a path under the current source's base URL and hands a 200 body on. Any failure is
     * logged and leaves the cache as it was.
     */
    private static CompletableFuture<Void> fetch(String path, Consumer<String> onBody) {
        // Any source other than "mctiers", null included, uses pvparenaUrl. The base is read now,
        // so changing the URL afterwards does not redirect a request already built.
        String base = "mctiers".equals(currentSource) ? mctiersUrl : pvparenaUrl;
        if (base == null || base.isBlank()) {
            LOGGER.warn("No base URL is set for source {}, nothing fetched", currentSource);
            // Returns an already-completed future, so callers that wait still finish even when
            // nothing was sent.
            return CompletableFuture.completedFuture(null);
        }
        String url = base + path;
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(url)).GET().build();
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Bad tier URL {}", url, e);
            return CompletableFuture.completedFuture(null);
        }
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> {
                    // Only status 200 is passed on; a 404 for an unknown name leaves that name
                    // absent from the cache.
                    if (response.statusCode() != 200) {
                        LOGGER.warn("GET {} answered {}", url, response.statusCode());
                        return;
                    }
                    onBody.accept(response.body());
                })
                .exceptionally(e -> {
                    // This stage also catches exceptions thrown by onBody, such as JSON parse or
                    // shape errors, so the returned future always completes normally with null.
                    LOGGER.warn("GET {} failed: {}", url, e.toString());
                    return null;
                });
    }

    private static void cacheProfile(JsonObject profile) {
        List<TierEntry> entries = new ArrayList<>();
        // A profile without rankings or name throws here, and fetch's exceptionally stage logs it.
        for (Map.Entry<String, JsonElement> ranking : profile.getAsJsonObject("rankings").entrySet()) {
            JsonObject rank = ranking.getValue().getAsJsonObject();
            // pos 0 gives HT and any other pos gives LT, followed by the tier number. For example,
            // tier 2 with pos 1 gives LT2, and with retired true on the next line it becomes RLT2.
            String tier = (rank.get("pos").getAsInt() == 0 ? "HT" : "LT") + rank.get("tier").getAsInt();
            // A missing retired field counts as active.
            if (rank.has("retired") && rank.get("retired").getAsBoolean()) tier = "R" + tier;
            entries.add(new TierEntry(modeKey(ranking.getKey()), tier));
        }
        // Replaces any earlier list for the same name, so a refetch overwrites rather than merges;
        // List.copyOf hands readers on other threads an unmodifiable list.
        CACHE.put(profile.get("name").getAsString().toLowerCase(Locale.ROOT), List.copyOf(entries));
    }

    /**
     * The mode key that matches the API's mode name ignoring case; vanilla is CPVP and nethop is
     * NETHPOT; any other name is upper-cased.
     */
    private static String modeKey(String apiMode) {
        // These two are checked before the key list. In the loop, "og vanilla" matches OG Vanilla,
        // while "bedwars", which has no key, falls through and becomes BEDWARS.
        if (apiMode.equalsIgnoreCase("vanilla")) return "CPVP";
        if (apiMode.equalsIgnoreCase("nethop")) return "NETHPOT";
        for (String key : MODE_KEYS) {
            if (key.equalsIgnoreCase(apiMode)) return key;
        }
        return apiMode.toUpperCase(Locale.ROOT);
    }

    private static int tierValue(TierEntry entry) {
        // Upper-casing lets a lower-case code still score; an unknown code gives 0.
        return TIER_VALUES.getOrDefault(entry.tier.toUpperCase(), 0);
    }

    public static List<TierEntry> lookupPlayerTiers(String name) {
        // An unknown name gives an empty list, never null.
        return CACHE.getOrDefault(name.toLowerCase(Locale.ROOT), List.of());
    }

    public static TierEntry lookupBestTierEntry(String name) {
        // Stream.max keeps the earlier entry on a tie. For example, SWORD HT3 (10), CPVP RLT1 (45)
        // and NETHPOT LT2 (20) give CPVP RLT1. A player with no entries gives null.
        return lookupPlayerTiers(name).stream().max(Comparator.comparingInt(Pvparenatiertagger::tierValue)).orElse(null);
    }

    public static TierEntry getPreferredTierEntry(String name) {
        if (preferredMode == null) return lookupBestTierEntry(name);
        // Returns the first entry whose key equals preferredMode exactly, or null when the player
        // has no ranking in that mode.
        return lookupPlayerTiers(name).stream().filter(e -> e.gamemode.equals(preferredMode)).findFirst().orElse(null);
    }

    public static int getCachedPlayerCount() {
        return CACHE.size();
    }

    public static long getLastFetchTime() {
        return lastFetchTime;
    }

    public static String getTierColor(String tierUpper) {
        // Returns a section-sign formatting prefix. The match is case-sensitive, so callers
        // upper-case first, and any code not listed, such as RHT3, gets the default.
        return switch (tierUpper) {
            case "HT1" -> "\u00a76";
            case "LT1" -> "\u00a7e";
            case "HT2" -> "\u00a7f";
            case "LT2" -> "\u00a77";
            case "HT3", "LT3" -> "\u00a7c";
            case "HT4", "HT5" -> "\u00a7d";
            case "LT4", "LT5" -> "\u00a75";
            case "RHT1", "RLT1", "RHT2", "RLT2" -> "\u00a74";
            default -> "\u00a78";
        };
    }

    /**
     * Every tier of the player, best first, each with its colour and, when icons are on, its
     * mode's glyph. Null when the player has no tiers.
     */
    public static class_2561 getAllTiersDisplay(String name) {
        List<TierEntry> tiers = lookupPlayerTiers(name);
        if (tiers.isEmpty()) return null;
        // reversed puts the highest value first. sorted is stable, so entries with equal values
        // keep their cached order.
        return class_2561.method_43470(tiers.stream()
                .sorted(Comparator.comparingInt(Pvparenatiertagger::tierValue).reversed())
                .map(e -> {
                    // No glyph is shown when icons are off or the mode has no entry, as with
                    // BEDWARS.
                    String icon = showIcons ? GAMEMODE_TO_UNICODE.get(e.gamemode) : null;
                    String tierUpper = e.tier.toUpperCase();
                    // Each part reads glyph, space, formatting code, tier code; the parts are
                    // joined by single spaces and the whole string is passed to
                    // class_2561.method_43470.
                    return (icon != null ? icon + " " : "") + getTierColor(tierUpper) + tierUpper;
                })
                .collect(Collectors.joining(" ")));
    }

    public static boolean isOwner(String name) {
        // Matches two fixed names, ignoring case.
        return "Fenwick".equalsIgnoreCase(name) || "Marlowe_".equalsIgnoreCase(name);
    }
}
