// Stand-in for Minecraft's PlayerListEntry: a player's profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_640(GameProfile method_2966) {
}
