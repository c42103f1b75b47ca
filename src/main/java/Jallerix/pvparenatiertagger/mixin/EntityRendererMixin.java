/*
 * Rewrites the value returned by method_62426 on the client for entities that are class_1657,
 * putting tier text in front of the original name. Every setting and lookup comes from static
 * members of Pvparenatiertagger on each call. All mode shows every tier; otherwise it shows the
 * preferred tier entry, or an untested marker when there is none, and an owner tag can go in front
 * of either.
 */
package Jallerix.pvparenatiertagger.mixin;

import Jallerix.pvparenatiertagger.Pvparenatiertagger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public class EntityRendererMixin
{
	// Prefixes player name tags with their tier (or all tiers) and an optional owner tag
	@Inject(method = "method_62426", at = @At("RETURN"), cancellable = true)
	private void onGetDisplayName(class_1297 entity, CallbackInfoReturnable<class_2561> cir)
	{
		// Any other entity keeps the value the target already returned, because returning without
		// setReturnValue leaves it as is.
		if (!(entity instanceof class_1657))
			return;
		class_1657 player = (class_1657) entity;
		String username = player.method_5477().getString();
		if (Pvparenatiertagger.isAllMode())
		{
			class_2561 allTiers = Pvparenatiertagger.getAllTiersDisplay(username);
			if (allTiers == null)
				return;
			class_2561 original = cir.getReturnValue();
			if (original == null)
				return;
			class_2561 prefix = class_2561.method_43470("").method_10852(allTiers).method_10852(class_2561.method_43470(" \u00a7r"));
			class_2561 result = class_2561.method_43470("").method_10852(prefix).method_10852(original);
			// The owner tag is added last but placed in front, so it reads: owner tag, then tiers,
			// then name.
			if (Pvparenatiertagger.showOwnerTag && Pvparenatiertagger.isOwner(username))
				result = class_2561.method_43470("").method_10852(class_2561.method_43470("\u00a76\u00a7l[Owner] \u00a7r")).method_10852(result);
			cir.setReturnValue(result);
			return;
		}
		Pvparenatiertagger.TierEntry best = Pvparenatiertagger.getPreferredTierEntry(username);
		class_2561 original = cir.getReturnValue();
		if (original == null)
			return;
		String mode = Pvparenatiertagger.preferredMode;
		// No tier for this player: optionally mark them as untested in the preferred mode
		if (best == null || best.tier.isEmpty())
		{
			// This needs both a preferred mode and showUntested; otherwise a player with no tier
			// keeps the original name.
			if (mode != null && !Pvparenatiertagger.isAllMode() && Pvparenatiertagger.showUntested)
			{
				class_2561 untested;
				if (Pvparenatiertagger.showIcons)
				{
					// The icon is keyed by the preferred mode, since there is no tier entry to
					// supply a gamemode. A mode missing from GAMEMODE_TO_UNICODE gives the text
					// marker alone.
					String iconStr = Pvparenatiertagger.GAMEMODE_TO_UNICODE.get(mode);
					if (iconStr != null)
						untested = class_2561.method_43470("").method_10852(class_2561.method_43470(iconStr + " ")).method_10852(class_2561.method_43470("\u00a74[UNTESTED] \u00a7r"));
					else
						untested = class_2561.method_43470("\u00a74[UNTESTED] \u00a7r");
				}
				else
					untested = class_2561.method_43470("\u00a74[UNTESTED] \u00a7r");
				class_2561 result = class_2561.method_43470("").method_10852(untested).method_10852(original);
				if (Pvparenatiertagger.showOwnerTag && Pvparenatiertagger.isOwner(username))
					result = class_2561.method_43470("").method_10852(class_2561.method_43470("\u00a76\u00a7l[Owner] \u00a7r")).method_10852(result);
				cir.setReturnValue(result);
			}
			return;
		}
		String tierUpper = best.tier.toUpperCase();
		String color = Pvparenatiertagger.getTierColor(tierUpper);
		class_2561 prefix;
		if (Pvparenatiertagger.showIcons)
		{
			// The icon comes from the entry's own gamemode, which may differ from preferredMode.
			// An unknown gamemode drops only the icon, not the tag.
			String iconStr = Pvparenatiertagger.GAMEMODE_TO_UNICODE.get(best.gamemode);
			if (iconStr != null)
			{
				class_2561 icon = class_2561.method_43470(iconStr + " ");
				class_2561 tag = class_2561.method_43470(color + "[" + tierUpper + "] \u00a7r");
				prefix = class_2561.method_43470("").method_10852(icon).method_10852(tag);
			}
			else
				prefix = class_2561.method_43470(color + "[" + tierUpper + "] \u00a7r");
		}
		else
			prefix = class_2561.method_43470(color + "[" + tierUpper + "] \u00a7r");
		class_2561 result = class_2561.method_43470("").method_10852(prefix).method_10852(original);
		if (Pvparenatiertagger.showOwnerTag && Pvparenatiertagger.isOwner(username))
			result = class_2561.method_43470("").method_10852(class_2561.method_43470("\u00a76\u00a7l[Owner] \u00a7r")).method_10852(result);
		cir.setReturnValue(result);
	}
}
