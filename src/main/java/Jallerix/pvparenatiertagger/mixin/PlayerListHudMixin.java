package Jallerix.pvparenatiertagger.mixin;

import Jallerix.pvparenatiertagger.Pvparenatiertagger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public class PlayerListHudMixin
{
	// Prefixes tab list names with their tier (or all tiers) and an optional owner tag
	@Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
	private void onGetPlayerName(class_640 entry, CallbackInfoReturnable<class_2561> cir)
	{
		// With showInTabList off, every tab list name stays as returned.
		if (!Pvparenatiertagger.showInTabList)
			return;
		class_2561 original = cir.getReturnValue();
		if (original == null)
			return;
		String username = entry.method_2966().name();
		// A null or empty name gives nothing to look up, so the entry is left unchanged.
		if (username == null || username.isEmpty())
			return;
		if (Pvparenatiertagger.isAllMode())
		{
			class_2561 allTiers = Pvparenatiertagger.getAllTiersDisplay(username);
			if (allTiers == null)
				return;
			class_2561 prefix = class_2561.method_43470("").method_10852(allTiers).method_10852(class_2561.method_43470(" "));
			class_2561 result = class_2561.method_43470("").method_10852(prefix).method_10852(original);
			if (Pvparenatiertagger.showOwnerTag && Pvparenatiertagger.isOwner(username))
				result = class_2561.method_43470("").method_10852(class_2561.method_43470("\u00a76\u00a7l[Owner] ")).method_10852(result);
			cir.setReturnValue(result);
			return;
		}
		Pvparenatiertagger.TierEntry best = Pvparenatiertagger.getPreferredTierEntry(username);
		String mode = Pvparenatiertagger.preferredMode;
		// A tier entry with an empty tier counts as no tier and falls through to the untested
		// branch below.
		if (best != null && !best.tier.isEmpty())
		{
			String tierUpper = best.tier.toUpperCase();
			String color = Pvparenatiertagger.getTierColor(tierUpper);
			class_2561 prefix;
			if (Pvparenatiertagger.showIcons)
			{
				String iconStr = Pvparenatiertagger.GAMEMODE_TO_UNICODE.get(best.gamemode);
				if (iconStr != null)
				{
					class_2561 icon = class_2561.method_43470(iconStr + " ");
					// Example: tier "lt3" gives the getTierColor("LT3") text followed by "[LT3]".
					// The space is added later, between prefix and name.
					class_2561 tag = class_2561.method_43470(color + "[" + tierUpper + "]");
					prefix = class_2561.method_43470("").method_10852(icon).method_10852(tag);
				}
				else
					prefix = class_2561.method_43470(color + "[" + tierUpper + "]");
			}
			else
				prefix = class_2561.method_43470(color + "[" + tierUpper + "]");
			// The order is prefix, one space, then the original name. Any owner tag is then placed
			// in front of all of it.
			class_2561 result = class_2561.method_43470("").method_10852(prefix).method_10852(class_2561.method_43470(" ")).method_10852(original);
			if (Pvparenatiertagger.showOwnerTag && Pvparenatiertagger.isOwner(username))
				result = class_2561.method_43470("").method_10852(class_2561.method_43470("\u00a76\u00a7l[Owner] ")).method_10852(result);
			cir.setReturnValue(result);
			return;
		}
		// No tier for this player: optionally mark them as untested in the preferred mode
		if (mode != null && !Pvparenatiertagger.isAllMode() && Pvparenatiertagger.showUntested)
		{
			class_2561 untested;
			if (Pvparenatiertagger.showIcons)
			{
				// The untested icon is keyed by the preferred mode, because no tier entry supplies
				// a gamemode.
				String iconStr = Pvparenatiertagger.GAMEMODE_TO_UNICODE.get(mode);
				if (iconStr != null)
					untested = class_2561.method_43470("").method_10852(class_2561.method_43470(iconStr + " ")).method_10852(class_2561.method_43470("\u00a74[UNTESTED]"));
				else
					untested = class_2561.method_43470("\u00a74[UNTESTED]");
			}
			else
				untested = class_2561.method_43470("\u00a74[UNTESTED]");
			class_2561 result = class_2561.method_43470("").method_10852(untested).method_10852(class_2561.method_43470(" ")).method_10852(original);
			if (Pvparenatiertagger.showOwnerTag && Pvparenatiertagger.isOwner(username))
				result = class_2561.method_43470("").method_10852(class_2561.method_43470("\u00a76\u00a7l[Owner] ")).method_10852(result);
			cir.setReturnValue(result);
		}
	}
}
