/*
 * Spawns a configured practice entity next to the local player when canSpawn's conditions hold,
 * with stronger stats and gear for a better tier found under a typed player name. spawnFor checks
 * the client state and the name on the calling thread, picks an entry with getBestTier, and turns
 * it into stats and items through BotProfile.from and Kit.forMode. It then queues spawnOnServer
 * with server.execute and returns its status message at once, before the entity exists.
 * spawnOnServer quietly does nothing if the player is no longer found by UUID or entity creation
 * returns null.
 */
package Jallerix.pvparenatiertagger.client;

import Jallerix.pvparenatiertagger.Pvparenatiertagger;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1132;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1632;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

@Environment(EnvType.CLIENT)
public final class PracticeBotSpawner {
    /**
     * Not instantiable; every member is static.
     */
    private PracticeBotSpawner() {}

    /**
     * True only when client, field_1724 and method_1576() are all non-null and method_1496()
     * returns true; spawnFor starts with this same check.
     */
    public static boolean canSpawn(class_310 client) {
        return client != null && client.field_1724 != null && client.method_1496() && client.method_1576() != null;
    }

    /**
     * Every outcome is reported as a returned message rather than an exception, and the success
     * text is built before the queued task runs, so it can report a spawn that spawnOnServer later
     * skips.
     */
    public static String spawnFor(class_310 client, String playerName) {
        if (!canSpawn(client)) {
            return "Practice bots only work in singleplayer worlds.";
        }

        // A null name is treated like a blank one, and the trimmed form feeds both the tier lookup
        // and the entity name, so "  Steve " yields "Steve Practice Bot".
        String trimmedName = playerName == null ? "" : playerName.trim();
        if (trimmedName.isEmpty()) {
            return "Search or type a player name first.";
        }

        // The server is held in a local so the lambda captures this one instance; repeating the
        // null checks keeps that local and field_1724 known non-null below.
        class_1132 server = client.method_1576();
        if (server == null || client.field_1724 == null) {
            return "Practice bots only work in singleplayer worlds.";
        }

        Pvparenatiertagger.TierEntry tier = getBestTier(trimmedName);
        BotProfile profile = BotProfile.from(tier);
        // Entity work is handed to the server thread through execute. The player is looked up
        // again there by UUID, which is read here while the client player is known to be set.
        UUID playerUuid = client.field_1724.method_5667();
        server.execute(() -> spawnOnServer(server, playerUuid, trimmedName, tier, profile));

        // With no entry the label is "Untested"; otherwise the tier is upper-cased and the
        // gamemode kept as stored, e.g. tier "ab" with gamemode "Sword" gives "AB Sword".
        String tierLabel = tier == null ? "Untested" : tier.tier.toUpperCase() + " " + tier.gamemode;
        return "Spawned " + trimmedName + " practice bot (" + tierLabel + ").";
    }

    /**
     * An empty lookup starts fetchPlayerOnDemand without waiting and returns null, so this spawn
     * uses the lowest profile and a later call may find entries. Otherwise the entry whose
     * upper-cased tier scores highest in TIER_VALUES wins; unknown tiers score 0, and on ties
     * Stream.max keeps the earlier entry.
     */
    private static Pvparenatiertagger.TierEntry getBestTier(String playerName) {
        List<Pvparenatiertagger.TierEntry> tiers = Pvparenatiertagger.lookupPlayerTiers(playerName);
        if (tiers.isEmpty()) {
            Pvparenatiertagger.fetchPlayerOnDemand(playerName);
            return null;
        }

        return tiers.stream()
                .max(Comparator.comparingInt(e -> Pvparenatiertagger.TIER_VALUES.getOrDefault(e.tier.toUpperCase(), 0)))
                .orElse(null);
    }

    /**
     * Runs on the server thread via execute; the player is looked up again by UUID because they
     * may have left between queueing and running.
     */
    private static void spawnOnServer(MinecraftServer server, UUID playerUuid, String playerName,
                                      Pvparenatiertagger.TierEntry tier, BotProfile profile) {
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player == null) {
            return;
        }

        class_3218 world = player.method_51469();
        class_1632 bot = class_1299.field_6117.method_5883(world, class_3730.field_16462);
        if (bot == null) {
            return;
        }

