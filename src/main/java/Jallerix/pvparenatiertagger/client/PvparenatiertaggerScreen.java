/*
 * Draws a client-side settings and lookup screen for player tier data, and keeps its choices in
 * shared static fields of Pvparenatiertagger, saving the config after each change and again on
 * close. Init lays out the widgets from the card geometry that calcLayout computes. Render
 * recomputes that geometry every frame and draws either a searched player's sorted tier list or,
 * before any search, a summary and tier legend. A search reads cached tiers; if none come back, it
 * starts an on-demand fetch that the tick handler polls after a 40-tick wait and then every 20
 * ticks, up to MAX_FETCH_RETRIES times. Scrolling and painting share scrollOffset, which
 * clampScroll keeps within the list's height.
 */
package Jallerix.pvparenatiertagger.client;

import Jallerix.pvparenatiertagger.Pvparenatiertagger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5251;
import net.minecraft.class_5676;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class PvparenatiertaggerScreen extends class_437 {

    /**
     * Fill colors in ARGB; the top byte 0xFF makes each fill fully opaque.
     */
    private static final int BG = 0xFF000000;
    private static final int CARD = 0xFF0A0A0A;
    private static final int BORDER = 0xFF1A1A1A;
    private static final int MUTED = 0xFF888888;
    private static final int DESTRUCTIVE = 0xFFFF0000;
    private static final int SUBTLE = 0xFF333333;

    private static final int NAV_BG = 0xFF050505;

    /**
     * Upper bound on cache polls after an on-demand fetch. With a 40-tick first wait and 20 ticks
     * between the rest, the screen gives up at the 20th miss, 40 + 19 × 20 = 420 ticks after the
     * search.
     */
    private static final int MAX_FETCH_RETRIES = 20;
    /**
     * Badge height in pixels, shared by list rows, the best-tier line and the legend so their
     * fills and outlines line up.
     */
    private static final int BADGE_H = 11;

    private final class_437 parent;

    private class_5676<Boolean> showUntestedButton;
    private class_5676<Boolean> showIconsButton;
    private class_5676<Boolean> showInTabListButton;
    private class_5676<Boolean> showOwnerTagButton;
    private class_5676<String> preferredModeButton;
    private class_4185 sourceButton;
    private class_4185 refreshButton;
    private class_4185 practiceBotButton;

    private class_342 searchField;
    private class_4185 searchButton;

    /**
     * Name whose tiers are shown. Empty means no search yet, which makes render show the summary
     * view. It is also the fallback name for the practice bot button.
     */
    private String lastSearched = "";
    /**
     * Message returned by the last spawn attempt, shown under the settings only while spawning is
     * allowed.
     */
    private String practiceBotStatus = "";

    /**
     * null until the first search; an empty list after polling ends shows "No tiers found".
     */
    private List<Pvparenatiertagger.TierEntry> profileTiers = null;
    private boolean fetching = false;
    /**
     * Ticks left before the next cache read while fetching is true.
     */
    private int fetchTickCooldown = 0;
    private int fetchRetries = 0;
    // The pending refresh; the tick handler restores the button's label once it is done.
    private CompletableFuture<Void> refreshing = null;

    /**
     * Card geometry, recomputed by calcLayout in both init and render so the bounds follow the
     * current window size.
     */
    private int cardX, cardW, cardTop, cardBot;
    private int contentLeft, contentRight, centerX;

    /**
     * Pixels the tier list is shifted up; 0 shows the first row at the top.
     */
    private int scrollOffset = 0;

    private static final int ACCENT = 0xFF1E6BFF;
    private static final int ACCENT_DIM = 0xFF0B2E66;

    /**
     * Icon names matched by value against MODE_NAME_ICON for the summary banner; a name with no
     * match leaves its slot empty.
     */
    private static final String[] BANNER_ICONS = {
        "sword", "mace", "end_crystal", "pot", "nethpot", "spear", "axe", "uhc", "smp", "bow"
    };

    /**
     * Keys into MODE_NAME_ICON, paired by index with the ten legend tiers to pick the icon drawn
     * beside each badge.
     */
    private static final String[] LEGEND_GAMEMODES = {
        "SWORD", "MACE", "CPVP", "POT", "NETHPOT", "AXE", "UHC", "SMP", "BOW", "SPEARMACE"
    };

    private static final class_2561 TITLE = class_2561.method_43470("Marlowe Tiers").method_27692(class_124.field_1067);

    public PvparenatiertaggerScreen(class_437 parent) {
        super(TITLE);
        this.parent = parent;
    }

    /**
     * Centers a card at most 520 px wide, with 10 px side margins on narrow windows, inset 15 px
     * top and bottom; content gets a further 15 px inset. Example: width 400 gives cardW 380,
     * cardX 10, contentLeft 25, contentRight 375, centerX 200.
     */
    private void calcLayout() {
        cardW = Math.min(field_22789 - 20, 520);
        cardX = (field_22789 - cardW) / 2;
        cardTop = 15;
        cardBot = field_22790 - 15;
        contentLeft = cardX + 15;
        contentRight = cardX + cardW - 15;
        centerX = (contentLeft + contentRight) / 2;
    }

    /**
     * Places the search row in the nav bar and a two-column settings grid of five rows anchored
     * 130 px above the card bottom, so the grid stays at the bottom edge. Each toggle writes its
     * value into Pvparenatiertagger and saves at once.
     */
    @Override
    protected void method_25426() {
        calcLayout();

        int navY = cardTop;
        // Leaves 56 px for the 50 px Lookup button, its 5 px gap and one spare pixel.
        int searchW = contentRight - contentLeft - 56;
        int btnW = 50;

        searchField = new class_342(field_22793, contentLeft, navY + 7, searchW, 20, class_2561.method_43470("Search"));
        searchField.method_47404(class_2561.method_43470("Search player...").method_27692(class_124.field_1080));
        method_37063(searchField);

        searchButton = class_4185.method_46430(class_2561.method_43470("Lookup"), btn -> performSearch())
                .method_46434(contentLeft + searchW + 5, navY + 7, btnW, 20).method_46431();
        method_37063(searchButton);

        int settingsY = cardBot - 130;
        int halfContent = (contentRight - contentLeft) / 2;

        String initialMode = Pvparenatiertagger.getPreferredModeLabel();
        preferredModeButton = class_5676
                .<String>method_32606(class_2561::method_43470, initialMode)
                .method_32624("Best", "All",
                         "SWORD","MACE","CPVP","POT","NETHPOT",
                         "SPEARMACE","NOSHIELD","LIFESTEAL","AXE","UHC","SMP",
                         "ELYTRAMACE","CANDYCRUSHING","DIASMP","CART","COB SMP","OG Vanilla","BOW")
                .method_32617(contentLeft, settingsY, halfContent - 5, 20,
                        class_2561.method_43470("Mode"),
                        (btn, value) -> {
                            // "Best" clears the stored mode to null and "All" stores "ALL"; every
                            // other label is stored exactly as shown, including ones with spaces
                            // such as "COB SMP".
                            switch (value) {
                                case "Best" -> Pvparenatiertagger.preferredMode = null;
                                case "All"  -> Pvparenatiertagger.preferredMode = "ALL";
                                default     -> Pvparenatiertagger.preferredMode = value;
                            }
                            Pvparenatiertagger.saveConfig();
                        });
        method_37063(preferredModeButton);

        sourceButton = class_4185
                .method_46430(class_2561.method_43470("Source: " + getSourceLabel()), btn -> {
                    // Flips between the two sources. Calling equals on the literal makes a null
                    // source count as "not mctiers", so it switches to "mctiers".
                    Pvparenatiertagger.currentSource = "mctiers".equals(Pvparenatiertagger.currentSource) ? "pvparena" : "mctiers";
                    btn.method_25355(class_2561.method_43470("Source: " + getSourceLabel()));
                    Pvparenatiertagger.saveConfig();
                })
                .method_46434(contentLeft + halfContent + 5, settingsY, halfContent - 5, 20).method_46431();
        method_37063(sourceButton);

        showUntestedButton = class_5676
                .method_32614(Pvparenatiertagger.showUntested)
                .method_32617(contentLeft, settingsY + 25, halfContent - 5, 20,
                        class_2561.method_43470("Show Untested"),
                        (btn, value) -> {
                            Pvparenatiertagger.showUntested = value;
                            Pvparenatiertagger.saveConfig();
                        });
        method_37063(showUntestedButton);

        showIconsButton = class_5676
                .method_32614(Pvparenatiertagger.showIcons)
                .method_32617(contentLeft + halfContent + 5, settingsY + 25, halfContent - 5, 20,
                        class_2561.method_43470("Show Icons"),
                        (btn, value) -> {
                            Pvparenatiertagger.showIcons = value;
                            Pvparenatiertagger.saveConfig();
                        });
        method_37063(showIconsButton);

        showInTabListButton = class_5676
                .method_32614(Pvparenatiertagger.showInTabList)
                .method_32617(contentLeft, settingsY + 50, halfContent - 5, 20,
                        class_2561.method_43470("Tab List"),
                        (btn, value) -> {
                            Pvparenatiertagger.showInTabList = value;
                            Pvparenatiertagger.saveConfig();
                        });
        method_37063(showInTabListButton);

        showOwnerTagButton = class_5676
                .method_32614(Pvparenatiertagger.showOwnerTag)
                .method_32617(contentLeft + halfContent + 5, settingsY + 50, halfContent - 5, 20,
                        class_2561.method_43470("Owner Tag"),
                        (btn, value) -> {
                            Pvparenatiertagger.showOwnerTag = value;
                            Pvparenatiertagger.saveConfig();
                        });
        method_37063(showOwnerTagButton);

        refreshButton = class_4185.method_46430(class_2561.method_43470("Refresh Data"), btn -> {
            // Keeps the future so the tick handler can restore the label once it completes;
            // pressing again replaces the tracked future.
            refreshing = Pvparenatiertagger.fetchTiers();
            btn.method_25355(class_2561.method_43470("Refreshing..."));
        }).method_46434(contentLeft, settingsY + 75, halfContent - 5, 20).method_46431();
        method_37063(refreshButton);

        practiceBotButton = class_4185.method_46430(class_2561.method_43470("Spawn Practice Bot"), btn -> {
            // Uses the typed name, falling back to the last searched one when the field is blank.
            String name = searchField.method_1882().trim();
            if (name.isEmpty()) name = lastSearched;
            practiceBotStatus = PracticeBotSpawner.spawnFor(field_22787, name);
        }).method_46434(contentLeft + halfContent + 5, settingsY + 75, halfContent - 5, 20).method_46431();
        // Set here and re-evaluated every tick, so the button follows changes in spawn
        // availability while the screen is open.
        practiceBotButton.field_22763 = PracticeBotSpawner.canSpawn(field_22787);
        method_37063(practiceBotButton);

        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), btn -> method_25419())
                .method_46434(contentLeft, settingsY + 100, contentRight - contentLeft, 20).method_46431());
    }

    /**
     * Blank input is ignored and keeps the current view. Otherwise it resets retries and scroll,
     * then reads cached tiers; an empty result starts an on-demand fetch and a 40-tick wait before
     * the first poll.
     */
    private void performSearch() {
        String input = searchField.method_1882().trim();
        if (input.isEmpty()) return;
        lastSearched = input;
        fetchRetries = 0;
        scrollOffset = 0;
        profileTiers = Pvparenatiertagger.lookupPlayerTiers(input);
        if (profileTiers.isEmpty()) {
            Pvparenatiertagger.fetchPlayerOnDemand(input);
            fetching = true;
            fetchTickCooldown = 40;
        } else {
            profileTiers = sortTiers(profileTiers);
            fetching = false;
        }
    }

    /**
     * Copies the list and sorts it by TIER_VALUES in descending order, so higher-valued tiers come
     * first. Tiers missing from the map count as 0 and sink to the end. List.sort is stable, so
     * equal tiers keep their input order.
     */
    private List<Pvparenatiertagger.TierEntry> sortTiers(List<Pvparenatiertagger.TierEntry> tiers) {
        List<Pvparenatiertagger.TierEntry> sorted = new ArrayList<>(tiers);
        sorted.sort(Comparator
                .comparingInt((Pvparenatiertagger.TierEntry e) ->
                        Pvparenatiertagger.TIER_VALUES.getOrDefault(e.tier.toUpperCase(), 0)).reversed());
        return sorted;
    }

    /**
     * Prefixes a formatting code so the button text shows in the source's color.
     */
    private String getSourceLabel() {
        return "mctiers".equals(Pvparenatiertagger.currentSource)
                ? class_124.field_1075 + "MCTiers"
                : class_124.field_1078 + "Marlowe";
    }

    /**
     * Badge fill per upper-case tier. All four retired tiers share one color, and any other string
     * gets the default.
     */
    private static int getTierBadgeBG(String tier) {
        return switch (tier) {
            case "HT1" -> 0xFF6D5D2C;
            case "LT1" -> 0xFF584C25;
            case "HT2" -> 0xFF5E6979;
            case "LT2" -> 0xFF4A505A;
            case "HT3" -> 0xFF6B4B36;
            case "LT3" -> 0xFF593722;
            case "HT4" -> 0xFF303144;
            case "LT4" -> 0xFF2C2E40;
            case "HT5" -> 0xFF2B2C3D;
            case "LT5" -> 0xFF262A3A;
            case "RHT1", "RLT1", "RHT2", "RLT2" -> 0xFF3A1520;
            default -> 0xFF222A38;
        };
    }

    /**
     * Text color paired with getTierBadgeBG; it also tints the badge outline.
     */
    private static int getTierBadgeFG(String tier) {
        return switch (tier) {
            case "HT1" -> 0xFFE8BA3A;
            case "LT1" -> 0xFFD5B355;
            case "HT2" -> 0xFFC4D3E7;
            case "LT2" -> 0xFFA0A7B2;
            case "HT3" -> 0xFFF89F5A;
            case "LT3" -> 0xFFC67B42;
            case "HT4" -> 0xFF81749A;
            case "LT4" -> 0xFF655B79;
            case "HT5" -> 0xFF8F82A8;
            case "LT5" -> 0xFF655B79;
            case "RHT1", "RLT1", "RHT2", "RLT2" -> 0xFFFF6568;
            default -> 0xFF99A1AF;
        };
    }

    /**
     * Runs once per client tick. It re-checks spawn availability, restores the refresh label once
     * the future is done, and drives the polling loop that performSearch starts.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        if (practiceBotButton != null) {
            practiceBotButton.field_22763 = PracticeBotSpawner.canSpawn(field_22787);
        }
        if (refreshing != null && refreshing.isDone()) {
            refreshing = null;
            refreshButton.method_25355(class_2561.method_43470("Refresh Data"));
        }
        // When the countdown reaches 0 the cache is read again. A hit sorts the list and stops
        // polling. A miss counts a retry and waits 20 more ticks; after MAX_FETCH_RETRIES misses,
        // polling stops and the empty list shows "No tiers found".
        if (fetching && fetchTickCooldown > 0) {
            fetchTickCooldown--;
            if (fetchTickCooldown <= 0) {
                profileTiers = Pvparenatiertagger.lookupPlayerTiers(lastSearched);
                if (!profileTiers.isEmpty()) {
                    profileTiers = sortTiers(profileTiers);
                    fetching = false;
                    fetchRetries = 0;
                } else {
                    fetchRetries++;
                    if (fetchRetries >= MAX_FETCH_RETRIES) {
                        fetching = false;
                        fetchRetries = 0;
                    } else {
                        fetchTickCooldown = 20;
                    }
                }
            }
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Enter and keypad Enter only trigger a search while the search field has focus, so Enter
        // elsewhere keeps its default handling.
        if ((input.comp_4795() == GLFW.GLFW_KEY_ENTER || input.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) && searchField.method_25370()) {
            performSearch();
            return true;
        }
        return super.method_25404(input);
    }

    /**
     * Each wheel step of 1.0 moves the list 14 px, one row; scrolling down gives a negative amount
     * and so a larger offset. The bounds come from clampScroll, using the same content bottom as
     * render.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        scrollOffset += (int) (-verticalAmount * 14);
        int settingsY = cardBot - 130;
        int contentBottom = settingsY - 6;
        clampScroll(contentBottom);
        return true;
    }

    /**
     * Bounds scrollOffset to 0 through total minus visible height. contentTop mirrors render:
     * navBot + 12 + 18 + 12 + 6 = navBot + 48. Total height is 14 px per row plus 29 px. Example:
     * 10 rows and 100 px visible give 169 px, so maxScroll is 69; with only 12 px of content
     * nothing scrolls.
     */
    private void clampScroll(int contentBottom) {
        int navH = 34;
        int navBot = cardTop + navH;
        int contentTop = navBot + 48;
        int visibleHeight = contentBottom - contentTop;
        if (visibleHeight < 0) visibleHeight = 0;

        int totalContentHeight = 0;
        if (profileTiers != null && !profileTiers.isEmpty()) {
            totalContentHeight = profileTiers.size() * 14;
            totalContentHeight += 29;
        } else if (fetching) {
            totalContentHeight = 12;
        } else {
            totalContentHeight = 12;
        }

        int maxScroll = Math.max(0, totalContentHeight - visibleHeight);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
    }

    /**
     * Draws the glyph of the first gamemode found in MODE_NAME_ICON whose icon name matches, at
     * (x, y). It stops at that match even if it has no glyph, and draws nothing when no entry
     * matches.
     */
    private void drawIcon(class_332 ctx, String iconName, int x, int y, int size) {
        for (Map.Entry<String, String> entry : Pvparenatiertagger.MODE_NAME_ICON.entrySet()) {
            if (entry.getValue().equals(iconName)) {
                String unicode = Pvparenatiertagger.GAMEMODE_TO_UNICODE.get(entry.getKey());
                if (unicode != null) {
                    ctx.method_27535(field_22793, class_2561.method_43470(unicode), x, y, 0xFFFFFFFF);
                }
                return;
            }
        }
    }

    /**
     * Turns a millisecond timestamp into the largest whole unit. 0 means never fetched, and a
     * future time reads "just now". Example: 5,400,000 ms ago is 90 minutes, shown as "1h ago".
     */
    private String formatTimeAgo(long timestampMs) {
        if (timestampMs == 0) return "never";
        long diff = System.currentTimeMillis() - timestampMs;
        if (diff < 0) return "just now";
        long seconds = diff / 1000;
        if (seconds < 60) return seconds + "s ago";
        long minutes = seconds / 60;
        if (minutes < 60) return minutes + "m ago";
        long hours = minutes / 60;
        if (hours < 24) return hours + "h ago";
        return (hours / 24) + "d ago";
    }

    /**
     * Paints back to front: background, nav and card, then the result list or summary, then a
     * card-colored panel over the settings area, and the widgets last so they stay on top. Layout
     * is recomputed first so the drawing matches the current window size.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        calcLayout();

        ctx.method_25294(0, 0, field_22789, field_22790, BG);

        ctx.method_27534(field_22793,
                class_2561.method_43470("Owned by Fenwick and Marlowe_").method_27692(class_124.field_1056),
                centerX, 2, MUTED);

        int navH = 34;
        int navBot = cardTop + navH;
        int settingsY = cardBot - 130;
        int contentBottom = settingsY - 6;

        ctx.method_25294(cardX, cardTop,
                cardX + cardW, navBot, NAV_BG);
        ctx.method_73198(cardX, cardTop,
                cardW, navH, BORDER);

        ctx.method_25294(cardX, navBot, cardX + cardW, cardBot, CARD);
        ctx.method_73198(cardX, navBot,
                cardW, cardBot - navBot, BORDER);

        // Once a search has run, the result view stays even if the field is later cleared.
        if (!lastSearched.isEmpty()) {
            int py = navBot + 12;

            int nameW = field_22793.method_1727(lastSearched);
            int lineY = py + 5;
            // The rules on either side of the centered name stop 6 px short of it and are drawn
            // only when there is room for them.
            int leftLineEnd  = centerX - nameW / 2 - 6;
            int rightLineStart = centerX + nameW / 2 + 6;
            if (leftLineEnd > contentLeft)
                ctx.method_25294(contentLeft, lineY, leftLineEnd, lineY + 1, SUBTLE);
            ctx.method_27534(field_22793,
                    class_2561.method_43470(lastSearched).method_27692(class_124.field_1067),
                    centerX, py, 0xFF3B82F6);
            if (rightLineStart < contentRight)
                ctx.method_25294(rightLineStart, lineY, contentRight, lineY + 1, SUBTLE);

            py += 18;

            ctx.method_27535(field_22793,
                    class_2561.method_43470("#").method_27692(class_124.field_1067), contentLeft, py, MUTED);
            ctx.method_27535(field_22793,
                    class_2561.method_43470("GAMEMODE").method_27692(class_124.field_1067), contentLeft + 22, py, MUTED);
            ctx.method_27535(field_22793,
                    class_2561.method_43470("TIER").method_27692(class_124.field_1067), contentRight - 55, py, MUTED);

            py += 12;
            ctx.method_25294(contentLeft, py, contentRight, py + 1, BORDER);
            py += 6;

            int contentTop = py;

            if (fetching) {
                clampScroll(contentBottom);
                ctx.method_27534(field_22793,
                        class_2561.method_43470("Fetching tiers..."), centerX, py, MUTED);

            } else if (profileTiers != null && !profileTiers.isEmpty()) {
                clampScroll(contentBottom);
                // The best-tier line sits at the bottom of the list area, one badge height plus 4
                // px above contentBottom; list rows must end at least 4 px above it.
                int bestY = contentBottom - BADGE_H - 4;
                int rank = 1;
                for (Pvparenatiertagger.TierEntry entry : profileTiers) {
                    // Rank 1 starts at py, each row is 14 px, and the whole list is shifted up by
                    // scrollOffset. Example: an offset of 14 puts rank 1 at py − 14, which ends
                    // above contentTop and is skipped, so rank 2 takes its place.
                    int rowY = py + (rank - 1) * 14 - scrollOffset;
                    // Skips rows entirely above the list area and rows that would reach the
                    // best-tier line's rule below it.
                    if (rowY + BADGE_H >= contentTop && rowY + BADGE_H <= bestY - 4) {
                        String tierUpper = entry.tier.toUpperCase();
                        int bg = getTierBadgeBG(tierUpper);
                        int fg = getTierBadgeFG(tierUpper);

                        String iconStr = Pvparenatiertagger.GAMEMODE_TO_UNICODE.get(entry.gamemode);
                        String label = (iconStr != null ? iconStr + " " : "") + entry.gamemode;

                        ctx.method_25303(field_22793, String.valueOf(rank),
                                contentLeft + 4, rowY, MUTED);
                        ctx.method_25303(field_22793, label,
                                contentLeft + 22, rowY, MUTED);

                        int tierW = field_22793.method_1727(tierUpper);
                        int badgeW = tierW + 8;
                        int badgeX = contentRight - 55;
                        ctx.method_25294(badgeX, rowY - 1,
                                badgeX + badgeW, rowY + BADGE_H - 1, bg);
                        ctx.method_73198(badgeX, rowY - 1,
                                badgeW, BADGE_H, (fg & 0x00FFFFFF) | 0x30000000);
                        ctx.method_25303(field_22793, tierUpper,
                                badgeX + 4, rowY, fg);
                    }
                    // rank advances for skipped rows too, so numbering stays fixed while
                    // scrolling.
                    rank++;
                }

                // The best-tier line is left out when the list area is too short to hold it.
                if (bestY >= contentTop) {
                    ctx.method_25294(contentLeft, bestY - 5,
                            contentRight, bestY - 4, BORDER);
                    // Looked up separately from the sorted list on every frame while the list is
                    // shown.
                    Pvparenatiertagger.TierEntry best =
                            Pvparenatiertagger.lookupBestTierEntry(lastSearched);
                    if (best != null) {
                        String bestTier = best.tier.toUpperCase();
                        int bestFg = getTierBadgeFG(bestTier);
                        int bestBg = getTierBadgeBG(bestTier);
                        int bestBadgeW = field_22793.method_1727(bestTier) + 8;

                        ctx.method_27535(field_22793,
                                class_2561.method_43470("Best: ").method_27694(s -> s.method_27703(class_5251.method_27717(0x99A1AF))),
                                contentLeft, bestY, 0xFFFFFF);
                        // The badge starts right after the measured width of the "Best: " label.
                        int bbx = contentLeft + field_22793.method_1727("Best: ");
                        ctx.method_25294(bbx, bestY - 1,
                                bbx + bestBadgeW, bestY + BADGE_H - 2, bestBg);
                        ctx.method_73198(bbx, bestY - 1,
                                bestBadgeW, BADGE_H, (bestFg & 0x00FFFFFF) | 0x30000000);
                        ctx.method_25303(field_22793, bestTier,
                                bbx + 4, bestY, bestFg);
                        ctx.method_27535(field_22793,
                                class_2561.method_43470(" (" + best.gamemode + ")")
                                        .method_27694(s -> s.method_27703(class_5251.method_27717(0x99A1AF))),
                                bbx + bestBadgeW, bestY, 0xFFFFFF);
                    }
                }

            } else if (profileTiers != null) {
                // Reached once a lookup returned nothing and polling has ended.
                ctx.method_27534(field_22793,
                        class_2561.method_43470("No tiers found"), centerX, py, DESTRUCTIVE);
            }

        } else {
            // Summary view before any search: title, a banner of mode icons, cache stats and a
            // tier legend.
            int py = navBot + 10;
            ctx.method_27534(field_22793,
                    class_2561.method_43470("Marlowe Tiers")
                            .method_27695(class_124.field_1067, class_124.field_1078),
                    centerX, py, 0xFFFFFF);

            py += 14;
            ctx.method_27534(field_22793,
                    class_2561.method_43470("Search a player above to view their tier data"),
                    centerX, py, MUTED);

            py += 16;
            int iconSize = 14;
            int iconGap = 4;
            // Ten 14 px icons with 4 px gaps span 10 × 14 + 9 × 4 = 176 px, centered on centerX
            // inside a frame padded by 6 px.
            int bannerTotal = BANNER_ICONS.length * iconSize + (BANNER_ICONS.length - 1) * iconGap;
            int bannerX = centerX - bannerTotal / 2;
            ctx.method_25294(bannerX - 6, py - 2, bannerX + bannerTotal + 6, py + iconSize + 4, 0xFF111111);
            ctx.method_73198(bannerX - 6, py - 2, bannerTotal + 12, iconSize + 6, BORDER);
            for (int i = 0; i < BANNER_ICONS.length; i++) {
                int ix = bannerX + i * (iconSize + iconGap);
                // Reverse lookup from icon name to gamemode key, then to its glyph; break stops at
                // the first match.
                for (Map.Entry<String, String> entry : Pvparenatiertagger.MODE_NAME_ICON.entrySet()) {
                    if (entry.getValue().equals(BANNER_ICONS[i])) {
                        String unicode = Pvparenatiertagger.GAMEMODE_TO_UNICODE.get(entry.getKey());
                        if (unicode != null)
                            ctx.method_27535(field_22793, class_2561.method_43470(unicode), ix, py + 1, 0xFFFFFFFF);
                        break;
                    }
                }
            }

            py += iconSize + 12;
            ctx.method_25294(contentLeft, py, centerX - 6, py + 1, SUBTLE);
            ctx.method_25294(centerX + 6, py, contentRight, py + 1, SUBTLE);
            // A small accent square marks the middle of the divider, in the 12 px gap between its
            // two halves.
            ctx.method_25294(centerX - 3, py - 2, centerX + 3, py + 3, ACCENT_DIM);
            ctx.method_25294(centerX - 2, py - 1, centerX + 2, py + 2, ACCENT);
            py += 10;

            int cachedCount = Pvparenatiertagger.getCachedPlayerCount();
            String sourceLabel = "mctiers".equals(Pvparenatiertagger.currentSource) ? "MCTiers" : "Marlowe";
            String modeLabel = Pvparenatiertagger.getPreferredModeLabel();
            String lastRefresh = formatTimeAgo(Pvparenatiertagger.getLastFetchTime());

            drawIcon(ctx, "sword", contentLeft + 2, py - 1, 8);
            ctx.method_27535(field_22793,
                    class_2561.method_43470("  Players cached: " + class_124.field_1068 + cachedCount),
                    contentLeft, py, MUTED);
            py += 12;
            drawIcon(ctx, "mace", contentLeft + 2, py - 1, 8);
            ctx.method_27535(field_22793,
                    class_2561.method_43470("  Active source: " + class_124.field_1068 + sourceLabel),
                    contentLeft, py, MUTED);
            py += 12;
            drawIcon(ctx, "end_crystal", contentLeft + 2, py - 1, 8);
            ctx.method_27535(field_22793,
                    class_2561.method_43470("  Display mode: " + class_124.field_1068 + modeLabel),
                    contentLeft, py, MUTED);
            py += 12;
            drawIcon(ctx, "pot", contentLeft + 2, py - 1, 8);
            ctx.method_27535(field_22793,
                    class_2561.method_43470("  Last refresh: " + class_124.field_1068 + lastRefresh),
                    contentLeft, py, MUTED);

            py += 16;
            ctx.method_25294(contentLeft, py, centerX - 6, py + 1, SUBTLE);
            ctx.method_25294(centerX + 6, py, contentRight, py + 1, SUBTLE);
            ctx.method_25294(centerX - 3, py - 2, centerX + 3, py + 3, ACCENT_DIM);
            ctx.method_25294(centerX - 2, py - 1, centerX + 2, py + 2, ACCENT);
            py += 10;

            ctx.method_27534(field_22793,
                    class_2561.method_43470("Tier Reference").method_27692(class_124.field_1067),
                    centerX, py, MUTED);
            py += 12;

            String[] legendTiers = {"HT1","LT1","HT2","LT2","HT3","LT3","HT4","LT4","HT5","LT5"};
            int cols = 5;
            // Five columns split the content width, and tiers fill rows left to right, 17 px
            // apart: HT1 through HT3 take the first row and LT3 through LT5 the second.
            int cellW = (contentRight - contentLeft) / cols;
            for (int i = 0; i < legendTiers.length; i++) {
                int col = i % cols;
                int row = i / cols;
                int lx = contentLeft + col * cellW;
                int ly = py + row * 17;
                String tier = legendTiers[i];
                int bg = getTierBadgeBG(tier);
                int fg = getTierBadgeFG(tier);
                int tw = field_22793.method_1727(tier);
                int bw = tw + 8;
                ctx.method_25294(lx, ly, lx + bw, ly + BADGE_H, bg);
                ctx.method_73198(lx, ly, bw, BADGE_H, (fg & 0x00FFFFFF) | 0x30000000);
                ctx.method_25303(field_22793, tier, lx + 4, ly + 1, fg);
                // Index i pairs each tier with LEGEND_GAMEMODES[i]; a key missing from
                // MODE_NAME_ICON draws no icon.
                if (i < LEGEND_GAMEMODES.length) {
                    String iconKey = LEGEND_GAMEMODES[i];
                    String iconName = Pvparenatiertagger.MODE_NAME_ICON.get(iconKey);
                    if (iconName != null) {
                        drawIcon(ctx, iconName, lx + bw + 3, ly, 8);
                    }
                }
            }

            // Moves past the two legend rows of 17 px each plus a gap.
            py += 38;
            ctx.method_27534(field_22793,
                    class_2561.method_43470("Retired").method_27692(class_124.field_1067),
                    centerX, py, MUTED);
            py += 12;
            String[] retiredTiers = {"RHT1","RLT1","RHT2","RLT2"};
            // Retired badges get fixed 60 px slots, centered as a 240 px block.
            int retiredTotalW = retiredTiers.length * 60;
            int retiredStart = centerX - retiredTotalW / 2;
            for (int i = 0; i < retiredTiers.length; i++) {
                int lx = retiredStart + i * 60;
                String tier = retiredTiers[i];
                int bg = getTierBadgeBG(tier);
                int fg = getTierBadgeFG(tier);
                int tw = field_22793.method_1727(tier);
                int bw = tw + 8;
                ctx.method_25294(lx, py, lx + bw, py + BADGE_H, bg);
                ctx.method_73198(lx, py, bw, BADGE_H, (fg & 0x00FFFFFF) | 0x30000000);
                ctx.method_25303(field_22793, tier, lx + 4, py + 1, fg);
            }
        }

        // Painted after the list. The fill starts 16 px above settingsY, which is 10 px above
        // contentBottom.
        ctx.method_25294(cardX, settingsY - 16,
                cardX + cardW, cardBot, CARD);
        // A 3 px rule just above the settings grid separates it from the panel heading.
        ctx.method_25294(cardX, settingsY - 4,
                cardX + cardW, settingsY - 1, BORDER);

        ctx.method_27534(field_22793,
                class_2561.method_43470("SETTINGS").method_27692(class_124.field_1067),
                centerX, settingsY - 14, MUTED);

        // While spawning is unavailable, a fixed hint replaces any earlier status. Otherwise the
        // last spawn message is shown 123 px below the grid top, just under the Done row, which
        // ends at 120 px.
        String botHint = PracticeBotSpawner.canSpawn(field_22787)
                ? practiceBotStatus
                : "Practice bot: singleplayer only";
        if (!botHint.isEmpty()) {
            ctx.method_27534(field_22793,
                    class_2561.method_43470(botHint), centerX, settingsY + 123, MUTED);
        }

        // Widgets draw last so they appear over the settings panel.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * Saves once more on close and returns to the screen that opened this one; without a client
     * instance the parent is not restored.
     */
    @Override
    public void method_25419() {
        Pvparenatiertagger.saveConfig();
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