        // Only the x and z parts of look are used, each times 4, and y stays at the player's
        // height; e.g. look (0.6, -0.8, 0) moves the spawn point 2.4 along x and 0 along z.
        class_243 look = player.method_5828(1.0F);
        class_243 spawnPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321())
                .method_1031(look.field_1352 * 4.0D, 0.0D, look.field_1350 * 4.0D);
        // Yaw is the player's yaw plus 180 degrees and pitch is 0.
        bot.method_5808(spawnPos.field_1352, player.method_23318(), spawnPos.field_1350, player.method_36454() + 180.0F, 0.0F);
        bot.method_5665(class_2561.method_43470(playerName + " Practice Bot"));
        bot.method_5880(true);
        bot.method_5971();
        bot.method_5952(false);

        // Each attribute instance is null-checked before its base value is set: health and damage
        // come from the profile, the third is fixed at 48.0.
        if (bot.method_5996(class_5134.field_23716) != null) {
            bot.method_5996(class_5134.field_23716).method_6192(profile.health);
        }
        if (bot.method_5996(class_5134.field_23721) != null) {
            bot.method_5996(class_5134.field_23721).method_6192(profile.damage);
        }
        if (bot.method_5996(class_5134.field_23717) != null) {
            bot.method_5996(class_5134.field_23717).method_6192(48.0D);
        }

        bot.method_6033((float) profile.health);
        // Each slot gets a fresh stack of the kit's item; the offhand slot is left untouched when
        // the kit uses field_8162, as the NOSHIELD kit does.
        bot.method_5673(class_1304.field_6173, new class_1799(profile.weapon));
        bot.method_5673(class_1304.field_6169, new class_1799(profile.helmet));
        bot.method_5673(class_1304.field_6174, new class_1799(profile.chestplate));
        bot.method_5673(class_1304.field_6172, new class_1799(profile.leggings));
        bot.method_5673(class_1304.field_6166, new class_1799(profile.boots));
        if (profile.offhand != class_1802.field_8162) {
            bot.method_5673(class_1304.field_6171, new class_1799(profile.offhand));
        }

        // The entity is added to the world only after all of its configuration above, and
        // method_5980 is then called with the player.
        world.method_8649(bot);
        bot.method_5980(player);
    }

    /**
     * Per-spawn stats and six equipment items, built only by from.
     */
    @Environment(EnvType.CLIENT)
    private record BotProfile(double health, double damage, class_1792 weapon, class_1792 offhand,
                              class_1792 helmet, class_1792 chestplate, class_1792 leggings, class_1792 boots) {
        /**
         * value is 0 for a null entry or an unknown tier. Thresholds 45, 20 and 6 give health 40,
         * 32, 26 or 20 and damage 8, 6, 4 or 3: value 20 gives 32 and 6, value 5 gives 20 and 3.
         * The mode is upper-cased so "sword" matches "SWORD"; a null entry gives "" and the
         * default kit.
         */
        private static BotProfile from(Pvparenatiertagger.TierEntry tier) {
            int value = tier == null ? 0 : Pvparenatiertagger.TIER_VALUES.getOrDefault(tier.tier.toUpperCase(), 0);
            String mode = tier == null ? "" : tier.gamemode.toUpperCase();
            Kit kit = Kit.forMode(mode, value);
            double health = value >= 45 ? 40.0D : value >= 20 ? 32.0D : value >= 6 ? 26.0D : 20.0D;
            double damage = value >= 45 ? 8.0D : value >= 20 ? 6.0D : value >= 6 ? 4.0D : 3.0D;
            return new BotProfile(health, damage, kit.weapon, kit.offhand, kit.helmet, kit.chestplate, kit.leggings, kit.boots);
        }
    }

    /**
     * Weapon, offhand and four armor items chosen for a gamemode.
     */
    @Environment(EnvType.CLIENT)
    private record Kit(class_1792 weapon, class_1792 offhand, class_1792 helmet, class_1792 chestplate,
                       class_1792 leggings, class_1792 boots) {
        /**
         * highTier starts at value 20 and picks the armor set; CPVP and NETHPOT always pass true
         * and the default case always false. The sword-type group also switches weapon on
         * highTier. Names with spaces match only as "COB SMP" and "OG VANILLA".
         */
        private static Kit forMode(String mode, int tierValue) {
            boolean highTier = tierValue >= 20;
            return switch (mode) {
                case "MACE", "ELYTRAMACE", "SPEARMACE" -> armor(class_1802.field_49814, class_1802.field_8255, highTier);
                case "AXE" -> armor(class_1802.field_8556, class_1802.field_8255, highTier);
                case "BOW" -> armor(class_1802.field_8102, class_1802.field_8107, highTier);
                case "CART" -> armor(class_1802.field_8802, class_1802.field_8069, highTier);
                case "CPVP" -> armor(class_1802.field_22022, class_1802.field_8301, true);
                case "NETHPOT" -> armor(class_1802.field_22022, class_1802.field_8436, true);
                case "POT" -> armor(class_1802.field_8802, class_1802.field_8436, highTier);
                case "UHC" -> armor(class_1802.field_8802, class_1802.field_8463, highTier);
                case "NOSHIELD" -> armor(class_1802.field_8802, class_1802.field_8162, highTier);
                case "LIFESTEAL", "CANDYCRUSHING", "DIASMP", "COB SMP", "OG VANILLA",
                     "SMP", "SWORD" -> armor(highTier ? class_1802.field_22022 : class_1802.field_8802, class_1802.field_8255, highTier);
                default -> armor(class_1802.field_8371, class_1802.field_8255, false);
            };
        }

        /**
         * Weapon and offhand pass through unchanged; the flag only picks between the
         * field_22027–field_22030 set and the field_8805/field_8058/field_8348/field_8285 set.
         */
        private static Kit armor(class_1792 weapon, class_1792 offhand, boolean netherite) {
            if (netherite) {
                return new Kit(weapon, offhand,
                        class_1802.field_22027,
                        class_1802.field_22028,
                        class_1802.field_22029,
                        class_1802.field_22030);
            }
            return new Kit(weapon, offhand,
                    class_1802.field_8805,
                    class_1802.field_8058,
                    class_1802.field_8348,
                    class_1802.field_8285);
        }
    }
}
